/*
 * Shows the signed-in user's name and lets them log out after confirming in a dialog. onCreate
 * sets up the screen, finds the name label and logout button, and registers a back listener that
 * closes the activity. onResume reloads the name from AuthManager each time the screen returns to
 * the front. Confirming logout signs the user out and restarts the app.
 */
package com.linecorp.linetv.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.auth.AuthManager;
import com.linecorp.linetv.common.ui.ScreenType;

public class MyAccountActivity extends ScreenType { 
    
    private TextView nameText = null;
    private Button logoutButton = null;
    
    /**
     * Only BACK closes the activity; any other action type is ignored.
     */
    private ScreenType.BackListener backListener = new ScreenType.BackListener() {
        @Override
        public void onAction(ActionType type) {
            switch (type) {
                case BACK:
                    MyAccountActivity.this.finish();
                    break;
                default:
                    break;
            }            
        }        
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initScreen(savedInstanceState, Screen.MY_ACCOUNT);
        setContentLayout(R.layout.activity_my_account, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        // These lookups need the layout set just above; a missing id would leave a field null and
        // the later setText or setOnClickListener call would throw.
        nameText = (TextView) findViewById(R.id.MyAccount_Name_Tv);
        logoutButton = (Button) findViewById(R.id.MyAccount_Logout_Btn);

        setBackListener(backListener);
        
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

        if (useBackKey) {
            
        }
    }
    
    @Override
    protected void onResume() {        
        super.onResume();
        // The name is read here rather than in onCreate so it matches the current account whenever
        // the screen comes back.
        refreshName();
    }

    @Override
    protected void onDestroy() {
        // Clearing the listener before the superclass teardown drops its reference to this inner
        // class, which holds the activity.
        setBackListener(null);
        backListener = null;
        super.onDestroy();
    }
    
    private void refreshName() {
        nameText.setText(AuthManager.getUserName());
    }
    
    private void showLogoutDialog() {
        new AlertDialog.Builder(this)
            .setMessage(R.string.Setting_Logout_Msg)
            .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Logout runs before the restart so the restarted app starts signed out.
                    AuthManager.logout((Context) MyAccountActivity.this);
                    LineTvApplication.restartApp();
                }
            })
            .setNegativeButton(R.string.Cancel, null)
            .show();
    }
}
