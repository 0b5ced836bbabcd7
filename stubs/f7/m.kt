// Stand-in for a minified list helper: a new list of the list's elements with element appended.
package f7

object m {
    @JvmStatic
    fun i1(element: Any?, list: List<*>): List<Any?> = list + element
}
