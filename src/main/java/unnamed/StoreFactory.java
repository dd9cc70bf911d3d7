/*
 * Provides a BackendEventStore on its schema. The variant is the only one the code builds (8).
 */
package unnamed;

public final class StoreFactory implements ValueSource {
    public final SchemaFactory schema;

    public StoreFactory(int variant, SchemaFactory schema) {
        this.schema = schema;
    }

    @Override
    public Object get() {
        return new BackendEventStore(schema);
    }
}
