package renlania.utils.date;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;

import renlania.test.AppTestRunner;

/** The forum's relative times: the note lists', the note page's and the dynamics'. */
@RunWith(AppTestRunner.class)
public class CircleDateTest {
	private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

	@Test
	public void timesAreToldFromNow() {
		long now = System.currentTimeMillis();
		// the lists: minutes, hours, then the day
		assertEquals("一分钟前", CircleDate.tieziShowDate(ago(now, 30 * 1000L)));
		assertEquals("5分钟前", CircleDate.tieziShowDate(ago(now, 5 * MINUTE + 1000)));
		assertEquals("3小时前", CircleDate.tieziShowDate(ago(now, 3 * HOUR + 1000)));
		assertEquals(format(now - 3 * DAY, "MM-dd"), CircleDate.tieziShowDate(ago(now, 3 * DAY)));

		// the note page: today and yesterday with the time, this year without the year, then with it
		assertEquals("1分钟前", CircleDate.tieziDetailShowDate(ago(now, 30 * 1000L)));
		assertEquals("59分钟前", CircleDate.tieziDetailShowDate(ago(now, HOUR - 30 * 1000L)));
		assertEquals("今日" + format(now - 3 * HOUR, "HH:mm"), CircleDate.tieziDetailShowDate(ago(now, 3 * HOUR)));
		assertEquals("昨天 " + format(now - 30 * HOUR, "HH:mm"), CircleDate.tieziDetailShowDate(ago(now, 30 * HOUR)));
		assertEquals(format(now - 40 * DAY, "MM-dd HH:mm"), CircleDate.tieziDetailShowDate(ago(now, 40 * DAY)));
		assertEquals(format(now - 400 * DAY, "yyyy年M月d日 HH:mm"), CircleDate.tieziDetailShowDate(ago(now, 400 * DAY)));

		// the dynamics: today, yesterday, or the day
		assertEquals("今日", CircleDate.mystatusShowDate(ago(now, 5 * HOUR)));
		assertEquals("昨天 ", CircleDate.mystatusShowDate(ago(now, 25 * HOUR)));
		assertEquals(format(now - 9 * DAY, "MM-dd"), CircleDate.mystatusShowDate(ago(now, 9 * DAY)));
	}

	/** The server's time text of the moment that long before now. */
	private static String ago(long now, long before) {
		return format(now - before, "yyyy-MM-dd HH:mm:ss");
	}

	private static String format(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}
}
