/*
 * Stand-in for the LINE Login SDK (a sign-in service; not served by any registry here, and not
 * rebuilt): the login entry points. The intent asks for LINE's login screen, which is not here; the result is read back from the intent that comes back (extras response_code, access_token, user_id, display_name, picture_url, error_message), and no intent back means the user cancelled; the token of a successful login is the one the service handed out (the API client, a.b_2, then answers for it). Only the members the app calls, under the names its code uses.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.linecorp.linesdk.ErrorData;
import com.linecorp.linesdk.ResponseCode;
import com.linecorp.linesdk.g_2;
import com.linecorp.linesdk.k;

public class c_2 {
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.LOGIN";

    private static Intent loginIntent(Context context, String channelId, b_2 params, boolean appToApp) {
        return new Intent(ACTION_LOGIN)
                .putExtra("channel_id", channelId)
                .putExtra("scopes", String.valueOf(params.getScopes()))
                .putExtra("app_to_app", appToApp);
    }

    /** Login through the LINE app. */
    public static Intent a(Context context, String channelId, b_2 params) {
        return loginIntent(context, channelId, params, true);
    }

    /** Login with another account, in the browser. */
    public static Intent b(Context context, String channelId, b_2 params) {
        return loginIntent(context, channelId, params, false);
    }

    /** The login result carried by the intent that comes back. */
    public static d_2 a(Intent data) {
        if (data == null) {
            return new d_2(ResponseCode.CANCEL, null, null, null);
        }
        ResponseCode code;
        try {
            code = ResponseCode.valueOf(data.getStringExtra("response_code"));
        } catch (RuntimeException e) {
            code = ResponseCode.INTERNAL_ERROR;
        }
        if (code != ResponseCode.SUCCESS) {
            return new d_2(code, null, null, new ErrorData(-1, data.getStringExtra("error_message")));
        }
        String picture = data.getStringExtra("picture_url");
        k profile = new k(data.getStringExtra("display_name"), data.getStringExtra("user_id"),
                TextUtils.isEmpty(picture) ? null : Uri.parse(picture));
        String token = data.getStringExtra("access_token");
        if (!TextUtils.isEmpty(token)) {
            com.linecorp.linesdk.a.b_2.issued(token);
        }
        return new d_2(code, profile, new g_2(new com.linecorp.linesdk.c_2(token)), null);
    }
}
