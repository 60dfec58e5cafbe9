/*
 * Last registration screen, listening to the user and pet services so that a user update can move
 * it on. Listeners are added in onCreate and removed in onDestroy, so the two calls stay paired.
 * The next and date buttons both open ChoosePetActivity and close this screen. The speek button
 * clears the database, then rewrites user and pet data; when the user service calls onUpdate,
 * MainActivity opens and this screen closes.
 */
package renlania.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.util.List;

import renlania.activity.MainActivity;
import renlania.application.MyApplication;
import renlania.common.AsyncTask.OpenAsyncTask;
import renlania.data.service.PetInfoUpdateListener;
import renlania.data.service.UserInfoUpdateListener;
import renlania.model.Pet;
import renlania.model.User;
import renlania.ui.R;

/**
 * 注册完成, 学习如何使用
 */
public class RegistetFinishActivity extends Activity implements View.OnClickListener , UserInfoUpdateListener , PetInfoUpdateListener{

	private Button speekButton;
	private Button dateButton;
	private Button nextButton;

	/* =================OnCreate================== */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_finish);
		//把本Activity加入到application能检测的范围当中
		MyApplication.getInstance().addActivity(this);
		//注册用户更新消息通知
		MyApplication.getInstance().getUserService().addUserInfoUpdateListeners(this);
		// Paired with the removals in onDestroy; both services keep this activity as a listener
		// until then.
		MyApplication.getInstance().getPetService().addPetInfoUpdateListeners(this);
		showInit();
		new OpenAsyncTask();
	}

	private void showInit(){
		nextButton = (Button) findViewById(R.id.nextbutton);
		speekButton = (Button)findViewById(R.id.speekButton);
		dateButton = (Button)findViewById(R.id.dateButton);
		speekButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		dateButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nextbutton:
			startActivity(new Intent(this,ChoosePetActivity.class));
			finish();			
			break;
		case R.id.dateButton:
			startActivity(new Intent(this,ChoosePetActivity.class));
			finish();	
			break;
		// Order is clean first, then the user record, then pet info, so the new data is written
		// into an emptied database.
		case R.id.speekButton:
			//清空数据库
			MyApplication.getInstance().getDbHelper().Clean();
			//初始化用户库
			MyApplication.getInstance().getUserService().updateUser("", "result");
			//初始化宠物库
			MyApplication.getInstance().getPetService().savePetInfo();
			break;
		} 
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removal keeps the services from calling back into a destroyed activity.
		MyApplication.getInstance().getUserService().removeUserInfoUpdateListeners(this);
		MyApplication.getInstance().getPetService().removePetInfoUpdateListeners(this);
	}

	/**
	 * Left empty; of the three callbacks, only onUpdate acts.
	 */
	@Override
	public void onUpdateGreet(User mUser) {
		
	}

	/**
	 * Invoked by the user service; opens the main screen and drops this one from the back stack.
	 */
	@Override
	public void onUpdate(User mUser) {
		startActivity(new Intent(this,MainActivity.class));
		finish();
	}

	@Override
	public void onUpdatePet(List<Pet> mPetList) {
		
	}

	
}
