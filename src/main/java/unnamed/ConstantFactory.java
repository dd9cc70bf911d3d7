/*
 * Provides one fixed number: the scheduler's configuration in EmojiCompatInitializer's graph.
 */
package unnamed;

public final class ConstantFactory implements ValueSource {
    public final int value;

    public ConstantFactory(int value) {
        this.value = value;
    }

    @Override
    public Object get() {
        return value;
    }
}
