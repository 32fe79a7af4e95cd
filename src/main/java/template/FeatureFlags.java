/*
 * Cannot be instantiated, since the constructor throws AssertionError; enabled() returns false.
 */
package template;

public final class FeatureFlags {

    private static SharedInstance instance() {
        return SharedInstance.INSTANCE;
    }

    private FeatureFlags() {
        throw new AssertionError();
    }

    private static boolean enabled() {
        return false;
    }

}
