/*
 * Eager singleton: INSTANCE is created when the class initializes, the private constructor blocks
 * other instances, and init and release have empty bodies.
 */
package template;

/**
 * 单件持有者
 *
 */
public final class SharedInstance {

    public static final SharedInstance INSTANCE = new SharedInstance();

    private SharedInstance() {
    }

    private static void init() {
    }

    private static void release() {

    }
}
