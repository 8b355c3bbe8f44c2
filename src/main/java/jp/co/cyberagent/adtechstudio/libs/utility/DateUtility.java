/*
 * Converts between clock strings and milliseconds, and does simple calendar-day arithmetic on
 * dates.
 */
package jp.co.cyberagent.adtechstudio.libs.utility;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtility {

	/** "HH:MM:SS[.mmm]" をミリ秒に */
	public static long milliSecFromTimeString(String timeString) {
		String[] hms = timeString.trim().split(":");
		// "01:02:03.5" gives 3600000 + 120000 + 3500 = 3723500; seconds are rounded to whole
		// milliseconds, and fewer than three fields throws.
		return Long.parseLong(hms[0]) * 3600000L + Long.parseLong(hms[1]) * 60000L
				+ Math.round(Double.parseDouble(hms[2]) * 1000);
	}

	/** ミリ秒を "HH:MM:SS.mmm" に */
	public static String timeStringFromMilliSec(int milliSec) {
		// Hours do not wrap at 24, so 90000000 ms prints as "25:00:00.000".
		return String.format(Locale.US, "%02d:%02d:%02d.%03d", milliSec / 3600000, milliSec / 60000 % 60, milliSec / 1000 % 60, milliSec % 1000);
	}

	public static Date addDays(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Adds calendar days in the default time zone, so across a daylight-saving change the span
		// may differ from days × 24 hours.
		calendar.add(Calendar.DATE, days);
		return calendar.getTime();
	}

	public static boolean isPast(Date date) {
		// A date equal to the current time does not count as past.
		return date.before(new Date());
	}
}
