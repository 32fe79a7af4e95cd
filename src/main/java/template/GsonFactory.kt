/*
 * Builds the Gson instance whose Date handling comes from the two adapter objects.
 */
package template

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.Date

object GsonFactory {

    fun create(): Gson {
        val builder = GsonBuilder().apply {
            setDateFormat("yyyy-MM-dd HH:mm:ss")
            registerTypeAdapter(Date::class.java, DateSerializer)
            // Each object covers one direction, so Gson uses this one for reading and
            // DateSerializer for writing.
            registerTypeAdapter(Date::class.java, DateDeserializer)
        }
        return builder.create()
    }
}
