package renlania.circle.service;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import renlania.data.service.HttpService;
import renlania.model.circle.notelist.NoChild;
import renlania.model.circle.notelist.NoteList;
import renlania.utils.jaon.JsonUtils;

/**
 * 我的帖子（包括加载更多）数据处理 Service
 */
public class MyInvitationService {

	private static final int PAGEIZE = 20;
	/**
	 * Each listener is held at most once, so it is notified once per result.
	 */
	private List<UpdataMyInvitationListener> updataMyInvitationListeners = new ArrayList<UpdataMyInvitationListener>();

	public void getInviTation(String forumId, String withTop, String action, String condition, String conditionType, String pageNo){
		new GetMyInvidation().execute(forumId, withTop, action, condition, conditionType, pageNo);
	}

	/**
	 * Holds, by conditionType, every page loaded since the last page "0" answer of that type; the
	 * type's full list is handed to listeners.
	 */
	private Map<String, List<NoChild>> resultList = new HashMap<String, List<NoChild>>();

	public void addMyInvitationListener(
			UpdataMyInvitationListener updataMyInvitationListener) {
		if (updataMyInvitationListeners.contains(updataMyInvitationListener)) {
			return;
		}
		updataMyInvitationListeners.add(updataMyInvitationListener);
	}

	public void removeMyInvitationListener(
			UpdataMyInvitationListener updataMyInvitationListener) {
		if (updataMyInvitationListeners.contains(updataMyInvitationListener)) {
			updataMyInvitationListeners.remove(updataMyInvitationListener);
		}
	}

	class GetMyInvidation extends AsyncTask<String, Void, String[]> {
		@Override
		protected String[] doInBackground(String... params) {
			String[] resu = new String[3];
			String result = null;

			// withTop is parsed with Boolean.parseBoolean, so any text other than "true", ignoring
			// case, means false.
			result = HttpService.getNoteList(params[0], Boolean.parseBoolean(params[1]), params[2], params[3], params[4], params[5], String.valueOf(PAGEIZE));
			// The page number and type are returned with the body so listeners know what answered.
			resu[0] = params[5];
			resu[1] = result;
			resu[2] = params[4];
			return resu;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Page "0" starts the type's list anew so a refresh does not repeat entries; later pages
			// append. This runs on the main thread, after the pages asked for before it are added.
			if (result[0].equals("0")) {
				resultList.put(result[2], new ArrayList<NoChild>());
			}
			// No listener hears about a null or empty response.
			if (result[1]==null || "".equals(result[1])) {
				//无网络  或者 网络慢
			} else {
				String SUCCESS = JsonUtils.readjsonString("success", result[1]);
				// Unlike the status services, this does not also require "entity" in the text
				// before parsing.
				if (SUCCESS.equals("true")) {
					NoteList notelist = JsonUtils.resultData(result[1], NoteList.class);
					List<NoChild> mList = notelist.getEntity();
					if (null != mList && mList.size() > 0) {
						resultList.get(result[2]).addAll(mList);
						for (UpdataMyInvitationListener updataMyInvitationListener : updataMyInvitationListeners) {
							// The accumulated list across pages is passed, and result[0] must
							// parse as an integer.
							updataMyInvitationListener.updataMyInvitation(resultList.get(result[2]), Integer.parseInt(result[0]), result[2]);
						}
					} else {
						for (UpdataMyInvitationListener updataMyInvitationListener : updataMyInvitationListeners) {
							updataMyInvitationListener.myInvitationNoData(Integer.parseInt(result[0]), result[2]);
						}
					}
				} else {
					// A failed reply is treated like an empty page.
					for (UpdataMyInvitationListener updataMyInvitationListener : updataMyInvitationListeners) {
						updataMyInvitationListener.myInvitationNoData(Integer.parseInt(result[0]), result[2]);
					}
				}
			}

			super.onPostExecute(result);
		}
	}
}
