/*
 * Names the four origins a load can report for its result.
 */
package cache;

public enum  LoadSource {
    LOADED_FROM_MEMORY,
    LOADED_FROM_CACHE,
    LOADED_FROM_CONDITIONAL_CACHE,
    LOADED_FROM_NETWORK
}
