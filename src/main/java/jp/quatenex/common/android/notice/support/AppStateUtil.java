/*
 * Reports whether the app is on top or running in the foreground, both by asking the system
 * activity service about this package, and whether a stored time is still inside a window of
 * minutes.
 */
package jp.quatenex.common.android.notice.support;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

import jp.quatenex.common.android.notice.NoticeContext;

public class AppStateUtil {
	
	public static boolean isAppOnTop()
	{
	    ActivityManager am = (ActivityManager) NoticeContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
	    // Looks at no more than 100 tasks; true when any task's top activity belongs to this
	    // package and the task has a running activity.
	    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(100);
	    String pkgName = NoticeContext.getContext().getPackageName();
	    
	    for(ActivityManager.RunningTaskInfo info : taskInfo) {
	        if(info.topActivity.getPackageName().equals(pkgName) && info.numRunning > 0) {
	            return true;
	        }
        }
	    
	    return false;
	}
	
	/**
	 * 앱의 프로세스가 foreground 중요도로 실행 중인지 확인한다
	 */
	public static boolean isAppInForeground()
	{
		ActivityManager am = (ActivityManager) NoticeContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
		String pkgName = NoticeContext.getContext().getPackageName();
	    
		// A null process list is treated as not in the foreground.
		if (runningAppProcesses != null)
		{
			for(ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
				// Matches the main process and this app's named sub-processes ("pkg:name").
				if((info.processName.equals(pkgName) || info.processName.startsWith(pkgName + ":")) &&
						info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
	    return false;

	}
	
	
	public static boolean isWithinMinutes(long timestamp, long minutes) {
		
		long currStamp = System.currentTimeMillis();
		// True while now is before timestamp plus the window; e.g. timestamp T with 5 minutes
		// stays true until T + 300000 ms, so a stored 0 counts as stale.
		boolean isLessThanEnd = currStamp < (timestamp + (60 * 1000 * minutes));
		
		return isLessThanEnd;
		
	}

}
