/*
 * Releases a Resource.
 */
package unnamed;

public final class ResourceReleaser {
    /**
     * Delegates to the resource's own release; a null resource throws NullPointerException.
     */
    public static void release(Resource resource) {
        resource.release();
    }
}
