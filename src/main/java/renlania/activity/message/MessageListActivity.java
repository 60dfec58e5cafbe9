/*
 * Shows the message screen: a header row that sums up greetings with an unread badge, then one row
 * per conversation read from the local database and sorted by date string, newest first. XMPP
 * messages, presence and connection events, along with user-info updates, reach the activity
 * through listeners added in onCreate and removed in onDestroy. The callbacks post codes to a
 * Handler, which changes the title, header or list on the thread that created it. When a user
 * record is missing, the user service is asked to fetch it, and the list is redrawn later when
 * onUpdate fires.
 */
package renlania.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

import renlania.activity.circle.InformActivity;
import renlania.adapter.OneListViewAdapter;
import renlania.application.MyApplication;
import renlania.data.service.UserInfoUpdateListener;
import renlania.data.service.XmppService;
import renlania.model.HttpUser;
import renlania.model.User;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;
import renlania.utils.common.SoftKeyboardUtil;
import renlania.utils.date.MyDate;
import renlania.xmpp.IMessageListerner;

public class MessageListActivity extends Activity implements
		IMessageListerner, ConnectionListener, ConnectionCreationListener,
		View.OnTouchListener, UserInfoUpdateListener, View.OnClickListener,
		TextWatcher {

	/**
	 * 有新的打招呼
	 */
	private static final int AfterReceiveMessage = 2;
	/**
	 * 新的好友消息
	 */
	private static final int refreshListView = 3;

	/**
	 * 更新消息标题的连接状态
	 */
	private static final int TitleChange = 7;

	private Button One_BtnSearch;
	private EditText One_EditText_Search;
	private ListView One_ListView;
	/**
	 * Built in onCreate before any listener is registered, because every callback posts to it
	 * through obtainMessage.
	 */
	private Handler messsageListHandler;
	private View headView;
	private TextView txtOfHeadMaxNum;
	/**
	 * Owns the conversation rows; list position p maps to adapter index p - 1 because the header
	 * takes position 0.
	 */
	private OneListViewAdapter myAdapter;
	private TextView title;

	/**
	 * Passed as the type argument when the user service looks up or fetches the logged-in user's
	 * own record.
	 */
	private final String GET_PERSONAL_USER = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_one);
		// Must come before the registrations below, or a callback fired early would hit a null
		// handler.
		messsageListHandler = new MyHandler();
		FindViewByID();
		ListViewSetOnItemClickListener();
		MyApplication.getInstance().getMessageRouter()
				.addMessageListener(this);
		int numOfGreetNotRead = MyApplication.getInstance().getDbHelper()
				.searchNotReadGreetNum();
		// A count of zero leaves the badge with whatever visibility the header layout gives it.
		if (numOfGreetNotRead > 0) {
			txtOfHeadMaxNum.setText(new StringBuilder(
					String.valueOf(numOfGreetNotRead)).toString());
			txtOfHeadMaxNum.setVisibility(View.VISIBLE);
		}
		XmppService.getInstance().addConnectionCreationListener(this);
		XmppService.getInstance().addConnectionListener(this);
		Connection con = XmppService.getInstance().getReconnectionManager()
				.getConnection();
		// Sets only the starting title; later state changes arrive through the connection
		// callbacks.
		if (con != null && con.isConnected()) {
			title.setText("消息");
		} else {
			title.setText("消息(未连接)");
		}
		MyApplication.getInstance().getUserService()
				.addUserInfoUpdateListeners(this);
		refreData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so reads done in chat or greeting screens show up in
		// the list.
		refreshGreetMessage();
		refreshMessage();
	}

	private void refreshMessage() {
		/**
		 * 查询出最新的的自己想聊天的人
		 */
		ArrayList<HashMap<String, String>> listDataForMsg = MyApplication
				.getInstance().getDbHelper().selectLastMsgForEveryOne();
		List<User> userList = MyApplication.getInstance().getUserService()
				.getUser(listDataForMsg);
		// A null result starts a fetch instead of a redraw; the list is refreshed later, when
		// onUpdate posts refreshListView.
		if (userList == null) {
			MyApplication.getInstance().getUserService()
					.updateUser(listDataForMsg);
		} else {
			refreshListView();
		}
	}

	private void refreshGreetMessage() {
		ArrayList<HashMap<String, String>> listDataForGreet = MyApplication
				.getInstance().getDbHelper().searchAllGreetOrderByDate();
		// Nothing is drawn here; the header updates only when the service calls onUpdateGreet.
		MyApplication.getInstance().getUserService()
				.updateGreetUser(listDataForGreet);
	}

	private void FindViewByID() {
		One_ListView = (ListView) findViewById(R.id.One_ListView);
		One_EditText_Search = (EditText) findViewById(R.id.SearchContacts_message);
		One_EditText_Search.setVisibility(View.VISIBLE);
		One_BtnSearch = (Button) findViewById(R.id.Search_BtnSearch);
		headView = LayoutInflater.from(this).inflate(
				R.layout.activity_one_listview_item_head, null);
		txtOfHeadMaxNum = (TextView) headView
				.findViewById(R.id.One_Listitem_MsgNum);
		// The header is added before setAdapter at the end of this method, the order older
		// ListView versions require.
		One_ListView.addHeaderView(headView);
		title = (TextView) findViewById(R.id.One_ListView_Title);
		One_ListView.setOnTouchListener(this);
		One_BtnSearch.setOnClickListener(this);
		One_EditText_Search.addTextChangedListener(this);
		myAdapter = new OneListViewAdapter(this);
		One_ListView.setAdapter(myAdapter);
	}

	private void refreData() {
		User user = MyApplication.getInstance().getUserService()
				.getUser(HttpUser.Username, GET_PERSONAL_USER);
		if (user == null) {
			MyApplication.getInstance().getUserService()
					.updateUser("", GET_PERSONAL_USER);
		} else {
			// Caches the nickname used in the friend-accepted reply; String.valueOf turns a null
			// nickname into "null".
			HttpUser.Nicname = new StringBuilder(String.valueOf(user
					.getNickname())).toString();
		}
	}

	private void setAfterReceiveGreet() {
		addHeadViewData();
		int numOfGreetNotRead = MyApplication.getInstance().getDbHelper()
				.searchNotReadGreetNum();
		// Unlike onCreate, the count is written even when zero, and the badge is never hidden
		// here.
		txtOfHeadMaxNum.setText(new StringBuilder(
				String.valueOf(numOfGreetNotRead)).toString());
		if (numOfGreetNotRead != 0)
			txtOfHeadMaxNum.setVisibility(View.VISIBLE);
	}

	private void refreshListView() {
		listViewSetAdapter(getListViewData());
	}

	private ArrayList<HashMap<String, String>> getListViewData() {
		ArrayList<HashMap<String, String>> listDataForMsg = MyApplication
				.getInstance().getDbHelper().selectLastMsgForEveryOne();
		return getNewMessageList(listDataForMsg);
	}

	/**
	 * Drops reply rows and rows with dynamic content, adds nickname and image to each remaining
	 * friend row, then appends the single latest reply so all replies collapse into one entry.
	 */
	private ArrayList<HashMap<String, String>> getNewMessageList(
			ArrayList<HashMap<String, String>> oldList) {
		ArrayList<HashMap<String, String>> newslistMsg = new ArrayList<HashMap<String, String>>();
		newslistMsg.clear();
		for (HashMap<String, String> map : oldList) {
			String msgT = map
					.get(getString(R.string.MsgInfoTitleMsgType));
			String contentT = map
					.get(getString(R.string.MsgInfoTitleContentType));
			if (!PublicMethod.isREPLY(msgT)
					&& !PublicMethod.isDynamic(contentT)) {
				newslistMsg.add(getFriendOtherInfo(map));
			}
		}
		HashMap<String, String> lastReplyMsg = MyApplication.getInstance()
				.getDbHelper().selectLastReplyMsg("reply");
		// A null or empty map means there is no reply, so no entry is added.
		if (lastReplyMsg != null && lastReplyMsg.size() > 0)
			newslistMsg.add(lastReplyMsg);
		// Sorts descending by plain string comparison, which matches time order only when dates
		// share one fixed-width format: "09:30" sorts before "10:05", but "9:30" would sort after
		// it.
		Collections.sort(newslistMsg, new Comparator<HashMap<String, String>>() {

			@Override
			public int compare(HashMap<String, String> lhs,
					HashMap<String, String> rhs) {
				return rhs.get(
						getString(R.string.MsgInfoTitleDate)).compareTo(
						lhs.get(getString(R.string.MsgInfoTitleDate)));
			}
		});
		return newslistMsg;
	}

	private HashMap<String, String> getFriendOtherInfo(
			HashMap<String, String> map) {
		String userId = map
				.get(getString(R.string.MsgInfoTitleUserName));
		ArrayList<HashMap<String, String>> frienderOtherList = MyApplication
				.getInstance().getDbHelper().searchFrienderOtherInfo(userId);
		// With several matching rows the last one wins; with none, the map keeps no nickname or
		// image keys.
		for (HashMap<String, String> subMap : frienderOtherList) {
			map.put(getString(R.string.MsgInfoTitleNickName),
					subMap.get(getString(R.string.UserInfoTitleNickName)));
			map.put(getString(R.string.MsgInfoTitleImg),
					subMap.get(getString(R.string.UserInfoTitleUserImgId)));
		}
		return map;
	}

	private void listViewSetAdapter(
			ArrayList<HashMap<String, String>> listDataForMsg) {
		// Replaces the whole row set; the notify call makes the ListView redraw from it.
		myAdapter.setListData(listDataForMsg);
		myAdapter.notifyDataSetChanged();
	}

	private void addHeadViewData() {
		ArrayList<HashMap<String, String>> listDataForGreet = MyApplication
				.getInstance().getDbHelper().searchAllGreetOrderByDate();
		ImageView imageIcon = (ImageView) headView
				.findViewById(R.id.One_Listitem_ImgIcon);
		TextView txtName = (TextView) headView
				.findViewById(R.id.One_ListItem_TxtName);
		TextView txtTime = (TextView) headView
				.findViewById(R.id.One_ListItem_TxtTime);
		// Index 0 shows whichever greeting searchAllGreetOrderByDate returns first.
		int lastItem = 0;
		imageIcon.setImageResource(R.drawable.new_friend);
		if (listDataForGreet.size() > 0) {
			txtName.setText(listDataForGreet.get(lastItem).get(
					getString(R.string.GreetTitleNickName)));
			txtTime.setText(MyDate.SetDate(MyDate.strToDateLong(listDataForGreet
					.get(lastItem).get(getString(R.string.GreetTitleDate)))));
		} else {
			txtName.setText("新朋友");
			txtTime.setText("");
		}
	}

	private void ListViewSetOnItemClickListener() {
		One_ListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position 0 is the greeting header view
						if (position == 0) {
							Intent intent = new Intent(MessageListActivity.this,
									GreetActivity.class);
							// Marks every greeting read in the database and clears the badge
							// locally before opening the greeting screen.
							MyApplication.getInstance().getDbHelper()
									.changeAllGreetToisRead();
							txtOfHeadMaxNum.setText("0");
							txtOfHeadMaxNum.setVisibility(View.INVISIBLE);
							startActivity(intent);
						} else {
							String msgType = myAdapter.getListData()
									.get(position - 1)
									.get(getString(R.string.MsgInfoTitleMsgType));
							String clickItemUserName = myAdapter
									.getListData()
									.get(position - 1)
									.get(getString(R.string.MsgInfoTitleUserName));
							// Reply and like rows open the notice screen and return at once, which
							// skips both the per-user read marking and the readMessage call below.
							if (PublicMethod.isREPLY(msgType)
									|| PublicMethod.isZANDYNAMIC(msgType)) {
								Intent intent = new Intent(
										MessageListActivity.this,
										InformActivity.class);
								startActivity(intent);
								return;
							} else if ("爱宠小助手".equals(clickItemUserName)) {
								intentToChatForAiChong();
							} else {
								Intent intent = new Intent(
										MessageListActivity.this,
										ChatActivity.class);
								intent.putExtra("User", clickItemUserName);
								startActivity(intent);
							}
							// Marks this user's messages read after the chat screen is started.
							MyApplication.getInstance().getDbHelper()
									.changeAllMsgToisRead(
											clickItemUserName);
						}
						// Reached for the header row and for ordinary chat rows; null is passed as
						// the argument.
						MyApplication.getInstance().getMessageReadService()
								.readMessage(null);
					}
				});
	}

	/**
	 * Fills every identity field with the fixed name and blanks the rest, so ChatActivity receives
	 * a complete User under the same "User" key that other rows use for a plain user-name string.
	 */
	private void intentToChatForAiChong() {
		Intent intent = new Intent(this, ChatActivity.class);
		User user = new User();
		user.setSignature("爱宠小助手");
		user.setUsername("爱宠小助手");
		user.setUserId("爱宠小助手");
		user.setCreateData("");
		user.setNickname("爱宠小助手");
		user.setBirthDate("");
		user.setSex("femal");
		user.setImgIcon("");
		user.setHobby("爱宠小助手");
		user.setLongitude(0.0);
		user.setLatitude(0.0);
		user.setDistance("null");
		user.setImgId("");
		user.setImgType("");
		intent.putExtra("User", user);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Removes each listener added in onCreate, so the services stop calling into a finished
		// activity.
		super.onDestroy();
		MyApplication.getInstance().getMessageRouter()
				.removeMessageListener(this);
		XmppService.getInstance().removeConnectionCreationListener(this);
		XmppService.getInstance().removeConnectionListener(this);
		MyApplication.getInstance().getUserService()
				.removeUserInfoUpdateListeners(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the box fires onTextChanged, which runs a search with an empty string.
		if (One_EditText_Search.getText().toString().length() != 0) {
			One_EditText_Search.setText("");
		}
	}

	@Override
	public void onMessage(Message message) {
		// Keeps the part of the sender address before "@" as the user id, so "tom@host/res" gives
		// "tom". A sender without "@" is the server itself, no user, and changes no row.
		if (message.getFrom().indexOf("@") < 0)
			return;
		String userId = message.getFrom().substring(0,
				message.getFrom().indexOf("@"));
		refreshFriends(userId, message.getMsgtype());
	}

	/**
	 * For a known user, posts a list refresh. For an unknown user, asks the service to fetch it,
	 * and the redraw then comes through onUpdate.
	 */
	private void refreshFriends(String userId, String type) {
		User user = MyApplication.getInstance().getUserService()
				.getUser(userId);
		if (user == null) {
			MyApplication.getInstance().getUserService()
					.updateUser(userId, type);
		} else {
			notifyRefreshView();
		}
	}

	private void notifyRefreshView() {
		// Posting instead of redrawing directly moves the view work onto the handler's thread,
		// whatever thread the caller is on.
		android.os.Message messages = messsageListHandler.obtainMessage();
		messages.what = refreshListView;
		messages.sendToTarget();
	}

	private void notifyRefreshGreetView() {
		android.os.Message messages = messsageListHandler.obtainMessage();
		messages.what = AfterReceiveMessage;
		messages.sendToTarget();
	}

	@Override
	public void onMessage(Presence message) {
		// Same "@" rule as the chat handler: senders without a user part are ignored.
		if (message.getFrom().indexOf("@") < 0)
			return;
		String fromUserName = message.getFrom().substring(0,
				message.getFrom().indexOf("@"));
		// When a subscription is accepted, sends a greeting built from the cached nickname, which
		// is "null" if refreData or onUpdate has not yet set it.
		if ("subscribed".equals(message.getType().toString()))
			XmppService.getInstance().sendMsg(
					fromUserName,
					"我是" + HttpUser.Nicname + "，我们已经是朋友啦！");
	}

	/**
	 * The single place where the title, header and list are changed in response to callbacks;
	 * unknown codes are ignored.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The new title text travels in the message bundle under the key "title".
			case TitleChange:
				title.setText(msg.getData().getString("title"));
				break;
			case AfterReceiveMessage:
				setAfterReceiveGreet();
				break;
			case refreshListView:
				refreshListView();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void connectionClosed() {
		// Every connection callback funnels into sendNewTitleToHandler, so only the title text
		// differs between them.
		sendNewTitleToHandler("消息(未连接)");
	}

	private void sendNewTitleToHandler(String title) {
		android.os.Message message = messsageListHandler.obtainMessage();
		message.what = TitleChange;
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		message.setData(bundle);
		message.sendToTarget();
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		sendNewTitleToHandler("消息(未连接)");
	}

	@Override
	public void reconnectingIn(int seconds) {
		// The seconds count is placed straight into the title, for example 5 gives "消息(5后重新连接)".
		sendNewTitleToHandler("消息(" + seconds + "后重新连接)");
	}

	@Override
	public void reconnectionSuccessful() {
		sendNewTitleToHandler("消息(已连接)");
	}

	@Override
	public void reconnectionFailed(Exception e) {
		sendNewTitleToHandler("消息(重连失败)");
	}

	@Override
	public void connectionCreated(Connection connection) {
		sendNewTitleToHandler("消息(已连接)");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch-down on the list hides the soft keyboard if a focused view has a window.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				SoftKeyboardUtil.hide(MessageListActivity.this,
						getCurrentFocus());
			}
		// Returning false lets the ListView still handle scrolling and item clicks.
		return false;
	}

	@Override
	public void onUpdate(User user) {
		// Refreshes the cached nickname only for the logged-in user, but always posts a list
		// refresh.
		if (HttpUser.Username.equals(user.getUsername())) {
			HttpUser.Nicname = new StringBuilder(String.valueOf(user
					.getNickname())).toString();
		}
		notifyRefreshView();
	}

	@Override
	public void onUpdateGreet(User user) {
		// Only posts the header refresh; the greeting data is read again inside
		// setAfterReceiveGreet.
		notifyRefreshGreetView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Search_BtnSearch:
			if (One_EditText_Search.getText().toString().length() == 0) {
				PublicMethod.showMessage(this, "查询内容不能为空");
				break;
			}
			// Each getListViewData call runs a full database query and builds a new list.
			if (getListViewData() == null || getListViewData().size() == 0) {
				PublicMethod.showMessage(this, "消息不存在");
				break;
			}
			searchMsgList(One_EditText_Search.getText().toString().trim());
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Searches on every keystroke, including when the box is emptied.
		searchMsgList(s.toString().trim());
	}

	private void searchMsgList(String q) {
		ArrayList<HashMap<String, String>> listDataForMsg = MyApplication
				.getInstance().getDbHelper().selectLastMsgByUserName(q);
		listViewSetAdapter(listDataForMsg);
	}

}
