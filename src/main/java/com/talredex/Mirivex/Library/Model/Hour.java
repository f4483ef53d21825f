package com.talredex.Mirivex.Library.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * One block of opening hours (e.g. "Main Library") with its lines of days and times.
 */
public class Hour {

	private String title;
	private List<Line> lines = new ArrayList<Line>();

	public Hour() {
	}

	/**
	 * One row of an hours block: the days it covers and the times for those days.
	 */
	public static class Line {
		private String days = "";
		private String times = "";

		public String getDays() {
			return days;
		}

		public void setDays(String days) {
			this.days = days;
		}

		public String getTimes() {
			return times;
		}

		public void setTimes(String times) {
			this.times = times;
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void addLine(Line line) {
		lines.add(line);
	}

	public List<Line> getLines() {
		return lines;
	}
}
