/*
 * Fetches the forum tree for a user on a background task and, when the reply succeeds, refills a
 * shared list of children and notifies every registered listener. getCircleData starts the task:
 * doInBackground makes the HTTP call off the UI thread, and onPostExecute parses the JSON on the
 * UI thread. The list returned by getChildList is the same object that each successful load clears
 * and refills in place.
 */
package renlania.activity.circle;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import renlania.data.service.HttpService;
import renlania.model.circle.forumlist.AllForumAsTree;
import renlania.model.circle.forumlist.ChildList;
import renlania.utils.common.PublicMethod;
import renlania.utils.jaon.JsonUtils;

public class CircleManager {

	private static final String TAG = "CircleManager";
	/**
	 * Holds each listener once: adding one already present does nothing, and removing one that is
	 * absent does nothing.
	 */
	private List<OnDataChangeListener> mOnDataChangeListeners = new ArrayList<CircleManager.OnDataChangeListener>();
	private List<ChildList> childLists = new ArrayList<ChildList>();

	public void getCircleData(String uid) {
		new GetCircle().execute(uid);
	}

	public void addDataChangeListener(OnDataChangeListener onDataChangeListener) {
		if (!mOnDataChangeListeners.contains(onDataChangeListener)) {
			mOnDataChangeListeners.add(onDataChangeListener);
		}
	}

	public void removeDataChangeListener(OnDataChangeListener onDataChangeListener) {
		if (mOnDataChangeListeners.contains(onDataChangeListener)) {
			mOnDataChangeListeners.remove(onDataChangeListener);
		}
	}
	
	/**
	 * Returns the live list rather than a copy, so a caller holding it sees the contents of the
	 * latest successful load.
	 */
	public List<ChildList> getChildList(){
		return childLists;
	}

	class GetCircle extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String resultJson = HttpService.getAllForumAsTree(params[0]);
			PublicMethod.outLog(TAG, resultJson);
			return resultJson;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty body, a success flag other than "true", or any exception ends the
			// callback without notifying any listener.
			if (null != result && !"".equals(result)) {
				try {
					String success = JsonUtils.readjsonString("success", result);
					if (success.equals("true")) {
						AllForumAsTree allForumAsTree = JsonUtils.resultData(result, AllForumAsTree.class);
						// Clearing and refilling, rather than assigning a new list, keeps
						// references already handed out by getChildList valid.
						childLists.clear();
						childLists.addAll(allForumAsTree.getEntity());
						// A copy, so a listener may remove itself (or another) in dataChange().
						for (OnDataChangeListener onDataChangeListener : new ArrayList<OnDataChangeListener>(mOnDataChangeListeners)) {
							onDataChangeListener.dataChange(allForumAsTree);
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

	public interface OnDataChangeListener {
		public void dataChange(AllForumAsTree allForumAsTree);
	}
}
