package com.linecorp.linetv.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.analytics.container.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The analytics receivers as the application starts them: the app info kept, network changes sent on. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsReceiverTest {

    @Test
    public void theStartKeepsTheAppInfoAndSendsNetworkChangesAfterTheFirst() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LineTvApplication);
        shadowOf(Looper.getMainLooper()).idle();

        // the app info sent at the start reached AnalyticsConfig through AnalyticsReceiver
        AppInfo info = AnalyticsConfig.INSTANCE.getAppInfo();
        assertNotNull(info);
        assertEquals(String.valueOf(app.getApplicationInfo().loadLabel(app.getPackageManager())), info.appName);
        assertFalse(info.superAdmin);

        // a system connectivity broadcast: the connection receiver skips the first, then sends the
        // analytics network-change event
        List<com.linecorp.linetv.analytics.container.NetworkInfo> sent = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getParcelableExtra(AnalyticsConstant.TrackingActionKey.ANALYTICS_NETWORK_CHANGE_KEY));
            }
        }, new IntentFilter(AnalyticsConstant.TrackingAction.ANALYTICS_AUTO_NETWORK_CHANGE_ACTION));
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE"); // as the platform names it
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mobile);

        app.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent.isEmpty());

        // a mobile connection is sent by its own branch too
        app.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, sent.size());
        assertNotNull(sent.get(0));
    }
}
