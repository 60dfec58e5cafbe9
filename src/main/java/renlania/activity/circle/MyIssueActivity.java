/*
 * Shows one user's posts or replies in a list, picked by the "type" extra (I_CREATE or I_REPLY).
 * onCreate registers the activity with the application's invitation service, shows a wait dialog
 * and asks that service for page 0. The answer comes back through updataMyInvitation or
 * myInvitationNoData, which fill the adapter or show the empty-state panel and close the dialog. A
 * callback whose conditionType differs from this screen's type is ignored, so a result for the
 * other list type leaves this one alone. Tapping a row opens CircleDetailActivity with that post's
 * id, and onDestroy unregisters the listener.
 */
package renlania.activity.circle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import renlania.activity.circle.adapter.HotsPotAdapter;
import renlania.activity.circle.view.MyListView;
import renlania.application.MyApplication;
import renlania.circle.service.UpdataMyInvitationListener;
import renlania.model.circle.notelist.NoChild;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;

/**
 * 
 * @ClassName: MyIssueActivity 
 * @Description:我的发布以及回复
 *
 */
public class MyIssueActivity extends Activity implements AdapterView.OnItemClickListener ,UpdataMyInvitationListener{
	/**
	 * Intent extra key read in onCreate; callers put "I_CREATE" or "I_REPLY" under it.
	 */
	public static final String TYPE = "type";
	/**
	 * 1.我发布的:I_CREATE	2.我回复的：I_REPLY
	 */
	private String aType;//请求类型
	private HotsPotAdapter mAdapter;
	private MyListView mMsgList;
	private RelativeLayout nodataLayout;
	private TextView nodataTxt;
	private ProgressDialog pd_wait;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_my_issue);
		// The extra must be present, because both callbacks call aType.equals, which throws on
		// null.
		aType=getIntent().getStringExtra(TYPE);//获取类型1.我发布的:I_CREATE	2.我回复的：I_REPLY
		initView();
		pd_wait = new ProgressDialog(this);
		mAdapter = new HotsPotAdapter(this);
		mMsgList.setAdapter(mAdapter);
		//注册我发布的以及回复的页面监听
		MyApplication.getInstance().getMyInvitationService().addMyInvitationListener(this);
		// Asks with action "SEARCH", the current user's id as condition and aType as condition
		// type.
		getDataFromNet("SEARCH",MyApplication.getInstance().getSp().getUserId(),aType);
	}
	/**
	 * 控件初始化：
	 */
	private void initView(){
		mMsgList = (MyListView) findViewById(R.id.hotspot_msgList);
		nodataLayout=(RelativeLayout)findViewById(R.id.nodata);
		nodataTxt=(TextView)findViewById(R.id.nodataText);
		mMsgList.setOnItemClickListener(this);
		mMsgList.setDispatchTouchEvent(true);
	}
	/**
	 * 
	 * @Method: setNodataShow 
	 * @Description: 无数据显示
	 * @param pageNo
	 * @return void
	 */
	private void setNodataShow(int pageNo) {
		// A positive pageNo means a later page came back empty, so only a toast is shown; page 0
		// empty shows the panel instead.
		if(pageNo>0){
			PublicMethod.showMessage(this, "没有更多数据了");
		}else{
			nodataLayout.setVisibility(View.VISIBLE);
			// For any type other than the two checked here, the panel shows whatever text the
			// layout already holds.
			if(aType.equals("I_CREATE"))//标题
				nodataTxt.setText("你还没有发表任何帖子，快去发表帖子吧");
			else if(aType.equals("I_REPLY"))
				nodataTxt.setText("你还没有回复任何人的帖子，快去回复吧");
		}
			
	}

	/**
	 * 
	 * @Method: getDataFromNet 
	 * @Description: 3.请求网络获取帖子列表数据
	 * @param action
	 * @param condition
	 * @param conditionType
	 * @return void
	 */
	private void getDataFromNet(String action,String condition, String conditionType) {
		pd_wait.setMessage("正在努力加载中,请稍等");
		pd_wait.show();
		pd_wait.setCanceledOnTouchOutside(false);
		// The page argument is always "0", so this screen only ever requests the first page.
		MyApplication.getInstance().getMyInvitationService().getInviTation("0", "false", action, condition, conditionType, String.valueOf(0));
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position is used directly as an index into the adapter's list, so rows and
		// list entries must line up one to one.
		String noteId=mAdapter.getmList().get(position).getId();
		Intent intent=new Intent();
		intent.putExtra("noteId", noteId);
		intent.setClass(this,CircleDetailActivity.class);
		startActivity(intent);
	}

	@Override
	public void myInvitationNoData(int pageNo, String conditionType) {
		// Filters out results meant for the other list type; the dialog then stays open until a
		// matching callback arrives.
		if (!aType.equals(conditionType))
			return;
		setNodataShow(pageNo);
		pd_wait.dismiss();
	}

	@Override
	public void updataMyInvitation(List<NoChild> list, int pageNo, String conditionType) {
		if (!aType.equals(conditionType))
			return;
		// Hides the panel in case an earlier empty result made it visible.
		nodataLayout.setVisibility(View.GONE);
		// Replaces the adapter's whole list rather than appending to it.
		mAdapter.setmList(list);
		mAdapter.notifyDataSetChanged();
		pd_wait.dismiss();
		
	}
	@Override
	protected void onDestroy() {
		// Unregistered before super so the shared service stops calling into this destroyed
		// activity.
		MyApplication.getInstance().getMyInvitationService().removeMyInvitationListener(this);
		super.onDestroy();
	}
	
}
