/*
 * Singleton gateway for loading a page of the live schedule: the ScheduleLiveRequest is created on
 * the first loadSchedule call, kept in the field and reused, with results delivered through the
 * callback.
 */
package com.linecorp.linetv.network.client.facade;

import com.linecorp.linetv.schedule.LiveScheduleList;
import com.linecorp.linetv.network.client.api.ScheduleLiveRequest;
import com.linecorp.linetv.network.client.api2.ModelCallback;

public enum CampaignFacade {

	INSTANCE;
	ScheduleLiveRequest scheduleService;

	CampaignFacade(){
        scheduleService = null;
    }

    public void loadSchedule(int page, ModelCallback<LiveScheduleList> liveScheduleListModelCallback) {
        if (scheduleService == null)
            scheduleService = new ScheduleLiveRequest();
        scheduleService.loadSchedule(page, liveScheduleListModelCallback);
    }
}
