/*
 * Holds one lazily built shared Gson and a fromJson wrapper that turns null, blank or unparsable
 * input into null.
 */
package template

import com.google.gson.Gson

object GsonHelper {

    @JvmStatic
    val GSON: Gson by lazy {
        GsonFactory.create()
    }

    @JvmStatic
    fun <T> fromJson(jsonString: String?, classOfT: Class<T>): T? {
        jsonString ?: return null
        if (jsonString.isBlank()) {
            return null
        }
        try {
            return GSON.fromJson(jsonString, classOfT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
