package com.linecorp.linetv.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.linecorp.linetv.analytics.container.AppInfo;
import com.linecorp.linetv.analytics.listener.AnalyticsReceiver;
import com.linecorp.linetv.analytics.listener.AnalyticsSender;
import com.linecorp.linetv.analytics.listener.OnAnalyticsListener;
import com.linecorp.linetv.analytics.util.ConnectionChangeReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The analytics broadcasts: the sender's intents reach the receiver's listener, each on its action. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsReceiverTest {
    private final List<String> calls = new ArrayList<>();
    private final List<Object> payloads = new ArrayList<>();
    private Application app;

    @Before
    public void register() {
        app = RuntimeEnvironment.getApplication();
        AnalyticsReceiver receiver = new AnalyticsReceiver();
        receiver.setOnAnalyticsListener((OnAnalyticsListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{OnAnalyticsListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    payloads.add(args == null ? null : args[0]);
                    return null;
                }));
        IntentFilter filter = new IntentFilter();
        filter.addAction(AnalyticsConstant.TrackingAction.ANALYTICS_APP_INFO_ACTION);
        filter.addAction(AnalyticsConstant.TrackingAction.ANALYTICS_AUTO_NETWORK_CHANGE_ACTION);
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    @Test
    public void appInfoReachesTheListenerThroughItsParcel() {
        AnalyticsSender.INSTANCE.analyticsAppInfoNotify(app, new AppInfo("TV", "6.1.0", 610, true));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("onSendAppInfo"), calls);
        AppInfo got = (AppInfo) payloads.get(0);
        assertEquals("6.1.0", got.appVersionName);
        assertEquals(610, got.appVersionCode);
        assertTrue(got.superAdmin);
    }

    @Test
    public void connectionChangeSkipsTheFirstBroadcastThenNotifies() {
        ConnectionChangeReceiver connection = new ConnectionChangeReceiver();
        LocalBroadcastManager.getInstance(app).registerReceiver(connection,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "mobile");
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mobile);

        LocalBroadcastManager.getInstance(app).sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.isEmpty());

        LocalBroadcastManager.getInstance(app).sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.contains("onSendNetworkChangeInfo"));
    }
}
