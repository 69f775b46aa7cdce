/*
 * Stages passed to VideoContentView.setLoadState: loading, failed, first complete, or resumed.
 */
package com.linecorp.advertise.family.view.video;

public enum VideoLoadState {
    DATA_LOADING, DATA_LOADING_FAIL, COMPLETE, RESUME;
}
