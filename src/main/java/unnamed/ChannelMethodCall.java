/*
 * One call from the Flutter side over the method channel: the method name and its arguments, a
 * map of named values or null. argument(key) reads one named value, null when absent.
 */
package unnamed;

import java.util.Map;

public final class ChannelMethodCall {
    public final String method;
    public final Object arguments;

    public ChannelMethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    public Object argument(String key) {
        return arguments instanceof Map ? ((Map) arguments).get(key) : null;
    }
}
