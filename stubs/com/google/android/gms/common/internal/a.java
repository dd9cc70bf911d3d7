/*
 * Stand-in for the Play services client class com.google.android.gms.common.internal.a (not served
 * by any registry). It holds the state GmsServiceConnection reads and writes: the handler e that
 * connection events are posted to, the state lock f and the broker lock g, the broker proxy h, the
 * connection state m, the flag t set when a local connection got no binder, and the connection
 * counter v.
 */
package com.google.android.gms.common.internal;

import android.os.Handler;
import android.os.IInterface;

import java.util.concurrent.atomic.AtomicInteger;

public class a {
    public final Handler e;
    public final Object f = new Object();
    public final Object g = new Object();
    public IInterface h;
    public int m;
    public boolean t;
    public final AtomicInteger v = new AtomicInteger();

    public a(Handler e) {
        this.e = e;
    }
}
