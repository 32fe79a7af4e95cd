package template

import org.junit.Assert.assertEquals
import org.junit.Test
import javax.annotation.meta.When

class QualifierTest {
    @field:RegexMatch("[0-9]{13}")
    private val barcode = ""

    @Test
    fun checkersSayAlwaysOrNever() {
        assertEquals(When.NEVER, NonNull2.NonNullChecker().check(null, null))
        assertEquals(When.ALWAYS, NonNull2.NonNullChecker().check(null, "x"))

        val nonNegative = NonNegative.NonNegativeChecker()
        assertEquals(When.ALWAYS, nonNegative.check(null, 0))
        assertEquals(When.NEVER, nonNegative.check(null, -1L))
        assertEquals(When.NEVER, nonNegative.check(null, -0.5))
        assertEquals(When.NEVER, nonNegative.check(null, "1"))

        val regex = javaClass.getDeclaredField("barcode").getAnnotation(RegexMatch::class.java)
        assertEquals(When.ALWAYS, RegexMatch.RegexMatchChecker().check(regex, "6901234567892"))
        assertEquals(When.NEVER, RegexMatch.RegexMatchChecker().check(regex, "690123"))

        assertEquals(When.ALWAYS, ValidRegex.RegexSyntaxChecker().check(null, "a+b"))
        assertEquals(When.NEVER, ValidRegex.RegexSyntaxChecker().check(null, "(a"))
        assertEquals(When.NEVER, ValidRegex.RegexSyntaxChecker().check(null, 3))
    }
}
