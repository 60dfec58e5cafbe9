package renlania.activity.nearbyPeople.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import renlania.test.AppTestRunner;

/** The distance texts of the nearby lists: metres rounded up to the next step. */
@RunWith(AppTestRunner.class)
public class CommonUtilTest {

	@Test
	public void distancesAreRoundedUpToTheNextStep() {
		// Each step is tried on both sides: 100 and 101 give 100m and 200m, 1000 and 1001 give
		// 1000m and 1.5km, and anything past 2000 gives the capped text.
		int[] metres = { 0, 99, 100, 101, 250, 300, 999, 1000, 1001, 1499, 1500, 1501, 2000, 2001, 50000 };
		String[] texts = { "100m", "100m", "100m", "200m", "300m", "300m", "1000m", "1000m", "1.5km", "1.5km",
				"1.5km", "2km", "2km", "2km以上", "2km以上" };
		for (int i = 0; i < metres.length; i++) {
			assertEquals(metres[i] + " m", texts[i], CommonUtil.getDistance(metres[i]));
		}
	}
}
