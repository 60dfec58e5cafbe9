/*
 * Sends an image file and form fields as a multipart HTTP POST to a fixed upload address and
 * returns the response body as text. The uploadFile overloads build the field map, which holds the
 * file name, type IMAGE, the token from HttpUser, the compression and watermark flags and an
 * optional width, and then call uploadSubmitss. uploadSubmitss adds each field as a text part,
 * adds the file part when the file exists, runs the request and reads the body only on status 200.
 * uploadFile catches any exception and returns an empty string instead.
 */
package renlania.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

import renlania.model.HttpUser;
import renlania.utils.common.PictureCompress;
import renlania.utils.common.PublicMethod;

public class UpLoadFile {
	public static final String TAG = "UpLoadFile";

	public static String uploadFile(File file, String userToken) {
		// Defaults are no compression, no watermark and no width field.
		return uploadFile(file, userToken, "N", "N", "");
	}

	public static String uploadFile(File file, String userToken,
			String compressImage, String addTopImage, String imageWidth) {
		// Stays "" when uploadSubmitss throws, so the caller gets an empty string on failure as
		// well as on an empty answer.
		String fileName = "";
		Map<String, String> param = new HashMap<String, String>();
		param.put("file", file.getName());
		param.put("fileType", "IMAGE");
		param.put("token", HttpUser.token);
		param.put("compressImage", compressImage);// 上传图片是否压缩 Y or N
		param.put("addTopImage", addTopImage);// 是否添加水印 Y or N
		// An empty width leaves the imageWidth field out of the request altogether.
		if (!"".equals(imageWidth)) {
			param.put("imageWidth", imageWidth);// 图片宽度
		}
		try {
			fileName = uploadSubmitss("", param, file,
					"image/png");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileName;
	}

	/**
	 * http upload 上傳圖片
	 * 
	 * @param url
	 *            未使用，上傳地址固定
	 * @param param
	 *            上傳參數
	 * @param file
	 *            上傳圖片
	 * @param fileType
	 *            圖片類型
	 * @throws Exception
	 */
	public static String uploadSubmitss(String url,
			Map<String, String> param, File file, String fileType)
			throws Exception {
		HttpPost post = new HttpPost("https://www.upload-host.example/pet-file-server/put");

		PublicMethod.outLogInfo(TAG,
				"上传的图片质量大小--->>"
						+ PictureCompress.getFileLenght(file.getAbsolutePath()));

		HttpClient client = new DefaultHttpClient();
		// The progress listener only logs each byte count it is given.
		CustomMultiPartEntity entity = new CustomMultiPartEntity(
				new CustomMultiPartEntity.ProgressListener() {

					@Override
					public void transferred(long num) {
						PublicMethod.outLogInfo(TAG, "已经上传文件大小--->>"
								+ num);
					}
				});

		long totalSize = entity.getContentLength();// 文件大小
		PublicMethod.outLogInfo(TAG, "文件大小-->>"+totalSize);

		// Each map entry becomes a text part under the same name, and a null or empty map adds no
		// text parts.
		if (param != null && (!param.isEmpty())) {
			for (Map.Entry<String, String> entry : param.entrySet()) {
				entity.addPart(entry.getKey(), new StringBody(entry.getValue()));
			}
		}

		// A null or missing file sends the text parts alone, without a file part.
		if (file != null && file.exists()) {
			entity.addPart("file", new FileBody(file, fileType));
		}
		post.setEntity(entity);
		HttpResponse response = client.execute(post);
		int stateCode = response.getStatusLine().getStatusCode();
		PublicMethod.outLogInfo(TAG, "返回状态码--->" + stateCode);

		StringBuffer sb = new StringBuffer();
		// Any status other than 200 leaves sb empty, so the method returns "".
		if (stateCode == HttpStatus.SC_OK) {
			HttpEntity result = response.getEntity();
			if (result != null) {
				InputStream is = result.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is));
				String tempLine;
				// readLine drops the line breaks, so a body with several lines comes back joined
				// into one line.
				while ((tempLine = br.readLine()) != null) {
					sb.append(tempLine);
				}
			}
		}
		post.abort();
		return sb.toString();
	}

}
