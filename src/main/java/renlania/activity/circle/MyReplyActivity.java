/*
 * Lists the posts the current user has replied to, fetching them directly over HTTP instead of
 * through a shared service. getDataFromNet shows a wait dialog and runs HttpService.getNoteList on
 * a plain background thread. The JSON string is then posted to a Handler on the main thread, which
 * checks the "success" field, parses a NoteList and either fills MyReplyAdapter or shows the
 * empty-state panel. The dialog is dismissed after every message, and tapping a row opens
 * CircleDetailActivity with that post's id.
 */
package renlania.activity.circle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import renlania.activity.circle.adapter.MyReplyAdapter;
import renlania.activity.circle.view.MyListView;
import renlania.application.MyApplication;
import renlania.data.service.HttpService;
import renlania.model.circle.notelist.NoChild;
import renlania.model.circle.notelist.NoteList;
import renlania.ui.R;
import renlania.utils.jaon.JsonUtils;

/**
 * 
 * @ClassName: MyReplyActivity 
 * @Description:我回复的
 *
 */
public class MyReplyActivity extends Activity implements AdapterView.OnItemClickListener {
	private MyListView mList;
	/** 第几页 */
	private static final int PAGENO = 0;
	/** 每页多少条 */
	private static final int PAGEIZE = 20;
	private ProgressDialog pd_wait;

	private NoteList noteList;
	private MyReplyAdapter mAdapter;

	private RelativeLayout nodataLayout;
	private TextView nodataTxt;

	/** 获取网络数据成功 */
	private static final int SUCCESS_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_my_reply);
		initView();
		pd_wait = new ProgressDialog(this);
		// Starting the request before the adapter exists works because handleMessage runs on the
		// main thread, which cannot process the message until onCreate has returned and mAdapter
		// is set.
		getDataFromNet();
		mAdapter = new MyReplyAdapter(this);
		mList.setAdapter(mAdapter);
	}

	/**
	 * 控件初始化：
	 */
	private void initView() {
		mList = (MyListView) findViewById(R.id.myreplyList);
		nodataLayout = (RelativeLayout) findViewById(R.id.nodata);
		nodataTxt = (TextView) findViewById(R.id.nodataText);
		mList.setDispatchTouchEvent(true);
		mList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String noteId = mAdapter.getmList().get(position).getId();
		Intent intent = new Intent();
		intent.putExtra("noteId", noteId);
		intent.setClass(this, CircleDetailActivity.class);
		startActivity(intent);
	}

	/**
	 * 
	 * @Method: getDataFromNet
	 * @Description: 3.请求网络获取帖子列表数据
	 * @return void
	 */
	private void getDataFromNet() {
		pd_wait.setMessage("正在努力加载中,请稍等");
		pd_wait.show();
		pd_wait.setCanceledOnTouchOutside(false);

		new Thread() {
			@Override
			public void run() {
				String resultJson = HttpService.getNoteList("0",false, "SEARCH", MyApplication
						.getInstance().getSp().getUserId(), "I_REPLY",
						String.valueOf(PAGENO),String.valueOf(PAGEIZE));
				// arg1 is set to SUCCESS_CODE even when resultJson is null or empty; the handler
				// checks the string itself.
				Message msg = handler.obtainMessage();
				msg.arg1 = SUCCESS_CODE;
				msg.obj = resultJson;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 接收解析线程
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case SUCCESS_CODE: // 获取网络数据成功
				String result = (String) msg.obj;
				// A null or empty reply changes nothing on screen; only the dialog is closed
				// below.
				if (null != result && !"".equals(result)) {
					// Any value of "success" other than the string "true" skips parsing and leaves
					// the list as it was.
					boolean isInvoke = JsonUtils.readjsonString("success",
							result).equals("true");
					if (isInvoke) {
						// 请求获取数据成功，进行数据解析，加载到界面控件中
						noteList = JsonUtils
								.resultData(result, NoteList.class);
						// This local mList is the parsed entries and hides the list-view field of
						// the same name inside this block.
						List<NoChild> mList = noteList.getEntity();
						if (mList != null) {
							// An empty list and a missing list both show the same no-replies
							// message.
							if (mList.size() == 0) {
								nodataLayout.setVisibility(View.VISIBLE);
								nodataTxt.setText("你还没有回复任何人的帖子，快去回复吧");
							} else {
								nodataLayout.setVisibility(View.GONE);
								mAdapter.setmList(mList);
								mAdapter.notifyDataSetChanged();
							}
						} else {// 没有包含列表内容，提示无结果
							nodataLayout.setVisibility(View.VISIBLE);
							nodataTxt.setText("你还没有回复任何人的帖子，快去回复吧");
						}
					}
				}
				break;
			}
			// Placed outside the switch so the dialog closes for any message, whatever its arg1.
			pd_wait.dismiss();
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen left before the answer closes its dialog, not the answer afterwards.
		pd_wait.dismiss();
	}
}
