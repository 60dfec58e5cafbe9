/*
 * Login screen that checks a phone number and password locally, then submits them off the UI
 * thread and sends the user on. A click on the login button copies both inputs and calls
 * validationUser, which shows the wait dialog and starts LoginAsyncTask. Its doInBackground calls
 * login, and onPostExecute parses the JSON reply back on the UI thread. On success the phone
 * number is saved to preferences and the session data goes to MyApplication.postLogin before
 * MainActivity replaces this screen. On create, the phone field is prefilled with the last saved
 * username.
 */
package renlania.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

import renlania.activity.MainActivity;
import renlania.application.MyApplication;
import renlania.constants.Constants;
import renlania.data.service.HttpService;
import renlania.model.HttpUser;
import renlania.ui.R;
import renlania.utils.common.CommonsharedPreferences;
import renlania.utils.common.PublicMethod;

/**
 * 登录页面
 * 
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	/* 日志标签 */
	private String TAG = "LoginActivity";

	/* 用户名(手机号码) */
	private EditText phoneEditText;
	
	/* 用户名(手机号码) */
	private String phone;
	
	/* 密码 */
	private EditText passwordEditText;
	
	/* 密码 */
	private String password;
	
	/* 忘记密码 */
	private RelativeLayout forgetPassWord;
	
	/* 注册按钮 */
	private Button regesterButton;
	
	/*登陆按钮 */
	private Button finishButton;
	
	/**
	 * Matches exactly 11 digits: a leading 1, then one of 3,4,5,6,8,9, then nine more digits; e.g.
	 * 13812345678 matches, 12812345678 fails on the second digit, and any 10- or 12-digit input
	 * fails on length.
	 */
	private String regExp = "^[1](3|4|5|6|8|9)[0-9]{9}$";
	
	
	/**
	 * Field initializers run during construction, so this is the activity itself; the inner task
	 * also uses it for messages and intents.
	 */
	private Context ctx = LoginActivity.this;
	/**
	 * Shared by validationUser, which shows it before the request starts, and onPostExecute, which
	 * dismisses it first on every reply.
	 */
	private  ProgressDialog pd_wait;

	/* 用于缓存登录时候的用户名的SharedPreferences */
	private CommonsharedPreferences sp;
	
	/** 输入法管理对象 */
	private InputMethodManager imm ;

	private ImageButton backbutton;
	
	/* =================OnCreate================== */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.login);
		
		// Used both when login starts and on drag touches to hide the soft keyboard.
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		sp = new CommonsharedPreferences(ctx);
		
		/* 把本Activity加入到application能检测的范围当中 */
		MyApplication.getInstance().addActivity(this);
		pd_wait = new ProgressDialog(this);
		
		/* 查找控件 */
		findViewById();

		/* 设置监听 */
		setOnClick();
		
		// 判断给用户名是否有值，如果有登陆框就有名字了
		if(sp.getUsername().length()!=0){
			// length() is called directly on the stored name, so a null value would throw; an
			// empty one leaves the field blank.
			phoneEditText.setText(sp.getUsername());
		}
	}

	/**
	 * 查找控件
	 */
	private void findViewById(){
		// Runs after setContentView in onCreate, so these ids resolve against the login layout
		// that setOnClick then wires up.
		phoneEditText = (EditText) findViewById(R.id.phoneEditText);
		passwordEditText = (EditText) findViewById(R.id.password);
		regesterButton = (Button) findViewById(R.id.registerButton);
		finishButton = (Button) findViewById(R.id.finishButton);
		
		backbutton = (ImageButton) findViewById(R.id.backbutton);
		
		forgetPassWord = (RelativeLayout) findViewById(R.id.forgetPassWord);
	}
	
	/**
	 * 设置监听
	 */
	private void setOnClick(){
		// This activity is the single listener for all four views; onClick tells them apart by
		// view id.
		forgetPassWord.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		regesterButton.setOnClickListener(this);
		backbutton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Only the login case stays on this screen; back closes it, and forget-password and
		// register open new screens on top of it.
		switch (v.getId()) {
		/* 返回按钮 */
		case R.id.backbutton:
			finish();
			break;
		/* 忘记密码 */
		case R.id.forgetPassWord:
			Intent intentHelp = new Intent(LoginActivity.this,
					ResettingpasswordActivity.class);
			startActivity(intentHelp);
			break;
		/* 登录 */
		case R.id.finishButton:
			// Input is copied into fields at click time for the local checks; login reads the
			// EditTexts again on its own.
			phone = this.phoneEditText.getText().toString();
			password = this.passwordEditText.getText().toString();
			validationUser(phone, password);
			break;
		/* 注册 */
		case R.id.registerButton:
			Intent intentRegester = new Intent(LoginActivity.this,
					RegisterOneActivity.class);
			startActivity(intentRegester);
			break;
		default:
			break;
		}
	}
	
	/* =================登录================== */
	/**
	 * 用户信息验证
	 * 
	 * @param phone
	 * 			手机号码
	 * @param password
	 * 			密码
	 */
	private void validationUser(String phone, String password) {
		// 非空判断
		if (!"".equals(phone) && phone != null && phone.matches(regExp)) {
			// 密码非空判断
			if (!"".equals(password) && password != null) {
				// getCurrentFocus can return null when no view has focus, so it is checked before
				// asking for its window token.
				if (getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏虚拟键盘
				}
				pd_wait.setMessage("请稍后...");  // 设置提示信息
				pd_wait.show();
				
				// A fresh task on every attempt, because one AsyncTask instance may be executed
				// only once.
				LoginAsyncTask loginAsyncTask = new LoginAsyncTask();
				String serverPath = "http://www.appserver.example/hub/request";
				// The address reaches doInBackground as params[0].
				loginAsyncTask.execute(serverPath);		
			} else {
				PublicMethod.showMessage(ctx, "请输入正确密码");
			}
		} else {
			PublicMethod.showMessage(ctx, "请输入正确的手机号");
		}
	}

	
	/**
	 * 登陆提交表单并返回结果
	 * 
	 * @return 此处把返回的结果传递到onPostExecute方法中
	 */
	public String login(String url) {

		// Runs on the background thread through doInBackground; the String from
		// HttpService.getLoginfromNet becomes onPostExecute's result.
		return HttpService.getLoginfromNet(
				phoneEditText.getText().toString(), passwordEditText.getText()
						.toString());
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Hides the keyboard while a finger drags over parts of the screen that child views do not
		// handle.
		if ((event.getAction() == MotionEvent.ACTION_MOVE)
				&& getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}

	
	/* =================异步登录================== */
	class LoginAsyncTask extends AsyncTask<String, Integer, String> {

		/**
		 * Off the UI thread; params[0] is the address passed to execute in validationUser.
		 */
		@Override
		protected String doInBackground(String... params) {
			/* 进行相应的网络操作 */
			return login(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissing first means every branch below, including the early return and a JSON
			// error, clears the dialog.
			pd_wait.dismiss();
			// An empty reply counts as failure and goes to the else branch with a message and a
			// log line.
			if (!"".equals(result)) {
				JSONObject object;
				try {
					object = new JSONObject(result);
					// Only a success value of exactly "false" stops with the wrong-password
					// message; any other value takes the success path.
					String SUCCESS = object.getString(Constants.SUCCESS)
							.toString();
					/* 登陆失败 */
					if (SUCCESS.equals("false")) {
						PublicMethod.showMessage(ctx, "请输入正确密码");
						return;
					}
					/* 登陆成功 */
					JSONObject jsonObENTITY = object
							.getJSONObject(Constants.ENTITY);

					// The token object is rebuilt from its string form, and token and userid are
					// read from it.
					JSONObject objectjieguo = new JSONObject(
							jsonObENTITY.getJSONObject("authenticationToken")
									.toString());

					String token = objectjieguo.getString("token").toString();

					String userid = objectjieguo.getString("userid").toString();

					// The chat server's address and name are handed to postLogin together with the
					// user id and token.
					JSONObject chatserver = jsonObENTITY
							.getJSONObject("chatserver");

					// 获取XMPP服务器和服务器名称
					String xmppServer = chatserver.getString("address");
					String domain = chatserver.getString("name");

					PublicMethod.showMessage(ctx, "登陆成功");
					// HttpUser.Username is static and visible app-wide; it is set before being
					// saved and before the session starts.
					HttpUser.Username = phoneEditText.getText().toString();
					sp.saveUserName(HttpUser.Username);// 保存用户名
					MyApplication.getInstance().postLogin(userid, token,
							xmppServer, domain);
					tiaozhuan();
				} catch (JSONException e) {
					// A missing key or malformed reply is only logged; the dialog is already gone
					// and the user stays on this screen.
					PublicMethod.outLog(TAG, e.getMessage());
				}
			}
			/* 登陆失败 */
			else {
				PublicMethod.showMessage(ctx, "登陆失败，请检查用户名密码是否正确");
				PublicMethod.outLog(TAG, "登录失败啦------" + result);
			}
			super.onPostExecute(result);
		}

		/**
		 * 登陆成功后返回主界面
		 */
		public void tiaozhuan() {
			// finish after startActivity takes the login screen off the back stack, so back from
			// MainActivity does not come here.
			Intent intent = new Intent(ctx, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
