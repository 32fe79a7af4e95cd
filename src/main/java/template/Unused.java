/*
 * Final class with no fields or methods; it holds no state or behaviour.
 */
package template;

public final class Unused {
}
