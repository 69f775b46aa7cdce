/*
 * Lists the navigation tabs and parses a tab name, falling back to PLAYLIST.
 */
package com.linecorp.linetv.model.linetv;

import com.linecorp.linetv.common.logging.AppLogManager;

public enum NavigationTabType {
    PLAYLIST,
    INFO,
    COMMENTS;

    /**
     * Safe parse string.
     * @return null을 리턴하지 않음.
     */
    public static NavigationTabType safeParseString(String str ){
        // Names are case-sensitive: "INFO" gives INFO, while "info" or null is logged and gives
        // PLAYLIST.
        try{
            return NavigationTabType.valueOf(str);
        }catch(RuntimeException e){
            AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);
        }catch(Exception e){
            AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);
        }
        return PLAYLIST;
    }
}
