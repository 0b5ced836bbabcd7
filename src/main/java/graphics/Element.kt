package graphics

/** A graphics element that a kind-4 holder keeps. */
interface Element
