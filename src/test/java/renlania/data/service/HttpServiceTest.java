package renlania.data.service;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import petserver.PetServer;
import renlania.test.AppTestRunner;

/**
 * The app's own requests reach the backend replacement through the hosts setting (config/hosts).
 */
@RunWith(AppTestRunner.class)
public class HttpServiceTest {

	@Test
	public void reachesTheReplacementThroughTheHostsSetting() throws Exception {
		PetServer.start();
		String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);
		assertEquals("false", new JSONObject(HttpService.getChectfromNet(phone)).getString("entity"));
		HttpService.getPetfromregister("豆豆的主人", phone, "123456", "2000-01-01", "female", "上海");
		assertEquals("true", new JSONObject(HttpService.getChectfromNet(phone)).getString("entity"));
	}
}
