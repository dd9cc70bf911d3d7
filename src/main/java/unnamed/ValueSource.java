/*
 * A provider in EmojiCompatInitializer's graph: get gives the value it stands for.
 */
package unnamed;

public interface ValueSource {
    Object get();
}
