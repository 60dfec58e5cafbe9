/*
 * Hosts three tabs in a ViewPager whose pages are the decor views of activities started through a
 * LocalActivityManager: CreamActivity with type "EUTE", CreamActivity with type "NEW_ET", and
 * AttentionActivity. Three radio buttons in top_view mirror the pager, with setCurPoint keeping
 * their checked state in step. On first start, as reported by isFirstStartPush, it overlays a
 * multi-step guidance view, opens on the third tab, shows a wait dialog and listens to
 * CircleManager so dataChange can fill the circle grid. The email button opens
 * PublishAttentionTwoActivity only once circle data is loaded.
 */
package renlania.activity.circle;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import renlania.activity.circle.adapter.CirclePagerAdapter;
import renlania.activity.circle.adapter.ImageGridAdapter;
import renlania.application.MyApplication;
import renlania.model.circle.forumlist.AllForumAsTree;
import renlania.model.circle.forumlist.Child;
import renlania.model.circle.forumlist.ChildList;
import renlania.ui.R;

/**
 * 
 * @ClassName: NewsCircleActivity2
 * @Description: 宠物圈
 * 
 */
public class NewsCircleActivity2 extends Activity implements
		View.OnClickListener, CircleManager.OnDataChangeListener {
	/**
	 * Built with single mode on, so only one embedded activity is kept resumed at a time.
	 */
	private LocalActivityManager manager = null;// 活动管理器
	private RadioButton[] mButtons;// 标题
	private ViewPager mViewPager;
	/**
	 * Index of the checked tab button, kept in step with the pager by setCurPoint.
	 */
	private int mCurSel;// 当前选中的页卡号
	/**
	 * Starting tab: 1 normally, set to 2 on first start before initPagerViewer reads it.
	 */
	private int current = 1;
	private Button mEmailImgBtn;
	/** 引导页 */
	private View gView;
	/** 引导页标示 */
	public final static int REQUEST_CODE = 1001;
	/** 第一次从宠物圈列表进入帖子是自己选择勾选圈子 */
	private GridView firstGridView;
	/** 显示所有的论坛数 */
	private ImageGridAdapter mImageGridAdapter;
	private RelativeLayout news_circle;
	private ProgressDialog pd_wait;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_news2);
		manager = new LocalActivityManager(this, true);
		// Must run before initPagerViewer starts the embedded activities through this manager.
		manager.dispatchCreate(savedInstanceState);
		initFrameButton();
		// pd_wait and the CircleManager listener exist only on this path, which is why dataChange
		// checks pd_wait for null.
		if (MyApplication.getInstance().getSp().isFirstStartPush()) {
			current = 2;
			gView = getGuidanceView();
			// Added before the pager is built, so the overlay sits over the tab content.
			news_circle.addView(gView);
			pd_wait = new ProgressDialog(this);
			pd_wait.setMessage("正在努力加载中,请稍等");
			pd_wait.show();
			pd_wait.setCanceledOnTouchOutside(false);
			MyApplication.getInstance().getCircleManager().addDataChangeListener(this);
		}
		initPagerViewer();
	}
	/**
	 * 初始化控件
	 * 
	 * @Method: initFrameButton
	 * @return void
	 */
	private void initFrameButton() {
		mEmailImgBtn = (Button) findViewById(R.id.emailImgBtn);
		mEmailImgBtn.setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.viewpages);
		news_circle = (RelativeLayout) findViewById(R.id.news_circle);
	}

	/**
	 * 初始化导航Pager
	 * 
	 * @Method: initPagerViewer
	 * @return void
	 */
	private void initPagerViewer() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.top_view);
		mButtons = new RadioButton[3];
		// The first three children of top_view must be RadioButtons; each tag holds its index for
		// the click handler.
		for (int i = 0; i < 3; i++) {
			mButtons[i] = (RadioButton) linearLayout.getChildAt(i);
			mButtons[i].setTag(i);
			mButtons[i].setChecked(false);
			mButtons[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					if (mCurSel == pos) {
						switch (pos) {
						case 0:// 精华
							break;
						}
					}
					// Changing the page fires onPageSelected, which updates the buttons through
					// setCurPoint.
					mViewPager.setCurrentItem(pos);
				}
			});
		}
		// Set directly because mCurSel still holds its default and the page listener is not
		// attached yet.
		mCurSel = current;
		mButtons[mCurSel].setChecked(true);
		ArrayList<View> list = new ArrayList<View>();
		// The ids "A", "B" and "C" name the embedded activities, and the page order matches button
		// indexes 0 to 2.
		list.add(getView("A", getIntents("EUTE")));// 精华
		list.add(getView("B", getIntents("NEW_ET")));// 全部
		list.add(getView("C", new Intent(this,
				AttentionActivity.class)));
		mViewPager.setAdapter(new CirclePagerAdapter(list));
		// The listener is attached after this call, so the initial page does not go through
		// setCurPoint; the button was already checked above.
		mViewPager.setCurrentItem(current);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private Intent getIntents(String type) {
		Intent intent = new Intent();
		intent.setClass(this,CreamActivity.class);
		intent.putExtra("type", type);
		return intent;
	}

	/**
	 * 将activity 转换为view
	 * 
	 * @param id
	 * @param intent
	 * @return View
	 */
	private View getView(String id, Intent intent) {
		// The embedded activity's window decor view becomes the pager page.
		return manager.startActivity(id, intent).getDecorView();
	}

	/**
	 * 设置当前页卡
	 * 
	 * @param index
	 */
	private void setCurPoint(int index) {
		// Out-of-range or unchanged indexes return early; moving from 1 to 0 unchecks button 1,
		// checks button 0 and stores 0.
		if (index < 0 || index > 2 || mCurSel == index) {
			return;
		}
		mButtons[mCurSel].setChecked(false);
		mButtons[index].setChecked(true);
		mCurSel = index;
	}


	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageSelected(int arg0) {
			setCurPoint(arg0);
		}
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		public void onPageScrollStateChanged(int arg0) {

		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.emailImgBtn:
			// 如果圈子资料是空,不发布
			if (MyApplication.getInstance().getCircleManager().getChildList() != null && MyApplication.getInstance().getCircleManager()
					.getChildList().size() != 0) {
				Intent intent = new Intent();
				intent.setClass(this, PublishAttentionTwoActivity.class);
				intent.putExtra("forumType", "newPublish");
				intent.putExtra("parent_position", 0);
				intent.putExtra("child_position", 0);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	private View getGuidanceView() {
		// Each step's click handler reveals the next one: nextImg leads to step 3, then step 1,
		// then step 2, and step 2 removes the whole overlay.
		final View guiView = LayoutInflater.from(this).inflate(
				R.layout.layout_guidance, null);
		final RelativeLayout guidLayout = (RelativeLayout) guiView
				.findViewById(R.id.guidLayout);
		ImageView nextImg = (ImageView) guiView.findViewById(R.id.nextImg);
		firstGridView = (GridView) guiView
				.findViewById(R.id.firstGridView);
		final RelativeLayout guidanceLayout1 = (RelativeLayout) guiView
				.findViewById(R.id.guidanceLayout1);
		final RelativeLayout guidanceLayout2 = (RelativeLayout) guiView
				.findViewById(R.id.guidanceLayout2);
		final RelativeLayout guidanceLayout3 = (RelativeLayout) guiView
				.findViewById(R.id.guidanceLayout3);
		final RelativeLayout guidanceLayout6 = (RelativeLayout) guiView
				.findViewById(R.id.guidanceLayout6);
		nextImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				guidLayout.removeView(guidanceLayout6);
				guidanceLayout3.setVisibility(View.VISIBLE);
				// Starts the circle download whose result reaches dataChange and fills
				// firstGridView.
				MyApplication.getInstance().getCircleManager()
						.getCircleData(MyApplication.getInstance().getSp().getUserId());
			}
		});
		guidanceLayout1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				guidLayout.removeView(guidanceLayout1);
				guidanceLayout2.setVisibility(View.VISIBLE);
				// Tapping this step jumps to the second tab, and the one after it to the first.
				mButtons[1].setChecked(true);
				mViewPager.setCurrentItem(1);
			}
		});
		guidanceLayout2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mButtons[0].setChecked(true);
				mViewPager.setCurrentItem(0);
				news_circle.removeView(gView);
			}
		});

		guidanceLayout3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				guidLayout.removeView(guidanceLayout3);
				guidanceLayout1.setVisibility(View.VISIBLE);
			}
		});
		return guiView;
	}

	@Override
	public void dataChange(AllForumAsTree allForumAsTree) {
		// The grid is filled only when the tree has at least one entry, but the dialog is closed
		// either way.
		if (allForumAsTree != null && allForumAsTree.getEntity().size() > 0){
			List<Child> dataList=getAllCircle(allForumAsTree);
			setCircleSelect(dataList);
		}
		if (pd_wait != null)
			pd_wait.dismiss();
	}
	private void setCircleSelect(List<Child> dataList){
		// A new adapter is created on every call, replacing any earlier grid contents.
		mImageGridAdapter = new ImageGridAdapter(this);
		firstGridView.setAdapter(mImageGridAdapter);
		mImageGridAdapter.setDataList(dataList);
		mImageGridAdapter.notifyDataSetChanged();
	}
	private List<Child> getAllCircle(AllForumAsTree allForumAsTree){
		List<Child> listChilds=new ArrayList<Child>();
		// Flattens every group's children in order, e.g. groups with 3 and 2 children give a list
		// of 5.
		for(ChildList childList:allForumAsTree.getEntity()){
			listChilds.addAll(childList.getChild());
		}
		return listChilds;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pages' activities end with this one.
		manager.dispatchDestroy(isFinishing());
		// Called whether or not the listener was registered in onCreate.
		MyApplication.getInstance().getCircleManager().removeDataChangeListener(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 返回键时移除引导页
			// Back first removes the guidance overlay, then falls through to the default key
			// handling.
			if (gView != null) {
				news_circle.removeView(gView);
			}
			break;
		}

		return super.onKeyDown(keyCode, event);
	}
}
