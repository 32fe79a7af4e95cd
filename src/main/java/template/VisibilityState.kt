/*
 * Holds one immutable visibility flag, exposed to Java as a field.
 */
package template

class VisibilityState {
    @JvmField
    val visible: Boolean

    constructor(isApplicationVisible: Boolean) {
        visible = isApplicationVisible
    }

    private fun isVisible(): Boolean {
        return visible
    }
}
