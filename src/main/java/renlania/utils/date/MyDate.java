package renlania.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间的转换类，长格式为 yyyy-MM-dd HH:mm:ss
 * 
 * @ClassName: MyDate
 */
public class MyDate {
	private static final String LONG = "yyyy-MM-dd HH:mm:ss";
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	// 当前时间(yyyy-MM-dd HH:mm:ss)
	public static String getStringDate() {
		return dateToStrLong(new Date());
	}

	// 时间转换为长格式(yyyy-MM-dd HH:mm:ss)
	public static String dateToStrLong(Date date) {
		return new SimpleDateFormat(LONG).format(date);
	}

	// 消息时间(毫秒数或长格式)转换为长格式
	public static String dateToStrLong(String msgTime) {
		if (msgTime == null || msgTime.trim().length() == 0) {
			return getStringDate();
		}
		try {
			return dateToStrLong(new Date(Long.parseLong(msgTime.trim())));
		} catch (NumberFormatException e) {
			return msgTime;
		}
	}

	// 长格式的字符串转换为时间，无法解析时为null
	public static Date strToDateLong(String strDate) {
		if (strDate == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(LONG).parse(strDate);
		} catch (ParseException e) {
			return null;
		}
	}

	// 显示到分(yyyy-MM-dd HH:mm)
	public static String dateToStrNoSS(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	// 只显示日期(yyyy-MM-dd)
	public static String getStrDateWithoutHour(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	// 时:分
	public static String GetHourExtraInfo(Date date) {
		return new SimpleDateFormat("HH:mm").format(date);
	}

	// 星期几
	public static String getIndexOfWeek(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	// 几月几日
	public static String AddMDChina(Date date) {
		return new SimpleDateFormat("M月d日").format(date);
	}

	// 几年几月几日
	public static String AddYMDChina(Date date) {
		return new SimpleDateFormat("yyyy年M月d日").format(date);
	}

	// 两个时间相差的天数(按日历日计，first - second)
	public static long getDatetimeIntervalUsingDay(Date first, Date second) {
		return dayNumber(first) - dayNumber(second);
	}

	private static long dayNumber(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return (date.getTime() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / (24L * 60 * 60 * 1000);
	}

	// 消息时间的显示：当天只显示时分，昨天，前天显示星期，更早显示月日或年月日
	public static String SetDate(Date date) {
		if (date == null) {
			return "时间为空";
		}
		Date currentDate = new Date(System.currentTimeMillis());
		long apartDays = getDatetimeIntervalUsingDay(currentDate, date);
		String hourExtraInfo = GetHourExtraInfo(date);
		if (apartDays == 0) {
			return hourExtraInfo;
		} else if (apartDays == 1) {
			return "昨天 " + hourExtraInfo;
		} else if (apartDays == 2) {
			return getIndexOfWeek(date) + " " + hourExtraInfo;
		} else if (currentDate.getYear() == date.getYear()) {
			return AddMDChina(date) + " " + hourExtraInfo;
		}
		return AddYMDChina(date) + " " + hourExtraInfo;
	}
}
