/*
 * Checks that MyDate.getDatetimeIntervalUsingDay returns 1 for two times on consecutive dates,
 * taking the later date first as differriqi does.
 */
package renlania.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import junit.framework.Assert;
import junit.framework.TestCase;

public class MyDateTest extends TestCase {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    public void testGetdateInterval() throws ParseException {
        Assert.assertEquals(1L, MyDate.getDatetimeIntervalUsingDay(simpleDateFormat.parse("2013-08-29 23:59:59"), simpleDateFormat.parse("2013-08-28 23:59:59")));
    }
}
