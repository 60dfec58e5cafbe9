/*
 * Shows the current user's activity feed in a list. onCreate registers with the application's
 * status service and asks it for page 0; results return through updataMyStatus, which fills
 * MyStatusAdapter, or through myStatusNoData, which shows a toast or the empty-state panel. Both
 * callbacks close the wait dialog opened by the request. Tapping an entry opens
 * CircleDetailActivity only when its transmitUrl carries a post id after an underscore.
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

import renlania.activity.circle.adapter.MyStatusAdapter;
import renlania.activity.circle.view.MyListView;
import renlania.application.MyApplication;
import renlania.circle.service.UpdataMyStatusListener;
import renlania.model.circle.mystates.MyStatus;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;

public class MyStatusActivity extends Activity implements AdapterView.OnItemClickListener ,UpdataMyStatusListener{
	private MyListView mListView;
	private MyStatusAdapter mAdapter;
	private RelativeLayout nodata;
	private TextView nodataTxt;
	private ProgressDialog pd_wait;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_my_status);
		initView();
		pd_wait = new ProgressDialog(this);
		mAdapter = new MyStatusAdapter(this);
		mListView.setAdapter(mAdapter);
		//注册动态监听		
		MyApplication.getInstance().getMyStatusService().addMyStatusUpdateListeners(this);
		//请求网络获取数据
		getMyStatusFromNet();
	}
	private void initView(){
		mListView=(MyListView)findViewById(R.id.mystatusList);
		nodata = (RelativeLayout) findViewById(R.id.nodata);
		nodataTxt = (TextView) findViewById(R.id.nodataText);
		mListView.setDispatchTouchEvent(true);
		mListView.setOnItemClickListener(this);
	}
	/**
	 * 
	 * @Method: setNodataShow 
	 * @Description: 无数据显示
	 * @param pageNo
	 * @return void
	 */
	private void setNodataShow(int pageNo) {
		// pageNo above 0 means a later page was empty, so a toast suffices; an empty page 0 shows
		// the panel.
		if(pageNo>0){
			PublicMethod.showMessage(this, "没有更多数据了");
		}else{
			nodata.setVisibility(View.VISIBLE);
			nodataTxt.setText("你还没有任何动态哦，去发表一篇帖子试试");
		}
		
	}
	private void getMyStatusFromNet(){
		pd_wait.setMessage("正在努力加载中,请稍等");
		pd_wait.show();
		pd_wait.setCanceledOnTouchOutside(false);
		// Requests page "0" for the current user's id; the reply arrives later through the
		// listener callbacks.
		MyApplication.getInstance().getMyStatusService().getMyStatus(MyApplication.getInstance().getSp().getUserId(), String.valueOf(0));
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Entries whose transmitUrl is null or has no underscore are ignored on tap.
		if(mAdapter.getmList().get(position).getTransmitUrl()!=null&&mAdapter.getmList().get(position).getTransmitUrl().contains("_")){
			// The id is the text after the first underscore, e.g. "note_123" gives "123" and
			// "a_b_c" gives "b".
			String noteId=mAdapter.getmList().get(position).getTransmitUrl().split("_")[1];
			Intent intent=new Intent();
			intent.putExtra("noteId", noteId);
			intent.setClass(this,CircleDetailActivity.class);
			startActivity(intent);
		}
		
	}
	/**
	 * pageNo is not used here; each result replaces the whole list.
	 */
	@Override
	public void updataMyStatus(List<MyStatus> list, int pageNo) {
			nodata.setVisibility(View.GONE);
			mAdapter.setmList(list);
			mAdapter.notifyDataSetChanged();
			pd_wait.dismiss();
	}
	@Override
	public void myStatusNoData(int pageNo) {
		setNodataShow(pageNo);
		pd_wait.dismiss();
	}
	@Override
	protected void onDestroy() {
		// Unregistered before super so the service stops calling into this destroyed activity.
		MyApplication.getInstance().getMyStatusService().removeMyStatusUpdateListeners(this);
		super.onDestroy();
	}
}
