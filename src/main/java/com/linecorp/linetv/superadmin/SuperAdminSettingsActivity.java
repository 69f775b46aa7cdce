/*
 * Builds a super-admin diagnostics screen as a vertical RecyclerView of groups, some holding
 * nested child entries or toggles, and fills most entries from app config, build info and intent
 * extras. onCreate inflates the layout, then setupSettingsList builds the list, hands it to
 * SettingsAdapter and registers a one-shot battery receiver as its last step. When the first
 * battery broadcast arrives, the receiver walks the adapter's items and rewrites the children of
 * the device and network groups with live values. It then tells the adapter to redraw. The
 * receiver reads the adapter field, so the adapter must exist before the receiver is registered.
 */
package com.linecorp.linetv.superadmin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.analytics.AnalyticsConfig;
import com.linecorp.linetv.analytics.util.NetworkUtil;
import com.linecorp.linetv.common.dns.MemoryInfo;
import com.linecorp.linetv.superadmin.SettingsAdapter.SettingsItem;
import com.linecorp.linetv.superadmin.SettingsAdapter.ToggleItem;
import com.linecorp.linetv.superadmin.SettingsAdapter.ToggleItem.ToggleKey;

import java.util.ArrayList;
import java.util.List;

public class SuperAdminSettingsActivity extends AppCompatActivity {

    private static final String TAG = "SuperAdminSettingsActivity";
    RecyclerView recyclerView;
    /**
     * Stays null until setupSettingsList assigns it, and the battery receiver dereferences it.
     */
    SettingsAdapter adapter=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_admin_settings);

        // Must run after setContentView, because it looks up the RecyclerView inside that layout.
        setupSettingsList();
    }

    private void setupSettingsList(){
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Item type 0 is a group header, 1 is a plain entry
        List<SettingsItem> data = new ArrayList<>();

        // 앱 정보
        data.add(new SettingsItem(0 , getResources().getString(R.string.su_app_Info)));
        // Falls back to "LINETV" when the configured app name is null.
        data.add(new SettingsItem(1 , String.format("AppName :  %s", (AnalyticsConfig.INSTANCE.getAppInfo().appName==null)?"LINETV":AnalyticsConfig.INSTANCE.getAppInfo().appName )));
        data.add(new SettingsItem(1 , String.format("AppVersion :  %s(%d)", AnalyticsConfig.INSTANCE.getAppInfo().appVersionName,AnalyticsConfig.INSTANCE.getAppInfo().appVersionCode)));

        // The superAdmin boolean is shown as "Y" or "N".
        data.add(new SettingsItem(1 , String.format("SuperAdmin :  %s", (AnalyticsConfig.INSTANCE.getAppInfo().superAdmin)?"Y":"N" )));

        // Server 정보
        data.add(new SettingsItem(0 , getResources().getString(R.string.su_server_info)));
        // The server type is always the fixed value "REAL", inserted into the resource's format
        // string.
        data.add(new SettingsItem(1 , String.format(getResources().getString(R.string.su_server_type),"REAL")));

        // Player 정보
        SettingsItem playerGpr = new SettingsItem(0 , getResources().getString(R.string.su_player_info));
        // Children must be a non-null list, because the battery receiver skips any group whose
        // children are null.
        playerGpr.children = new ArrayList<>();
        playerGpr.children.add(new ToggleItem(ToggleKey.VISIBLE_DEBUGGING_VIEW, "Show DebugView"));
        data.add(playerGpr);

        // Network 정보
        SettingsItem net = new SettingsItem(0 , getResources().getString(R.string.su_network_info));
        net.children = new ArrayList<>();
        // The empty title is a placeholder; the battery receiver overwrites every child of the
        // network group with the IP and status text.
        net.children.add(new SettingsItem(1 , ""));
        data.add(net);

        // Datalog 정보
        SettingsItem log = new SettingsItem(0 , getResources().getString(R.string.su_log_info));
        log.children = new ArrayList<>();
        log.children.add(new ToggleItem(ToggleKey.LOG_WRITE_ENABLE, "Log write Enable"));
        log.children.add(new ToggleItem(ToggleKey.TAG_QUALITY_LOG_PROCESS, "   @QUALITY_LOG_PROCESS TAG"));
        log.children.add(new ToggleItem(ToggleKey.TAG_IMA_PROCESS, "   @IMA_PROCESS TAG"));
        log.children.add(new ToggleItem(ToggleKey.TAG_SDK_PROCESS, "   @SDK_PROCESS TAG"));
        log.children.add(new ToggleItem(ToggleKey.TAG_CLASS, "   @LOG_CLASS TAG"));
        log.children.add(new ToggleItem(ToggleKey.TAG_METHODS, "   @LOG_METHODS TAG"));
        log.children.add(new ToggleItem(ToggleKey.TAG_MOAT_TRACKING, "   @LOG_MOAT_TRACKING TAG"));
        log.children.add(new ToggleItem(ToggleKey.TAG_SPEED_NETWORK_API, "   @SPEED_NETWORK_API TAG"));
        log.children.add(new ToggleItem(ToggleKey.TAG_SPEED_CHECK_DFP, "   @SPEED_CHECK_DFP TAG"));
        log.children.add(new ToggleItem(ToggleKey.TAG_DFP_ERROR_TRACKING, "   @DFP_ERROR_TRACKING TAG"));
        data.add(log);

        // Device 정보
        SettingsItem dev = new SettingsItem(0 , getResources().getString(R.string.su_device_info));
        dev.children = new ArrayList<>();
        // The title must keep the "modelName" substring, because the receiver finds this entry by
        // substring match.
        dev.children.add(new SettingsItem(1 , "modelName : "+ getDeviceModel()));
        // The title must contain "memory usage" so the receiver can replace it with the formatted
        // memory figures.
        dev.children.add(new SettingsItem(1 , "memory usage"));
        // The receiver finds this entry only if the resource text contains "remain battery";
        // otherwise the entry never gets the percentage.
        dev.children.add(new SettingsItem(1 , getResources().getString(R.string.su_remain_battery)));
        data.add(dev);

        // Mail To 정보
        SettingsItem mail = new SettingsItem(0 , getResources().getString(R.string.su_mail_to));
        mail.children = new ArrayList<>();
        // getStringExtra returns null when the extra is absent; the receiver does not inspect
        // titles in this group.
        mail.children.add(new SettingsItem(1 , getIntent().getStringExtra("mail_to_hb")));
        mail.children.add(new SettingsItem(1 , getIntent().getStringExtra("mail_to_hw")));
        data.add(mail);


        // Setting 정보
        SettingsItem setting = new SettingsItem(0 , getResources().getString(R.string.su_setting_config));
        setting.children = new ArrayList<>();
        setting.children.add(new ToggleItem(ToggleKey.CONFIG_BASEINFO, "Base Info"));
        setting.children.add(new ToggleItem(ToggleKey.CONFIG_LAN_SETTING, "LAN config"));
        setting.children.add(new ToggleItem(ToggleKey.CONFIG_AD_TEST, "Ad Test"));
        setting.children.add(new ToggleItem(ToggleKey.CONFIG_LIVE_COMMENT_POLLING, "Live comment polling"));
        setting.children.add(new ToggleItem(ToggleKey.CONFIG_LOG_PRINTVIEW, "Log print view"));
        setting.children.add(new ToggleItem(ToggleKey.CONFIG_VIDEO_PLAYER_TYPE, "Video player type"));
        setting.children.add(new ToggleItem(ToggleKey.CONFIG_NETWORK_LIBRARY, "Network Library"));
        data.add(setting);

        // The adapter is assigned before the receiver is registered, because the receiver reads
        // this field when it fires.
        adapter = new SettingsAdapter(this, data);
        recyclerView.setAdapter(adapter);

        registerBatteryReceiver();
    }

    public String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case-sensitive: manufacturer "Google" with model "Pixel 5" gives "GOOGLE
        // Pixel 5", while a model already starting with the manufacturer name is returned
        // unchanged.
        if (model.startsWith(manufacturer)) {
            return  model;
        } else {
            return  manufacturer.toUpperCase() + " " + model;
        }
    }

    // Fills in the device and network entries once, on the first battery status broadcast.
    public void registerBatteryReceiver(){
        BroadcastReceiver batteryReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {

                // Unregistering first makes the receiver one-shot, so later battery changes never
                // refresh the list, even when the level check below fails.
                context.unregisterReceiver(this);
                // Both extras default to -1 when missing, which fails the guard below and leaves
                // the entries as built.
                int rawlevel = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);

                // The check scale > 0 prevents division by zero.
                if (rawlevel >= 0 && scale > 0) {
                    // Integer percentage, truncated: raw level 45 with scale 50 gives 90, and 1
                    // with scale 3 gives 33.
                    int level = (rawlevel * 100) / scale;

                    // Items are updated in place in the adapter's own list, so a single notify
                    // afterwards is enough.
                    List<SettingsItem> data = adapter.getItems();
                    for(int i=0, l= data.size(); i<l ; i++){
                        if(data.get(i).children!=null){
                            for(int j=0; j < data.get(i).children.size(); j++){
                                // The group titles are matched against literal English strings, so
                                // they must equal the header resource text; a header with any
                                // other text is skipped entirely.
                                if("Device Info".equals(data.get(i).title)){
                                    SettingsItem item = data.get(i).children.get(j);
                                    if(item.title.contains("modelName")){
                                        item.update(1, "modelName : "+ getDeviceModel());
                                    }else if(item.title.contains("memory usage")){
                                        MemoryInfo memoryInfo = new MemoryInfo();
                                        item.update(1, String.format(getResources().getString(R.string.su_memory_info),
                                                memoryInfo.totalMemory,
                                                memoryInfo.usedMemory,
                                                memoryInfo.freeMemory,
                                                memoryInfo.maxMemory));
                                    }else if(item.title.contains("remain battery")){
                                        // The percentage is passed as a string such as "90%" into
                                        // the resource format.
                                        item.update(1, String.format(getResources().getString(R.string.su_remain_battery),level+"%"));
                                    }

                                }else if("Network Info".equals(data.get(i).title)){
                                    SettingsItem item = data.get(i).children.get(j);
                                    // The network status is fetched once for each child, and every
                                    // child in the group gets the same text.
                                    String netStatus = NetworkUtil.getDataNetworkStatus(context);

                                    item.update(1, "Client ip :"+NetworkUtil.getClientIpAddress(context)+"\nNetwork Status"+ netStatus);
                                }


                            }
                        }
                    }
                    // Called once, after every entry has been updated.
                    adapter.notifyDataSetChanged();
                }
            }

        };
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery status right away and the receiver fires almost immediately.
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // The receiver is registered on the application context rather than the activity; the
        // context it receives in onReceive is the one it unregisters from.
        LineTvApplication.getAppContext().registerReceiver(batteryReceiver, batteryFilter);
    }

}
