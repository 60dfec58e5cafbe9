/*
 * Lists the forum entries the application's shared circle manager loads for the stored user id. On
 * creation the activity registers itself with that manager as a data-change listener and requests
 * the data. The manager delivers results through dataChange, which hands the entries to the list
 * adapter. refresh repeats the same request, and onDestroy unregisters the listener.
 */
package renlania.activity.circle;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import java.util.List;

import renlania.activity.circle.adapter.CircleAttentionListViewAdapter;
import renlania.application.MyApplication;
import renlania.model.circle.forumlist.AllForumAsTree;
import renlania.model.circle.forumlist.ChildList;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;

public class AttentionActivity extends Activity implements RefreshCallback,
		CircleManager.OnDataChangeListener {

	private ListView mListView;
	private CircleAttentionListViewAdapter mListViewAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_attention);
		initView();
		// Registering before the request ensures that the result of the load just below reaches
		// this activity.
		MyApplication.getInstance().getCircleManager()
				.addDataChangeListener(this);
		MyApplication.getInstance().getCircleManager()
				.getCircleData(MyApplication.getInstance().getSp().getUserId());

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.attention_listView);
		// The adapter has to exist before dataChange calls setmList on it.
		mListViewAdapter = new CircleAttentionListViewAdapter(this, this);
		mListView.setAdapter(mListViewAdapter);
	}

	@Override
	public void dataChange(AllForumAsTree allForumAsTree) {
		// A null or empty result leaves the current list unchanged and only shows a message.
		if(allForumAsTree!=null&&allForumAsTree.getEntity().size()>0){
			List<ChildList> childList = allForumAsTree.getEntity();
			mListViewAdapter.setmList(childList);
			mListViewAdapter.notifyDataSetChanged();
		}else{
			PublicMethod.showMessage(this,"暂无数据");
		}
	}

	@Override
	public void refresh() {
		MyApplication.getInstance().getCircleManager()
				.getCircleData(MyApplication.getInstance().getSp().getUserId());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unregistering stops the shared manager from calling back into a destroyed activity.
		MyApplication.getInstance().getCircleManager()
				.removeDataChangeListener(this);

	}

}
