/*
 * Loads the emoji metadata repository: create starts the load and tells the callback its outcome.
 * EmojiCompatInitializer is the loader.
 */
package unnamed;

public interface RepoLoader {
    void create(LoadCallback callback);
}
