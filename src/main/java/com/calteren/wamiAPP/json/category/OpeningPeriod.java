/*
 * Describes one seasonal opening period as parsed from the category JSON. It checks whether a date
 * falls inside the period and returns that weekday's time slots. toMinutes turns "HH:mm" into
 * minutes for ItemChildren.getStatus.
 */
package com.calteren.wamiAPP.json.category;

import java.util.Calendar;

/**
 * Periodo dell'anno (da "MM-dd" a "MM-dd", estremi compresi; pu&ograve; scavalcare fine anno)
 * con le fasce orarie "HH:mm-HH:mm" di ogni giorno, da luned&igrave; (0) a domenica (6).
 */
public class OpeningPeriod {

	private String from;
	private String to;
	private String[][] hours;

	public boolean contains(Calendar day) {
		// Zero padding makes string order match calendar order, so "03-05" < "11-20".
		String date = String.format("%02d-%02d", day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
		if (from.compareTo(to) <= 0)
			return date.compareTo(from) >= 0 && date.compareTo(to) <= 0;
		// A from later than to means the period wraps the new year. With "11-01" to "02-28",
		// "01-15" matches through the second test.
		return date.compareTo(from) >= 0 || date.compareTo(to) <= 0;
	}

	/**
	 * @return le fasce orarie del giorno della settimana di day, vuoto se chiuso
	 */
	public String[] getHours(Calendar day) {
		// Calendar counts Sunday=1 to Saturday=7. Monday gives (2+5)%7=0 and Sunday gives
		// (1+5)%7=6.
		int index = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		return hours == null || hours[index] == null ? new String[0] : hours[index];
	}

	static int toMinutes(String hour) {
		String[] parts = hour.trim().split(":");
		// "08:30" gives 8*60+30 = 510. Text without a ':' throws an exception.
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}
}
