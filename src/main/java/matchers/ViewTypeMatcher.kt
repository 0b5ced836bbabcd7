/*
 * A check that answers true or false for a given View.
 */
package matchers

import android.view.View

interface ViewTypeMatcher {
    fun matchesAnyClass(view: View): Boolean
}
