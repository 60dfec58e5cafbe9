/*
 * Loads pet breeds in two stages through PetVarietyAsyncTask: first the parent categories, then
 * one request per parent id for its children. Parent results fill lists, the keys of maps and
 * idList. Child results are appended to petChildList and to their parent's entry in maps, and the
 * adapter is rebuilt after every response. The shared field flag, not any task argument, decides
 * how a response is parsed, so it switches to "child" before the child tasks start. Tapping a
 * child looks up its info url by name and opens PetDetailInfoActivity, or shows a toast when there
 * is none.
 */
package renlania.activity.nearbyPeople;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import renlania.adapter.PetParentVarietyadatper;
import renlania.application.MyApplication;
import renlania.data.service.HttpService;
import renlania.model.PetKonwledge.PetChildVariety;
import renlania.model.PetKonwledge.PetChildVarietyBeanForOne;
import renlania.model.PetKonwledge.PetParentVariety;
import renlania.model.PetKonwledge.PetVarietyBeanForOne;
import renlania.ui.R;
import renlania.utils.common.PetVarietyListParser;

public class PetPingZhongActivity extends Activity implements OnClickListener,
		OnGroupClickListener,OnChildClickListener{
	private ExpandableListView expandableListView;
	private Button backbutton;
	private PetChildVariety childbean;
	private PetParentVariety Parentbean;
	private String pageNo;
	private String pageSize;
	private String pid;
	private String flag;
	/**
	 * Counts child names added across all child responses; it is compared with the current
	 * response's size to dismiss the progress dialog.
	 */
	private int childDataProgress = 0;
	/**
	 * Maps a trimmed parent name to its child names. Children are filed under their trimmed
	 * getPname(), so it must match a parent name but for leading and trailing whitespace.
	 */
	public Map<String, List<String>> maps = new HashMap<String, List<String>>();
	private List<PetVarietyBeanForOne> lists;
	private PetParentVarietyadatper adapter;
	/**
	 * Shown in onPreExecute of every task, whether parent or child.
	 */
	private ProgressDialog pd;
	private List<PetChildVarietyBeanForOne> petChildList = new ArrayList<PetChildVarietyBeanForOne>();
	private PetVarietyAsyncTask task;
	/**
	 * Parent ids in the order of lists; each one becomes the pid of one child request.
	 */
	private ArrayList<String> idList =new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pet_pin_zhong_layout);
		MyApplication.getInstance().addActivity(this);
		intView();
		initData();
		task = new PetVarietyAsyncTask();// *宠物品种列表
		// doInBackground reads only the first three values, and the fourth is not used there.
		task.execute(pageNo, pageSize, pid, flag);//*4个字符串
		super.onCreate(savedInstanceState);
	}

	private void intView() {
		expandableListView = (ExpandableListView) findViewById(R.id.expand_list);//*品种分组列表
		expandableListView.setOnGroupClickListener(this);//设置分组单击监听器
		expandableListView.setOnChildClickListener(this);//设置子项单击监听器
		expandableListView.setGroupIndicator(null);//不显示分组指示图标
		backbutton = (Button) findViewById(R.id.backbutton);//*返回
		backbutton.setOnClickListener(this);
		pd = new ProgressDialog(this);//*进度条
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("请稍后...");
	}

	private void setAdapter() {
		adapter = new PetParentVarietyadatper(this, lists, maps);
		expandableListView.setAdapter(adapter);
	}

	private void initData() {
		pageNo = "0";
		// With page 0 and size 100, each level is fetched as a single page, so more than 100
		// parents, or more than 100 children of one parent, are not requested.
		pageSize = "100";
		pid = "";
		flag = "parent";
	}

	private PetParentVariety PetParentVarietyDataJsonParser(String jsonStr) {
		// 解析宠物品种大类信息
		return PetVarietyListParser.ParserJsonList(jsonStr);
	}

	private PetChildVariety PetChildVarietyDataJsonParser(String jsonStr) {
		// 解析宠物品种子类信息
		return PetVarietyListParser.ParserChildJsonList(jsonStr);
	}

	/**
	 * 获取ParentVariety里面所有id的集合
	 */
	private void getListIds(){
		// Ids are trimmed before they are sent as pid.
		for(int i=0;i<lists.size();i++){
			String id=lists.get(i).getId().trim();
			idList.add(id);
		}
	}
	
	class PetVarietyAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpService.getPetVariety(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(String result) {
			// The branch follows the field flag at completion time; once it is "child", every
			// later response is parsed as a child list.
			if("parent".equals(flag)){
				Parentbean = PetParentVarietyDataJsonParser(result);
				// If parsing fails, the steps below (building maps, starting child requests,
				// setting the adapter) are skipped.
				if(null==Parentbean){
					return;
				}else{
					lists = Parentbean.getEntity().getData();
				}
				for (int i = 0; i < lists.size(); i++) {
					// Each parent first gets an empty list, so that its children can be added
					// under its trimmed name.
					maps.put(lists.get(i).getName().trim(), new ArrayList<String>());
				}
				getListIds();
				// Set before the child tasks start, so that their responses go to the else branch.
				flag="child";
				// Example: 5 parents start 5 child requests, one per id, run on AsyncTask's
				// executor.
				for(int i=0;i<idList.size();i++){
					PetVarietyAsyncTask task = new PetVarietyAsyncTask();
					task.execute(pageNo,pageSize,idList.get(i),flag);
				}
			}else{
				childbean = PetChildVarietyDataJsonParser(result);
				if(null==childbean){
					return;
				}else{
				List<PetChildVarietyBeanForOne> childList = childbean.getEntity().getData();
				// Kept so that onChildClick can find a child's info url by name.
				petChildList.addAll(childList);
				for (int i = 0; i < childList.size(); i++) {
					maps.get(childList.get(i).getPname().trim()).add(childList.get(i).getName());
					childDataProgress++;
					if(childDataProgress==childList.size()){
						pd.dismiss();
					}
				}
			  }
			}
			// The adapter is recreated from the current lists and maps after each response, so
			// groups fill in as children arrive.
			setAdapter();
			super.onPostExecute(result);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbutton:
			finish();
			break;
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning false lets ExpandableListView expand or collapse the group itself.
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		String url="";
		// The child's name comes from its group's entry in maps and is matched against
		// petChildList by trimmed name; the first match wins, so equal names under different
		// parents resolve to the first one loaded.
		String childName=maps.get(lists.get(groupPosition).getName().trim()).get(childPosition).trim();
		for(int i=0;i<petChildList.size();i++){
			if(childName.equals(petChildList.get(i).getName().trim())){
				url=petChildList.get(i).getInfo();
				break;
			}
		}
		// A child with no match, or whose info is empty, gets the toast instead.
		if(!url.equals("")){
			Intent intent=new Intent();
			intent.putExtra("url", url);
			intent.putExtra("name", childName);
			intent.setClass(PetPingZhongActivity.this, PetDetailInfoActivity.class);
			startActivity(intent);
		}else{
			Toast.makeText(PetPingZhongActivity.this, "暂无信息", 1000).show();
		}
		// Returning true marks the click as handled.
		return true;
	}


}
