/*
 * Checks two stores that are called on their types rather than on instances. CacheManager keeps
 * values by module name and key, and PreferenceStore keeps typed values, objects and lists by key.
 */
package template

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CachesPreferencesTest {
    /**
     * Data class equality lets values read back from storage be compared field by field with fresh
     * instances.
     */
    data class Box(val id: Int = 0, val showNo: String = "")

    @Test
    fun cacheKeepsValuesPerModule() {
        CacheManager.put("orders", "count", 3)
        CacheManager.put("orders", "name", "A")
        assertEquals(3, CacheManager.get("orders", "count"))
        /**
         * Values are kept per module: the name stored under orders is not seen under other, and an
         * empty module name finds nothing.
         */
        assertEquals("x", CacheManager.getOrDefault("other", "name", "x"))
        assertNull(CacheManager.get("", "count"))

        /**
         * removeKey drops one entry and leaves the module's other keys. remove drops the whole
         * module, so even name falls back to the default.
         */
        CacheManager.removeKey("orders", "count")
        assertNull(CacheManager.get("orders", "count"))
        assertEquals("A", CacheManager.get("orders", "name"))
        CacheManager.remove("orders")
        assertEquals("gone", CacheManager.getOrDefault("orders", "name", "gone"))

        /**
         * The cache directory is expected to exist already, named cache, when it is first read.
         */
        val dir: File = CacheManager.cacheDir
        assertTrue(dir.isDirectory)
        assertEquals("cache", dir.name)
    }

    @Test
    fun preferencesKeepValuesObjectsListsAndStacks() {
        // An unsaved flag reads as false, and putBoolean returns true on success.
        assertFalse(PreferenceStore.getBoolean("flag"))
        assertTrue(PreferenceStore.putBoolean("flag", true))
        assertTrue(PreferenceStore.getBoolean("flag"))
        PreferenceStore.putString("name", "张三")
        assertEquals("张三", PreferenceStore.getString("name", null))
        // Reads of a missing key give the default passed in, and the one-argument getString gives
        // null.
        assertEquals("none", PreferenceStore.getString("missing", "none"))
        assertNull(PreferenceStore.getString("never-saved"))
        PreferenceStore.putInt("count", 5)
        assertEquals(5, PreferenceStore.getInt("count", 0))
        assertEquals(-1, PreferenceStore.getInt("missing", -1))

        PreferenceStore.putObject("box", Box(1, "A1"))
        assertEquals(Box(1, "A1"), PreferenceStore.getObject("box", Box::class.java))
        // A stored string that is not valid JSON makes getObject give null rather than throw.
        PreferenceStore.putString("bad", "{not json")
        assertNull(PreferenceStore.getObject("bad", Box::class.java))

        // The null item is dropped, and getStack puts the last list item on top, so peek gives Box
        // 2.
        PreferenceStore.saveList("boxes", listOf(Box(1, "A1"), null, Box(2, "A2")))
        assertEquals(listOf(Box(1, "A1"), Box(2, "A2")), PreferenceStore.getList("boxes", Box::class.java))
        val stack = PreferenceStore.getStack("boxes", Box::class.java)
        assertEquals(Box(2, "A2"), stack.peek())
        assertTrue(PreferenceStore.getList("missing", Box::class.java).isEmpty())
    }
}
