/*
 * Uploads one or two images in the background and reports the result to an UploadCallback through
 * a Handler. uploadOne and uploadTwo start AsyncTasks whose doInBackground calls saveImage, once
 * directly or twice through startUpLoadTwo. saveImage posts through UpLoadFile.uploadSubmitss and
 * takes the image id from the entity field of the JSON answer. onPostExecute sends the id, or ""
 * on failure, to the handler as UPLOAD_RESULT, which calls successResult. Failure text is sent as
 * UPLOAD_MSG, which calls toastMsg. upImgList starts a separate upload for each path, each with
 * its own UpLoadImage.
 */
package renlania.common;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import renlania.constants.Constants;
import renlania.model.HttpUser;
import renlania.utils.common.PublicMethod;

/**
 * 圖片上傳
 * 
 */
public class UpLoadImage {

	private static final String TAG = "UpLoadImage";
	/**
	 * UPLOAD_MSG carries text for toastMsg, and UPLOAD_RESULT carries the id string for
	 * successResult.
	 */
	private static final int UPLOAD_MSG = 1;
	private static final int UPLOAD_RESULT = 2;
	/**
	 * Static, so it holds only the single-image task started most recently by any instance, and
	 * that is the only one cancelTask can reach.
	 */
	private static UpImgOneAsyncTask upImgOneAsyncTask;

	public UpLoadImage upLoadImage;

	private UploadCallback callback;

	public UpLoadImage(UploadCallback callback) {
		this.callback = callback;
	}

	public interface UploadCallback {
		void toastMsg(String msg);

		void successResult(String imgId);
	}

	/**
	 * Handler() binds to the Looper of the thread that builds this object, so the callbacks run on
	 * that thread and not on the background thread.
	 */
	Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_MSG:
				callback.toastMsg((String) msg.obj);
				break;
			case UPLOAD_RESULT:
				callback.successResult((String) msg.obj);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 多图上传
	 * 
	 * @param imgPathList
	 *            路径集合
	 * @param callbackw
	 */
	public static void upImgList(List<String> imgPathList,
			UploadCallback callbackw) {
		// Each path gets its own instance and task, which gives one successResult call per path
		// and no combined result.
		for (String imagePath : imgPathList) {

			UpLoadImage upLoadImage = new UpLoadImage(callbackw);
			upLoadImage.uploadOne("https://www.upload-host.example/pet-hub/request", imagePath, "Y", "Y");
		}

	}

	public void uploadOne(String url, String imgPath, String compressImage,
			String addTopImage) {

		// This replaces the static reference, so an earlier task can no longer be cancelled
		// through cancelTask.
		upImgOneAsyncTask = new UpImgOneAsyncTask();
		upImgOneAsyncTask.execute(url, imgPath, compressImage, addTopImage);

	}
	/**
	 * 取消异步任务
	 */
	public static void cancelTask() {
		if (upImgOneAsyncTask != null) {
			// A cancelled AsyncTask does not run onPostExecute, so no result reaches the callback
			// for it.
			upImgOneAsyncTask.cancel(true);
		}
	}

	/**
	 * two 图片上传
	 * 
	 * @param bigImgPath
	 * @param smallImgPath
	 */
	public void uploadTwo(String url, String bigImgPath, String smallImgPath,
			String compressImage, String addTopImage) {
		UpImgTwoAsyncTask upImgTwoAsyncTask = new UpImgTwoAsyncTask();
		upImgTwoAsyncTask.execute(url, bigImgPath, smallImgPath, compressImage,
				addTopImage);

	}

	/**
	 * strat loading two images
	 * 
	 * @param bitImgPath
	 * @param smallImgPath
	 */
	public String startUpLoadTwo(String url, String bitImgPath, String smallImgPath,
			String compressImage, String addTopImage) {
		String imagezz;
		// 先保存小图
		String small_imgId = saveImage(url, smallImgPath, compressImage, addTopImage);

		// 再保存大图
		String big_imgId = saveImage(url, bitImgPath, compressImage, addTopImage);

		// If either upload returned "", the caller gets a toast message and "" overall; otherwise
		// the ids are joined small first, so for example "a1" and "b2" give "a1_b2".
		if ("".equals(small_imgId) || "".equals(big_imgId)) {

			updateHandler.sendMessage(updateHandler.obtainMessage(UPLOAD_MSG,
					"图片上传失败"));
			imagezz = "";
		} else {
			imagezz = small_imgId + "_" + big_imgId;
		}
		
		return imagezz;
	}

	/**
	 * 保存图片到服务器
	 * 
	 * @return 响应message
	 */
	public String saveImage(String url, String imgPath, String compressImage,
			String addTopImage) {
		// Stays "" when the answer says success "false" and on any exception, such as an
		// unparseable body or a missing field.
		String imgId = "";

		File file = new File(imgPath);
		Map<String, String> param = new HashMap<String, String>();
		param.put("file", file.getName());
		param.put("fileType", "IMAGE");
		param.put("token", HttpUser.token);
		param.put("compressImage", compressImage);// 上传图片是否压缩 Y or N
		param.put("addTopImage", addTopImage);// 是否添加水印 Y or N
		try {

			String ResultXForUpLoadFile = UpLoadFile.uploadSubmitss(url, param,
					file, "image/png");
			// A non-200 answer gives "" from uploadSubmitss, and JSONObject rejects that, so this
			// case also ends with "".
			JSONObject object = new JSONObject(ResultXForUpLoadFile);
			String SUCCESS = object.getString(Constants.SUCCESS).toString();
			PublicMethod.outLog(TAG, "AppFinal.SUCCESS: " + SUCCESS);
			// Any value other than "false" counts as success, and the entity string is then read
			// as the id.
			if (SUCCESS.equals("false")) {
				imgId = "";
			} else {
				imgId = object.getString(Constants.ENTITY).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		PublicMethod.outLogInfo(TAG, "上传成功的Id-->>" + imgId);
		return imgId;
	}

	class UpImgOneAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Parameters come in the order url, path, compress flag and watermark flag, and are
			// passed straight to saveImage.
			return saveImage(params[0], params[1], params[2], params[3]);
		}

		@Override
		protected void onPostExecute(String result) {
			// Failures are sent too, so successResult gets "" when the upload did not give an id.
			updateHandler.sendMessage(updateHandler.obtainMessage(
					UPLOAD_RESULT, result));
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	class UpImgTwoAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Both uploads run one after the other inside this single background task, the small
			// image first.
			return startUpLoadTwo(params[0], params[1], params[2],
					params[3], params[4]);
		}

		@Override
		protected void onPostExecute(String result) {
			// When an upload failed, the toast message was already sent from the background, so
			// successResult("") arrives after it.
			updateHandler.sendMessage(updateHandler.obtainMessage(
					UPLOAD_RESULT, result));
		}

	}
}
