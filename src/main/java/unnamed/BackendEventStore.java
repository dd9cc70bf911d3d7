/*
 * The event store of a BackendRuntime, on the schema it was built with.
 */
package unnamed;

public final class BackendEventStore {
    public final SchemaFactory schema;

    public BackendEventStore(SchemaFactory schema) {
        this.schema = schema;
    }
}
