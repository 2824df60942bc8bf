/*
 * Static helpers that turn dates into display text and back, plus two date-picker dialogs that
 * write a chosen day into a view. The string-taking formatters parse with one pattern and print
 * with the same pattern or another. When the input is empty or unparsable they return an empty
 * string instead of throwing. Each call builds its own SimpleDateFormat with Locale.CHINA and the
 * device time zone, so no formatter state is shared between calls. The no-argument describe method
 * formats the current time and hands it to the string version, which chooses wording by how close
 * the date is to now.
 */
package com.jaltavan.quanz.mvp.system.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * 将间隔秒数格式化为 X天XX时XX分XX秒
     * @param d 间隔秒数
     * @return 描述字符串，d<=0 时返回空串
     */
    public static String getDifferTimeStr(long d){
        // Zero or negative spans yield an empty string rather than all-zero fields.
        if(d<=0){
            return "";
        }
        int[] diffTime = {0,0,0,0};
        // 计算差多少天
        int days = (int) (d / (24 * 3600)); // 一天86400秒
        diffTime[0] = days;
        // Each field subtracts what the larger unit used up, e.g. d=90061 gives 1 day with 3661
        // left, then 1 hour, 1 minute and 1 second.
        long rest = d - days * 24 * 3600;

        // 计算差多少小时
        int hours = (int) (rest / 3600);
        diffTime[1] = hours;

        // 计算差多少分钟
        rest = rest - hours * 3600;
        int minutes = (int) (rest / 60);
        diffTime[2] = minutes;

        // 计算差多少秒
        rest = rest - minutes * 60;
        diffTime[3] = (int) rest;

        // Days are printed unpadded, but hours, minutes and seconds below 10 get a leading zero,
        // so 90061 prints 1天01时01分01秒.
        String differTimeStr = new StringBuilder().append(diffTime[0]).append("天")
                .append(diffTime[1] < 10 ? "0" + diffTime[1] : diffTime[1]).append("时")
                .append(diffTime[2] < 10 ? "0" + diffTime[2] : diffTime[2]).append("分")
                .append(diffTime[3] < 10 ? "0" + diffTime[3] : diffTime[3]).append("秒")
                .toString();
        return  differTimeStr;
    }

	/**
	 * 格式化时间
	 * 
	 * @param date
	 * @return yyyy-MM-dd HH:mm:ss
	 */
	public static String formatDate2yyyymmddHHmmss(Date date) {
		if (date == null) {
			return "";
		}
		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		String str = formate.format(date);
		return str;
	}

	/**
	 * 格式化时间
	 * 
	 * @param date
	 * @return yyyy-MM-dd HH:mm
	 */
	public static String formatDate2yyyymmddHHmm(Date date) {
		if (date == null) {
			return "";
		}
		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		String str = formate.format(date);
		return str;
	}

	/**
	 * 格式化时间
	 * 
	 * @param date
	 * @return yyyy-MM-dd
	 */
	public static String formatDate2yyyyMMdd(Date date) {
		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);
		String str = formate.format(date);
		return str;
	}

	/**
	 * 格式化时间
	 * 
	 * @param date
	 * @return yyyy-MM-dd HH:mm:ss
	 */
	public static String formatDate2yyyyMMddHHmmss(String date) {
		if (TextUtils.isEmpty(date)) {
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		try {
			// Parsing and reprinting with the same lenient pattern normalises the text, e.g.
			// 2021-1-5 3:04:05 becomes 2021-01-05 03:04:05, and an out-of-range field such as
			// month 13 rolls into the next year.
			Date d = format.parse(date);
			String str = format.format(d);
			return str;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 格式化时间
	 * 
	 * @param date
	 * @return yyyy-MM-dd HH:mm
	 */
	public static String formatDate2yyyyMMddHHmm(String date) {
		if (TextUtils.isEmpty(date)) {
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		try {
			Date d = format.parse(date);
			String str = format.format(d);
			return str;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 格式化时间
	 * 
	 * @param date
	 * @return yyyy年mm月dd日
	 */
	public static String formatDate2yyyyMMddWord(String date) {
		if (TextUtils.isEmpty(date)) {
			return "";
		}
		// Input must begin with yyyy-MM-dd HH:mm; parse ignores trailing seconds, but a date with
		// no time part fails and yields an empty string.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		SimpleDateFormat formatEnd = new SimpleDateFormat("yyyy年MM月dd日",
				Locale.CHINA);
		String str;
		try {
			Date d = format.parse(date);
			str = formatEnd.format(d);
			return str;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 按指定格式格式化时间
	 * 
	 * @param date
	 * @param fromat 时间格式
	 * @return 按 fromat 格式化后的时间
	 */
	public static String formatAllTime(String date, String fromat) {
		if (TextUtils.isEmpty(date)) {
			return "";
		}
		// The caller's pattern is used both to parse and to print, so the result differs from the
		// input only in padding and in out-of-range fields rolled over.
		SimpleDateFormat format = new SimpleDateFormat(fromat, Locale.CHINA);
		try {
			Date d = format.parse(date);
			String str = format.format(d);
			return str;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 格式化时间
	 * 
	 * @param date
	 * @return yyyy-MM-dd
	 */
	public static String formatDate2yyyyMMdd(String date) {
		if (TextUtils.isEmpty(date)) {
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);
		try {
			Date d = format.parse(date);
			String str = format.format(d);
			return str;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 当前时间
	 * 
	 * @return yyyy-MM-dd HH:mm:ss
	 */
	public static String formatDate2yyyyMMddHHmmss() {
		Date date = new Date();
		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		return formate.format(date);
	}

	/**
	 * 取得当前日期显示描述
	 */
	public static String formatDate2Describe() {
		Date date = new Date();
		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		String str = formate.format(date);

		// Formatting now and passing it on always lands in the 今天 branch, so the result is 今天
		// followed by the current HH:mm.
		return formatDate2Describe(str);
	}

	/**
	 * 格式化为毫秒
	 * 
	 * @param date
	 *            yyyy-MM-dd HH:mm:ss 格式的时间
	 * @return 毫秒数，解析失败返回 -1
	 */
	public static long getFormat2Milliseconds(String date) {
		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		Date d = null;
		try {
			d = formate.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A parse failure leaves d null, and -1 is the value callers must check for.
		if (d == null) {
			return -1l;
		}
		return d.getTime();
	}

	/**
	 * 格式化时间，获取格式描述！
	 * 
	 * @param date
	 * @return String
	 */
	public static String formatDate2Describe(String date) {
		if (TextUtils.isEmpty(date)) {
			return "";
		}
		// Now is read once, so every comparison below uses the same instant.
		Date now = new Date();
		StringBuffer sb = new StringBuffer();
		try {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			Date d = format.parse(date);
			// The Date getters read fields in the default time zone; year and month must both
			// match before day-of-month is compared, so on the 1st the last day of the previous
			// month goes to the MM-dd HH:mm branch rather than 昨天.
			if (d.getYear() == now.getYear()
					&& d.getMonth() == now.getMonth()) {
				if (d.getDate() == now.getDate()) {
					sb.append("今天");
				} else if (d.getDate() == now.getDate() - 1) {
					sb.append("昨天");
				} else if (d.getDate() == now.getDate() - 2) {
					sb.append("前天");
				} else {
					// Older days of the current month show as MM-dd, padded by formateTenNum, and
					// every case in this block then gets HH:mm appended.
					sb.append(formateTenNum(d.getMonth() + 1)).append("-")
							.append(formateTenNum(d.getDate()));
				}
				String time = sb.append(" ")
						.append(formateTenNum(d.getHours()))
						.append(":")
						.append(formateTenNum(d.getMinutes()))
						.toString();
				return time;
			}

			if (d.getYear() == now.getYear()
					&& d.getMonth() != now.getMonth()) {
				String time = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(d);
				return time;
			}

			// The three year/month tests cover every combination, so the final null is reached
			// only when parsing throws.
			if (d.getYear() != now.getYear()) {
				String s = new SimpleDateFormat("yyyy-MM-dd HH:mm",
						Locale.CHINA).format(d);
				return s;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Values below 10 get one leading zero, e.g. 7 becomes 07; values of 10 or more are returned
	 * as plain digits.
	 */
	private static String formateTenNum(int n){
		return (n < 10 ? "0" : "")+ n;
	}

	/**
	 * 返回年月日日期
	 * 
	 * @param activity
	 * @param etTime
	 */
	@SuppressLint("NewApi")
	public static void createDateTime(Activity activity, final EditText etTime) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar months are 0-based, which is the form DatePickerDialog expects for its initial
		// month.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);

		DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
				android.R.style.Theme_DeviceDefault_Light_Dialog_Alert,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker arg0, int year,
							int monthOfYear, int dayOfMonth) {
						// The picker reports 0-based months, so one is added before padding, e.g.
						// March arrives as 2 and prints as 03.
						int month = monthOfYear + 1;
						StringBuffer time = new StringBuffer().append(year)
								.append("-")
								.append(month < 10 ? "0" + month
										: month)
								.append("-")
								.append(dayOfMonth < 10 ? "0" + dayOfMonth
										: dayOfMonth);
						etTime.setText(time.toString());
					}
				}, year, month, day);

		DatePicker dp = datePickerDialog.getDatePicker();

		// The minimum is the current instant, so no day before today can be picked.
		dp.setMinDate(calendar.getTime().getTime());

		datePickerDialog.show();
	}
	
	/**
	 * 获取出生年月日
	 * @param activity
	 * @param tvBirth
	 */
	@SuppressLint("NewApi")
	public static void getBirthDateTime(Activity activity, final TextView tvBirth) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);

		DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
				android.R.style.Theme_DeviceDefault_Light_Dialog_Alert,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker arg0, int year,
							int monthOfYear, int dayOfMonth) {
						int month = monthOfYear + 1;
						StringBuffer time = new StringBuffer().append(year)
								.append("-")
								.append(month < 10 ? "0" + month
										: month)
								.append("-")
								.append(dayOfMonth < 10 ? "0" + dayOfMonth
										: dayOfMonth);
						tvBirth.setText(time.toString());
					}
				}, year, month, day);

		DatePicker dp = datePickerDialog.getDatePicker();
		// updateDate also takes a 0-based month, so the dialog opens on 1 February 1988, replacing
		// the today value passed to the constructor.
		dp.updateDate(1988, 1, 1);
		datePickerDialog.show();
	}

	/**
	 * 获取时间Date  yyyy-MM-dd
	 * @param time
	 * @return 解析失败返回 null
	 */
	public static Date getYYYYMMDDDate(String time) {
		SimpleDateFormat formatEnd = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);
		Date d1 = null;
		try {
			// A parse failure is swallowed and null is returned, unlike the string formatters,
			// which return empty text.
			d1 = formatEnd.parse(time);
		} catch (ParseException e) {
		}
		return d1;
	}

	/**
	 * 判断字符串是否为严格的 yyyy-MM-dd 日期
	 *
	 * @param str
	 * @return 是否有效
	 */
	public static boolean isValidDate(String str) {
		if (str == null)
			return false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// The length check rejects input with a different length than the 10-character pattern,
		// such as 2021-2-3 with 8 characters, which the parser alone would accept.
		if (str.trim().length() != sdf.toPattern().length()) {
			return false;
		}
		// Strict mode rejects impossible dates such as 2021-02-30 instead of rolling them into
		// March.
		sdf.setLenient(false);
		try {
			sdf.parse(str.trim());
		} catch (ParseException e) {
			return false;
		}
		return true;
	}

	/**
	 * Method diffTime 两个date 时间差
	 *
	 * @param date
	 * @param Dat
	 * @return long
	 */
	public static long diffTime(Date date, Date Dat) {

		// The result is in milliseconds and is positive when the first argument is later.
		return date.getTime() - Dat.getTime();
	}

}
