package com.google.android.gms.cast.framework.internal;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.util.Map;

/**
 * Stand-in for the Cast framework's implementation module, which Google Play services supplies on
 * a device (no registry serves it). It answers the served framework (play-services-cast-framework)
 * as a machine with no Cast devices in reach: a cast context whose session manager holds no session
 * and reports NO_DEVICES_AVAILABLE. Sessions, media sessions and bitmap fetching are not made.
 */
public class CastDynamiteModuleImpl extends Binder implements com.google.android.gms.internal.cast.zzag {

    public CastDynamiteModuleImpl() {
        attachInterface(this, "com.google.android.gms.cast.framework.internal.ICastDynamiteModule");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** newCastContextImpl */
    @Override
    public com.google.android.gms.cast.framework.zzh zza(IObjectWrapper context, CastOptions options,
            com.google.android.gms.internal.cast.zzai router, Map providers) {
        return new CastContextImpl();
    }

    /** newSessionImpl */
    @Override
    public com.google.android.gms.cast.framework.zzs zza(String category, String sessionId,
            com.google.android.gms.cast.framework.zzz session) {
        return null;
    }

    /** newCastSessionImpl */
    @Override
    public com.google.android.gms.cast.framework.zzk zza(CastOptions options, IObjectWrapper context,
            com.google.android.gms.cast.framework.zzf castSession) {
        return null;
    }

    /** newReconnectionServiceImpl */
    @Override
    public com.google.android.gms.cast.framework.zzp zza(IObjectWrapper service, IObjectWrapper sessionManager,
            IObjectWrapper discoveryManager) {
        return null;
    }

    /** newFetchBitmapTaskImpl */
    @Override
    public com.google.android.gms.cast.framework.media.internal.zzh zza(IObjectWrapper context,
            com.google.android.gms.cast.framework.media.internal.zzi task, int width, int height,
            boolean scale, long maxSize, int a, int b, int c) {
        return null;
    }

    /** The cast context: one session manager and one discovery manager. */
    static class CastContextImpl extends Binder implements com.google.android.gms.cast.framework.zzh {
        private final SessionManagerImpl sessionManager = new SessionManagerImpl();
        private final DiscoveryManagerImpl discoveryManager = new DiscoveryManagerImpl();

        @Override public IBinder asBinder() { return this; }
        /** merged route selector bundle: no routes */
        @Override public Bundle zzaf() { return new Bundle(); }
        @Override public com.google.android.gms.cast.framework.zzt zzag() { return sessionManager; }
        @Override public com.google.android.gms.cast.framework.zzn zzah() { return discoveryManager; }
        /** setReceiverApplicationId */
        @Override public void zza(String appId, Map sessionProviders) { }
        /** isApplicationVisible */
        @Override public boolean zzy() { return true; }
    }

    /** The session manager: no session is ever current. */
    static class SessionManagerImpl extends Binder implements com.google.android.gms.cast.framework.zzt {
        @Override public IBinder asBinder() { return this; }
        /** current session */
        @Override public IObjectWrapper zzak() { return ObjectWrapper.wrap(null); }
        @Override public void zza(com.google.android.gms.cast.framework.zzv listener) { }
        @Override public void zzb(com.google.android.gms.cast.framework.zzv listener) { }
        @Override public void zza(com.google.android.gms.cast.framework.zzl listener) { }
        @Override public void zzb(com.google.android.gms.cast.framework.zzl listener) { }
        /** endCurrentSession: there is none */
        @Override public void zza(boolean stopCasting, boolean notify) { }
        @Override public IObjectWrapper zzai() { return ObjectWrapper.wrap(null); }
        @Override public int getCastState() { return CastState.NO_DEVICES_AVAILABLE; }
        @Override public void zzd(Bundle routeInfo) { }
    }

    /** The discovery manager: finds nothing. */
    static class DiscoveryManagerImpl extends Binder implements com.google.android.gms.cast.framework.zzn {
        @Override public IBinder asBinder() { return this; }
        @Override public IObjectWrapper zzai() { return ObjectWrapper.wrap(null); }
    }
}
