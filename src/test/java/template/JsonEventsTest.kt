/*
 * Checks how GsonHelper reads and writes dates and that it gives null on bad input. Also checks
 * the JSON text of a response model and that EventBus delivers events only to observers of their
 * type.
 */
package template

import com.smart.housekeeper.repository.remote.core.HKResponseModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Calendar
import java.util.Date

class JsonEventsTest {
    data class Stamped(val time: Date? = null)

    @Test
    fun datesReadFromEpochMillisAndWrittenAsText() {
        /**
         * The time is built in the local time zone with milliseconds zeroed, so the written text
         * below is fixed.
         */
        val millis = Calendar.getInstance().apply { set(2026, 0, 2, 3, 4, 5); set(Calendar.MILLISECOND, 0) }.timeInMillis
        val stamped = GsonHelper.fromJson("{\"time\":$millis}", Stamped::class.java)!!
        assertEquals(millis, stamped.time!!.time)
        assertEquals("{\"time\":\"2026-01-02 03:04:05\"}", GsonHelper.GSON.toJson(stamped))
    }

    @Test
    fun badJsonGivesNull() {
        assertNull(GsonHelper.fromJson("", Stamped::class.java))
        // A time given as text that is not a date makes the whole parse give null, rather than
        // leaving time null.
        assertNull(GsonHelper.fromJson("{\"time\":\"soon\"}", Stamped::class.java))
    }

    @Test
    fun responseModelPrintsAsJson() {
        val model = HKResponseModel<String>().apply { result = "ok"; errorCode = 0 }
        assertEquals("{\"result\":\"ok\",\"errorCode\":0,\"errorMessage\":\"\"}", model.toString())
    }

    @Test
    fun eventsReachObserversOfTheirTypeOnly() {
        EventBus.post(LoginEvent(false))
        // The event posted before subscribing is not replayed, and the String post is filtered
        // out, so only the later LoginEvent is seen.
        val seen = EventBus.observeEvent(LoginEvent::class.java).test()
        EventBus.post("other")
        EventBus.post(LoginEvent(true))
        seen.assertValues(LoginEvent(true))
        seen.dispose()
    }
}
