/*
 * Singleton holding an observable state that starts as ConfigState(true, null, null).
 */
package unnamed;

public final class ConfigHolder {
    public static final ConfigState defaultState = new ConfigState(true, null, null);
    public static final ConfigHolder INSTANCE = new ConfigHolder();
    public final ObservableState stateHolder = new ObservableState(defaultState);
}
