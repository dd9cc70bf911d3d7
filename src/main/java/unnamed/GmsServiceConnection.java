/*
 * Bridges service binding events to a client object. It records or clears the client's broker
 * proxy under the client's lock g. It then posts a message to the client's handler e, so further
 * work runs on that handler's thread.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

public final class GmsServiceConnection implements ServiceConnection {
    public final com.google.android.gms.common.internal.a client;
    public final int connectionId;

    public GmsServiceConnection(com.google.android.gms.common.internal.a client, int connectionId) {
        this.client = client;
        this.connectionId = connectionId;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder binder) {
        // A null binder reads client.m under lock f. If that equals 3 it sets client.t and posts
        // what code 5, otherwise code 4, with arg1 from client.v and arg2 16.
        if (binder == null) {
            int state;
            synchronized (client.f) {
                state = client.m;
            }
            int what;
            if (state == 3) {
                client.t = true;
                what = 5;
            } else {
                what = 4;
            }
            Handler handler = client.e;
            handler.sendMessage(handler.obtainMessage(what, client.v.get(), 16));
            return;
        }
        synchronized (client.g) {
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
            GmsServiceBrokerProxy brokerProxy;
            // Reuses the in-process interface when it is already a GmsServiceBrokerProxy,
            // otherwise wraps the remote binder.
            if (localInterface != null && (localInterface instanceof GmsServiceBrokerProxy)) {
                brokerProxy = (GmsServiceBrokerProxy) localInterface;
            } else {
                brokerProxy = new GmsServiceBrokerProxy(binder);
            }
            client.h = brokerProxy;
        }
        int id = this.connectionId;
        ClientTask task = new ClientTask(client, 0);
        Handler handler = client.e;
        // Posting happens after the lock is released, with connectionId as arg1 and the ClientTask
        // as obj.
        handler.sendMessage(handler.obtainMessage(7, id, -1, task));
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        synchronized (client.g) {
            client.h = null;
        }
        int id = this.connectionId;
        Handler handler = client.e;
        handler.sendMessage(handler.obtainMessage(6, id, 1));
    }
}
