package renlania.utils.date;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;

import renlania.test.AppTestRunner;

/** The forum's relative times: the note lists', the note page's and the dynamics'. */
@RunWith(AppTestRunner.class)
public class CircleDateTest {
	/**
	 * Milliseconds, as longs: 400 * DAY is 34,560,000,000, past the int range, so the long literal
	 * in MINUTE keeps every product exact.
	 */
	private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

	@Test
	public void timesAreToldFromNow() {
		long now = System.currentTimeMillis();
		// the lists: minutes, hours, then the day
		assertEquals("一分钟前", CircleDate.tieziShowDate(ago(now, 30 * 1000L)));
		// Only whole units count: 5 minutes and 1 second reads as 5 minutes.
		assertEquals("5分钟前", CircleDate.tieziShowDate(ago(now, 5 * MINUTE + 1000)));
		assertEquals("3小时前", CircleDate.tieziShowDate(ago(now, 3 * HOUR + 1000)));
		assertEquals(format(now - 3 * DAY, "MM-dd"), CircleDate.tieziShowDate(ago(now, 3 * DAY)));

		// the note page: today and yesterday by the date, with the time, this year without the year, then with it
		assertEquals("1分钟前", CircleDate.tieziDetailShowDate(ago(now, 30 * 1000L)));
		// 59 minutes 30 seconds still reads 59, so minutes are cut, not rounded.
		assertEquals("59分钟前", CircleDate.tieziDetailShowDate(ago(now, HOUR - 30 * 1000L)));
		// Three hours ago is yesterday when the test runs before 03:00, so the expected label
		// follows the date; "昨天 " carries its own space.
		String today = format(now, "MM-dd").equals(format(now - 3 * HOUR, "MM-dd")) ? "今日" : "昨天 ";
		assertEquals(today + format(now - 3 * HOUR, "HH:mm"), CircleDate.tieziDetailShowDate(ago(now, 3 * HOUR)));
		assertEquals("昨天 00:00", CircleDate.tieziDetailShowDate(day(-1, "00:00:00")));
		assertEquals(day(-2, "").substring(5, 11) + "23:59", CircleDate.tieziDetailShowDate(day(-2, "23:59:00")));
		assertEquals("昨天 00:00", CircleDate.showDate2(day(-1, "00:00:00")));
		// substring(5, 10) of "yyyy-MM-dd " is "MM-dd": showDate2 puts no space before the time,
		// unlike the "MM-dd " of tieziDetailShowDate above.
		assertEquals(day(-2, "").substring(5, 10) + "23:59", CircleDate.showDate2(day(-2, "23:59:00")));
		assertEquals(format(now - 40 * DAY, "MM-dd HH:mm"), CircleDate.tieziDetailShowDate(ago(now, 40 * DAY)));
		assertEquals(format(now - 400 * DAY, "yyyy年M月d日 HH:mm"), CircleDate.tieziDetailShowDate(ago(now, 400 * DAY)));

		// the dynamics: today, yesterday (late the evening before too), or the day
		assertEquals("今日", CircleDate.mystatusShowDate(day(0, "00:00:00")));
		assertEquals("昨天 ", CircleDate.mystatusShowDate(day(-1, "23:59:59")));
		assertEquals(format(now - 9 * DAY, "MM-dd"), CircleDate.mystatusShowDate(ago(now, 9 * DAY)));
	}

	/** The server's time text of the moment that long before now. */
	private static String ago(long now, long before) {
		return format(now - before, "yyyy-MM-dd HH:mm:ss");
	}

	/** The server's time text of the time on the day that many days from today. */
	private static String day(int days, String time) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, days);
		return format(day.getTimeInMillis(), "yyyy-MM-dd ") + time;
	}

	private static String format(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}
}
