/*
 * Final class with no fields or methods; it holds no state.
 */
package template;

public final class EmptyMarker {
}
