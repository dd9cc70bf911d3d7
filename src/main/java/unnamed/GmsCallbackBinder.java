/*
 * The binder through which the Play services broker calls the client back; GmsServiceBrokerProxy
 * sends it with each getService request.
 */
package unnamed;

import android.os.Binder;

public class GmsCallbackBinder extends Binder {
}
