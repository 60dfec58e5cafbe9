/*
 * Shows one circle's topic list under a header with its name, logo, topic, reply and member
 * counts, and lets the user filter, page, refresh, join or quit the circle. onCreate reads the
 * circle from the intent, shows a wait dialog and starts a background fetch; the worker thread
 * posts the JSON to handler, which runs on the main thread and appends each page to resultList
 * before the adapter is redrawn. initData must run before every new filter or refresh: it resets
 * paging and bumps requests so replies from older fetches are ignored. Join and quit replies go
 * through attentionHandler, which updates the header and asks the shared CircleManager to reload.
 */
package renlania.activity.circle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import renlania.activity.circle.CircleManager.OnDataChangeListener;
import renlania.activity.circle.adapter.CircleTopicAdapter;
import renlania.application.MyApplication;
import renlania.component.view.listview.XListView;
import renlania.data.service.HttpService;
import renlania.model.circle.forumlist.AllForumAsTree;
import renlania.model.circle.forumlist.Child;
import renlania.model.circle.notelist.NoChild;
import renlania.model.circle.notelist.NoteList;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;
import renlania.utils.date.MyDate;
import renlania.utils.jaon.JsonUtils;
import renlania.utils.yuanBitmap.CropSquareTransformation;

public class TopicActivity extends Activity implements OnClickListener,
		OnItemClickListener, XListView.IXListViewListener,OnDataChangeListener {
	/**
	 * Intent extra keys for the circle's position in the caller's list; the values are forwarded
	 * unchanged to the publish page.
	 */
	public static final String PARENT_POSITION = "parent_position";
    public static final String CHILD_POSITION = "child_position";
    public static final int REQUESTCODE = 100;// 打开详情或发表页面的请求码
	private static final int PAGE_SIZE = 20;// 每页数据大小
	private static final int SUCCESS_CODE = 1;// 定义加载数据成功码

	private boolean isJoin = false;// 代表是否已加入
	private XListView mMsgList;// 数据显示的listView
	private TextView renShuText;// 参与人数
	private TextView huaTiCountText;// 话题数量
	private TextView huiFuCountText;// 回复数量
	private TextView huaTiBtn;//  话题的名字
	private TextView attentionTitle;//关注标题
	private Button moreBtn;// 更多按钮
	private CircleTopicAdapter mAdapter; // listView的adpter
	private RelativeLayout guidanceLayout5;//引导图层

	private PopupWindow popuSearchWindow;// 搜索框
	private Button popuBtn;// 加入按钮
	private ImageView returnBtn;
	private ImageView logoImg;
	/**
	 * Zero-based page index; read by the worker thread when it runs, reset to 0 by initData and
	 * raised by onLoadMore.
	 */
	private int page = 0;
	private String id;// 圈子的id
	private Child child;// 圈子信息
	private ProgressDialog pd_wait;// 加载等待的提示框
	private NoteList noteList; // 一个半条信息的最外层
	/**
	 * actions and withTop remember the current filter so onRefresh and onLoadMore repeat the same
	 * query.
	 */
	private String actions = "ALL";// 关键字
	private boolean isFinish = false;// 判断数据是否全部加载完成
	private boolean withTop = true;// 是否加载置顶
	private int attenyNum = 0;// 关注的人数
	/**
	 * Holds every page loaded since the last initData; the adapter is given this same list.
	 */
	private List<NoChild> resultList = new ArrayList<NoChild>();// 半条信息集合
	private int requests = 0;// 换条件或刷新时加一，之前发出的请求的回复不再加入列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Must come before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_topic);

		child = (Child) getIntent().getSerializableExtra("child");
		parent_position = getIntent().getIntExtra(PARENT_POSITION, 0);
        child_position = getIntent().getIntExtra(CHILD_POSITION, 0);
		// The intent must carry a Child under "child"; its id keys every list and join/quit
		// request.
		id = child.getId();

		// 上网获取数据
		pd_wait = new ProgressDialog(this);
		pd_wait.setMessage("正在努力加载中,请稍等");
		pd_wait.show();
		pd_wait.setCanceledOnTouchOutside(false);

		// Safe to start before init() because the reply is handled on the main thread only after
		// onCreate returns, when mMsgList and mAdapter exist.
		getDataFromNet("ALL", true);
		// 初始化控件
		init();

		// 初始化活动
		mAdapter = new CircleTopicAdapter(this);
		mMsgList.setAdapter(mAdapter);

		MyApplication.getInstance().getCircleManager().addDataChangeListener(this);
		//判断是否需要引导，如果需要，则显示引导
		if (MyApplication.getInstance().getSp()
				.isFirstStartPush2()) {
			guidanceLayout5.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 从网络加载数据
	 */
	private void getDataFromNet(final String action, final boolean withTop) {
		// Captures the request generation now so handler can tell whether a later initData has
		// made this reply stale.
		final int sent = requests;
		new Thread() {
			@Override
			public void run() {
				String resultJson = HttpService.getNoteList(id, withTop, action,
						"", "NOTE_NAME", page + "", PAGE_SIZE + "");
				Message msg = handler.obtainMessage();
				msg.arg1 = SUCCESS_CODE;
				msg.arg2 = sent;
				msg.obj = resultJson;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * handler 处理 请求加载圈子话题的数据
	 * 
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Anything other than SUCCESS_CODE, or a reply sent before the last initData(), still
			// reaches pd_wait.dismiss() below, so the wait dialog always closes after a reply.
			if (msg.arg1 == SUCCESS_CODE && msg.arg2 == requests) {
				onLoad();
				String result = (String) msg.obj;
				if (result != null && !"".equals(result)
						&& JsonUtils.readjsonString("success", result).equals("true")) {

					noteList = JsonUtils.resultData(result, NoteList.class);
					List<NoChild> mList = noteList.getEntity();// 得到本页的半条信息
					// An empty or missing page means the server has nothing more, so further
					// load-more calls are stopped and the footer removed.
					if (mList != null&&mList.size()>0) {
						resultList.addAll(mList);
						mAdapter.setmList(resultList);
						mAdapter.notifyDataSetChanged();
					} else {
						isFinish = true;
						PublicMethod.showMessage(TopicActivity.this, "没有更多的数据了");
						mMsgList.removeFoot();
					}

				}
			}
			// 取消加载中的对话框
			pd_wait.dismiss();
		}
	};

	/**
	 * 初始化控件
	 */
	public void init() {
		guidanceLayout5 = (RelativeLayout) findViewById(R.id.guidanceLayout5);
        // huaTiBtn must be assigned before headView runs, because setDataToView writes the circle
        // name into it.
        huaTiBtn = (TextView) findViewById(R.id.huatiview);
		returnBtn = (ImageView) findViewById(R.id.backbutton);
		moreBtn = (Button) findViewById(R.id.moreBtn);
		mMsgList = (XListView) findViewById(R.id.circle_detail_listView);

		guidanceLayout5.setOnClickListener(this);
		
		returnBtn.setOnClickListener(this);
        huaTiBtn.setOnClickListener(this);
        
		moreBtn.setOnClickListener(this);

        mMsgList.setOnItemClickListener(this);
        mMsgList.setPullLoadEnable(true);// 支持上拉加载
        mMsgList.setXListViewListener(this);// 监听刷新操作
        // The header is added as non-selectable, but it still occupies list positions, which
        // onItemClick has to skip.
        mMsgList.addHeaderView(headView(), null, false);// 加入头部
	}

	/**
	 * 加入头部数据
	 * 
	 * @return
	 */
	private View headView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.circle_huati_top_item, null);
		popuBtn = (Button) view.findViewById(R.id.joinin);
		huaTiCountText = (TextView) view.findViewById(R.id.huaticount);
		renShuText = (TextView) view.findViewById(R.id.renshu);
		attentionTitle = (TextView) view.findViewById(R.id.beijingtongchengquan);
		huiFuCountText = (TextView) view.findViewById(R.id.huifucount);
		logoImg = (ImageView) view.findViewById(R.id.typeTxt);

		// 设置数据
		setDataToView();

		popuBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same button toggles: joined users send a quit request, others a join
				// request.
				if (isJoin) {
					ReportQuitAttention();
				} else {
					ReportAttention();
				}
			}
		});

		return view;
	}

	private void setDataToView() {
		huaTiBtn.setText(child.getName());
		attentionTitle.setText(child.getName() + "");
		huaTiCountText.setText("话题：" + child.getTotalCount());
		renShuText.setText(child.getTotalAtte() + "人");
		// Seeds the local member count that join and quit later change by one instead of reloading
		// the circle; the value must parse as an integer.
		attenyNum=Integer.parseInt(child.getTotalAtte());
		huiFuCountText.setText("回复：" + child.getTotalReply());
		// Any value other than "true" or "false" leaves isJoin false and the button text as the
		// layout defines it.
		if (child.getAtte().equals("true")) {
			popuBtn.setText("取消关注");
			isJoin = true;
		} else if (child.getAtte().equals("false")) {
			isJoin = false;
			popuBtn.setText("加入");
		}
		
		Picasso.with(this).
		load(child.getLogoImg())
		.transform(new CropSquareTransformation())
		.placeholder(R.drawable.circle_load_img).error(R.drawable.circle_load_img)
		.into(logoImg); 
	}

	/**
	 * Builds and shows a new filter popup under the topic title on each tap.
	 */
	private void createSearchWindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View searchView = (LinearLayout) inflater.inflate(
				R.layout.activity_circle_search_window, null);
		TextView SearchContacts = (TextView) searchView
				.findViewById(R.id.SearchContacts);
		Button Search_BtnSearch = (Button) searchView
				.findViewById(R.id.Search_BtnSearch);
		Button quanBuBtn = (Button) searchView.findViewById(R.id.buttonquanbu);
		Button jingHuaBtn = (Button) searchView.findViewById(R.id.buttonjinghua);
		Button xinHuiFuBtn = (Button) searchView
				.findViewById(R.id.buttonzuixinhuifu);
		Button xinFaBiaoBtn = (Button) searchView
				.findViewById(R.id.buttonzuixinfabiao);

		popuSearchWindow = new PopupWindow(searchView,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popuSearchWindow.setFocusable(true);
		popuSearchWindow.setOutsideTouchable(true);
		popuSearchWindow.update();
		// Focus, outside touch and a background drawable together let a touch outside the popup or
		// the back key close it.
		popuSearchWindow.setBackgroundDrawable(new BitmapDrawable());
		popuSearchWindow.showAsDropDown(huaTiBtn);

		// 按筛选条件重新加载话题列表
		quanBuBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
				popuSearchWindow.dismiss();
				getDataFromNet("ALL", true);
				actions = "ALL";
				withTop = true;
			}

		});

		jingHuaBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
				popuSearchWindow.dismiss();
				// Filters other than ALL request the list without pinned topics.
				getDataFromNet("EUTE", false);
				actions = "EUTE";
				withTop = false;

			}

		});

		xinHuiFuBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
				popuSearchWindow.dismiss();
				getDataFromNet("NEW_ET", false);
				actions = "NEW_ET";
				withTop = false;
			}

		});
		xinFaBiaoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
				popuSearchWindow.dismiss();
				getDataFromNet("NEW_CT", false);
				actions = "NEW_CT";
				withTop = false;
			}

		});

		// 点击搜索框的按钮 进入搜索activity
		SearchContacts.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popuSearchWindow.dismiss();
				Intent intent = new Intent();
				intent.setClass(TopicActivity.this, CircleSearchActivity.class);
				startActivity(intent);
			}

		});

		Search_BtnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popuSearchWindow.dismiss();
				Intent intent = new Intent();
				intent.setClass(TopicActivity.this, CircleSearchActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Posts the join reply with arg1 = 1; ReportQuitAttention uses arg1 = 2 so attentionHandler
	 * can tell them apart.
	 */
	private void ReportAttention() {
		// 上网获取数据
		new Thread() {
			@Override
			public void run() {
				String resultJson = HttpService.attentionForum(MyApplication
						.getInstance().getSp().getUserId(), child.getId());
				Message msg = attentionHandler.obtainMessage();
				msg.arg1 = 1;
				msg.obj = resultJson;
				attentionHandler.sendMessage(msg);
			}
		}.start();
	}

	private void ReportQuitAttention() {
		// 上网获取数据
		new Thread() {
			@Override
			public void run() {
				String resultJson = HttpService.quitForum(MyApplication
						.getInstance().getSp().getUserId(), child.getId());
				Message msg = attentionHandler.obtainMessage();
				msg.arg1 = 2;
				msg.obj = resultJson;
				attentionHandler.sendMessage(msg);
			}
		}.start();
	}

	Handler attentionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				String result = (String) msg.obj;

				// If success is not "true", nothing is shown and the state stays unchanged.
				if (JsonUtils.readjsonString("success", result).equals("true")) {
					// Only an entity of "OK" counts as joined; then the button, flag and count
					// flip and the shared circle data is reloaded so other screens see the change.
					if (result.contains("entity")
							&& JsonUtils.readjsonString("entity", result)
									.equals("OK")) {
						Toast.makeText(TopicActivity.this, "加入圈子成功，再次点击可退出圈子",
								Toast.LENGTH_LONG).show();
						popuBtn.setText("取消关注");
						isJoin = true;
						MyApplication.getInstance()
								.getCircleManager()
								.getCircleData(
										MyApplication.getInstance().getSp()
												.getUser());
						// Example: 12 members shown, a successful join makes it 13 without
						// fetching the circle again.
						attenyNum++;
						renShuText.setText(attenyNum + "人");;
					} else {
						Toast.makeText(TopicActivity.this, "加入圈子失败，再次点击可退出圈子",
								Toast.LENGTH_LONG).show();
					}
				}
			} else if (msg.arg1 == 2) {
				String result = (String) msg.obj;

				if (JsonUtils.readjsonString("success", result).equals("true")) {
					if (result.contains("entity")
							&& JsonUtils.readjsonString("entity", result)
									.equals("OK")) {
						Toast.makeText(TopicActivity.this, "退出圈子成功",
								Toast.LENGTH_LONG).show();
						popuBtn.setText("加入");
						isJoin = false;
						MyApplication.getInstance()
								.getCircleManager()
								.getCircleData(
										MyApplication.getInstance().getSp()
												.getUser());
						// A successful quit lowers the local count by one, mirroring the join
						// branch.
						attenyNum--;
						renShuText.setText(attenyNum + "人");
					} else {
						Toast.makeText(TopicActivity.this, "退出圈子失败",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// 得到帖子id，跳到详情界面（减去两个头部）
		String noteId = mAdapter.getmList().get(arg2 - 2).getId();
		Intent intent = new Intent();
		intent.putExtra("noteId", noteId);
		intent.setClass(this, CircleDetailActivity.class);
		// Opened for a result so onActivityResult reloads circle data when the detail page closes.
		startActivityForResult(intent, REQUESTCODE);
	}

	/**
	 * Filled from the intent in onCreate and passed on to the publish page.
	 */
	private int parent_position;
    private int child_position;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbutton:// 返回按钮
			finish();
			break;
		case R.id.huatiview:// 话题按钮
			createSearchWindow();
			break;
		case R.id.moreBtn:// 更多按钮
            Intent intent = new Intent();
            // Opens the publish page for this circle with its id, name and position, awaiting a
            // result like the detail page.
            intent.setClass(TopicActivity.this, PublishAttentionTwoActivity.class);
            intent.putExtra("forumId", id);
            intent.putExtra("forumName", child.getName());
            intent.putExtra("forumType", "intCircle");
            intent.putExtra("parent_position", parent_position);
            intent.putExtra("child_position", child_position);
            startActivityForResult(intent, REQUESTCODE);
			break;
		case R.id.guidanceLayout5:// 点击隐藏引导图层
			guidanceLayout5.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Resets paging and the loaded list, invalidates in-flight replies through requests, and
	 * restores the load-more footer that an empty page removed.
	 */
	private void initData() {
		page = 0;
		requests++;
		resultList.clear();// 半条信息集合
		isFinish = false;
		mMsgList.addFoot();
	}

	/**
	 * 停止刷新
	 */
	private void onLoad() {
		// Ends both the pull-to-refresh and the load-more indicators, since handler does not know
		// which one started the fetch.
		mMsgList.stopRefresh();
		mMsgList.stopLoadMore();
		mMsgList.setRefreshTime(MyDate.dateToStrLong(new Date(System
				.currentTimeMillis())));
	}

	@Override
	public void onRefresh() {
		// A refresh restarts at page 0 with the current filter rather than reloading only the
		// first page on top of the old list.
		initData();
		getDataFromNet(actions, withTop);
	}

	@Override
	public void onLoadMore() {
		// Once an empty page has set isFinish, further pull-up gestures send no request until
		// initData clears it.
		if (!isFinish) {
			page++;
			getDataFromNet(actions, withTop);
		}
	}

	/**
	 * 从详情或发表页面返回后 刷新圈子数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads on any result code, including a cancelled return, because the other page may
		// have changed circle counts.
		if (requestCode == REQUESTCODE) {
			MyApplication
					.getInstance()
					.getCircleManager()
					.getCircleData(
							MyApplication.getInstance().getSp().getUser());
		}
	}

	@Override
	public void dataChange(AllForumAsTree allForumAsTree) {
	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreate and closes the dialog so neither outlives the
        // activity.
        MyApplication.getInstance().getCircleManager().removeDataChangeListener(this);
        pd_wait.dismiss();
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean isExit = false;
		// 判断是否点击返回按钮，如果有引导图显示，则隐藏
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A visible guidance layer takes the back press and hides itself; the event is
			// reported as handled so the activity stays open.
			if (guidanceLayout5.getVisibility() == View.VISIBLE) {
				guidanceLayout5.setVisibility(View.GONE);
				isExit = true;
			} else {
				isExit = super.onKeyDown(keyCode, event);
			}
		} else {
			isExit = super.onKeyDown(keyCode, event);
		}
		return isExit;
	}
}
