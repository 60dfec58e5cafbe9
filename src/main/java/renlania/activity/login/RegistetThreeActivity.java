/*
 * Registration step where a user sets a password, nickname, sex, age and city, then creates the
 * account. The phone number comes from the launching Intent. Age and city come back from picker
 * screens through onActivityResult and are shown in labels. Tapping finish runs the checks in
 * validation in a fixed order, shows a wait dialog, and starts a worker thread that calls the
 * register service and posts message 0 to handler. On success the handler puts the token, phone
 * and password into HttpUser's static fields, saves the token, user id and user name in shared
 * preferences, and opens the finish screen.
 */
package renlania.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import renlania.application.MyApplication;
import renlania.constants.Constants;
import renlania.data.service.HttpService;
import renlania.model.HttpUser;
import renlania.ui.R;
import renlania.utils.common.CommonsharedPreferences;
import renlania.utils.common.PublicMethod;

public class RegistetThreeActivity extends Activity implements View.OnClickListener {
	
	private static final String TAG = "RegistetThreeActivity";
	
	/**
	 * Captured at construction, so it refers to this activity.
	 */
	private Context ctx = this;

	private Button finishButton;
	//密码
	private EditText passwordEditText, passwordAgeinEditText;
	//昵称
	private EditText nicnameEditText;

	private ImageButton backButton;

	private ImageView gongImageView, muImageView;

	private RelativeLayout cityRelativeLayout, ageRelativeLayout;

	private TextView cityText, ageText;

	/**
	 * Set by the worker thread in startRegist and parsed by handler after message 0.
	 */
	private String RresultByRegiste;

	/**
	 * Sex stays null until a radio image is tapped, and validation reports that as a missing
	 * gender.
	 */
	private String phone, Sex;

	private ProgressDialog pd_wait;

	private CommonsharedPreferences sp;
	
	//定义一个隐藏输入法的对象
	private InputMethodManager imm;
	
	//最长输入字数
	private static final int MAX_TEXT_LENGTH = 16;
	
	/**
	 * One request code serves both pickers; the result code tells a city answer from an age
	 * answer.
	 */
	private static final int REQUEST_CODE = 100;

	/**
	 * Hold the last picker answers; the finish handler reads the labels rather than these fields.
	 */
	private String city = "";
	private String age = "";
	
	/**
	 * Result codes returned by the city and age pickers; onActivityResult branches on them.
	 */
	public static final int SELECT_CITY=1;
	
	public static final int SELECT_AGE=2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_three);
		// Used by onTouchEvent to hide the soft keyboard.
		imm = ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE));
		pd_wait = new ProgressDialog(ctx);
		sp = new CommonsharedPreferences(ctx);
		//把activity放入application中管理
        MyApplication.getInstance().addActivity(this);
		initView();

		Intent intent = getIntent();
		// Phone number from the previous step; it is sent with the registration and later saved as
		// the user name.
		phone = intent.getStringExtra("phone");
	}
	//初始化控件
	private void initView() {
		passwordEditText = (EditText) findViewById(R.id.passwordEditText);
		passwordAgeinEditText = (EditText) findViewById(R.id.passwordagain);
		nicnameEditText = (EditText) findViewById(R.id.nicnameEditText);

		finishButton = (Button) findViewById(R.id.finishbutton);
		backButton = (ImageButton) findViewById(R.id.backbutton);

		gongImageView = (ImageView) findViewById(R.id.gongImage);
		muImageView = (ImageView) findViewById(R.id.muImage);
		
		cityRelativeLayout = (RelativeLayout) findViewById(R.id.city);
		ageRelativeLayout = (RelativeLayout) findViewById(R.id.age);
		cityText = (TextView) findViewById(R.id.cityText);
		ageText = (TextView) findViewById(R.id.ageText);

		finishButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		gongImageView.setOnClickListener(this);
		muImageView.setOnClickListener(this);
		
		cityRelativeLayout.setOnClickListener(this);
		ageRelativeLayout.setOnClickListener(this);
		
		// Only the two password fields get the 16-character input limit; the nickname length is
		// checked in validation instead.
		PublicMethod.imposeTxt(passwordEditText, MAX_TEXT_LENGTH);
		PublicMethod.imposeTxt(passwordAgeinEditText, MAX_TEXT_LENGTH);
	}
	//显示城市
	private void setCity() {
		cityText.setText(city);
	}
	//显示年龄
	private void setAge() {
		ageText.setText(age);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbutton://返回上一界面
			// Back just finishes, returning to whatever screen launched this one.
			finish();
			break;
		case R.id.gongImage://选择性别：男
			gongImageView.setImageResource(R.drawable.radio_click);
			muImageView.setImageResource(R.drawable.radio_normal);
			Sex = "male";
			break;
		case R.id.muImage://选择性别：女
			muImageView.setImageResource(R.drawable.radio_click);
			gongImageView.setImageResource(R.drawable.radio_normal);
			Sex = "female";
			break;
		case R.id.age://选择年龄
			Intent ageintent = new Intent(ctx, ChooseAgeActivity.class);
			startActivityForResult(ageintent, REQUEST_CODE);
			break;
		case R.id.finishbutton://点击完成按钮，显示注册结束界面
			String password = passwordEditText.getText().toString();
			String passwordAgein = passwordAgeinEditText.getText().toString();
			String nicName = nicnameEditText.getText().toString();
			String gender = Sex;
			String birthdate = ageText.getText().toString();
			// This local city shadows the field and reads the label, which holds the same text
			// once a city has been picked.
			String city = cityText.getText().toString();
			
			PublicMethod.outLog(TAG, "性别： " + Sex + city + "年龄是： " + ageText.getText().toString());
			// The dialog and request start only when every check passes; otherwise validation has
			// already shown its message.
			if (validation(password, passwordAgein, nicName, gender,
					birthdate, city)) {
				pd_wait.setMessage("请稍后...");
				pd_wait.show();
				pd_wait.setCanceledOnTouchOutside(false);
				startRegist(nicName, phone, password, birthdate, gender, city);
			}
			break;
		case R.id.city://进入选择城市界面
			Intent intent = new Intent(ctx, ChooseCityOneActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		}
	}
	
	//处理注册结果
	Handler handler = new Handler() {
		// Runs on the main thread that created the handler, so it may update views and start
		// activities.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				pd_wait.dismiss();
				try {
					new JSONObject(RresultByRegiste);
					JSONObject object = new JSONObject(RresultByRegiste);
					String Constants_SUCCESS = object
							.getString(Constants.SUCCESS).toString();
					PublicMethod.outLog(TAG, "Constants.SUCCESS: "
							+ Constants_SUCCESS);
					// Only the exact string "false" is a failure; any other value is treated as
					// success.
					if (Constants_SUCCESS.equals("false")) {
						Toast.makeText(ctx, "请求失败", Toast.LENGTH_SHORT).show();
						return;
					} else {

						String Constants_ENTITY = object
								.getString(Constants.ENTITY).toString();
						PublicMethod.outLog(TAG, "Constants.ENTITY: "
								+ Constants_ENTITY);
						// The entity is itself JSON text holding token and userid. A missing key
						// throws and is only logged, which leaves the dialog dismissed and the
						// screen open.
						JSONObject mJsonObject = new JSONObject(
								Constants_ENTITY);
						HttpUser.token = mJsonObject.getString("token")
								.toString();
						String userid = mJsonObject.getString("userid")
								.toString();
						// Credentials go into HttpUser's static fields for use elsewhere in the
						// process; the password is read again from the field at this point.
						HttpUser.Username = phone;
						HttpUser.pwd = passwordEditText.getText().toString();

						// 请求成功 将信息保存在sharedpreference中
						sp.saveUserInfo(HttpUser.token, userid);
						sp.saveUserName(HttpUser.Username);
						Intent intent = new Intent(ctx,
								RegistetFinishActivity.class);
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
					e.printStackTrace();
				}
			}
		}
	};
	
	//开始注册
	private void startRegist(final String nicName, final String phone,
			final String password, final String birthdate, final String gender,
			final String city) {
		// The network call runs off the main thread; the result string and message 0 are handed to
		// handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				RresultByRegiste = register(nicName, phone, password,
						birthdate, gender, city);
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.sendToTarget();
			}
		}).start();
	}
	
	//输入验证
	private Boolean validation(String pwd1, String pwd2, String nicName,
			String gender, String age, String city) {
		// Checks run in order and stop at the first failure, which shows one message. Example:
		// password "abc", repeat "abc", nickname "x" and gender "male" pass the first four checks,
		// then fail the 2-16 length rule.
		Boolean b = false;
		if (TextUtils.isEmpty(pwd1)) {
			PublicMethod.showMessage(ctx, "请输入密码");
		} else if (!verificationPwd(pwd1, pwd2)) {
				PublicMethod.showMessage(ctx, "两次密码不一致");
		} else if (TextUtils.isEmpty(nicName)) {
				PublicMethod.showMessage(ctx, "为自己起个醒目的昵称吧");
		} else if (TextUtils.isEmpty(gender)) {
			PublicMethod.showMessage(ctx, "请选择性别");
		} else if (nicName.length() < 2 || nicName.length() > 16) {
				PublicMethod.showMessage(ctx, "昵称要在2-16个字符哦");
		} else if (TextUtils.isEmpty(age)) {
			PublicMethod.showMessage(ctx, "请选择年龄");
		} else if (TextUtils.isEmpty(city)) {
			PublicMethod.showMessage(ctx, "请选择城市");
		} else {
			b = true;
		}
		return b;
	}

	// 验证密码
	private Boolean verificationPwd(String pwd1, String pwd2) {
		boolean isOk = true;
		// Exact, case-sensitive comparison; validation has already rejected an empty pwd1.
		if (!pwd1.equals(pwd2))

		{
			isOk = false;
		}
		return isOk;
	}
	//调用注册接口
	private String register(String nicName, String phone, String password,
			String birthdate, String gender, String city) {
		PublicMethod
				.outLog(TAG, new StringBuilder(String.valueOf(nicName))
						.append(" ")
						.append(phone).append(" ").append(city).append(" ")
						.append(gender).append(" 年龄： ").append(birthdate)
						.toString());
		// 将个人信息保存在 sharepreference
		sp.saveUserSex(Sex, city, birthdate);

		// The nickname is placed in HttpUser's static field before the request goes out.
		HttpUser.Nicname = nicName;
		return HttpService.getPetfromregister(nicName, phone,
				password, birthdate, gender, city);
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing a dialog that is still showing keeps it from outliving this activity's
		// window.
		if (pd_wait.isShowing()) {
			pd_wait.dismiss();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)   
	  {  
		 super.onActivityResult(requestCode, resultCode, data);
	       if(requestCode == REQUEST_CODE)  
	      {    
	           // Each answer updates its field first and then its label through setCity or setAge.
	           if(resultCode == SELECT_CITY)  
	          {  
	        	   city=data.getStringExtra("city");
	        	   setCity();
	          }else if(resultCode == SELECT_AGE){
	        	  age = data.getStringExtra("age");
	        	  setAge();
	          }  
	      }  
	  }
	/**
	 * Only drag movements that no view consumes reach this method and hide the keyboard; a plain
	 * tap leaves it open.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//获得系统触碰事件
		if (event.getAction()==MotionEvent.ACTION_MOVE) 
		{
			//触碰的过程中，判断当前是否获得焦点
			if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
			{
			//隐藏软键盘
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
			InputMethodManager.HIDE_NOT_ALWAYS
			);
			}
		}
	// Returning the base result keeps the default handling of the event.
	return super.onTouchEvent(event);
	}
	
}
