package renlania.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import renlania.activity.message.ChatActivity;
import renlania.adapter.UserInfoListAdapter;
import renlania.application.MyApplication;
import renlania.data.dbhelp.DbHelper;
import renlania.data.service.XmppService;
import renlania.model.User;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;

public class ShowUserDetailedInfoActivity extends Activity{
	private String TAG = "ShowUserDetailedInfoActivity";
	private TextView Show_UserAllInfo_TxtName, Show_UserAllInfo_TxtDistance, Show_UserAllInfo_TxtSign, Show_UserAllInfo_TxtUserHobby;
	private ImageView ShowUserAllInfo_Btn_Back ;
	private ImageView Show_UserAllInfo_ImgSex;
	private TextView Show_UserAllInfo_Title;
	private Button Show_UserAllInfo_BtnToTalk;
	private ListView Show_UserAllInfo_ListView;
	private User user;
	private DbHelper db;
	private String isFriendName;
	private Boolean isFriend = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_user_detailed_info);
		db = MyApplication.getInstance().getDbHelper();
		FindViewById();
		InitData();
		SetOnClick();
		SetOnItemClick();
	}

	private void InitData(){
		Intent intent = getIntent();
		user = (User) intent.getSerializableExtra("User");
		PublicMethod.outLog(TAG, user.getNickname() + "----" + user.getUsername());
		db.GetFriend().size();
		for(int i = 0 ; i < db.GetFriend().size(); i++){
			
			isFriendName = db.GetFriend().get(i).getUsername();
			PublicMethod.outLog(TAG, "好友的名字： " + db.GetFriend().get(i).getUsername());
			if(user.getUsername().equals("爱宠小助手")){
				isFriend = true;
				Show_UserAllInfo_BtnToTalk.setText("发消息");
			}else{
				if(isFriendName.contains(user.getUsername())){
					PublicMethod.outLog(TAG, "好友： " + user.getUsername());
					isFriend = true;
					PublicMethod.outLog(TAG, "是否是好友： " + isFriend);
					Show_UserAllInfo_BtnToTalk.setText("发消息");
				}
			}
		}
		if(user != null){
			UserInfoListAdapter adapter = new UserInfoListAdapter(user.getPetList(), ShowUserDetailedInfoActivity.this);
			Show_UserAllInfo_ListView.setAdapter(adapter);
			setListViewHeight(Show_UserAllInfo_ListView);
			Show_UserAllInfo_Title.setText(user.getNickname());
			Show_UserAllInfo_TxtName.setText(user.getNickname());
			if(!user.getDistance().equals("null")){
				Show_UserAllInfo_TxtDistance.setText(user.getDistance());
			}
			Show_UserAllInfo_TxtSign.setText(user.getSignature());
			Show_UserAllInfo_TxtUserHobby.setText(user.getHobby());
			if(user.getSex().equals("male")){
				Show_UserAllInfo_ImgSex.setImageResource(R.drawable.icon_man);
			}else if(user.getSex().equals("female")){
				Show_UserAllInfo_ImgSex.setImageResource(R.drawable.icon_women);
			}
		}
	}

	private void SetOnItemClick(){
		Show_UserAllInfo_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ShowUserDetailedInfoActivity.this, ShowPetDetailedInfoActivity.class);
				intent.putExtra("User", user);
				intent.putExtra("Index", position);
				startActivity(intent);
			}
		});
	}
	
	private void SetOnClick(){
		Show_UserAllInfo_BtnToTalk.setOnClickListener(new View.OnClickListener() {
   		 @Override
   		 public void onClick(View v) {
   			 	PublicMethod.outLog(TAG, "isFriend: " + String.valueOf(isFriend));
				if(isFriend){
					Intent intent = new Intent(ShowUserDetailedInfoActivity.this, ChatActivity.class);
					intent.putExtra("User", user);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}else{
					Toast.makeText(ShowUserDetailedInfoActivity.this, "请求已发送,请耐心等待回应", Toast.LENGTH_SHORT).show();
					new Thread(new Runnable() {
						@Override
						public void run() {
							PublicMethod.outLog(TAG, "去请求加好友: " + user.getUsername());
							XmppService.getInstance().addFriend(user.getUsername());
						}
					}).start();
				}
   		 }
        });
		
		ShowUserAllInfo_Btn_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) {// listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);// 计算子项View的宽高
				totalHeight += listItem.getMeasuredHeight();// 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + listView.getDividerHeight()
					* (listAdapter.getCount() - 1);
			listView.setLayoutParams(params);
		}
	}
	private void FindViewById(){
		Show_UserAllInfo_BtnToTalk = (Button) findViewById(R.id.Show_UserAllInfo_BtnToTalk);
		ShowUserAllInfo_Btn_Back = (ImageView)findViewById(R.id.ShowUserAllInfo_Btn_Back);
		Show_UserAllInfo_TxtName = (TextView) findViewById(R.id.Show_UserAllInfo_TxtName);
		Show_UserAllInfo_TxtDistance = (TextView) findViewById(R.id.Show_UserAllInfo_TxtDistance);
		Show_UserAllInfo_TxtSign = (TextView) findViewById(R.id.Show_UserAllInfo_TxtSign);
		Show_UserAllInfo_TxtUserHobby = (TextView) findViewById(R.id.Show_UserAllInfo_TxtUserHobby);
		Show_UserAllInfo_Title = (TextView) findViewById(R.id.Show_UserAllInfo_Title);
		Show_UserAllInfo_ImgSex = (ImageView) findViewById(R.id.Show_UserAllInfo_ImgSex);
		Show_UserAllInfo_ListView = (ListView) findViewById(R.id.Show_UserAllInfo_ListView);
	}
}
