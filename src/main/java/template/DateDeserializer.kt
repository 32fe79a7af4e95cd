/*
 * Turns a JSON number of epoch milliseconds into a Date; Gson calls deserialize, which hands the
 * element to toDate.
 */
package template

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.Date

// Reads dates from epoch milliseconds.
object DateDeserializer : JsonDeserializer<Date> {

    private fun toDate(element: JsonElement): Date {
        // Elements that are not primitives, such as objects or arrays, make asJsonPrimitive throw.
        return Date(element.asJsonPrimitive.asLong)
    }

    override fun deserialize(
        element: JsonElement,
        type: Type?,
        context: JsonDeserializationContext?
    ): Date {
        return toDate(element)
    }

}
