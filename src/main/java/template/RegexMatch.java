/*
 * Type qualifier for Strings that must fully match the regex in value(), compiled with flags().
 * value() is itself marked ValidRegex. The checker compiles the pattern on every call.
 */
package template;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Pattern;

import javax.annotation.meta.TypeQualifier;
import javax.annotation.meta.TypeQualifierValidator;
import javax.annotation.meta.When;

/**
 * 正则匹配判定
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@TypeQualifier(applicableTo = String.class)
public @interface RegexMatch {
    @ValidRegex String value();
    /**
     * Flags use java.util.regex.Pattern bit values; 0 means none.
     */
    int flags() default 0;

    /**
     * 正则匹配检查
     */
    final class RegexMatchChecker implements TypeQualifierValidator<RegexMatch> {
        @Override
        public When forConstantValue(RegexMatch regexMatch, Object value) {
            // matches() requires the whole input to match. Example: "[0-9]+" against "12a" gives
            // NEVER. A non-String value throws ClassCastException, and null makes matcher throw.
            return Pattern.compile(regexMatch.value(), regexMatch.flags()).matcher((String) value).matches() ? When.ALWAYS : When.NEVER;
        }

        private static When matches(RegexMatch regexMatch, Object value) {
            return Pattern.compile(regexMatch.value(), regexMatch.flags()).matcher((String) value).matches() ? When.ALWAYS : When.NEVER;
        }
    }
}
