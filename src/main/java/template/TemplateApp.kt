/*
 * Publishes itself as a static instance once onCreate runs; the channel is read lazily and
 * defaults to empty.
 */
package template

open class TemplateApp : AppHolder() {
    companion object {
        lateinit var instance: TemplateApp
    }
    override fun onCreate() {
        super.onCreate()
        instance = this
    }
    private val channel: String by lazy { ApkChannelReader.getChannel(this) ?: "" }
}
