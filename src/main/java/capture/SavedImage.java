/*
 * Final class with no fields or methods; it cannot be subclassed.
 */
package capture;

public final class SavedImage {
}
