/*
 * Looks up a ProtoMessageInfo provider for a class, or checks that one exists.
 */
package unnamed;

public interface ServiceRegistry {
    ProtoMessageInfo getProvider(Class cls);
    boolean hasProvider(Class cls);
}
