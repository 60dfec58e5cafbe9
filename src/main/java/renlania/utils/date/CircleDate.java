/*
 * Turns a post timestamp string into short Chinese display text, either relative ("分钟前", "小时前") or
 * as a date. Each formatter parses the string with MyDate.strToDateLong, measures how far it is
 * from the current clock, and picks the first bucket whose count is zero. The other buckets fall
 * back to month-day or year-month-day text with an optional HH:mm. Elapsed units come from a chain
 * of truncating integer divisions: seconds, then /60 minutes, /60 hours, /24 days, /30 months and
 * /12 years. differriqi instead counts calendar days through MyDate. Every helper reads the clock
 * again when it is called.
 */
package renlania.utils.date;

import java.util.Date;

/**
 * 发帖中时间的计算类
 * 
 * @ClassName: CircleDate
 */
public class CircleDate {

	// 发帖状态时间的显示格式(发帖列表显示格式)
	public static String tieziShowDate(String d) {
		String r = "";
		Date date = MyDate.strToDateLong(d);// 把字符串转换为时间格式

		long differfem = differfen(date);// 相差多少分
		long differxiaoshi = differxiaoshi(date);// 相差多少小时
		long differtian = differtian(date);// 相差多少天

		if (differfem == 0) {
			r = "一分钟前";
		} else if (differxiaoshi == 0) {
			// For example, 45 minutes gives differfem 45 and differxiaoshi 0, so the text is
			// "45分钟前".
			r = differfem + "分钟前";
		} else if (differtian == 0) {
			// For example, 90 minutes gives 90 minutes, 1 hour and 0 days, so the text is "1小时前".
			r = differxiaoshi + "小时前";
		} else {
			// From 24 elapsed hours on, only the month-day is shown, for example "10-17".
			r = CircleDate.AddMDChina(date);
		}
		return r;

	}

	// 发帖状态时间的显示格式(帖子详情显示格式)
	public static String tieziDetailShowDate(String d) {
		String r = "";
		Date date = MyDate.strToDateLong(d);// 把字符串转换为时间格式

		long differfem = differfen(date);// 相差多少分
		long differxiaoshi = differxiaoshi(date);// 相差多少小时
		long differtian = differriqi(date);// 相差多少个日历日
		long differnian = differnian(date);// 相差多少年

		if (differfem == 0) {
			r = "1分钟前";
		} else if (differxiaoshi == 0) {
			r = differfem + "分钟前";
		} else if (differtian == 0) {
			// Only reached when at least one hour has passed and the date is today's.
			r = "今日" + CircleDate.time(date);
		} else if (differtian == 1) {
			// A calendar-day count of 1 can mean less than 24 hours, for example from late
			// yesterday to early today.
			r = "昨天 " + CircleDate.time(date);
		} else if (differnian == 0) {
			// "Same year" here means fewer than 360 elapsed days (12 thirty-day months), not the
			// same calendar year.
			r = CircleDate.AddMDChina2(date) + " " + CircleDate.time(date);
		} else {
			r = MyDate.AddYMDChina(date) + " " + CircleDate.time(date);
		}

		return r;
	}

	// 发帖状态时间的显示格式(发帖详情显示格式)(详情中的宠物列表)
	public static String mystatusShowDate(String d) {
		String r = "";
		Date date = MyDate.strToDateLong(d);// 把字符串转换为时间格式

		long differtian = differriqi(date);// 相差多少个日历日

		// There are no minute or hour buckets here, so a post from a few seconds ago shows as
		// "今日".
		if (differtian == 0) {
			r = "今日";
		} else if (differtian == 1) {
			r = "昨天 ";
		}
		else {
			r = CircleDate.AddMDChina2(date);
		}

		return r;
	}

	// 显示时间(发帖中显示时间)
	public static String showDate(String d) {
		String r = "";
		Date date = MyDate.strToDateLong(d);// 把字符串转换为时间格式

		long differfem = differfen(date);// 相差多少分
		long differxiaoshi = differxiaoshi(date);// 相差多少小时
		long differtian = differtian(date);// 相差多少天
		long differyue = differyue(date);// 相差多少月
		long differnian = differnian(date);// 相差多少年

		if (differfem == 0) {
			r = "一分钟内";
		} else if (differxiaoshi == 0) {
			r = differfem + "分钟前";
		} else if (differtian == 0) {
			r = differxiaoshi + "小时前";
		} else if (differyue == 0) {
			// For example, 29 days gives "29天前", while 45 days gives differyue 1 and so "1个月前".
			r = differtian + "天前";
		} else if (differnian == 0) {
			r = differyue + "个月前";
		} else {
			r = MyDate.AddYMDChina(date);
		}
		return r;
	}

	// 显示时间(发帖中显示时间)(详情中显示时间)
	public static String showDate2(String d) {
		String r = "";
		Date date = MyDate.strToDateLong(d);// 把字符串转换为时间格式

		long differfem = differfen(date);// 相差多少分
		long differxiaoshi = differxiaoshi(date);// 相差多少小时
		long differtian = differriqi(date);// 相差多少个日历日
		long differnian = differnian(date);// 相差多少年

		if (differfem == 0) {
			r = "刚刚";
		} else if (differxiaoshi == 0) {
			r = differfem + "分钟前";
		} else if (differtian == 0) {
			r = "今天" + CircleDate.time(date);
		} else if (differtian == 1) {
			r = "昨天 " + CircleDate.time(date);
		} else if (differnian == 0) {
			// The month-day and the time are joined without a space, unlike the other detail
			// formatter.
			r = AddMDChina(date) + time(date);
		} else {
			r = MyDate.AddYMDChina(date) + time(date);
		}

		return r;
	}

	// 相差多少秒
	public static long differmiao(Date date) {
		Date currentDate = new Date(System.currentTimeMillis());
		// The millisecond difference is truncated to whole seconds, and the later helpers build on
		// it.
		return (currentDate.getTime() - date.getTime()) / 1000;
	}

	// 相差多少分
	public static long differfen(Date date) {
		long miao = differmiao(date);
		return miao / 60;
	}

	// 相差多少小时
	public static long differxiaoshi(Date date) {
		long fen = differfen(date);
		return fen / 60;
	}

	// 相差多少天
	public static long differtian(Date date) {
		long xiaoshi = differxiaoshi(date);
		return xiaoshi / 24;
	}

	// 相差多少个日历日(按日期计，昨晚到今晨为1)
	public static long differriqi(Date date) {
		return MyDate.getDatetimeIntervalUsingDay(new Date(System.currentTimeMillis()), date);
	}

	// 相差多少月
	public static long differyue(Date date) {
		long tian = differtian(date);
		// A month is approximated as 30 days, so a year is 360 days.
		return tian / 30;
	}

	// 相差多少年
	public static long differnian(Date date) {
		long yue = differyue(date);
		return yue / 12;
	}

	// 显示 月-日(yyyy-MM-dd)
	public static String AddMDChina(Date date) {
		String r = MyDate.dateToStrLong(date);// 2012-10-17 11:55:04
		String[] arrStr = r.split("-");// 分割，取出时间(月、日)
		String[] arrStrDay = arrStr[2].split(" ");// 第三个是 17 11:55:04
		// For example, "2012-10-17 11:55:04" splits into "2012", "10" and "17 11:55:04", and the
		// result is "10-17".
		r = arrStr[1] + "-" + arrStrDay[0];// 获取日就可以了
		return r;
	}

	// 显示 月-日(yyyy-MM-dd)(发帖列表中添加是几月几日)(发帖详情中个人宠物列表)
	public static String AddMDChina2(Date date) {
		String r = MyDate.dateToStrLong(date);// 2012-10-17 11:55:04
		String[] arrStr = r.split("-");// 分割，取出时间(月、日)
		String[] arrStrDay = arrStr[2].split(" ");// 第三个是 17 11:55:04
		// Gives the same output as AddMDChina.
		r = arrStr[1] + "-" + arrStrDay[0];// 获取日就可以了
		return r;
	}

	// 取得时间，去掉日期部分，只保留时:分
	public static String time(Date date) {
		String d = MyDate.dateToStrNoSS(date);
		// Index 11 skips the ten-character date and the following space, so this relies on that
		// fixed-width prefix.
		return d.substring(11); // yyyy-MM-dd -> 0123456789
	}
}
