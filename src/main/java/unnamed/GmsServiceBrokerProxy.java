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

    public GmsServiceBrokerProxy(IBinder iBinder) {
        this.mRemote = iBinder;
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
    public final void getService(GmsCallbackBinder IGmsCallbacks, GmsServiceRequest getServiceRequest) {
        try {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();
            try {
                obtain.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
                obtain.writeStrongBinder(IGmsCallbacks);
                obtain.writeInt(1);
                ServiceRequestWriter.writeToParcel(getServiceRequest, obtain, 0);
                this.mRemote.transact(46, obtain, obtain2, 0);
                obtain2.readException();
            } finally {
                obtain2.recycle();
                obtain.recycle();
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
