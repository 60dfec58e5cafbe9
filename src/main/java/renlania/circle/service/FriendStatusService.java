/*
 * Loads friend status entries page by page in the background, merges them into one growing list
 * and reports each page to the registered listeners. getMyStatus starts a GetMyStatus task. Its
 * doInBackground asks HttpService.getUserState for one page of 20 and returns the page number
 * together with the body. onPostExecute then parses the body on the main thread and gives every
 * listener either the merged list or a no-data call. The listener list and the merged list are
 * fields shared by every task that this instance starts.
 */
package renlania.circle.service;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import renlania.data.service.HttpService;
import renlania.model.circle.friendstates.FriendStates;
import renlania.model.circle.friendstates.FriendStatesList;
import renlania.utils.jaon.JsonUtils;

public class FriendStatusService {
	/**
	 * Entries asked for per page, sent to the server as a string.
	 */
	private static final int PAGESIZE = 20;

	/**
	 * pageNo must be a decimal integer string, because onPostExecute parses it with
	 * Integer.parseInt.
	 */
	public void getMyStatus(String userId, String pageNo) {
		new GetMyStatus().execute(userId, pageNo);
	}

	/**
	 * Listeners are notified in the order they were added, and the contains check in the add
	 * method keeps out duplicates.
	 */
	private List<UpdataFriendStatusListener> updataFriendStatusListeners = new ArrayList<UpdataFriendStatusListener>();

	/**
	 * Listeners receive this list object itself, so pages answered later grow the list they
	 * already hold.
	 */
	private List<FriendStates> resultList = new ArrayList<FriendStates>();

	public void addFriendStatusUpdateListeners(
			UpdataFriendStatusListener updataFriendStatusListener) {
		if (!updataFriendStatusListeners
				.contains(updataFriendStatusListener)) {
			updataFriendStatusListeners.add(updataFriendStatusListener);
		}
	}

	public void removeFriendStatusUpdateListeners(
			UpdataFriendStatusListener updataFriendStatusListener) {
		if (updataFriendStatusListeners
				.contains(updataFriendStatusListener)) {
			updataFriendStatusListeners.remove(updataFriendStatusListener);
		}
	}

	class GetMyStatus extends AsyncTask<String, Void, String[]> {

		@Override
		protected String[] doInBackground(String... params) {
			// Slot 0 carries the requested page number and slot 1 the raw body, so onPostExecute
			// knows which page answered.
			String[] results = new String[2];

			String result = HttpService.getUserState(params[0], params[1],
					String.valueOf(PAGESIZE));

			results[0] = params[1];
			results[1] = result;
			return results;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Page "0" starts a fresh list (on the main thread, the list that listeners were handed
			// stays as it is); any other page number appends to what earlier pages collected.
			if (result[0].equals("0")) {
				resultList = new ArrayList<FriendStates>();
			}
			// A null or empty body notifies no listener at all, though a page "0" reset above
			// still takes effect.
			if (result[1] == null || "".equals(result[1])) {

			} else {
				String SUCCESS = JsonUtils.readjsonString("success", result[1]);
				// The body is parsed only when success is "true" and the text contains "entity";
				// otherwise, for example, page "2" with success "false" gives
				// friendStatusNoData(2).
				if (SUCCESS.equals("true") && result[1].contains("entity")) {
					FriendStatesList friend = JsonUtils.resultData(result[1],
							FriendStatesList.class);
					List<FriendStates> mList = friend.getEntity();
					if (null != mList && mList.size() > 0) {
						// For example, page "0" with 20 entries and then page "1" with 5 entries
						// hands listeners 25 entries with pageNo 1.
						resultList.addAll(mList);
						for (UpdataFriendStatusListener updataFriendStatusListener : updataFriendStatusListeners) {
							updataFriendStatusListener.updataFriendStatus(resultList, Integer.parseInt(result[0]));
						}
					}else{
						// A successful answer with a null or empty entity list is reported the
						// same way as a failed one.
						for (UpdataFriendStatusListener updataFriendStatusListener : updataFriendStatusListeners) {
							updataFriendStatusListener.friendStatusNoData(Integer.parseInt(result[0]));
						}
					}

				} else {
					for (UpdataFriendStatusListener updataFriendStatusListener : updataFriendStatusListeners) {
						updataFriendStatusListener.friendStatusNoData(Integer.parseInt(result[0]));
					}
				}
			}
			super.onPostExecute(result);
		}
	}
}
