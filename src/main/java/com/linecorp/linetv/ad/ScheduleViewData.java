/*
 * Keeps a day-grouped schedule list for one view and runs the network requests that feed it.
 * loadSchedules and loadNextSchedules fetch pages through CampaignFacade and update page and
 * hasNext. addSchedules files models under their day and drops duplicates, and loadSchedulePush
 * asks ProgramFacade for push settings of given live numbers. A set of request tags lets only one
 * schedule-list request and one push request run at a time, and each response clears its tag
 * before handing results to the caller's callback.
 */
package com.linecorp.linetv.ad;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.TimeUtil;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.schedule.LivePushList;
import com.linecorp.linetv.schedule.LiveScheduleList;
import com.linecorp.linetv.schedule.ScheduleModel;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.facade.CampaignFacade;
import com.linecorp.linetv.network.client.facade.ProgramFacade;
import com.linecorp.linetv.support.CollectionUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

public class ScheduleViewData extends BaseItem {

    /**
     * Last page loaded successfully: 0 until the first load, 1 after loadSchedules succeeds, then
     * raised by one for each successful loadNextSchedules.
     */
    public int page = 0;
    public boolean hasNext = false;

    /**
     * Days in the order addSchedules first saw them; each one has a matching key in itemsByDate.
     */
    public ArrayList<Date> dates = new ArrayList<Date>();
    public HashMap<Date, ArrayList<ScheduleModel>> itemsByDate = new HashMap<>();

    static enum RequestTag {
        REQUEST_TAG_SCHEDULE_LIST,
        REQUEST_TAG_SCHEDULE_PUSH_LIST
    }

    /**
     * Tags of requests in flight; a load call that finds its tag here returns at once without
     * calling its callback.
     */
    private EnumSet<RequestTag> requestTags = EnumSet.noneOf(RequestTag.class);

    public interface ScheduleListener {

        void onSuccess();

        void onFailure();
    }

    /**
     * Notified only by loadNextSchedules, which calls it on both outcomes, so it must be set
     * before that call.
     */
    ScheduleListener listener = null;

    public ScheduleViewData() {
        viewType = ViewType.SCHEDULE;
    }

    public void addSchedules(List<ScheduleModel> scheduleModelList) {
        // A null list is logged and ignored, and an empty list changes nothing.
        if (scheduleModelList == null) {
            LineLog.debug("ScheduleViewData", "addScheduleModeList: scheduleModelList is null");
            return;
        }
        for (final ScheduleModel model : scheduleModelList) {
            // Keys by the start date cut to its day, so all shows starting that day share one
            // entry; the map lookup relies on truncateToDay giving equal Dates for the same day.
            final Date keyDate = TimeUtil.truncateToDay(model.liveStartDate);
            if (itemsByDate.containsKey(keyDate) == false) {
                dates.add(keyDate);
                itemsByDate.put(keyDate, new ArrayList<ScheduleModel>());
            }
            final ArrayList<ScheduleModel> scheduleModels = itemsByDate.get(keyDate);
            // skip schedules already listed under the same day
            if (CollectionUtils.findFirst(scheduleModels, new CollectionUtils.ItemMatcher<ScheduleModel>() {
                @Override
                public boolean matches(ScheduleModel candidateItem) {
                    return model.liveNo == candidateItem.liveNo;
                }
            }) == null) {
                scheduleModels.add(model);
            }
        }
    }

    public void loadSchedules(final ModelCallback<LiveScheduleList> callback) {
        if (requestTags.contains(RequestTag.REQUEST_TAG_SCHEDULE_LIST)) {
            return;
        }
        // Set before the request so a second call made while waiting is dropped; loadNextSchedules
        // uses the same tag, so the two exclude each other.
        requestTags.add(RequestTag.REQUEST_TAG_SCHEDULE_LIST);
        CampaignFacade.INSTANCE.loadSchedule(1,
                new ModelCallback<LiveScheduleList>() {
                    @Override
                    public void onResponse(ResultCode resultCode, ApiResponseModel<LiveScheduleList> response) {
                        // Cleared first so the callback can start another list request.
                        requestTags.remove(RequestTag.REQUEST_TAG_SCHEDULE_LIST);
                        if (resultCode.isSuccess() && response.isLoaded()) {
                            // On success the old days and groups are dropped and page returns to
                            // 1; the returned schedules are not added here, so the grouping stays
                            // empty until addSchedules is called.
                            dates.clear();
                            itemsByDate.clear();
                            page = 1;
                            hasNext = response.body.hasMore;
                        }
                        if (callback != null) {
                            callback.onResponse(resultCode, response);
                        }
                    }
                });
    }

    public void loadNextSchedules(final ModelCallback<LiveScheduleList> callback) {
        if (requestTags.contains(RequestTag.REQUEST_TAG_SCHEDULE_LIST)) {
            return;
        }
        requestTags.add(RequestTag.REQUEST_TAG_SCHEDULE_LIST);
        // Example: after loadSchedules page is 1, so this asks for page 2 and sets page to 2 on
        // success; on failure page stays 1 and a retry asks for page 2 again.
        CampaignFacade.INSTANCE.loadSchedule(page + 1,
                new ModelCallback<LiveScheduleList>() {
                    @Override
                    public void onResponse(ResultCode resultCode, ApiResponseModel<LiveScheduleList> response) {
                        requestTags.remove(RequestTag.REQUEST_TAG_SCHEDULE_LIST);
                        if (resultCode.isSuccess() && response.isLoaded()) {
                            page++;
                            hasNext = response.body.hasMore;
                            listener.onSuccess();
                        } else {
                            listener.onFailure();
                        }
                        // The caller's callback runs after the listener, on success and failure
                        // alike.
                        if (callback != null) {
                            callback.onResponse(resultCode, response);
                        }
                    }
                });
    }

    public void loadSchedulePush(List<Integer> liveNos, final ModelCallback<LivePushList> callback) {
        if (requestTags.contains(RequestTag.REQUEST_TAG_SCHEDULE_PUSH_LIST)) {
            return;
        }
        // Uses its own tag, so a push request can run alongside a schedule-list request.
        requestTags.add(RequestTag.REQUEST_TAG_SCHEDULE_PUSH_LIST);
        ProgramFacade.INSTANCE.requestMySchedulePushList(liveNos, new ModelCallback<LivePushList>() {
            @Override
            public void onResponse(ResultCode resultCode, ApiResponseModel<LivePushList> response) {
                requestTags.remove(RequestTag.REQUEST_TAG_SCHEDULE_PUSH_LIST);
                if (callback != null) {
                    callback.onResponse(resultCode, response);
                }
            }
        });
    }

    public void setListener(ScheduleListener listener) {
        this.listener = listener;
    }

}
