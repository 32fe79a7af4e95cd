/*
 * Nickname marking a String as regex syntax. The checker accepts a constant only when
 * Pattern.compile succeeds with no flags.
 */
package template;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.annotation.Syntax;
import javax.annotation.meta.TypeQualifierNickname;
import javax.annotation.meta.TypeQualifierValidator;
import javax.annotation.meta.When;

/**
 * 正则表达式有效性执行
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Syntax("RegEx")
@TypeQualifierNickname
public @interface ValidRegex {
    /**
     * Defaults to ALWAYS; the checker's result does not depend on this element.
     */
    When when() default When.ALWAYS;

    /**
     * 正则匹配检验
     */
    final class RegexSyntaxChecker implements TypeQualifierValidator<ValidRegex> {
        @Override
        public When forConstantValue(ValidRegex e, Object value) {
            // Null and non-String values fail the instanceof test and give NEVER.
            if (!(value instanceof String)) {
                return When.NEVER;
            }
            try {
                // Compiling is the only check. Example: "a(b" throws PatternSyntaxException and
                // gives NEVER, while "a(b)" gives ALWAYS.
                Pattern.compile((String) value);
                return When.ALWAYS;
            } catch (PatternSyntaxException e2) {
                return When.NEVER;
            }
        }
    }
}
