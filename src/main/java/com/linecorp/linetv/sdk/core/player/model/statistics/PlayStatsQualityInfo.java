/*
 * Holds one video quality's playback statistics and turns them into a JSON object with short keys.
 * Callers build it with the quality name and four counters, adjust the counters through setters,
 * and attach an integer list through setSpList. getQualityJson writes every field plus the list as
 * an array. getLiveQualityJson leaves out the list and adds three keys fixed at zero.
 */
package com.linecorp.linetv.sdk.core.player.model.statistics;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlayStatsQualityInfo {
   /**
    * Set only in the constructor, which rejects null, so this is non-null in every instance.
    */
   private String qualityEncodingOptionName;
   private long qualityInitialTime;
   private long bufferingTime;
   private int bufferingCount;
   private long watchTime;
   /**
    * Stays null until setSpList is called; a null list is written as an empty array.
    */
   private List<Integer> spList;

   public final String getQualityEncodingOptionName() {
      return this.qualityEncodingOptionName;
   }

   public final void setQualityInitialTime(long qualityInitialTime) {
      this.qualityInitialTime = qualityInitialTime;
   }

   public final long getQualityInitialTime() {
      return this.qualityInitialTime;
   }

   public final void setBufferingTime(long bufferingTime) {
      this.bufferingTime = bufferingTime;
   }

   public final long getBufferingTime() {
      return this.bufferingTime;
   }

   public final void setBufferingCount(int bufferingCount) {
      this.bufferingCount = bufferingCount;
   }

   public final int getBufferingCount() {
      return this.bufferingCount;
   }

   public final void setWatchTime(long watchTime) {
      this.watchTime = watchTime;
   }

   public final long getWatchTime() {
      return this.watchTime;
   }

   /**
    * Returns the stored list itself, so changes a caller makes to it show up in later JSON output.
    */
   public final List<Integer> getSpList() {
      return this.spList;
   }

   public final void setSpList(List<Integer> spList) {
      this.spList = spList;
   }

   public PlayStatsQualityInfo(String qualityEncodingOptionName, long qualityInitialTime, long bufferingTime, int bufferingCount, long watchTime) {
      // Rejects a null name before any field is assigned.
      Intrinsics.checkParameterIsNotNull(qualityEncodingOptionName, "qualityEncodingOptionName");
      this.qualityEncodingOptionName = qualityEncodingOptionName;
      this.qualityInitialTime = qualityInitialTime;
      this.bufferingTime = bufferingTime;
      this.bufferingCount = bufferingCount;
      this.watchTime = watchTime;
   }

   public final JSONObject getQualityJson() {
      JSONObject json = new JSONObject();
      JsonPutHelper.put(json, "q", this.qualityEncodingOptionName);
      // Numbers are written as decimal strings, so a qualityInitialTime of 1500 becomes "1500"
      // rather than a JSON number.
      JsonPutHelper.put(json, "qit", String.valueOf(this.qualityInitialTime));
      JsonPutHelper.put(json, "bt", String.valueOf(this.bufferingTime));
      JsonPutHelper.put(json, "bc", String.valueOf(this.bufferingCount));
      JsonPutHelper.put(json, "wt", String.valueOf(this.watchTime));
      JsonPutHelper.put(json, "sp", this.toSpListJson());
      return json;
   }

   public final JSONObject getLiveQualityJson() {
      JSONObject json = new JSONObject();
      JsonPutHelper.put(json, "q", this.qualityEncodingOptionName);
      JsonPutHelper.put(json, "qit", String.valueOf(this.qualityInitialTime));
      JsonPutHelper.put(json, "bt", String.valueOf(this.bufferingTime));
      JsonPutHelper.put(json, "bc", String.valueOf(this.bufferingCount));
      // Unlike the other values, st, sc and tm are written as the integer 0, not as strings.
      JsonPutHelper.put(json, "st", 0);
      JsonPutHelper.put(json, "sc", 0);
      JsonPutHelper.put(json, "tm", 0);
      JsonPutHelper.put(json, "wt", String.valueOf(this.watchTime));
      return json;
   }

   // Copies the sp list values into a JSON array; empty when no list is set.
   private final JSONArray toSpListJson() {
      JSONArray array = new JSONArray();
      List<Integer> list = this.spList;
      if (list != null) {
         Iterable<Integer> iterable = (Iterable<Integer>)list;
         Collection<Object> results = (Collection<Object>)(new ArrayList<Object>(CollectionsKt.collectionSizeOrDefault(iterable, 10)));

         Object result;
         for(Iterator<Integer> iterator = iterable.iterator(); iterator.hasNext(); results.add(result)) {
            Integer element = iterator.next();
            // Unboxes each element in list order, so [3, 7] becomes [3,7]; a null element throws a
            // NullPointerException at intValue.
            result = array.put(((Number)element).intValue());
         }

      }

      return array;
   }
}
