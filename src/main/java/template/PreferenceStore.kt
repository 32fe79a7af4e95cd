/*
 * Stores key-value data in one private SharedPreferences file, which is opened once when the
 * object is first used. Booleans, ints, longs and strings are stored directly. Objects, lists and
 * stacks are stored as Gson JSON strings and rebuilt from them. Every write commits synchronously
 * and returns whether the commit succeeded. Reads fall back to a default for missing keys, and the
 * object, list and stack readers catch and print parse errors instead of throwing.
 */
package template

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import java.util.Stack

/**
 * 描述: 缓存入口
 *
 */
object PreferenceStore {
    /**
     * AppHolder.context must already be set before the first member is touched.
     */
    private val prefs: SharedPreferences = AppHolder.context
        .getSharedPreferences(Constants.getPreferenceName(), Context.MODE_PRIVATE)
    private val gson = Gson()

    fun getBoolean(name: String): Boolean {
        // A missing key reads as false.
        return prefs.getBoolean(name, false)
    }

    fun putBoolean(name: String, bool: Boolean): Boolean {
        val editor = prefs.edit()
        editor.putBoolean(name, bool)
        // commit blocks until the write reaches disk and returns false if it fails.
        return editor.commit()
    }

    fun putString(key: String, value: String): Boolean {
        val editor = prefs.edit()
        editor.putString(key, value)
        return editor.commit()
    }

    fun putObject(key: String, value: Any): Boolean {
        val editor = prefs.edit()
        // Unlike saveObject, this lets any serialization exception reach the caller.
        editor.putString(key, gson.toJson(value))
        return editor.commit()
    }

    private fun getString(key: String): String {
        // A missing key yields an empty string.
        return prefs.getString(key, "")
    }

    fun getString(key: String, default: String? = null): String? {
        return prefs.getString(key, default)
    }

    fun putInt(key: String, value: Int): Boolean {
        val editor = prefs.edit()
        editor.putInt(key, value)
        return editor.commit()
    }

    @SuppressLint("ApplySharedPref")
    fun saveObject(key: String, obj: Any?): Boolean {
        var saved: Boolean
        try {
            val editor = prefs.edit()
            editor.putString(key, gson.toJson(obj))
            saved = editor.commit()
        } catch (ignored: Exception) {
            ignored.printStackTrace()
            saved = false
        }
        return saved
    }

    fun <T> getObject(key: String, classOfT: Class<T>): T? {
        var temp: T?
        try {
            // For a missing key Gson receives null and returns null; malformed JSON is also turned
            // into null.
            temp = gson.fromJson(prefs.getString(key, null), classOfT)
        } catch (ignored: Exception) {
            ignored.printStackTrace()
            temp = null
        }
        return temp
    }

    @SuppressLint("ApplySharedPref")
    fun saveList(key: String, list: List<*>): Boolean {
        var saved: Boolean
        try {
            val editor = prefs.edit()
            editor.putString(key, gson.toJson(list))
            saved = editor.commit()
        } catch (ignored: Exception) {
            ignored.printStackTrace()
            saved = false
        }
        return saved
    }

    /**
     * Uses the same JSON array format that saveList writes. A missing key or malformed JSON yields
     * an empty list.
     */
    fun <T> getList(key: String, cls: Class<T>?): List<T> {
        val list: MutableList<T> = ArrayList()
        try {
            // Parses into raw JsonElements first, because a generic element type cannot be
            // recovered at runtime; each element is then converted with cls.
            val listJsons = gson.fromJson<ArrayList<JsonElement>>(
                prefs.getString(key, null),
                object : TypeToken<ArrayList<JsonElement?>?>() {}.type
            )
            if (listJsons != null) {
                for (json in listJsons) {
                    val temp = gson.fromJson(json, cls)
                    // Null entries are dropped, so "[{...},null]" yields one item.
                    if (temp != null) {
                        list.add(temp)
                    }
                }
            }
        } catch (e: JsonParseException) {
            e.printStackTrace()
        }
        return list
    }

    /**
     * Works the same way as getList but catches every exception. Elements are pushed in array
     * order, so the first JSON item ends up at the bottom of the stack.
     */
    fun <T> getStack(key: String, cls: Class<T>?): Stack<T> {
        val list= Stack<T>()
        try {
            val listJsons = gson.fromJson<Stack<JsonElement>>(
                prefs.getString(key, null),
                object : TypeToken<Stack<JsonElement?>?>() {}.type
            )
            if (listJsons != null) {
                for (json in listJsons) {
                    val temp = gson.fromJson(json, cls)
                    if (temp != null) {
                        list.add(temp)
                    }
                }
            }
        } catch (ignored: java.lang.Exception) {
            ignored.printStackTrace()
        }
        return list
    }

    fun getInt(key: String, iDefault: Int): Int {
        // iDefault is returned when the key is absent.
        return prefs.getInt(key, iDefault)
    }

    private fun putLong(key: String, value: Long): Boolean {
        val editor = prefs.edit()
        // Commits the same way as the other writers.
        editor.putLong(key, value)
        return editor.commit()
    }

    private fun getLong(key: String, iDefault: Long): Long {
        // iDefault is returned when the key is absent.
        return prefs.getLong(key, iDefault)
    }
}
