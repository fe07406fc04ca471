/*
 * Tells whether a target is retained; the tests drop keys of unretained targets.
 */
package cache;

public interface Cacheable {
    boolean isRetained();
}
