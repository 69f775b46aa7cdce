/*
 * Holds an app's name and version. The constructor stores the app version arguments in the
 * sdk-named fields.
 */
package com.linecorp.linetv.sdk.logging.debug.data

class DebugAppInfo  {
    var appName : String
    var sdkVersionCode : Int
    var sdkVersionName : String? = ""

    constructor(appName : String, appVersionCode : Int, appVersionName : String) {
        this.appName = appName
        this.sdkVersionCode = appVersionCode
        this.sdkVersionName = appVersionName
    }

}
