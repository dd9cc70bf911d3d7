/*
 * The message object GmsServiceConnection posts to a Play services client's handler once the broker
 * is connected (what 7): the client it concerns and the task's kind, 0 for a connection.
 */
package unnamed;

public final class ClientTask {
    public final com.google.android.gms.common.internal.a client;
    public final int kind;

    public ClientTask(com.google.android.gms.common.internal.a client, int kind) {
        this.client = client;
        this.kind = kind;
    }
}
