/*
 * Captures the app's package name, version name and files directory from the given Context, plus
 * build properties from android.os.Build, into public fields once, at construction. Lookup
 * failures are logged rather than thrown, so a caller gets an object whose fields may be empty
 * strings, null or zero depending on which step failed.
 */
package com.linecorp.linetv.common.dns;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.linecorp.linetv.common.log.LineLog;

public class DeviceInfo {
	public String packageName;
	public String appVersion;
	public String filesPath;

	public String model;
	public String board;
	public String brand;
	public String device;
	public String display;
	public String release;
	public String fingerprint;
	public String host;
	public String buildId;
	public String modelName;
	public String product;
	public String tags;
	public long time;
	public String type;
	public String user;

	public DeviceInfo(Context ctx) {
		final PackageManager pm = ctx.getPackageManager();
		try {
			// Only a NullPointerException is handled here, and it falls back to empty strings. A
			// NameNotFoundException escapes to the outer catch, which skips filesPath and every
			// Build field, leaving them null and time at 0.
			try {
				PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
				this.appVersion = packageInfo.versionName;
				this.packageName = packageInfo.packageName;
			} catch(final NullPointerException e){
				LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
				this.appVersion = "";
				this.packageName = "";
			}

			try {
				this.filesPath = ctx.getFilesDir().getAbsolutePath();
			} catch(final NullPointerException e){
				LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
				// When the internal files directory can't be read, the external storage root is
				// recorded instead.
				this.filesPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			}

			// If a Build field is missing at runtime, NoSuchFieldError stops the copy, so that
			// field and all those after it stay unset. modelName repeats model.
			this.model = Build.MODEL;
			this.release = Build.VERSION.RELEASE;
			this.board = Build.BOARD;
			this.brand = Build.BRAND;
			this.device = Build.DEVICE;
			this.display = Build.DISPLAY;
			this.fingerprint = Build.FINGERPRINT;
			this.host = Build.HOST;
			this.buildId = Build.ID;
			this.modelName = Build.MODEL;
			this.product = Build.PRODUCT;
			this.tags = Build.TAGS;
			this.time = Build.TIME;
			this.type = Build.TYPE;
			this.user = Build.USER;
		} catch (PackageManager.NameNotFoundException e) {
			LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
		} catch(NoSuchFieldError nsf){
			LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, nsf);
		}
	}
}
