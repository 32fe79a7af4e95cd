/*
 * Declares a contract of two no-argument calls, subscribe and release.
 */
package template

interface Subscribable {

    fun subscribe()

    fun release()
}
