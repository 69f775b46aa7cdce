/*
 * Parses and formats dates for display. Server timestamps arrive as "yyyy-MM-dd HH:mm:ss" strings
 * read in the fixed GMT+9 zone; formatDateString passes them through formatRelativeTime, which
 * turns a past date into a localized string for the largest whole unit elapsed and a future one
 * into the platform's relative span. The other methods format dates with locale patterns from
 * resources, truncate dates to midnight, compare days and stamp log lines. Parse failures are
 * logged and give "" or null rather than throwing.
 */
package com.linecorp.linetv.common.util;

import android.content.Context;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LineLog.LogCategory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

	/**
	 * Unit lengths from year down to minute, largest first; a year counts as 365 days and a month
	 * as 30. The three arrays are parallel: one index picks a length, its singular string and its
	 * plural format.
	 */
	private static long[] timeUnitMillis = {365 * 24 * 60 * 60 * 1000L,
		30 * 24 * 60 * 60 * 1000L, 1 * 24 * 60 * 60 * 1000L,
		60 * 60 * 1000L, 60 * 1000L };

	private static int[] unitStringIds = { R.string.Time_Year,
		R.string.Time_Month, R.string.Time_Days, R.string.Time_Hours,
		R.string.Time_Min};

	/**
	 * Each plural format takes the whole unit count as its single argument.
	 */
	private static int[] unitPluralIds = { R.string.Comments_Year_plurals ,
		R.string.Time_Month_plurals, R.string.Time_Days_plurals,
		R.string.Time_Hours_plurals, R.string.Time_Min_plurals};

	/**
	 * 
	 * @param dateStr
	 *            : 2011-01-17 11:39:16
	 */
	public static String formatDateString(Context context, String dateStr) {

		String formatedTime;

		formatedTime = parseAndFormatDate(context, dateStr, "yyyy-MM-dd HH:mm:ss");
		
		return formatedTime;
	}

	/**
	 * Parses with the given pattern in GMT+9 and hands the Date to formatRelativeTime; an
	 * unparsable string is logged twice and gives "".
	 */
	public static String parseAndFormatDate(Context context, String dateStr, String formstStr) {
		SimpleDateFormat dt;
		dt = new SimpleDateFormat(formstStr);
		dt.setTimeZone(TimeZone.getTimeZone("GMT+9"));

		Date date = null;
		try {
			date = dt.parse(dateStr);
			return formatRelativeTime(context, date);
		} catch (ParseException e) {
			LogCategory category = LogCategory.ETC;
			LineLog.logCategory(category, e.getMessage(), e);
			LineLog.error("TimeUtil",e.getMessage(), e); 
			return "";
		}
	}
	

	public static String formatRelativeTime(Context context, Date target) {

		Date currentTime = Calendar.getInstance().getTime();

		// Past dates: units are tried from largest; the first that fits at least twice gives the
		// plural with the count, one that fits once gives the singular. Example: 3 days 5 hours
		// ago skips year and month, fits a day 3 times, so the day plural with 3.
		if (currentTime.compareTo(target) > 0) {
			long pastTime = currentTime.getTime() - target.getTime();

			for (int i = 0; i < timeUnitMillis.length; i++) {
				if (pastTime >= timeUnitMillis[i] * 2) {
					// Division truncates: 50 hours gives 2 days, while 47 hours fits a day only
					// once and takes the singular branch.
					int past = (int) (pastTime / timeUnitMillis[i]);
					return String.format(context.getResources().getString(unitPluralIds[i]), past);
				} else if (pastTime >= timeUnitMillis[i]) {
					return context.getResources().getString(unitStringIds[i]);
				}
			}

		} else {
			long futureTime = target.getTime() - currentTime.getTime();
			// Future dates start at index 2, so the day is the coarsest unit; the first unit the
			// gap reaches is passed as the minimum resolution, e.g. 3 hours ahead uses hours.
			for (int i = 2; i < timeUnitMillis.length; i++) {
				if (futureTime >= timeUnitMillis[i]) {
					return android.text.format.DateUtils.getRelativeTimeSpanString(target.getTime(), 
							currentTime.getTime(), timeUnitMillis[i]).toString();
				}
			}
		}
		// Reached when the gap is under one minute either way, including equal times, which take
		// the future branch with a gap of 0.
		return context.getResources().getString(R.string.Time_Just);
	} 
	
	public static Date truncateToDay(Date date) {
		// Zeroes the time fields in the default zone, giving the midnight that starts that day.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		
		return c.getTime();
	}	
	
	public static Date truncateToDayInLocale(Date date, Locale locale) {
		// The locale picks the calendar; the time zone is still the default one.
		Calendar c = Calendar.getInstance(locale);
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		
		return c.getTime();
	}
	
	public static String formatMonthDayWeek(Context context, Date date) {
		String formatStr = context.getResources().getString(R.string.dateformat_month_day_week);
		Locale locale = context.getResources().getConfiguration().locale;
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr, locale);
		return sdf.format(date);
	}
	
	public static String formatHourMinuteAmPm(Context context, Date date) {
		String formatStr = context.getResources().getString(R.string.timeformat_hour_minute_ampm);
		Locale locale = context.getResources().getConfiguration().locale;
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr, locale);
		return sdf.format(date);
	}
	
	public static String formatMonthDayTime(Context context, Date date) {
		// The month-day and hour-minute patterns are joined by a space into one pattern.
		String formatStr = context.getResources().getString(R.string.dateformat_month_day) + " " +context.getResources().getString(R.string.timeformat_hour_minute_ampm);
		Locale locale = context.getResources().getConfiguration().locale;
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr, locale);
		return sdf.format(date);
	}
	
	public static String formatStringAsMonthDayTime(Context context, String dateStr) {
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Same GMT+9 reading as formatDateString, but the result is an absolute month-day-time
		// string; an unparsable string gives "".
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+9"));

		String formatedTime;
		
		try {
			Date date = sdf.parse(dateStr);
			formatedTime = formatMonthDayTime(context, date);
			return formatedTime;
		} catch (ParseException e) {
			LineLog.logCategoryThrowable(LogCategory.ETC, e);
			LineLog.error("TimeUtil",e.getMessage(), e); 
			return "";
		}
		
	}
	
	/** A server date string ("yyyy-MM-dd HH:mm:ss", GMT+9) as a Date; null when absent or unreadable. */
	public static Date convertFrom(String dateStr) {
		if (dateStr == null) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+9"));
		try {
			return sdf.parse(dateStr);
		} catch (ParseException e) {
			LineLog.logCategoryThrowable(LogCategory.ETC, e);
			return null;
		}
	}

	public static boolean isSameDay(long startDate, long endDate, Locale locale) {
		
		Date startPublishDate = new Date(startDate);		
		Date endPublishDate = new Date(endDate);
		
		try {
			// Both instants are cut to local midnight and compared, so 23:59 and 00:01 the next
			// day differ; any exception gives false.
			return truncateToDayInLocale(startPublishDate, locale).equals(truncateToDayInLocale(endPublishDate, locale));
		} catch (Exception e) {
			LineLog.logCategoryThrowable(LogCategory.ETC, e);
			
			return false;
		}

	}
	
	/**
	 * A day as "dd MMM yy" (e.g. "05 Mar 21") in the given locale; an empty string for no date.
	 */
	public static String getDDMMMYYString(Context context, Date date, Locale locale) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat("dd MMM yy", locale).format(date);
	}

	public static String currentLogTimestamp() {
		// The US locale keeps month abbreviations the same whatever the device language; Z appends
		// the numeric zone offset.
		return new SimpleDateFormat("dd/MMM/yyyy:HH:mm:ss Z", Locale.US).format(Calendar.getInstance().getTime());
	}
	
};
