/*
 * Splash step that decides where the app opens. It reads the saved preferences once and starts the
 * check for whether registration needs a code. It also starts loading the start image, but only
 * when a start image id is saved. When both a token and a user id are saved, the session goes into
 * HttpUser's static fields and the main screen opens; otherwise the login screen opens.
 */
package renlania.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import renlania.activity.login.LoginActivity;
import renlania.application.MyApplication;
import renlania.common.AsyncTask.GetPetinfoAsyncTask;
import renlania.common.AsyncTask.GetUserinfoAsyncTask;
import renlania.common.AsyncTask.IsNeedVerificationCodeAsyncTask;
import renlania.common.AsyncTask.LoadFirstImageAsyncTask;
import renlania.common.AsyncTask.OpenAsyncTask;
import renlania.constants.Constants;
import renlania.model.HttpUser;
import renlania.ui.R;
import renlania.utils.common.CommonsharedPreferences;
import renlania.utils.common.PublicMethod;

/**
 * 开机界面：启动开机时的AsyncTask；保存过登录信息时恢复会话进入主界面，否则进入登录界面
 */
public class OpenActivity extends Activity {
	private static final String TAG = "OpenActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_start);
		CommonsharedPreferences sp = new CommonsharedPreferences(this);

		// 注册时是否需要验证码
		new IsNeedVerificationCodeAsyncTask().execute();
		// 开机图片
		HttpUser.startImageID = sp.getstartImageID();
		if (HttpUser.startImageID.length() != 0) {
			new LoadFirstImageAsyncTask(Constants.LoadImage_URL + HttpUser.startImageID);
		}

		Intent intent;
		// Both values must be non-empty; a saved token without a user id still leads to login.
		if (sp.getToken().length() != 0 && sp.getUserId().length() != 0) {
			PublicMethod.outLog(TAG, "恢复会话： " + sp.getUsername());
			HttpUser.Username = sp.getUsername();
			HttpUser.token = sp.getToken();
			// 主界面一打开就读该用户的数据库，不等会话恢复（postLogin）
			MyApplication.getInstance().getDbHelper().switchToUser(sp.getUserId());
			new OpenAsyncTask();
			new GetUserinfoAsyncTask(this);
			new GetPetinfoAsyncTask(this);
			intent = new Intent(this, MainActivity.class);
		} else {
			intent = new Intent(this, LoginActivity.class);
		}
		startActivity(intent);
		// Closing the splash keeps Back on the next screen from returning to it.
		finish();
	}
}
