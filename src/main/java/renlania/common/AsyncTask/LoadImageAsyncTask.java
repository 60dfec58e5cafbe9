/*
 * Downloads one image over HTTP on an AsyncTask worker thread and writes it to the Constants.SD
 * folder under a file name derived from the request string. The request has the form
 * "prefix@imageUrl". A prefix of "0" stores the image as "<imageId>.png". Otherwise the prefix is
 * "<ownerId> <X|D>&<1|2>", which selects an owner (1) or pet (2) image in the X or D variant. The
 * image id is the text after "get/" in the URL, and loader() returns it.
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

/**
 * Each instance starts its download in the constructor. imageId is filled by loader() on the
 * worker thread.
 */
public class LoadImageAsyncTask {
	/**
	 * Stays null unless a download reaches the decode step, so loader() returns null after a
	 * failed request.
	 */
	String imageId;
	private String TAG="LoadImageAsyncTask";

	/**
	 * The whole "prefix@imageUrl" string goes to the task as its single argument.
	 */
	public LoadImageAsyncTask(String inageUrl){
		new LoadrImage().execute(inageUrl);
	}
	 class LoadrImage extends AsyncTask<String, Integer, String>{
         
         //运行在子线程中
         @Override
         protected String doInBackground(String... inageUrl) {
        	 // Only the first argument is used.
        	 return loader(inageUrl[0]);
         }
         
         @Override
         protected void onPostExecute(String imageId) {
        	 super.onPostExecute(imageId);

         }
         
	}
	/**
	 * @return String imageid
	 */
	public String loader(String inageUrl) {
		PublicMethod.outLog(TAG, "传过来的地址是： "+inageUrl);
		String[] loadurl = inageUrl.split("@");
		String left = loadurl[0];
		String load = loadurl[1];
		URL url_loader = null;
		try {
			 url_loader = new URL(load);
			 PublicMethod.outLog(TAG, "下载图片的地祗是----------------"+load);
			 try {
				// Only the connect timeout is set (6 seconds). Only an HTTP 200 response goes on
				// to decoding; any other code returns imageId unchanged.
				HttpURLConnection conn = (HttpURLConnection) url_loader.openConnection();
				 conn.setRequestMethod("GET");
				 conn.setConnectTimeout(6*1000);  
				 if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					 InputStream inputStream = conn.getInputStream();
					 if (inputStream != null) {
						// Decodes the stream into a Drawable, which is then cast to BitmapDrawable
						// to reach its Bitmap.
						Drawable d = Drawable.createFromStream(inputStream, "src");
							if (d != null) {
								BitmapDrawable bd = (BitmapDrawable) d;
								if (bd.getBitmap() != null) {
									Bitmap bm = bd.getBitmap();
									String[] str = null;
									String[] ut = null;
									String[] pt = null;
									String name = "";
									String [] parts = load.split("get/");
									imageId = parts[1];
									PublicMethod.outLog(TAG, "开始下载图片了");
									if("0".equals(left)){
										PublicMethod.outLog(TAG, "这里保存的是开机的图片");
										saveBitmapToSDCard(bm,parts[1]+".png");
									}else{
										// For "42 X&1", str is ["42 X", "1"]. Its second element
										// chooses the owner branch ("1") or the pet branch ("2");
										// any other value saves nothing.
										str = left.split("&");
										String ss = str[1];
										PublicMethod.outLog(TAG, "ss: "+ss);
										if("1".equals(ss)){
											PublicMethod.outLog(TAG, "这是要下载主人的头像了");
											// ut becomes ["42", "X"]: the owner id, then the
											// variant letter.
											ut = str[0].split(" ");
											PublicMethod.outLog(TAG, "userid: "+ut[0]);
											String type = ut[1];
											PublicMethod.outLog("type: ", type);
											
											if("X".equals(type)){
												 // Traced example: "42_abc_xu.png".
												 name = ut[0]+"_"+imageId+"_"+"xu.png";
												PublicMethod.outLog(TAG, name);
												saveBitmapToSDCard(bm,name);
											}
											// A letter other than X or D matches neither test, so
											// nothing is written.
											if("D".equals(type)){
												 name = ut[0]+"_"+imageId+"_"+"du.png";
												PublicMethod.outLog(TAG, name);
												saveBitmapToSDCard(bm,name);
											}
											
										}else if("2".equals(ss)){
											PublicMethod.outLog(TAG, "这是要下载宠物的头像了");
											pt = str[0].split(" ");
											PublicMethod.outLog(TAG, "petid: "+pt[0]);
											String type = pt[1];
											PublicMethod.outLog("type: ", type);
											if("X".equals(type)){
												 // The pet branch follows the same pattern, with
												 // "xp"/"dp" suffixes instead of "xu"/"du".
												 name = pt[0]+"_"+imageId+"_"+"xp.png";
												PublicMethod.outLog(TAG, name);
												saveBitmapToSDCard(bm,name);
											}
											if("D".equals(type)){
												 name = pt[0]+"_"+imageId+"_"+"dp.png";
												PublicMethod.outLog(TAG, name);
												saveBitmapToSDCard(bm,name);
											}
										} 
									}
									  
								}
							}
					 }
				 }
			} catch (IOException e) {
				e.printStackTrace();
				PublicMethod.outLog(TAG, e.getMessage());
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			PublicMethod.outLog(TAG, e.getMessage());
		} 
		// Exceptions are caught and logged, so callers get a value rather than an exception for
		// network failures.
		return imageId;
	}
	/**保存图片到SD卡
	 */
	public void saveBitmapToSDCard(Bitmap bmp,String imgName) {
		// mkdir creates only the last directory level, and its result is ignored. A missing parent
		// directory surfaces as the FileNotFoundException below.
		File file = new File(Constants.SD);
        file.mkdir();
        String filename = imgName;
        File file1 = new File(Constants.SD, filename);
        OutputStream os = null;
		try {
			os = new FileOutputStream(file1);
			PublicMethod.outLog(TAG, "===="+file1);
			// Writes the bitmap as JPEG at quality 100, whatever extension imgName carries.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally{
			// The stream is closed in finally so the file handle is released even when compress
			// throws.
			if(os != null){
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
        
	}
}
