/*
 * Checks the checkers nested in four type-qualifier annotations, which answer When.ALWAYS or
 * When.NEVER for a constant value. The annotations are read from a real field, so each checker
 * gets a real annotation instance.
 */
package template

import org.junit.Assert.assertEquals
import org.junit.Test
import javax.annotation.meta.When

class QualifierTest {
    /**
     * The field target puts the annotations on the Java field, where getDeclaredField finds them,
     * rather than on the Kotlin property.
     */
    @field:[NonNull2 NonNegative ValidRegex RegexMatch("[0-9]{13}")]
    private val barcode = ""

    private fun <A : Annotation> annotation(type: Class<A>) = javaClass.getDeclaredField("barcode").getAnnotation(type)

    @Test
    fun checkersSayAlwaysOrNever() {
        val nonNull = annotation(NonNull2::class.java)
        assertEquals(When.NEVER, NonNull2.NonNullChecker().forConstantValue(nonNull, null))
        assertEquals(When.ALWAYS, NonNull2.NonNullChecker().forConstantValue(nonNull, "x"))

        val nonNegative = NonNegative.NonNegativeChecker()
        val isNonNegative = annotation(NonNegative::class.java)
        // Zero counts as non-negative. Negative Long and Double values, and any non-number, even a
        // numeric string, get NEVER.
        assertEquals(When.ALWAYS, nonNegative.forConstantValue(isNonNegative, 0))
        assertEquals(When.NEVER, nonNegative.forConstantValue(isNonNegative, -1L))
        assertEquals(When.NEVER, nonNegative.forConstantValue(isNonNegative, -0.5))
        assertEquals(When.NEVER, nonNegative.forConstantValue(isNonNegative, "1"))

        val regex = annotation(RegexMatch::class.java)
        // A 13-digit value matches the field's pattern and a 6-digit one does not.
        assertEquals(When.ALWAYS, RegexMatch.RegexMatchChecker().forConstantValue(regex, "6901234567892"))
        assertEquals(When.NEVER, RegexMatch.RegexMatchChecker().forConstantValue(regex, "690123"))

        val validRegex = annotation(ValidRegex::class.java)
        assertEquals(When.ALWAYS, ValidRegex.RegexSyntaxChecker().forConstantValue(validRegex, "a+b"))
        // An unbalanced group and a value that is not a string both get NEVER from the syntax
        // checker.
        assertEquals(When.NEVER, ValidRegex.RegexSyntaxChecker().forConstantValue(validRegex, "(a"))
        assertEquals(When.NEVER, ValidRegex.RegexSyntaxChecker().forConstantValue(validRegex, 3))
    }
}
