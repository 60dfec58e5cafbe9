package renlania.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import renlania.activity.message.ChatActivity;
import renlania.application.MyApplication;
import renlania.data.dbhelp.DbHelper;
import renlania.data.service.XmppService;
import renlania.model.Pet;
import renlania.model.User;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;

public class ShowPetDetailedInfoActivity extends Activity{
	private String TAG = "ShowPetDetailedInfoActivity";
	private ImageView ShowPetAllInfo_Btn_Back, Show_PetAllInfo_ImgSex ;
	private TextView Show_PetAllInfo_TxtName, Show_PetAllInfo_TxtDistance, Show_PetAllInfo_TxtAge, Show_PetAllInfo_GoodNum, Show_PetAllInfo_TxtSign;
	private TextView Show_PetAllInfo_TxtUserName,  Show_PetAllInfo_TxtUserBirthday, Show_PetAllInfo_TxtUserSign, Show_PetAllInfo_TxtUserSex, ShowPetAllInfo_Title;
	private Button Show_PetAllInfo_BtnAddFriend;
	private User user;
	private Pet pet;
	private int index;
	private DbHelper db;
	private String isFriendName;
	private Boolean isFriend = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_pet_detailed_info);
		db = MyApplication.getInstance().getDbHelper();
		FindViewById();
		InitData();
		SetOnClick();
	}
	
	private void InitData(){
		Intent intent = getIntent();
		user = (User) intent.getSerializableExtra("User");
		index = intent.getIntExtra("Index", -1);
		db.GetFriend().size();
		for(int i = 0 ; i < db.GetFriend().size(); i++){
			
			isFriendName = db.GetFriend().get(i).getUsername();
			PublicMethod.outLog(TAG, "好友的名字： " + db.GetFriend().get(i).getUsername());
			if(isFriendName.contains(user.getUsername())){
				isFriend = true;
				Show_PetAllInfo_BtnAddFriend.setText("给主人发消息");
			}
		}
		if(index != -1){
			pet = user.getPetList().get(index);
			ShowPetAllInfo_Title.setText(pet.getNickName());
			Show_PetAllInfo_TxtName.setText(pet.getNickName());
			if(!user.getDistance().equals("null")){
				Show_PetAllInfo_TxtDistance.setText(user.getDistance());
			}
			Show_PetAllInfo_TxtAge.setText(pet.getBirthDate());
			Show_PetAllInfo_GoodNum.setText("9999");
			Show_PetAllInfo_TxtSign.setText(pet.getTrait());
			Show_PetAllInfo_TxtUserName.setText(user.getNickname());
			Show_PetAllInfo_TxtUserBirthday.setText(user.getBirthDate());
			Show_PetAllInfo_TxtUserSign.setText(user.getSignature());
			if(user.getSex().equals("male")){
				Show_PetAllInfo_ImgSex.setImageResource(R.drawable.icon_man);
				Show_PetAllInfo_TxtUserSex.setText("男生");
			}else if(user.getSex().equals("female")){
				Show_PetAllInfo_ImgSex.setImageResource(R.drawable.icon_women);
				Show_PetAllInfo_TxtUserSex.setText("女生");
			}
		}
	}

	private void SetOnClick(){
		ShowPetAllInfo_Btn_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Show_PetAllInfo_BtnAddFriend.setOnClickListener(new View.OnClickListener() {
   		 @Override
   		 public void onClick(View v) {
				if(isFriend){
					Intent intent = new Intent(ShowPetDetailedInfoActivity.this, ChatActivity.class);
					intent.putExtra("User", user);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}else{
					Toast.makeText(ShowPetDetailedInfoActivity.this, "请求已发送,请耐心等待回应", Toast.LENGTH_SHORT).show();
					new Thread(new Runnable() {
						@Override
						public void run() {
							XmppService.getInstance().addFriend(user.getUsername());
						}
					}).start();
				}
   		 }
        });
	}
	private void FindViewById(){
		ShowPetAllInfo_Btn_Back = (ImageView)findViewById(R.id.ShowPetAllInfo_Btn_Back);
		Show_PetAllInfo_BtnAddFriend = (Button) findViewById(R.id.Show_PetAllInfo_BtnAddFriend);
		Show_PetAllInfo_ImgSex = (ImageView) findViewById(R.id.Show_PetAllInfo_ImgSex);
		Show_PetAllInfo_TxtName = (TextView) findViewById(R.id.Show_PetAllInfo_TxtName);
		Show_PetAllInfo_TxtDistance = (TextView) findViewById(R.id.Show_PetAllInfo_TxtDistance);
		Show_PetAllInfo_TxtAge = (TextView) findViewById(R.id.Show_PetAllInfo_TxtAge);
		Show_PetAllInfo_GoodNum = (TextView) findViewById(R.id.Show_PetAllInfo_GoodNum);
		Show_PetAllInfo_TxtSign = (TextView) findViewById(R.id.Show_PetAllInfo_TxtSign);
		Show_PetAllInfo_TxtUserName = (TextView) findViewById(R.id.Show_PetAllInfo_TxtUserName);
		Show_PetAllInfo_TxtUserSex = (TextView) findViewById(R.id.Show_PetAllInfo_TxtUserSex);
		Show_PetAllInfo_TxtUserBirthday = (TextView) findViewById(R.id.Show_PetAllInfo_TxtUserBirthday);
		Show_PetAllInfo_TxtUserSign = (TextView) findViewById(R.id.Show_PetAllInfo_TxtUserSign);
		ShowPetAllInfo_Title = (TextView) findViewById(R.id.ShowPetAllInfo_Title);
	}
}
