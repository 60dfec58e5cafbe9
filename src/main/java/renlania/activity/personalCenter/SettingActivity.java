/*
 * Settings screen with a back button, an about page, a feedback page and a logout confirmation
 * panel that slides up into view. Confirming logout runs LogoutAsyncTask. It shows a progress
 * dialog on the UI thread, calls HttpService.Logout in the background, and then parses the JSON
 * reply on the UI thread. Unless the reply's success field is "false", it clears the saved user
 * and local contact tables and closes the app's activities. The back key hides the panel first
 * when it is visible.
 */
package renlania.activity.personalCenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import renlania.activity.login.RevisepasswordActivity;
import renlania.application.MyApplication;
import renlania.constants.Constants;
import renlania.data.service.HttpService;
import renlania.ui.R;
import renlania.utils.common.CommonsharedPreferences;
import renlania.utils.common.PublicMethod;

public class SettingActivity extends Activity implements OnClickListener {
	private static final String TAG="SettingActivity";
	private ImageView mBackButton;

	/**
	 * Holds the activity itself; it is used for the preferences helper and for toasts inside the
	 * task.
	 */
	private Context ctx = this;

	private Button outButton, sureOUT, noOUT;

	private RelativeLayout OUTRelativeLayout,guanyuLayout,yijianText;

	/**
	 * Shared with LogoutAsyncTask, which shows it before the request and dismisses it when the
	 * reply arrives.
	 */
	private ProgressDialog pd;// 加载框

	private CommonsharedPreferences sp;
	
	private TextView phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		sp = new CommonsharedPreferences(ctx);

		outButton = (Button) findViewById(R.id.outButton);

		sureOUT = (Button) findViewById(R.id.sureOUT);

		noOUT = (Button) findViewById(R.id.noOUT);

		pd = new ProgressDialog(this);
		pd.setMessage("正在退出");
		// Keeps the dialog up if the user taps outside it while the request runs.
		pd.setCanceledOnTouchOutside(false);

		OUTRelativeLayout = (RelativeLayout) findViewById(R.id.OUTRelativeLayout);
		
		guanyuLayout=(RelativeLayout)findViewById(R.id.guanyuText);
		
		yijianText=(RelativeLayout)findViewById(R.id.yijianText);
		
		phone = (TextView)findViewById(R.id.tophone);
		
		mBackButton = (ImageView) findViewById(R.id.BackButton);
		
		mBackButton.setOnClickListener(this);

		outButton.setOnClickListener(this);

		guanyuLayout.setOnClickListener(this);

		yijianText.setOnClickListener(this);
		
		outButton.setOnClickListener(this);
	
		guanyuLayout.setOnClickListener(this);

		sureOUT.setOnClickListener(this);

		noOUT.setOnClickListener(this);

		// Registering a listener makes the panel clickable, so taps on it are consumed by onClick
		// instead of reaching views behind it.
		OUTRelativeLayout.setOnClickListener(this);
		

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.BackButton:
			this.finish();
			break;
		case R.id.gaiPassword:
			Intent intent3 = new Intent(SettingActivity.this,RevisepasswordActivity.class);
			startActivity(intent3);
			this.finish();
			break;
		case R.id.guanyuText:
			 intent = new Intent(SettingActivity.this,VersionActivity.class);
			startActivity(intent);
			break;
		case R.id.yijianText:
			 intent = new Intent(SettingActivity.this,FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.outButton:
			OUTRelativeLayout.setVisibility(View.VISIBLE);
			// The animation starts one panel height below the panel's place and ends at its place.
			// With a 300px panel, it slides up 300px over 200 ms.
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
					OUTRelativeLayout.getHeight(), 0);
			translateAnimation.setDuration(200);
			OUTRelativeLayout.startAnimation(translateAnimation);
			break;
		case R.id.sureOUT://确定注销按钮
			// The request runs off the UI thread; results come back in onPostExecute.
			new LogoutAsyncTask().execute("http://www.server.example/hub/request");	
			break;
		case R.id.noOUT:
			OUTRelativeLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.tophone:
			// ACTION_CALL dials the number directly and needs the CALL_PHONE permission; the
			// number is taken from the text view.
			Intent intent1 = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone.getText().toString()));
		       startActivity(intent1);
			break;
		}
	}

	/**
	 * 注销的方法
	 * @param httpurl
	 */
	public String logout(String httpurl){
		// Called from doInBackground, so it runs on a worker thread and returns the raw response
		// text.
		String netresults = HttpService.Logout();
		PublicMethod.outLog(TAG, netresults);
		return netresults;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back while the panel is visible only hides it and consumes the key; otherwise the
		// default back handling runs. Keys other than back return true and skip the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (OUTRelativeLayout.getVisibility() == View.VISIBLE) {
				OUTRelativeLayout.setVisibility(View.GONE);
				
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return true;
	}
	
	
	class LogoutAsyncTask extends AsyncTask<String, Integer, String> {
/**
 * Filled from the reply; a new task object is created for each logout, so the values do not carry
 * over.
 */
private String success;
	private String entity;
		@Override
		protected void onPreExecute() {
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return logout(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed before parsing, so the dialog also closes when parsing fails.
			pd.dismiss();
			PublicMethod.outLog(TAG, "退出登录返回的结果： " + result);

			JSONObject object;
			try {
				object = new JSONObject(result);
				if (object.has(Constants.SUCCESS)) {
					success = object.getString(Constants.SUCCESS).toString();
				}
				PublicMethod.outLog(TAG, "Constants.SUCCESS: " + success);
				// A response without a success field leaves success null, which is not "false".
				if ("false".equals(success)) {
					Toast.makeText(ctx, "请求失败", Toast.LENGTH_SHORT).show();
				} else {
					// 请求成功之后的逻辑
					if (object.has(Constants.ENTITY)) {
						entity = object.getString(Constants.ENTITY)
								.toString();
					}
					PublicMethod.outLog(TAG, "Constants.ENTITY: " + entity);

					exitPetApplication();
				}
			} catch (JSONException e) {
				// A malformed reply only shows a toast; no local data is cleared and the screen
				// stays open.
				Toast.makeText(ctx, "退出登陆失败", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

		
		 //1 退出应用的数据处理
		public void exitPetApplication(){
			
			//1. 退出时清空密码
			sp.cancelUser();

			//2.清理联系人数据库
			MyApplication.getInstance().getDbHelper().CleanContacts();
			//3.清理个人信息联系人table
			MyApplication.getInstance().getDbHelper().CleanRoster();
			
			// finish() only marks the activity to close, so the cleanup calls after it still run
			// in this method.
			finish();
			//4.移除所有activity：整个应用的activity
			MyApplication.getInstance().exit();
			//5.解绑activity
			MyApplication.getInstance().getConnectivityReceiver().unbind(SettingActivity.this);
			
			SettingActivity.this.finish();

		}
		
	}
	

}
