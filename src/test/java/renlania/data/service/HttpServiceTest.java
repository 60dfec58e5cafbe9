/*
 * Checks the app's registration and upload requests end to end against the in-process backend
 * started by PetServer.start. A fresh phone number is first reported unregistered, then registered
 * once registration succeeds. The token returned by registration then authorizes an image upload,
 * and the id it returns fetches back exactly the uploaded bytes.
 */
package renlania.data.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import petserver.PetServer;
import renlania.common.UpLoadFile;
import renlania.constants.Constants;
import renlania.model.HttpUser;
import renlania.test.AppTestRunner;

/**
 * The app's own requests reach the backend replacement through the hosts setting (config/hosts):
 * the JSON requests, and the upload over https through DefaultHttpClient.
 */
@RunWith(AppTestRunner.class)
public class HttpServiceTest {

	@Test
	public void reachesTheReplacementThroughTheHostsSetting() throws Exception {
		PetServer.start();
		// "137" plus nanoTime's low eight digits, zero-padded to eight, so each run most likely
		// uses a number not yet registered; e.g. nanoTime 5 gives 13700000005.
		String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);
		// The check answers "false" in "entity" before registration and "true" after it.
		assertEquals("false", new JSONObject(HttpService.getChectfromNet(phone)).getString("entity"));
		String registered = HttpService.getPetfromregister("豆豆的主人", phone, "123456", "2000-01-01", "female", "上海");
		assertEquals("true", new JSONObject(HttpService.getChectfromNet(phone)).getString("entity"));

		// HttpUser.token is static, so the upload below sends the registered user's token.
		HttpUser.token = new JSONObject(registered).getJSONObject("entity").getString("token");
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dog.png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		// The upload answers the stored image's id in "entity", which is appended to LoadImage_URL
		// to fetch the image.
		String id = new JSONObject(UpLoadFile.uploadFile(png, HttpUser.token)).getString("entity");
		try (InputStream in = new URL(Constants.LoadImage_URL + id).openStream()) {
			assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
		}
	}
}
