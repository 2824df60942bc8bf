/*
 * Turns a timestamp string into a short display label relative to the current clock: just now,
 * minutes, hours or days ago, or the bare date once more than three days have passed. The two
 * methods apply the same thresholds and differ only in the date pattern they parse and print; each
 * returns null when the input does not parse.
 */
package com.jaltavan.quanz.mvp.system.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
	/**
	 * All spans are in milliseconds; a month is fixed at 31 days, so a year is 12 × 31 = 372 days.
	 */
	private static final long minute = 60 * 1000;// 1分钟
	private static final long hour = 60 * minute;// 1小时
	private static final long day = 24 * hour;// 1天
	private static final long day3 = 3 *day;// 3天
	private static final long month = 31 * day;// 月
	private static final long year = 12 * month;// 年

	// 格式 yyyy-MM-dd HH:mm:ss
	public static String getTimeFormatText(String time) {
		Date date = null;// 将字符串转为时间日期格式
		try {
			date = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
					.parse(time);
			System.out.println(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date == null) {
			return null;
		}
		// A timestamp in the future gives a negative diff, which fails every test below and ends
		// at "刚刚".
		long diff = new Date().getTime() - date.getTime();
		//大于一年 显示时间
		if(diff>year){
			try {
				SimpleDateFormat sdf3=new SimpleDateFormat("yyyy-MM-dd");
				// Parsing with the date-only pattern reads the leading date and ignores the
				// trailing time, so the label is just the yyyy-MM-dd part of the input.
				return sdf3.format(sdf3.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}


		//大于三天 显示时间
		if(diff>day3){
			try {
				SimpleDateFormat sdf3=new SimpleDateFormat("yyyy-MM-dd");
				return sdf3.format(sdf3.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		//大于1天小于三天 显示 n天前
		if (diff>day && diff < day3) {

			// Integer division floors the value: a diff of 50 hours gives 50 / 24 = 2, so the
			// label is "2天前".
			long days = diff / (day);
			return days + "天前";
		}
		//大于一小时小于一天  显示n个小时前
		if (diff>hour) {
			long hours = (diff / hour);

			return hours + "个小时前";
		}

		//大于一分钟  显示**分钟前
		if (diff>minute) {
			long m = (diff / minute);
			return m + "分钟前";
		}
		//剩余 显示刚刚
		return "刚刚";
	}
	//////yyyy/MM/dd HH:mm:ss
	public static String getTimeFormatText1(String time) {
		Date date = null;// 将字符串转为时间日期格式
		try {
			// Dash-separated input such as the other method accepts fails to parse with this
			// pattern, so this method returns null for it.
			date = (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"))
					.parse(time);
			System.out.println(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date == null) {
			return null;
		}
		long diff = new Date().getTime() - date.getTime();
		//大于一年 显示时间
		if(diff>year){
			try {
				SimpleDateFormat sdf3=new SimpleDateFormat("yyyy/MM/dd");
				return sdf3.format(sdf3.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}


		//大于三天 显示时间
		if(diff>day3){
			try {
				SimpleDateFormat sdf3=new SimpleDateFormat("yyyy/MM/dd");
				return sdf3.format(sdf3.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		//大于1天小于三天 显示 n天前
		if (diff>day && diff < day3) {

			long days = diff / (day);
			return days + "天前";
		}
		//大于一小时小于一天  显示n个小时前
		if (diff>hour) {
			long hours = (diff / hour);

			return hours + "个小时前";
		}

		//大于一分钟  显示**分钟前
		if (diff>minute) {
			long m = (diff / minute);
			return m + "分钟前";
		}
		//剩余 显示刚刚
		return "刚刚";
	}
}
