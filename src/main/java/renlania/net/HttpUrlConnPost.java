/*
 * Posts a JSON string as a form field named body to one fixed endpoint and returns the response
 * text. Both overloads build the same request: set options, connect, write the URL-encoded body,
 * then read every line when the status is 200. They differ on failure. The Context overload logs
 * and returns null, while the one-argument overload returns whatever text was collected, which may
 * be empty. A non-200 status yields a fixed failure message as the result instead of an error
 * value.
 */
package renlania.net;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import renlania.utils.common.PublicMethod;

public class HttpUrlConnPost {
	private static String TAG="HttpUrlConnPost";
	
	public static String ConnectionByPost(String strJson, Context context) {
		HttpURLConnection urlConn = null;
		InputStreamReader reader = null;
		BufferedReader buffer = null;
		DataOutputStream os = null;
		StringBuffer sb = new StringBuffer();

			try {

				URL url = new URL("http://www.forum-host.example/pet-hub/request");

				// 建立链接
				urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setDoInput(true);
				urlConn.setDoOutput(true);// 设置HttpURLConnection的doOutput字段为true，表明使用Post方式发送请求。
				urlConn.setConnectTimeout(5000);// 设置连接主机超时时间
				urlConn.setReadTimeout(30*1000);// 设置从主机读取数据的超时时间
				urlConn.setRequestMethod("POST");
				urlConn.setUseCaches(false);
				urlConn.setInstanceFollowRedirects(false);// 不自动跟随重定向

				/**
				 * 设置请求头里的Content-Type，以表单方式提交请求数据
				 */
				urlConn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");

				// All options and headers above must be set before this call, because
				// HttpURLConnection throws IllegalStateException if request properties change
				// after connecting.
				urlConn.connect();
				
				// 取得输出流对象
				os = new DataOutputStream(urlConn.getOutputStream());

				// 这是需要输出的post信息，需要对中文进行URLEnCode
				String content = "body=" + URLEncoder.encode(strJson.toString(), "UTF-8");

				// URL encoding leaves only ASCII characters, so writeBytes, which keeps just the
				// low byte of each char, sends the text unchanged. For example, {"a":1} goes out
				// as body=%7B%22a%22%3A1%7D.
				os.writeBytes(content);
				os.flush();

				// Any status other than 200, including a redirect, since redirects are not
				// followed, puts the fixed failure text into the result without reading the body.
				// The caller then gets a String whichever way the call went.
				if (urlConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					sb.append("获取服务响应失败!");
				} else {
					reader = new InputStreamReader(urlConn.getInputStream());
					buffer = new BufferedReader(reader);
					// 下面对获取到的输入流进行读取
					String inputLine;
					// readLine drops line terminators, so a multi-line response comes back joined
					// with no separators.
					while ((inputLine = buffer.readLine()) != null) {
						sb.append(inputLine);
					}
				}
				return sb.toString();
			} catch (Exception e) {
				// Any exception lands here, such as a timeout or a null strJson failing at
				// toString. It is logged, and the method falls through to the null return below.
				PublicMethod.outLog(TAG, "连接超时");
			} finally {
				// Closing and disconnecting happen only when the body reader was opened, which
				// means only on the 200 path.
				if (reader != null) {
					try {
						reader.close();
						urlConn.disconnect();
					} catch (IOException e) {
					}
				}
			}
		

		return null;
	}
	
	/**
	 * Unlike the Context overload, a failure here returns the text read so far instead of null.
	 */
	public static String ConnectionByPost(String strJson) {
		HttpURLConnection urlConn = null;
		InputStreamReader reader = null;
		BufferedReader buffer = null;
		DataOutputStream os = null;
		StringBuffer sb = new StringBuffer();

		try {

			URL url = new URL("http://www.forum-host.example/pet-hub/request");

			// 建立链接
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);// 设置HttpURLConnection的doOutput字段为true，表明使用Post方式发送请求。
			urlConn.setConnectTimeout(5000);// 设置连接主机超时时间
			urlConn.setReadTimeout(30000);// 设置从主机读取数据的超时时间
			urlConn.setRequestMethod("POST");
			urlConn.setUseCaches(false);
			urlConn.setInstanceFollowRedirects(false);// 不自动跟随重定向

			/**
			 * 设置请求头里的Content-Type，以表单方式提交请求数据
			 */
			urlConn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			urlConn.connect();

			// 取得输出流对象
			os = new DataOutputStream(urlConn.getOutputStream());

			// 这是需要输出的post信息，需要对中文进行URLEnCode
			String content = "body="
					+ URLEncoder.encode(strJson.toString(), "UTF-8");

			os.writeBytes(content);
			os.flush();

			if (urlConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				sb.append("获取服务响应失败!");
			} else {
				reader = new InputStreamReader(urlConn.getInputStream());
				buffer = new BufferedReader(reader);
				// 下面对获取到的输入流进行读取
				String inputLine;
				while ((inputLine = buffer.readLine()) != null) {
					sb.append(inputLine);
				}
			}
		} catch (Exception e) {
			// 出错时返回已读取到的内容
		} finally {
			if (reader != null) {
				try {
					reader.close();
					urlConn.disconnect();
				} catch (IOException e) {
				}
			}
		}
		// This is empty when the call failed before any line was read, so an empty string can
		// signal failure as well as an empty body.
		return sb.toString();
	}
}
