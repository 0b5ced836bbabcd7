package chain

/** An element of a chain that a kind-11 holder keeps. */
interface ChainElement
