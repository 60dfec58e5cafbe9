/*
 * Lists the greetings stored in the local database in the time order the query returns, and lets
 * the user clear them all or delete one. Every change reloads the whole list: initListData turns
 * database rows into SayHelloMsg objects and setDataToAdapter hands them to the one adapter
 * created in FindViewById. Deletions go straight to the database before that reload, and refresh()
 * and onUpdate reload the same way.
 */
package renlania.activity.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import renlania.activity.circle.RefreshCallback;
import renlania.adapter.GreetListViewAdapter;
import renlania.application.MyApplication;
import renlania.data.service.UserInfoUpdateListener;
import renlania.model.SayHelloMsg;
import renlania.model.User;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;

/* 打招呼界面*/
public class GreetActivity extends Activity implements  View.OnClickListener,AdapterView.OnItemLongClickListener,UserInfoUpdateListener,RefreshCallback{
	// 返回，清空按钮
	private ImageView Greet_Btn_Back;
	private Button bt_clear;
	//列表
	private ListView Greet_List;
	//列表的adapter
	private GreetListViewAdapter myAdapter;

	private static final String TAG = "GreetActivity";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_greet);
		FindViewById();
		setDataToAdapter(initListData());
	}
	//各种id的查找
	private void FindViewById() {
		Greet_Btn_Back = (ImageView)findViewById(R.id.Greet_Btn_Back);
		Greet_List = (ListView)findViewById(R.id.Greet_List);
		bt_clear=(Button)findViewById(R.id.bt_clear);
		//设置监听
		bt_clear.setOnClickListener(this);
		Greet_Btn_Back.setOnClickListener(this);
		Greet_List.setOnItemLongClickListener(this);
		// The adapter is given this activity, which is also the RefreshCallback whose refresh()
		// reloads the list.
		myAdapter = new GreetListViewAdapter(this,this);
		Greet_List.setAdapter(myAdapter);
	}

	/**
	 * Each row is a map keyed by column name, and a missing key leaves that field null. An empty
	 * result gives an empty list, so the screen shows no rows.
	 */
	private ArrayList<SayHelloMsg> initListData(){
		ArrayList<SayHelloMsg> sayHelloMsgs = new ArrayList<>();
		//在本地数据库取数据按时间排序
		ArrayList<HashMap<String, String>> listData = MyApplication.getInstance().getDbHelper().searchAllGreetOrderByDate();
		sayHelloMsgs.clear();
		//设置SayHelloMsg的参数
		for (int i = 0; i < listData.size(); i++) {
			SayHelloMsg sayHelloMsg = new  SayHelloMsg();
			sayHelloMsg.setUserName(listData.get(i).get("UserName"));
			sayHelloMsg.setNickName(listData.get(i).get("NickName"));
			sayHelloMsg.setDataTime(listData.get(i).get("Time"));
			sayHelloMsg.setImgIcon(listData.get(i).get("Img"));
			sayHelloMsg.setIsAgree(listData.get(i).get("isAgree"));
			sayHelloMsg.setIsRead(listData.get(i).get("isRead"));
			sayHelloMsgs.add(sayHelloMsg);
		}
		PublicMethod.outLog("GreetActivity招呼的个数", ""+listData.size());
		return sayHelloMsgs;
	}

	//将其添加到GreetListViewAdapter，通知更新列表
	private void setDataToAdapter(List<SayHelloMsg> listData){
		  // Replaces the adapter's data, then redraws the list.
		  myAdapter.setUsers(listData);
		  myAdapter.notifyDataSetChanged();;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Greet_Btn_Back:
			finish();
			break;
		case R.id.bt_clear:
			// Removes every greeting from the database without asking, then reloads the now empty
			// list.
			MyApplication.getInstance().getDbHelper().deleteAllGreetData();
			setDataToAdapter(initListData());
			break;
		}
	}
	//长按
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,	final int position, long id) {
		// Asks before deleting; position indexes the list the adapter last received, and that
		// row's trimmed username selects the database rows.
		AlertDialog alertDialog = new AlertDialog.Builder(this)
		//标题
		.setTitle("确认要删除该条记录吗？")
		.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//从本地数据库删除
				int cur = MyApplication.getInstance().getDbHelper().deleteGreetDataByUserName(myAdapter.getUsers().get(position).getUserName().trim());
				// A count of zero means no row matched, so the list is kept and an error is shown.
				if(cur > 0){
					setDataToAdapter(initListData());
				}else{
					PublicMethod.showMessage(GreetActivity.this, "删除消息失败");
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		alertDialog.show();
		// Returning true consumes the long press, so no ordinary click follows.
		return true;
	}
	@Override
	public void onUpdateGreet(User user) {
		
	}
	@Override
	public void onUpdate(User user) {
		// Any user update reloads the greetings from the database.
		setDataToAdapter(initListData());
	}
	@Override
	public void refresh() {
		setDataToAdapter(initListData());
	}
}
