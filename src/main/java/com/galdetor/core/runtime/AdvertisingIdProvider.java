/*
 * Process-wide singleton holding the app key, a stable uid and the advertising ID with its
 * limit-ad-tracking flag. The uid is loaded from DeviceStorage, or generated once and saved. The
 * advertising ID is first read from storage and then refreshed on a pool thread. The refresh binds
 * to the Google Play services advertising ID service, talks to it through raw Binder transactions
 * and saves the result back to storage. The volatile fields support double-checked lazy loading.
 */
package com.galdetor.core.runtime;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.galdetor.core.storage.DeviceStorage;
import com.galdetor.core.util.AppLogger;
import com.galdetor.core.util.IdEncoder;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdProvider {
    private static volatile AdvertisingIdProvider instance = null;

    private volatile String uid = null;
    private volatile String adId = null;
    private String appKey = null;
    /**
     * Defaults to false, so isAdTrackingEnabled reports true until a stored or fetched value
     * arrives.
     */
    private volatile boolean adTrackingLimited = false;

    /**
     * Hand-written Binder client. Transaction codes 1 and 2 and the interface token must match the
     * remote service's interface.
     */
    private static final class AdIdServiceProxy implements IInterface
    {
        private IBinder remote;

        public AdIdServiceProxy(IBinder remote) {
            this.remote = remote;
        }

        public String getAdvertisingId() throws RemoteException {

            String result = "";
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                remote.transact(1, data, reply, 0);
                // Rethrows an exception raised by the service before the reply is read.
                reply.readException();
                result = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }

            return result;
        }

        public boolean isLimitAdTrackingEnabled(boolean enabled) throws RemoteException {

            boolean limit = false;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                data.writeInt(enabled?1:0);
                remote.transact(2, data, reply, 0);
                reply.readException();
                // Any non-zero int in the reply means tracking is limited.
                limit = reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }

            return limit;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }
    }

    /**
     * Hands the binder from onServiceConnected to the waiting worker through a one-slot queue.
     * takeBinder is single-use; a second call throws IllegalStateException.
     */
    static private final class PlayServiceConnection implements ServiceConnection {
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);
        boolean bound = false;

        public IBinder takeBinder() throws InterruptedException {
            if(bound) throw new IllegalStateException();
            bound = true;
            // Blocks with no timeout until the service connects.
            return this.binderQueue.take();
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.binderQueue.put(service);
            } catch (InterruptedException e) {
            }
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    }

    static final class AdIdInfo {
        private final String adId;
        private final boolean limitAdTracking;

        AdIdInfo(String adId, boolean isLimitAdTrackingEnabled) {
            this.adId = adId;
            this.limitAdTracking = isLimitAdTrackingEnabled;
        }

        public String getAdId() {
            return adId;
        }

        public boolean isLimitAdTracking() {
            return limitAdTracking;
        }
    }

    /**
     * Must stay off the main thread: takeBinder blocks, and the connection callback is delivered
     * on the main thread, so calling here from it would wait forever.
     */
    public static AdIdInfo queryAdInfo(Context context) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()){
            throw new IllegalStateException("Cannot be called from the main thread");
        }

        // Requires the Play Store to be installed
        try {
            PackageManager pm = context.getPackageManager();
            // Throws PackageManager.NameNotFoundException when the Play Store package is absent,
            // which ends the query.
            pm.getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {
            throw e;
        }

        AdvertisingIdProvider.PlayServiceConnection serviceConnection = new AdvertisingIdProvider.PlayServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");

        String id;
        boolean limitAdTracking;

        try {
            // When bindService returns false, the finally block still unbinds and the IOException
            // below is thrown.
            if (context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                AdvertisingIdProvider.AdIdServiceProxy proxy = new AdvertisingIdProvider.AdIdServiceProxy(serviceConnection.takeBinder());
                id = proxy.getAdvertisingId();
                limitAdTracking = proxy.isLimitAdTrackingEnabled(true);

                return new AdIdInfo(id, limitAdTracking);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            context.unbindService(serviceConnection);
        }

        throw new IOException("Google Play connection failed");
    }

    /**
     * Double-checked locking; the volatile instance field makes the published object visible to
     * other threads.
     */
    public static AdvertisingIdProvider getInstance() {
        if (instance == null) {
            synchronized (AdvertisingIdProvider.class) {
                if (instance == null)
                    instance = new AdvertisingIdProvider();
            }
        }
        return instance;
    }

    /**
     * On failure the error is logged and the current adId and flag are left unchanged.
     */
    private void fetchAdInfo(Context context)
    {
        AdIdInfo adIdInfo = null;

        try {
            adIdInfo = AdvertisingIdProvider.queryAdInfo(context);
        } catch(Exception e) {
            AppLogger.logException(e);
        }

        if (adIdInfo != null) {
            adId = adIdInfo.getAdId();
            adTrackingLimited = adIdInfo.isLimitAdTracking();
        }
    }

    public String getAppKey() { return appKey; }

    /**
     * The first call loads the stored values, then schedules a refresh. Later calls return the
     * cached value without a new lookup.
     */
    public String getAdId(final Context context) {
        if (adId == null) {
            synchronized (this) {
                if (adId == null) {
                    adId = DeviceStorage.loadAdId(context);
                    adTrackingLimited = DeviceStorage.loadAdTrackingLimited(context);

                    Runnable adidTask = new Runnable() {
                        @Override
                        public void run() {
                            long startTime = System.currentTimeMillis();
                            fetchAdInfo(context);
                            AppLogger.logInfo("SphereIdentifier", "updateADID, elapse time: " + (System.currentTimeMillis() - startTime));

                            // An empty string marks a failed lookup with nothing stored, so adId
                            // is non-null afterwards and later calls do not reload.
                            if (adId == null) adId = "";
                            DeviceStorage.saveAdId(context, adId);
                            DeviceStorage.saveAdTrackingLimited(context, adTrackingLimited);
                        }
                    };

                    // With a stored value, or on the main thread, the refresh runs unawaited and
                    // the current value is returned, which may be null on the main thread.
                    // Otherwise the caller waits up to 3,000 ms; after a timeout the task keeps
                    // running and whatever adId holds is returned.
                    if(adId != null || Looper.myLooper() == Looper.getMainLooper())
                        TaskExecutor.execute(adidTask);
                    else
                        TaskExecutor.executeWithTimeout(adidTask, 3000);
                }
            }
        }

        return adId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Generated only when storage holds none, so the same uid is returned across runs once saved.
     */
    public String getUid(Context context) {
        if (uid == null) {
            synchronized (this) {
                if (uid == null) {
                    uid = DeviceStorage.loadUid(context);

                    if (uid == null) {
                        uid = IdEncoder.generateId();
                        DeviceStorage.saveUid(context, uid);
                    }
                }
            }
        }
        return uid;
    }

    public boolean isAdTrackingEnabled() {
        return !adTrackingLimited;
    }
}
