/*
 * Client-side binder proxy that asks a remote broker for a service by sending one parcelled
 * request over mRemote and waiting for the reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class GmsServiceBrokerProxy implements IInterface {
    public final IBinder mRemote;

    public GmsServiceBrokerProxy(IBinder remote) {
        this.mRemote = remote;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.mRemote;
    }

    /**
     * Writes the interface token, the callback binder, a 1 that marks a request as present, and
     * then the request itself, and runs transaction 46 synchronously. readException rethrows any
     * error the remote side reported. Both parcels are recycled on every path, and a
     * RemoteException is rethrown unchecked.
     */
    public final void getService(GmsCallbackBinder callbacks, GmsServiceRequest request) {
        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
                data.writeStrongBinder(callbacks);
                data.writeInt(1);
                ServiceRequestWriter.writeToParcel(request, data, 0);
                this.mRemote.transact(46, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        } catch (RemoteException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
