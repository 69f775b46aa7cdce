package com.linecorp.linetv.common.abtest

import android.text.TextUtils
import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.common.util.PreferenceManager
import com.linecorp.linetv.model.linetv.init.ABScenarioModel
import java.util.UUID

/**
 * The start-up's A/B test state: the user key sent with the scenario request (made once and kept in
 * the preferences under the key that AbTestManager keeps it), whether the request went out, and the
 * scenario that came back.
 */
object ABTestManager {
    private const val PREF_KEY_ABTEST_UUID = "PREF_KEY_ABTEST_UUID"

    var isRequested = false
        private set
    var scenario: ABScenarioModel? = null
        private set

    fun getABTestUUID(): String {
        val context = LineTvApplication.getAppContext()
        var uuid = PreferenceManager.getString(context, PREF_KEY_ABTEST_UUID, "")
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString()
            PreferenceManager.setString(context, PREF_KEY_ABTEST_UUID, uuid)
        }
        return uuid
    }

    fun markRequested() {
        isRequested = true
    }

    fun onLoadTestScenario(model: ABScenarioModel) {
        scenario = model
    }
}
