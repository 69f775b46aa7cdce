/*
 * Static helpers shared across the player app. It keeps one CPlayer reference and two preference
 * fields in static state, builds verification-info objects, and resolves the app's data and
 * native-library directories through PackageManager, with paths built from the package name as
 * fallbacks. copyfile relies on getUserPath to place an asset copy inside the data directory.
 */
package com.telvinex.AppPlayerCommonFeatures;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.telvinex.OSMPPlayer.VOOSMPVerificationInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CommonFunc {
	private static final String TAG = "@@@OSMP+CommonFunc";

	/**
	 * Neither field is assigned by any method of this class, so callers must set them before use.
	 */
	public static SharedPreferences m_spMain;
	public static SharedPreferences.Editor m_editor;
	
	/**
	 * Holds a single player; each setCPlayer call replaces the previous one, and getCPlayer
	 * returns null until one is set.
	 */
	private static CPlayer m_cplayer;
	
	public static void setCPlayer(CPlayer obj)
	{
		m_cplayer = obj;
	}
	
	public static CPlayer getCPlayer()
	{
		return m_cplayer;
	}
	
    /**
     * The data flag is always 0, and the text is stored as given.
     */
    public static VOOSMPVerificationInfo creatVerificationInfo(String strText)
    {        
        VOOSMPVerificationInfo verInfo = new VOOSMPVerificationInfo();
        verInfo.setDataFlag(0);
        verInfo.setVerificationString(strText);
        return verInfo;
    }
    
    public static String getUserPath(Context context)
    {
    	String packageName = context.getPackageName();  
    	// This default is returned only if the package lookup throws NameNotFoundException;
    	// otherwise dataDir replaces it.
    	String userPath = "/data/data/" + packageName;          	 
		
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);			
			ApplicationInfo app = info.applicationInfo;				
			userPath = app.dataDir; 
		} catch (PackageManager.NameNotFoundException e) {
			// keep the default path
		}
		
		return userPath;
    }
    
    @SuppressLint("NewApi")
	public static String getUserNativeLibPath(Context context)
    {
    	String packageName = context.getPackageName();  
    	// The trailing slash lets callers append a file name directly; for package "a.b" the
    	// default is "/data/data/a.b/lib/".
    	String nativeLibPath = "/data/data/" + packageName + "/lib/";
		
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);			
			ApplicationInfo app = info.applicationInfo;				
			nativeLibPath = app.dataDir + "/lib/";			
		} catch (PackageManager.NameNotFoundException e) {
			// keep the default path
		}
		
        // listFiles() returns null only when the path is not a readable directory; an existing
        // empty directory yields an empty array.
        File file=new File(nativeLibPath);

        // fall back to the system native library directory when the data lib dir is missing or empty
        if (!file.exists() || (file.listFiles() == null) || (file.listFiles().length == 0))
        {
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);			
				ApplicationInfo app = info.applicationInfo;				
				// The trailing slash is added here so the result has the same form as the data-dir
				// path.
				nativeLibPath = app.nativeLibraryDir + "/";			
			} catch (PackageManager.NameNotFoundException e) {
				// keep the previous path
			}
        }
		
		return nativeLibPath;
    }
    
	public static void copyfile(Context context, String assetsFile, String localFile) {
		try {
			InputStream is =context.getAssets().open(assetsFile);
			try {
			// Parent directories of localFile are not created, so a subpath only works if its
			// folders already exist.
			File file = new File(getUserPath(context) + "/" + localFile);			
			file.createNewFile();
			// Opening the stream truncates any existing file, so a repeated copy overwrites it.
			FileOutputStream fos = new FileOutputStream(file);
			try {
			byte[] buffer = new byte[4096];
			int count = 0;
			while((count=is.read(buffer))!=-1){
				// Only count bytes are written, so the last partial chunk is not padded.
				fos.write(buffer, 0, count);				
			}
			fos.flush();
			} finally {
			fos.close();
			}
			} finally {
				is.close();
			}
		} catch (IOException e) {
			// The error is printed and not rethrown, so the caller cannot tell whether the copy
			// succeeded.
			e.printStackTrace();
		}
	}
}
