/*
 * Provides the graph's encoder registry, built from the context and the creation context: a map
 * from class to the TypeEncoder registered for it, registerEncoder returning the registry so that
 * registrations chain. The variant is the only one the code builds (1).
 */
package unnamed;

import java.util.HashMap;

public final class RegistryFactory implements ValueSource {
    public final ValueSource contextSource;
    public final ValueSource creationContextSource;

    public RegistryFactory(int variant, ValueSource contextSource, ValueSource creationContextSource) {
        this.contextSource = contextSource;
        this.creationContextSource = creationContextSource;
    }

    @Override
    public Object get() {
        return new EncoderRegistry() {
            public final HashMap<Class, TypeEncoder> encoders = new HashMap<>();

            @Override
            public EncoderRegistry registerEncoder(Class cls, TypeEncoder encoder) {
                encoders.put(cls, encoder);
                return this;
            }
        };
    }
}
