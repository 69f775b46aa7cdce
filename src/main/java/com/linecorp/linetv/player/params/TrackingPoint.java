/*
 * Builds the watch-progress marks (start, quarter, half, three quarters, complete) and places them
 * on a duration. Each point holds either a fraction in percent or a position in index, and
 * resolveOffset turns the fraction into an index so the list can be sorted by position.
 */
package com.linecorp.linetv.player.params;

import java.util.ArrayList;
import java.util.Collections;

public class TrackingPoint implements Comparable {
    /**
     * -1 means not set, for both index and percent.
     */
    public int index = -1;
    public double percent = -1;
    public TrackingType type = null;
    public int order = -1;
    public WatchPercentMark mark;
    
    public enum TrackingType {
        START_PROXY,
        WATCH_PERCENT
    }

    public enum WatchPercentMark {
        WATCH_PERCENT_START,
        WATCH_PERCENT_QUARTILE,
        WATCH_PERCENT_MIDPOINT,
        WATCH_PERCENT_THIRD_QUARTILE,
        WATCH_PERCENT_COMPLETE
    }
    public TrackingPoint(TrackingType trackingType, double perc) {
        type = trackingType;
        percent = perc;
    }

    public TrackingPoint(TrackingType trackingType, int idx) {
        type = trackingType;
        index = idx;
    }

    @Override
    public int compareTo(Object another) {
        return compareOrder((TrackingPoint) another);
    }

    /**
     * Truncates duration times percent, e.g. 90 × 0.75 = 67.5 becomes 67; points without a percent
     * keep their index.
     */
    public void resolveOffset(int duration) {
        if (percent != -1) {
            index = (int) (duration * percent);
        }
    }

    /**
     * Orders by index when this point has one; otherwise by the percent difference cast to int,
     * which truncates fractional differences such as 0.5 to 0.
     */
    public int compareOrder(TrackingPoint another) {
        if (index != -1)
            return index - another.index;

        return (int) (percent - another.percent);
    }
    
    public static ArrayList<TrackingPoint> createTrackingPoints() {
        ArrayList<TrackingPoint> points = new ArrayList<>();
        
        TrackingPoint point;
        
        // The int literal 0 selects the index constructor, so this point has index 0 and percent
        // -1, and resolveOffset leaves it at 0.
        point = new TrackingPoint(TrackingType.WATCH_PERCENT, 0);
        point.mark = WatchPercentMark.WATCH_PERCENT_START;
        points.add(point);
        
        point = new TrackingPoint(TrackingType.WATCH_PERCENT, 0.25);
        point.mark = WatchPercentMark.WATCH_PERCENT_QUARTILE;
        points.add(point);
        
        point = new TrackingPoint(TrackingType.WATCH_PERCENT, 0.5);
        point.mark = WatchPercentMark.WATCH_PERCENT_MIDPOINT;
        points.add(point);
        
        point = new TrackingPoint(TrackingType.WATCH_PERCENT, 0.75);
        point.mark = WatchPercentMark.WATCH_PERCENT_THIRD_QUARTILE;
        points.add(point);
        
        point = new TrackingPoint(TrackingType.WATCH_PERCENT, 1.0);
        point.mark = WatchPercentMark.WATCH_PERCENT_COMPLETE;
        points.add(point);
        
        Collections.sort(points);
        
        return points;
    }
    
    /**
     * Resolves every point against the duration, cast to int, then sorts again; for 90 the indices
     * are 0, 22, 45, 67 and 90.
     */
    public static ArrayList<TrackingPoint> createTrackingPoints(long duration) {
        ArrayList<TrackingPoint> points = createTrackingPoints();
        
        if(points != null && points.size() > 0) {
            for(int ii = 0; ii < points.size(); ii++) {
                points.get(ii).resolveOffset((int) duration);
            }
            
            Collections.sort(points);
        }
        
        return points;
    }
}
