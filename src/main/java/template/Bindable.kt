/*
 * Declares a generic contract of two no-argument calls, bind and unbind.
 */
package template

interface Bindable<T> {

    fun bind()

    fun unbind()
}
