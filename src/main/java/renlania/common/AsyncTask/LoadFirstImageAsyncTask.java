/*
 * Downloads one image by URL off the UI thread and stores it under Constants.SD, naming it from
 * the URL's last path segment plus ".png". The constructor starts the download at once. loader
 * sets result to "成功" or "失败", or leaves it null, and onPostExecute does nothing with that value.
 */
package renlania.common.AsyncTask;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import renlania.constants.Constants;
import renlania.utils.common.PublicMethod;

public class LoadFirstImageAsyncTask {
	
	/**
	 * Stays null when the URL is malformed, the response is not 200, or the stream cannot be
	 * decoded.
	 */
	String result = null;
	private String TAG = "LoadFirstImageAsyncTask";
	/**
	 * 程序入口
	 * @param imageUrl 要下载的图片地址
	 */
	public LoadFirstImageAsyncTask(String imageUrl ) {
		new LoadrImage().execute(new String[] {imageUrl });
	}
	
	/**
	 * @param load 传过来的地址
	 * @return result 最终结果
	 */
	public String loader(String load) {
		PublicMethod.outLog(TAG, "传过来的地址是： "+load);
		URL url;
		try {
			url = new URL(load);
			PublicMethod.outLog(TAG, "下载图片的地\u7957是----------------" + load);
			{
				try {
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");
					// Only a connect timeout of 6000 ms is set; reading the body has no timeout.
					conn.setConnectTimeout(6000);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream inputStream = conn.getInputStream();

						if (inputStream != null) {
							// createFromStream returns null for undecodable data; the cast assumes
							// the image decodes to a BitmapDrawable.
							Drawable d = Drawable.createFromStream(inputStream, "src");
							if (d != null) {
								BitmapDrawable bd = (BitmapDrawable) d;
								if (bd.getBitmap() != null) {
									Bitmap bm = bd.getBitmap();

									PublicMethod.outLog(TAG, "开始下载图片了");
									PublicMethod.outLog(TAG,"这里保存的是开机的图片");
									// The file is named by the address's last part, the image id,
									// plus ".png", directly under Constants.SD.
									saveBitmapToSDCard(bm, load.substring(load.lastIndexOf("/") + 1) + ".png");
									// Success is recorded even when saving failed, because
									// saveBitmapToSDCard handles its own file errors.
									result = "成功";
								} else {
									result = "失败";
								}
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					PublicMethod.outLog(TAG, e.getMessage());
				}
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			PublicMethod.outLog(TAG, e1.getMessage());
		}
			
			return result;
	}

	
	class LoadrImage extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			return loader(params[0]);
		}
		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

		}
	}
	
	
	
	/**
	 * 以JPEG格式把图片保存到SD卡
	 * 
	 * @param bmp 要保存的图片
	 * @param imgName 文件名
	 */
	public void saveBitmapToSDCard(Bitmap bmp, String imgName) {
		OutputStream out = null;
		// mkdir creates only the last directory level, so the parent of Constants.SD must already
		// exist.
		File dir = new File(Constants.SD);
		dir.mkdir(); // 创建图片目录
		String filename = imgName;
		File file = new File(Constants.SD, filename);
		try {
			// FileOutputStream overwrites any existing file with the same name.
			out = new FileOutputStream(file);
			PublicMethod.outLog(TAG, "===="+file);
			// 通过compress方法保存图片，两个参数分别代表压缩格式和压缩质量
			// outputStream就是我们打开的文件流对象
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			PublicMethod.outLogInfo(TAG, e.getMessage());
		} finally {
			// The stream is closed whenever it was opened, even if compress threw.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


}
