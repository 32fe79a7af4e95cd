/*
 * Checks ModuleConfigStore, which keeps hybrid module configurations separately for each module: a
 * saved list, and a stack of configurations for the next launch.
 */
package template

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModuleConfigStoreTest {
    private fun config(version: String) = HKHybirdConfigModel(moduleName = "orders", moduleVersion = version)

    @Test
    fun savedConfigsComeBackNumericOnlyNewestFirst() {
        val store = ModuleConfigStore(ModuleManager("orders"))
        store.saveConfigurations(mutableListOf(config("1.5"), config("beta"), config("2"), config("1.10")))
        // beta is dropped as non-numeric, and the rest are ordered as decimal numbers, newest
        // first. 1.10 counts as 1.1, so it comes after 1.5.
        assertEquals(listOf("2", "1.5", "1.10"), store.getConfigurations().map { it.moduleVersion })
        // each module keeps its own entries
        assertTrue(ModuleConfigStore(ModuleManager("other")).getConfigurations().isEmpty())
    }

    @Test
    fun nextLaunchStackKeepsEachConfigOnceWithTheLastPushOnTop() {
        val store = ModuleConfigStore(ModuleManager("orders"))
        store.pushNextLaunchConfiguration(config("1"))
        store.pushNextLaunchConfiguration(config("2"))
        // Pushing version 1 again moves it to the top instead of adding a second copy, which
        // leaves 2 below 1.
        store.pushNextLaunchConfiguration(config("1"))
        val stack = store.getNextLaunchStack()
        assertEquals(listOf("2", "1"), stack.map { it.moduleVersion })
        assertEquals("1", stack.peek().moduleVersion)

        store.clearNextLaunchConfigurations()
        assertTrue(store.getNextLaunchStack().isEmpty())
    }
}
