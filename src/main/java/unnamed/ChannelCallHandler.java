/*
 * Receives every method-channel call with the result that answers it.
 */
package unnamed;

public interface ChannelCallHandler {
    void onMethodCall(ChannelMethodCall call, MethodResult result);
}
