/*
 * One state of a configuration: whether it is still loading, the loaded value and the error that
 * stopped the load. ConfigHolder starts from (true, null, null).
 */
package unnamed;

public final class ConfigState {
    public final boolean loading;
    public final Object value;
    public final Object error;

    public ConfigState(boolean loading, Object value, Object error) {
        this.loading = loading;
        this.value = value;
        this.error = error;
    }
}
