/*
 * The schema of the graph's event store, for the context its source gives. The variant is the
 * only one the code builds (12).
 */
package unnamed;

public final class SchemaFactory {
    public final ValueSource contextSource;

    public SchemaFactory(int variant, ValueSource contextSource) {
        this.contextSource = contextSource;
    }
}
