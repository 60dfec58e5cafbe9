/*
 * Reads user records from the app database and refreshes them in the background. A refresh gets a
 * user's JSON from HttpService, parses it with OneUserInfoJsonParser and writes the result back.
 * Reads run on the caller's thread and return the first stored match or null. Update calls queue a
 * task on a two-thread pool and return at once. When a task has saved its data, it calls onUpdate
 * or onUpdateGreet on every registered UserInfoUpdateListener from the pool thread, so UI work in
 * a listener must be posted to the main thread.
 */
package renlania.data.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import renlania.application.MyApplication;
import renlania.model.ImageInfo;
import renlania.model.User;
import renlania.ui.R;
import renlania.utils.common.OneUserInfoJsonParser;
import renlania.utils.common.PublicMethod;

public class UserService {

	/**
	 * Two worker threads, so at most two fetch-and-save tasks run at once; later calls wait in the
	 * pool's queue in submission order.
	 */
	private ExecutorService userinfoUpdateThreadPool;

	/**
	 * Type code that selects the personal-user record; any other type, including null, reads or
	 * saves the friend record instead.
	 */
	private final String GET_PERSONAL_USER = "1";
	private final String GET_ALL_CONTACTS = "2";

	// The pool threads walk the listeners while screens add and remove themselves on the main thread.
	private final List<UserInfoUpdateListener> userInfoUpdateListeners = new CopyOnWriteArrayList<UserInfoUpdateListener>();
	
	private Context mContext;
	
	public UserService(Context context)
	{
		// The context is kept only to resolve the R.string.MsgInfoTitleUserName string used as the
		// map key.
		userinfoUpdateThreadPool = Executors.newFixedThreadPool(2);
		mContext = context;
	}

	public User getUser(String userid, String type) {
		return getUserInfo(userid, type);
	}

	public User getUser(String userid) {
		return getUserInfo(userid, null);
	}

	/**
	 * Looks up each entry's local friend record by the user name stored under the
	 * MsgInfoTitleUserName key and keeps the first match for each, in input order. If any entry
	 * has no record, the result is null rather than a partial list. An empty input gives an empty
	 * list.
	 */
	public List<User> getUser(ArrayList<HashMap<String, String>> userList) {
		List<User> userAarry = new ArrayList<User>();

		for (HashMap<String, String> mapUser : userList) {
			 List<User> searchFrienderOtherInfo = MyApplication
					.getInstance()
					.getDbHelper()
					.getFrienderDetailInfo(
							mapUser.get(mContext
									.getString(R.string.MsgInfoTitleUserName)));
			 if (searchFrienderOtherInfo.size() == 0) {
				 userAarry = null;
				break;
			}else {
				userAarry.add(searchFrienderOtherInfo.get(0));
			}
		}
		
		return userAarry;
	}

	public void updateUser(String userid, String type) {
		saveUserInfo(userid, type);
	}

	/**
	 * Queues one task that fetches and saves every listed user in order, then calls onUpdate once,
	 * with only the last parsed user. A parse that gives null ends the task at once: later entries
	 * are skipped and no listener is called. With an empty list the loop never runs and listeners
	 * receive null.
	 */
	public void updateUser(final List<HashMap<String, String>> userList) {
		Thread thread = new Thread() {

			// Kept outside the loop so the notification after the loop can see the last user
			// parsed.
			User user;

			@Override
			public void run() {
				for (HashMap<String, String> mapUser : userList) {
					String userinfo = HttpService.getJsonBygetUserinfo(mapUser
							.get(mContext
									.getString(R.string.MsgInfoTitleUserName)));
					user = OneUserInfoJsonParser.jsonPaser(userinfo);

					if (user == null) {
						return;
					}

					MyApplication.getInstance().getDbHelper()
							.SaveDataToDB(user);
				}

				for (UserInfoUpdateListener userInfoUpdateListener : userInfoUpdateListeners) {
					userInfoUpdateListener.onUpdate(user);
				}
			}

		};
		// The Thread object serves only as a Runnable here: the pool calls its run method, and the
		// thread itself is never started.
		this.userinfoUpdateThreadPool.execute(thread);
	}

	/**
	 * Same flow as the list overload of updateUser, but it saves only the username, nickname and
	 * first small image to the greeting record and calls onUpdateGreet.
	 */
	public void updateGreetUser(final List<HashMap<String, String>> userList) {
		Thread thread = new Thread() {

			User user;

			@Override
			public void run() {
				for (HashMap<String, String> mapUser : userList) {
					String userinfo = HttpService.getJsonBygetUserinfo(mapUser
							.get(mContext
									.getString(R.string.MsgInfoTitleUserName)));
					user = OneUserInfoJsonParser.jsonPaser(userinfo);

					if (user == null) {
						return;
					}

					// Stays empty when the parsed user has no image list or an empty one.
					String img = "";
					if (user.getImags() != null && user.getImags().size() > 0) {
						img = user.getImags().get(0).getSmallImage();
					}

					MyApplication
							.getInstance()
							.getDbHelper()
							.updateGreetDetailInfo(user.getUsername(),
									user.getNickname(), img);
				}

				for (UserInfoUpdateListener userInfoUpdateListener : userInfoUpdateListeners) {
					userInfoUpdateListener.onUpdateGreet(user);
				}
			}

		};
		this.userinfoUpdateThreadPool.execute(thread);
	}

	public void updateUser(String userid) {
		saveUserInfo(userid, null);
	}

	/**
	 * Type "1" reads the personal-user record and anything else reads friend details; the first
	 * row found is returned, or null when the query finds none.
	 */
	private User getUserInfo(String userid, String type) {
		List<User> searchFrienderOtherInfo;
		if (GET_PERSONAL_USER.equals((type))) {
			searchFrienderOtherInfo = MyApplication.getInstance().getDbHelper()
					.getPersonalUser(userid);
		} else {
			 searchFrienderOtherInfo = MyApplication
					.getInstance()
					.getDbHelper()
					.getFrienderDetailInfo(
							userid);
		}

		return searchFrienderOtherInfo.size() == 0 ? null
				: searchFrienderOtherInfo.get(0);
	}

	/**
	 * A null parse drops the update with no callback. Say-hello types update only the greeting
	 * record and call onUpdateGreet. Otherwise type "1" saves the personal record, any other type
	 * saves the friend record, and then onUpdate is called.
	 */
	private void saveUserInfo(final String userid, final String type) {
		Thread thread = new Thread() {

			@Override
			public void run() {
				String userinfo = HttpService.getJsonBygetUserinfo(userid);

				User user = OneUserInfoJsonParser.jsonPaser(userinfo);

				if (user != null) {
					// This is checked before the personal-user test, so a type accepted here never
					// reaches either of the other two saves.
					if (PublicMethod.isSayHello(type)) {

						String img = "";
						if (user.getImags() != null && user.getImags().size() > 0) {
							img = user.getImags().get(0).getSmallImage();
						}

						MyApplication
								.getInstance()
								.getDbHelper()
								.updateGreetDetailInfo(user.getUsername(),
										user.getNickname(), img);
						for (UserInfoUpdateListener userInfoUpdateListener : userInfoUpdateListeners) {
							userInfoUpdateListener.onUpdateGreet(user);
						}
					} else {
						if (GET_PERSONAL_USER.equals((type))) {
							MyApplication.getInstance().getDbHelper()
									.SavePersonalUserInfo(user);
						} else {
							MyApplication.getInstance().getDbHelper()
									.SaveDataToDB(user);
						}

						for (UserInfoUpdateListener userInfoUpdateListener : userInfoUpdateListeners) {
							userInfoUpdateListener.onUpdate(user);
						}
					}
				}
			}
		};
		this.userinfoUpdateThreadPool.execute(thread);

	}

	/**
	 * A listener that is already registered is ignored, so each one is called once per update.
	 */
	public void addUserInfoUpdateListeners(UserInfoUpdateListener userInfoUpdateListener) {
		if (!userInfoUpdateListeners.contains(userInfoUpdateListener)) {
			userInfoUpdateListeners.add(userInfoUpdateListener);
		}
	}
	
	/**
	 * Removal affects only iterations that begin afterwards; a listener walk already running keeps
	 * its snapshot and may still call this listener.
	 */
	public void removeUserInfoUpdateListeners(UserInfoUpdateListener userInfoUpdateListener) {
		if (userInfoUpdateListeners.contains(userInfoUpdateListener)) {
			userInfoUpdateListeners.remove(userInfoUpdateListener);
		}
	}
}
