/*
 * Writes each Date as a JSON string through DateFormatter with the pattern yyyy-MM-dd HH:mm:ss;
 * serialize only delegates to toJsonPrimitive.
 */
package template

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.Date

// Writes dates as "yyyy-MM-dd HH:mm:ss" strings.
object DateSerializer : JsonSerializer<Date> {

    override fun serialize(
        src: Date,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return toJsonPrimitive(src)
    }

    private fun toJsonPrimitive(src: Date): JsonPrimitive {
        // Formats a fresh Date built from src's milliseconds rather than src itself.
        return JsonPrimitive(DateFormatter.format("yyyy-MM-dd HH:mm:ss", Date(src.time)))
    }

}
