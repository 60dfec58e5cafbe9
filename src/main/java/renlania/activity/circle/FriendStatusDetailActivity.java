/*
 * Shows one followed user's profile header and a paged list of their status posts. onCreate reads
 * the user id from the launching intent and registers with the app-wide friend status service. It
 * then starts two loads: a thread fetches the profile JSON and posts it to handler_userInfo, and
 * getMyStatusFromNet asks the service for the page in pageNo. Pull-down resets pageNo and
 * isFinish, while pull-up adds one to pageNo unless isFinish is set. The service answers through
 * updataFriendStatus or friendStatusNoData, which end the refresh and close the wait dialog.
 */
package renlania.activity.circle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import renlania.activity.circle.adapter.FriendStatusDetailAdapter;
import renlania.activity.circle.view.MyListView;
import renlania.application.MyApplication;
import renlania.circle.service.UpdataFriendStatusListener;
import renlania.data.service.HttpService;
import renlania.model.circle.friendstates.FriendStates;
import renlania.model.circle.userinfo.UserInfo;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;
import renlania.utils.jaon.JsonUtils;
import renlania.utils.yuanBitmap.CropSquareTransformation;
import renlania.widget.staggered.gridview.pulltorefresh.library.PullToRefreshBase;
import renlania.widget.staggered.gridview.pulltorefresh.library.PullToRefreshScrollView;

/**
 * 关注列表中每个人的状态
 */
public class FriendStatusDetailActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, UpdataFriendStatusListener {
	private ProgressDialog pd_wait;
	private MyListView mList;
	private FriendStatusDetailAdapter mAdapter;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private String userId;// 点击的用户的id
	/**
	 * Page index sent as a string to getMyStatus; 0 is the first page, pull-down resets it to 0
	 * and pull-up adds one.
	 */
	private int pageNo = 0;
	private ImageView returnBtn;// 返回按钮
	private TextView name, last_updataTxt,nodataTxt;// 朋友的名字
	private TextView nameText, attentionCountTxt;// 名字,关注数
	private RelativeLayout nodata;// 没有数据的显示
	private ImageView topBg, attentionCountImg;// 背景，关注数图片
	/**
	 * Set when the service reports no data with a count above zero; it blocks further pull-up
	 * requests until the next pull-down clears it.
	 */
	private boolean isFinish = false;
	public ScrollView mParentScrollView;
	private ImageView headImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_friend_status_detail);
		// Null if the launching intent lacks the extra; it is passed unchecked to both loads
		// below.
		userId = getIntent().getStringExtra("userId");
		initView();
		pd_wait = new ProgressDialog(this);
		mAdapter = new FriendStatusDetailAdapter(this);
		mList.setAdapter(mAdapter);
		// This activity registers itself for status callbacks until onDestroy; results from
		// getMyStatus arrive through updataFriendStatus or friendStatusNoData.
		MyApplication.getInstance().getFriendStatusService()
				.addFriendStatusUpdateListeners(this);
		pd_wait.setMessage("正在努力加载中,请稍等");
		// The status callbacks dismiss this dialog; the profile handler does not touch it.
		pd_wait.show();
		pd_wait.setCanceledOnTouchOutside(false);
		getUserInfo();
		getMyStatusFromNet();
	}

	private void initView() {
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mList = (MyListView) findViewById(R.id.myreplyList);
		mList.setDispatchTouchEvent(true);
		returnBtn = (ImageView) findViewById(R.id.backbutton);
		name = (TextView) findViewById(R.id.peopleNmae);
		topBg = (ImageView) findViewById(R.id.imageView1);
		attentionCountImg = (ImageView) findViewById(R.id.attentionCountImg);
		headImg = (ImageView) findViewById(R.id.headImg);
		attentionCountTxt = (TextView) findViewById(R.id.attentionCountTxt);
		nameText = (TextView) findViewById(R.id.friend_status_zan_name);
		last_updataTxt = (TextView) findViewById(R.id.last_updataTxt);
		nodata = (RelativeLayout) findViewById(R.id.nodata);
		nodataTxt=(TextView) findViewById(R.id.nodataText);
		mParentScrollView = (ScrollView) findViewById(R.id.scroLayout);
		returnBtn.setOnClickListener(this);
		mList.setOnItemClickListener(this);
		pullToRefreshScrollView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						pageNo = 0;
						isFinish = false;
						getMyStatusFromNet();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {

						// Once the last page has been reached, the spinner is closed at once
						// instead of requesting pageNo + 1.
						if (isFinish) {
							pullToRefreshScrollView.onRefreshComplete();
						} else {
							pageNo++;
							getMyStatusFromNet();
						}
					}

				});
		// Replaces the view found by id with the scroll view inside the pull-to-refresh wrapper,
		// so later scrollTo calls act on the view the wrapper scrolls.
		mParentScrollView = pullToRefreshScrollView.getRefreshableView();
	}

	/**
	 * 获取朋友信息
	 */
	private void getUserInfo() {
		// The HTTP call runs off the main thread, and its JSON string, possibly null, goes back to
		// the UI thread through handler_userInfo with arg1 = 1.
		new Thread() {
			public void run() {
				String resultJson = HttpService.getUserinfoByUserId(userId);
				Message msg = handler_userInfo.obtainMessage();
				msg.arg1 = 1;
				msg.obj = resultJson;
				handler_userInfo.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 获取状态
	 */
	private void getMyStatusFromNet() {
		MyApplication.getInstance().getFriendStatusService()
				.getMyStatus(userId, String.valueOf(pageNo));
	}

	/**
	 * Runs on the thread that created the activity, so views may be changed here; a null result or
	 * a success value other than "true" leaves the header as laid out.
	 */
	Handler handler_userInfo = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				String result = (String) msg.obj;
				if (result != null) {
					String success = JsonUtils.readjsonString("success", result);
					if (success.equals("true")) {
						String entity = JsonUtils.readjsonString("entity",
								result);
						UserInfo user = JsonUtils.resultData(entity,
								UserInfo.class);
						setDataToView(user);
						// Brings the header back into view once its text and images are filled in.
						mParentScrollView.scrollTo(0, 0);
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/*
	 * 设置数据源
	 */
	private void setDataToView(UserInfo user) {

		name.setText(user.getNickname());
		attentionCountTxt.setText("22");
		nameText.setText(user.getNickname());

		// The hobby field fills the last-update text view, and a null hobby becomes an empty
		// string.
		if (user.getHobby() != null) {
			last_updataTxt.setText(user.getHobby()+"");
		} else {
			last_updataTxt.setText("");
		}

		//加载头像，没有头像（空）时为占位图
		Picasso.with(this).load(TextUtils.isEmpty(user.getImg()) ? null : user.getImg()).transform(new CropSquareTransformation()).placeholder(R.drawable.circle_load_img).error(R.drawable.circle_load_img).into(headImg);
		// Both a null or empty background name and the literal "Faild Token." use the bundled
		// default; any other value is appended to the file server path and loaded, with the same
		// default shown while loading or on error.
		if (!TextUtils.isEmpty(user.getBackgroundImg())) {
			if (user.getBackgroundImg().equals("Faild Token.")) {
				topBg.setBackgroundResource(R.drawable.u15_normal);
			} else {
				Picasso.with(this).load("http://files.example/pet-file-server/get/"+user.getBackgroundImg()).placeholder(R.drawable.u15_normal).error(R.drawable.u15_normal).into(topBg);

			}
		} else {
			topBg.setBackgroundResource(R.drawable.u15_normal);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.backbutton:

			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// A transmitUrl of "a_42" opens the detail screen with noteId "42", because only the piece
		// after the first underscore is used; items with no underscore or no url do nothing.
		if (mAdapter.getmList().get(position).getTransmitUrl() != null	&& mAdapter.getmList().get(position).getTransmitUrl().contains("_")) {
			String noteId = mAdapter.getmList().get(position).getTransmitUrl().split("_")[1];
			Intent intent = new Intent();
			intent.putExtra("noteId", noteId);
			intent.setClass(this, CircleDetailActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void updataFriendStatus(List<FriendStates> friendStates, int count) {
		// Called by the status service when a page has rows; the list is handed to the adapter as
		// given and the no-data panel is hidden.
		pullToRefreshScrollView.onRefreshComplete();
		nodata.setVisibility(View.GONE);
		mAdapter.setmList(friendStates);
		mAdapter.notifyDataSetChanged();
		pd_wait.dismiss();
		mParentScrollView.scrollTo(0, 0);
	}

	@Override
	public void friendStatusNoData(int count) {
		pullToRefreshScrollView.onRefreshComplete();
		// With a count above zero the list is treated as finished, so pull-up stops and a toast
		// says there is no more data; with zero or less, the empty panel and its text are shown
		// instead.
		if (count > 0) {
			isFinish = true;
		}
		if (count > 0) {
			PublicMethod.showMessage(this, "没有更多数据了");
		} else {
			nodata.setVisibility(View.VISIBLE);
			nodataTxt.setText("他还没有发表任何动态");
		}
		pd_wait.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The app-wide service keeps no closed screen, and a late answer finds the dialog closed.
		MyApplication.getInstance().getFriendStatusService()
				.removeFriendStatusUpdateListeners(this);
		pd_wait.dismiss();
	}
}
