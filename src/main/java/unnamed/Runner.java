/*
 * A Runnable that answers a waiting call with its feature's error: 22 the report photo, 4 chat.
 */
package unnamed;

public final class Runner implements Runnable {
    public final int kind;
    public final MethodResult result;

    public Runner(int kind, Object result) {
        this.kind = kind;
        this.result = (MethodResult) result;
    }

    @Override
    public void run() {
        if (kind == 22) {
            result.error("PHOTO", "The selected image could not be prepared.", null);
        } else {
            result.error("CHAT", "Unable to reach your office chat. Try again.", null);
        }
    }
}
