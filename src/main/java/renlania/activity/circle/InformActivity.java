/*
 * Lists system notifications stored in the local database and lets the user open, swipe-delete or
 * clear them. onCreate shows a progress dialog and starts a thread that loads mList, marks each
 * sender's messages as read, and then posts what 0 (rows) or 1 (none) to MyHandler. MyHandler
 * builds the adapter and closes the dialog. A swipe slides a row off screen by the display width,
 * and when the animation ends it deletes that row from the database and from mList. The clear
 * button deletes all notices on a thread and posts what 2 to empty the shown list.
 */
package renlania.activity.circle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;

import java.util.List;

import renlania.activity.circle.adapter.InformAdapter;
import renlania.activity.circle.msgutil.NotificationInfo;
import renlania.activity.circle.view.FilpperListvew;
import renlania.application.MyApplication;
import renlania.data.dbhelp.DbHelper;
import renlania.ui.R;

/**
 * 系统消息显示类
 */
public class InformActivity extends Activity implements View.OnClickListener {

	private FilpperListvew mInformList;
	private InformAdapter mAdapter;
	private ImageButton mBackBtn;
	private Button mClearBtn;
	private ProgressDialog dialog = null;
	private MyHandler mHandler = new MyHandler();
	private List<NotificationInfo> mList = null;
	/**
	 * Screen width in pixels, used as the slide distance of the delete animation.
	 */
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inform);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		initView();
		createProgressDialog();
		quarySystenInfo();
		// Until the query fills the list, swipes find no child row and return early.
		deleteListItem();
	}

	/**
	 * createProgressDialog 创建对话框的方法
	 */
	private ProgressDialog createProgressDialog() {
		// Each call makes a new dialog and overwrites the field, so MyHandler dismisses only the
		// latest one.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在获取,请稍等");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	/**
	 * quarySystenInfo 查询本地数据库中得系统消息
	 */
	private void quarySystenInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				DbHelper db = MyApplication.getInstance().getDbHelper();
				// Written on this worker thread; the UI reads mList only after the handler message
				// posted below.
				mList = db.getMsgList();

				readMsg(mList, db);
				if (mList != null && mList.size() > 0)
					mHandler.sendEmptyMessage(0);
				else
					mHandler.sendEmptyMessage(1);
			}

		}).start();
	}

	private void readMsg(List<NotificationInfo> listInfo, DbHelper dbHelper) {

		if (listInfo == null || listInfo.size() == 0) {
			return;
		}
		for (NotificationInfo notificationInfo : listInfo) {
			// Marks every message under this notification's user name as read and notifies the
			// read service with null, once per notification, so a name listed twice is handled
			// twice.
			dbHelper.changeAllMsgToisRead(notificationInfo.getUserName());
			MyApplication.getInstance().getMessageReadService().readMessage(null);
		}
	}

	/**
	 * 删除ListItem
	 */
	private void deleteListItem() {
		mInformList.setFilpperDeleteListener(new FilpperListvew.FilpperDeleteListener() {

			@Override
			public void filpperDelete(float xPosition, float yPositon) {
				if (mInformList.getChildCount() == 0)
					return;
				// pointToPosition gives an adapter position, and subtracting the first visible
				// position turns it into a child index; a point outside any row gives
				// INVALID_POSITION, whose child lookup returns null.
				final int index = mInformList.pointToPosition((int) xPosition, (int) yPositon);
				int firstVisiblePostion = mInformList.getFirstVisiblePosition();
				View view = mInformList.getChildAt(index - firstVisiblePostion);
				// 滑动位置不在任何条目上
				if (view == null)
					return;
				TranslateAnimation tranAnimation = new TranslateAnimation(0, width, 0, 0);
				tranAnimation.setDuration(500);
				// fillAfter keeps the row drawn off screen until the list redraws after the
				// removal.
				tranAnimation.setFillAfter(true);
				view.startAnimation(tranAnimation);
				tranAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {

						/** 删除数据库中指定数据 **/
						if (mList == null || mList.size() <= index)
							return;
						// index was captured when the swipe began, and the bounds check above
						// guards against the list shrinking during the 500 ms slide, for example
						// after a clear.
						DbHelper db = MyApplication.getInstance().getDbHelper();
						NotificationInfo bean = mList.get(index);
						if (bean != null) {
							// The database row goes first, then the entry at the same position in
							// mList, so the two stay in step.
							db.deleteInfo(bean.getId());
							mList.remove(index);
							mAdapter.notifyDataSetChanged();
						}
					}
				});

			}
		});
	}

	/**
	 * initView 初始化控件
	 */
	private void initView() {
		mInformList = (FilpperListvew) findViewById(R.id.informList);
		mClearBtn = (Button) findViewById(R.id.emailImgBtn);
		mClearBtn.setOnClickListener(this);
		mBackBtn = (ImageButton) findViewById(R.id.backImgBtn);
		mBackBtn.setOnClickListener(this);
		
		mInformList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// position indexes mList directly, because mList is the list handed to the
				// adapter.
				if(mList == null || mList.size() <=position)
					return;
				NotificationInfo bean = mList.get(position);
				if(bean!= null){
					Intent intent = new Intent();
					intent.putExtra("noteId", bean.getContentId());
					intent.putExtra("inform", true);
					intent.setClass(InformActivity.this, CircleDetailActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.emailImgBtn:
			// A fresh dialog covers the clear; MyHandler closes it on message 2.
			createProgressDialog();
			deleteMsgInfo();
			break;
		case R.id.backImgBtn:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 删除消息通知
	 */
	private void deleteMsgInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				DbHelper db = MyApplication.getInstance().getDbHelper();
				db.deleteNoticeInfo();
				mHandler.sendEmptyMessage(2);

			}
		}).start();
	}

	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The adapter is created only here, so when the query finds no rows (message 1)
				// mAdapter stays null.
				mAdapter = new InformAdapter(InformActivity.this, mList);
				mInformList.setAdapter(mAdapter);
				break;

			case 1:

				break;
			case 2:
				// If no rows were ever loaded there is no adapter, and the clear has nothing to
				// update on screen.
				if (mAdapter != null) {
					mList.clear();
					mAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
			// Every message path ends here, closing whichever dialog is current.
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		}
	}

}
