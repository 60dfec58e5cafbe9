/*
 * Fetches the user's own status entries one page at a time, adds them to a merged list and tells
 * the registered listeners how each page turned out. getMyStatus starts a GetMyStatus task, which
 * gets a page of 20 from HttpService.getUserState off the main thread and returns it with its page
 * number. onPostExecute parses it on the main thread and calls each listener with the merged list
 * or with a no-data signal.
 */
package renlania.circle.service;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import renlania.data.service.HttpService;
import renlania.model.circle.mystates.MyStatesList;
import renlania.model.circle.mystates.MyStatus;
import renlania.utils.jaon.JsonUtils;

/**
 * 获取我的动态
 */
public class MyStatusService {
	/**
	 * Page size, passed to the request as a string.
	 */
	private static final int PAGESIZE = 20;

	/**
	 * pageNo has to parse as an int, since it is handed back to listeners through
	 * Integer.parseInt.
	 */
	public void getMyStatus(String userId, String pageNo) {
		new GetMyStatus().execute(userId, pageNo);
	}

	/**
	 * The contains check in the add method stops a listener from being registered, and so called,
	 * twice.
	 */
	private List<UpdataMyStatusListener> updataMyStatusListeners = new ArrayList<UpdataMyStatusListener>();
	/**
	 * Keeps every page loaded since the last page "0" answer. A page "0" answer starts a new list on
	 * the main thread, so the list that listeners were handed is never emptied under them.
	 */
	private List<MyStatus> resultList = new ArrayList<MyStatus>();

	public void addMyStatusUpdateListeners(
			UpdataMyStatusListener updataMyStatusListener) {
		if (!updataMyStatusListeners
				.contains(updataMyStatusListener)) {
			updataMyStatusListeners.add(updataMyStatusListener);
		}
	}

	public void removeMyStatusUpdateListeners(
			UpdataMyStatusListener updataMyStatusListener) {
		if (updataMyStatusListeners
				.contains(updataMyStatusListener)) {
			updataMyStatusListeners.remove(updataMyStatusListener);
		}
	}

	class GetMyStatus extends AsyncTask<String, Void, String[]> {

		@Override
		protected String[] doInBackground(String... params) {
			// Index 0 holds the page that was asked for and index 1 the response body, which may
			// be null when nothing came back.
			String[] results = new String[2];

			String result = HttpService.getUserState(params[0], params[1], String.valueOf(PAGESIZE));
			results[0] = params[1];
			results[1] = result;
			return results;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (result[0].equals("0")) {// 第一页为0时清空
				resultList = new ArrayList<MyStatus>();
			}
			// No response means no callback; only the page "0" reset has happened.
			if (result[1] == null || "".equals(result[1])) {

			} else {
				String SUCCESS = JsonUtils.readjsonString("success", result[1]);
				// Parsing needs success "true" and the word "entity" in the body; any other answer
				// becomes myStatusNoData with the page number.
				if (SUCCESS.equals("true") && result[1].contains("entity")) {
					MyStatesList friend = JsonUtils.resultData(result[1],
							MyStatesList.class);
					List<MyStatus> mList = friend.getEntity();
					if (null != mList && mList.size() > 0) {
						// Pages add up: for example, 20 entries from page "0" and then 8 from page
						// "1" leave 28 entries in the list passed with pageNo 1.
						resultList.addAll(mList);
						for (UpdataMyStatusListener updataMyStatusListener : updataMyStatusListeners) {
							updataMyStatusListener.updataMyStatus(resultList, Integer.parseInt(result[0]));
						}
					}else{
						// An empty or missing entity list counts as no data even when success is
						// "true".
						for (UpdataMyStatusListener updataMyStatusListener : updataMyStatusListeners) {
							updataMyStatusListener.myStatusNoData(Integer.parseInt(result[0]));
						}
					}
				} else {
					for (UpdataMyStatusListener updataMyStatusListener : updataMyStatusListeners) {
						updataMyStatusListener.myStatusNoData(Integer.parseInt(result[0]));
					}
				}
			}
			super.onPostExecute(result);
		}
	}
}
