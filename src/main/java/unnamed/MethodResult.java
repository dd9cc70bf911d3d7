/*
 * The one answer a method-channel call gets: a value, an error with code and message, or
 * notImplemented for a name no stage serves.
 */
package unnamed;

public interface MethodResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
