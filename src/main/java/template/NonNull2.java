/*
 * Nullness type qualifier whose when() defaults to ALWAYS. MaybeNull sets it to MAYBE,
 * UnknownNullness to UNKNOWN, and NonNullParameter applies it to parameters by default.
 */
package template;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.meta.TypeQualifier;
import javax.annotation.meta.TypeQualifierValidator;
import javax.annotation.meta.When;

/**
 * 非空检查
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@TypeQualifier
public @interface NonNull2 {
    When when() default When.ALWAYS;

    /**
     * 执行非空检验
     */
    final class NonNullChecker implements TypeQualifierValidator<NonNull2> {
        private static When checkValue(Object value) {
            if (value == null) {
                return When.NEVER;
            }
            return When.ALWAYS;
        }

        @Override
        public When forConstantValue(NonNull2 e, Object value) {
            // A null constant gives NEVER and any other value gives ALWAYS, whatever the
            // annotation's when() holds.
            if (value == null) {
                return When.NEVER;
            }
            return When.ALWAYS;
        }
    }
}
