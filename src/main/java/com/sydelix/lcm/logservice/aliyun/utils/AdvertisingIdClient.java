/*
 * Gets the advertising id by binding to the Play services advertising-id service and calling it
 * over a raw Binder transaction. getAdvertisingIdInfo first checks that it is off the main thread
 * and that the Play services package is installed. It then binds with a Connection and waits up to
 * ten seconds for its binder. It sends one parcel carrying the interface token, reads the id from
 * the reply, and unbinds in every case once the bind has succeeded.
 */
package com.sydelix.lcm.logservice.aliyun.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Reads the advertising id from Google Play services' advertising-id service by binding to it,
 * without the Play services library. It blocks, so it must run off the main thread; without Play
 * services it throws.
 */
public class AdvertisingIdClient {

    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_INTERFACE =
            "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private static final int TRANSACTION_GET_ID = 1;

    public static final class AdInfo {
        private final String id;

        AdInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // The wait in getBinder would block the main thread, and the connection callback is
        // delivered on the main thread, so there it could never arrive; the call is refused
        // instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        // Called only for its side effect: getPackageInfo throws
        // PackageManager.NameNotFoundException when Play services is not installed.
        context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);

        Connection connection = new Connection();
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(GMS_PACKAGE);
        // bindService returns false when no service matches the intent, so there is nothing to
        // unbind on this path.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Advertising id service not available");
        }
        try {
            IBinder binder = connection.getBinder();
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(SERVICE_INTERFACE);
                // Flag 0 makes a two-way call that waits for the reply.
                binder.transact(TRANSACTION_GET_ID, data, reply, 0);
                // readException rethrows any exception the service wrote into the reply, before
                // the id is read.
                reply.readException();
                return new AdInfo(reply.readString());
            } finally {
                // Parcels come from a pool and are returned to it even when the transaction
                // throws.
                reply.recycle();
                data.recycle();
            }
        } finally {
            // Because it is in finally, unbinding happens on success, on timeout and on failure
            // alike.
            context.unbindService(connection);
        }
    }

    private static final class Connection implements ServiceConnection {
        /**
         * Capacity 1 keeps only the first binder; offer drops any later one rather than blocking
         * the main thread that delivers it.
         */
        private final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binders.offer(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        IBinder getBinder() throws InterruptedException, TimeoutException {
            // Waits up to ten seconds; poll returns null on timeout.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new TimeoutException("Advertising id service did not connect");
            }
            return binder;
        }
    }
}
