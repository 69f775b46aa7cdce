/*
 * Collects the values of one log event in public string fields that all start empty, plus optional
 * user settings held as JSON. Callers fill it through one of three initialisers that each return
 * this for chaining and set svc to "APP.ANDROID". They reset different fields, so values from an
 * earlier call survive wherever a later call does not touch them. toString joins every field into
 * one line ending in a newline, and the nested UserSettings builds its JSON once in its
 * constructor.
 */
package com.linecorp.linetv.model;

import android.text.TextUtils;

import com.linecorp.linetv.common.log.LineLog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LogInfo {
   public String pid           = "";
   public String cid           = "";
   public String area          = "";
   public String orderNo       = "";
   public String action        = "";
   public String logType       = "";
   public String svc           = "";
   public String screen        = "" ;
   public String rctp          = "";
   public String rcts          = "";
   public String abtScenario   = "";
   public String abtGroup      = "";
   public UserSettings userSettings = null;

   public String beforeClipNo  = "";
   public String playlistNo    = "";

   public int currentAutoPlayMode = 0;

   /**
    * Lowercases screen and area with Locale.ENGLISH so the result does not depend on the device
    * locale; both must be non-null. Sets logType to "view" and clears orderNo, rctp and rcts. It
    * leaves playlistNo, beforeClipNo, the abt fields and userSettings as they were. For example,
    * screen "Home" is stored as "home".
    */
   public LogInfo initView(final String pid, final String screen, final String area, final String action, final String cid) {
      this.pid  = pid;
      this.screen = screen.toLowerCase(Locale.ENGLISH);
      this.cid = cid;
      this.area = area.toLowerCase(Locale.ENGLISH);
      orderNo = "";
      this.action = action;
      logType = "view";
      svc = "APP.ANDROID";
      rctp = "";
      rcts = "";
      return this;
   }

   /**
    * Lowercases screen and action but stores area as given; screen and action must be non-null.
    * logType, rctp and rcts are left untouched. For example, action "Click" is stored as "click".
    */
   public LogInfo initFull(final String pid, final String cid, final String playlistNo, final String beforeClipNo,
                           final String screen, final String area, final String orderNo, final String action, int currentAutoPlayMode,
                           final String abtScenario, final String abtGroup) {
      this.pid  = pid;
      this.cid = cid;
      this.playlistNo = playlistNo;
      this.beforeClipNo = beforeClipNo;
      this.screen = screen.toLowerCase(Locale.ENGLISH);
      this.area = area;
      this.orderNo = orderNo;
      this.action = action.toLowerCase(Locale.ENGLISH);
      svc = "APP.ANDROID";
      this.currentAutoPlayMode = currentAutoPlayMode;
      this.abtScenario = abtScenario;
      this.abtGroup = abtGroup;
      return this;
   }

   /**
    * Works like initFull without abtScenario and abtGroup, which keep their earlier values. action
    * ends up lowercased because the later assignment replaces the first.
    */
   public LogInfo initWithOrder(final String pid, final String cid, final String playlistNo, final String beforeClipNo,
                                final String screen, final String area, final String orderNo, final String action, int currentAutoPlayMode) {
      this.pid  = pid;
      this.cid = cid;
      this.playlistNo = playlistNo;
      this.area = area;
      this.orderNo = orderNo;
      this.action = action;
      this.beforeClipNo = beforeClipNo;
      this.action = action.toLowerCase(Locale.ENGLISH);
      this.svc = "APP.ANDROID";
      this.screen = screen.toLowerCase(Locale.ENGLISH);
      this.currentAutoPlayMode = currentAutoPlayMode;
      return this;
   }

   /**
    * Also sets svc, so an item that only receives settings still carries "APP.ANDROID".
    */
   public LogInfo setUserSettings(UserSettings item) {
      svc = "APP.ANDROID";
      userSettings = item;
      return this;
   }

   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      // A null userSettings prints as an empty value rather than failing.
      sb.append("pid = "        + pid)
         .append(" / cid = "     + cid)
         .append(" / area = "    + area)
         .append(" / orderNO = " + orderNo)
         .append(" / action = "  + action)
         .append(" / logType = " + logType)
         .append(" / svc = "     + svc)
         .append(" / screen = "  + screen)
         .append(" / rctp = "    + rctp)
         .append(" / rcts = "    + rcts)
         .append(" / abtScenario = " + abtScenario)
         .append(" / abtGroup = " + abtGroup)
         .append(" / userSettings = " + (userSettings ==null ? "" : userSettings.toString()))
         .append(" / beforeClipNo = " + beforeClipNo)
         .append(" / playlistNo = " + playlistNo)
         .append(" / currentAutoPlayMode = " + currentAutoPlayMode)
         .append("\n");
      return  sb.toString();
   }

   /**
    * Turns ten settings into JSON. resolution 0 becomes "AUTO" and any other value becomes its
    * decimal text, so 720 becomes "720". A null or empty fontSize becomes "MEDIUM", and a null or
    * empty language becomes "en_US".
    */
   public static class UserSettings {
      public JSONObject json = null;

      public UserSettings(final boolean push, final boolean like, final boolean fan,
                          final boolean autoplay, final boolean continueWatching, final boolean dataPlan,
                          final int resolution, final boolean subtitle, final String fontSize,
                          final String language) {
         json = new JSONObject();
         try {
            json.put("push", push);
            json.put("like", like);
            json.put("fan", fan);
            json.put("autoplay", autoplay);
            json.put("continueWatching", continueWatching);
            json.put("dataPlan", dataPlan);
            json.put("resolution", resolution == 0 ? "AUTO" : String.valueOf(resolution));
            json.put("subtitle", subtitle);
            json.put("fontSize", (TextUtils.isEmpty(fontSize) ? "MEDIUM" : fontSize));
            json.put("language", (TextUtils.isEmpty(language) ? "en_US" : language));
         } catch (JSONException ex) {
            // The exception is logged, and json keeps whatever keys were put before the failure.
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, ex);
         }
      }

      @Override
      public String toString() {
         // Returns the JSON text of the settings built in the constructor.
         return json.toString();
      }
   }
}
