package com.linecorp.linetv.network.client.facade;

import com.linecorp.linetv.schedule.LiveScheduleList;
import com.linecorp.linetv.network.client.api.ScheduleLiveRequest;
import com.linecorp.linetv.network.client.api2.ModelCallback;

/**
 * Creates ScheduleLiveRequest on the first fetch. loadSchedule hands nothing back, so there is no
 * handle to cancel.
 */
public enum CampaignFacade {

	INSTANCE;
	ScheduleLiveRequest campaignService;

	CampaignFacade(){
        campaignService = null;
    }

    public void loadSchedule(int page, ModelCallback<LiveScheduleList> liveScheduleListModelCallback) {
        if (campaignService == null)
            campaignService = new ScheduleLiveRequest();
        campaignService.loadSchedule(page, liveScheduleListModelCallback);
    }
}
