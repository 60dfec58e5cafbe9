/*
 * First registration step: it needs the agreement box ticked and a valid phone number, then asks
 * the server on a worker thread whether that number is taken. The worker Runnables post their raw
 * replies to the Onehand handler, which runs on the main thread; what 0 carries the in-use check
 * and what 1 the verification-code reply. Depending on HttpUser.isNeedVerification, a free number
 * either triggers a code request and then RegistetTwoActivity, or goes straight to
 * RegistetThreeActivity. Both receive the number as the "phone" extra. The phone field is shared
 * by the click handler, both Runnables and the handler.
 */
package renlania.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import renlania.application.MyApplication;
import renlania.constants.Constants;
import renlania.data.service.HttpService;
import renlania.model.HttpUser;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;

/**
 * 注册手机验证页面
 */
public class RegisterOneActivity extends Activity implements View.OnClickListener {

	/* 日志标签 */
	private String TAG = "RegisterOneActivity";

	/* 下一步按钮 */
	private Button nextButton;

	/* 手机号码 */
	private EditText phoneEditText;

	/* 用户协议 */
	private TextView xieyi;

	/* 手机号码 */
	private String phone;

	private ImageButton backButton;

	private CheckBox checkBox;

	/**
	 * Mirrors the agreement checkbox; it starts false, so next is blocked until the box is ticked.
	 */
	private boolean flag = false;

	/** 手机号验证 */
	private String regExp = "^[1](3|4|5|6|8|9)[0-9]{9}$";

	/**
	 * Assigned during construction, so this is the activity; used for messages, the dialog and
	 * intents.
	 */
	private Context ctx = this;

	private InputMethodManager imm;

	private ProgressDialog pd_wait;

	/* =================OnCreate================== */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_one);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		pd_wait = new ProgressDialog(ctx);
		
		/* 把本Activity加入到application能检测的范围当中 */
		MyApplication.getInstance().addActivity(this);
		
		/* 查找控件 */
		findViewById();
		/* 设置监听 */
		setOnClick();
	}

	/* =================初始化================== */
	/**
	 * 查找控件
	 */
	private void findViewById() {
		checkBox = (CheckBox) findViewById(R.id.checkBox);
		phoneEditText = (EditText) findViewById(R.id.phoneEditText);
		nextButton = (Button) findViewById(R.id.nextbutton);
		backButton = (ImageButton) findViewById(R.id.backbutton);
		xieyi = (TextView) findViewById(R.id.xieyi);
	}

	/**
	 * 设置监听
	 */
	private void setOnClick() {
		xieyi.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// Keeps flag equal to the checkbox state on every change.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					flag = true;
				} else {
					flag = false;
				}
			}
		});

	}

	/* =================点击事件================== */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/* 返回 */
		case R.id.backbutton:
			finish();
			break;
		/* 下一步 */
		case R.id.nextbutton:
			// Checked before the phone is read, so an unticked box never triggers validation or a
			// network call.
			if (!flag) {
				PublicMethod.showMessage(ctx, "请阅读《用户协议》");
				return;
			}
			phone = phoneEditText.getText().toString();
			/* 输入有效验证 */
			if (!"".equals(phone) && phone != null && phone.matches(regExp)) {
				pd_wait.setMessage("操作中");
				// Touches outside do not close the dialog, so it stays until the handler dismisses
				// it.
				pd_wait.setCanceledOnTouchOutside(false);
				pd_wait.show();
				// The lookup runs on a new thread; its reply returns through Onehand as message 0.
				Thread td = new Thread(isUsernameInuse);
				td.start();
			} else {
				PublicMethod.showMessage(ctx, "手机号码");
			}
			break;
		case R.id.xieyi:
			startActivity(new Intent(ctx, XieyiActivity.class));
			break;
		default:
			break;
		}
	}

	/* 验证手机号码是否合法 */
	private Boolean validationPhone(String phoneNum) {
		// Accepts 11 digits starting 13, 15 or 18; after 15 the third character may not be 4, a
		// comma or a non-digit, and eight digits follow, e.g. 15012345678 passes and 15412345678
		// fails.
		Pattern pattern = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,0-9]))\\d{8}$");
		Matcher matcher = pattern.matcher(phoneNum);
		matcher.matches();
		return matcher.matches();
	}

	/* =================页面销毁================== */

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//关闭的时候关闭对话框，否则会报错误：Windows leaked by android.view.WindowLeaked
		if (pd_wait.isShowing()){
			pd_wait.dismiss();
		}
	}

	/* =================网络处理================== */
	Runnable isUsernameInuse = new Runnable() {

		@Override
		public void run() {
			// Reads phone, which onClick set just before starting this thread.
			String resultByisUsernameInuse = HttpService
					.getChectfromNet(phone);
			// obtainMessage ties the message to Onehand, so sendToTarget delivers it to
			// handleMessage on that handler's thread.
			Message msg = Onehand.obtainMessage();
			msg.what = 0;
			msg.obj = resultByisUsernameInuse;
			msg.sendToTarget();
		}
	};

	/**
	 * Started only from handler case 0, when the number is free and HttpUser.isNeedVerification is
	 * set; replies as message 1.
	 */
	Runnable getVerificationCode = new Runnable() {

		public void run() {
			// 获取Verification Code

			String resultBygetVerificationCode = HttpService
					.getPetfromgetVerificationCode(phone);

			Message msg = Onehand.obtainMessage();
			msg.what = 1;
			msg.obj = resultBygetVerificationCode;
			msg.sendToTarget();
		}
	};

	/**
	 * Created without a Looper argument during construction, so it binds to the main thread's
	 * looper and may touch views and the dialog.
	 */
	Handler Onehand = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// 判断手机号码是否被使用了

			case 0:

				String result = (String) msg.obj;
				// Dismissed before the decision; when isUsed returns true, the user stays here
				// with the message isUsed showed.
				pd_wait.dismiss();
				// 如果没有被注册使用就 验证码验证
				if (!isUsed(result)) {

					// A static flag picks the route: request a code first, or skip straight to
					// step three.
					if (HttpUser.isNeedVerification) {
						Thread td = new Thread(getVerificationCode);
						td.start();
					} else {
						Intent intent = new Intent(ctx,
								RegistetThreeActivity.class);
						intent.putExtra("phone", phone);
						startActivity(intent);
						// Finishing removes step one, so back from the next screen does not return
						// here.
						finish();
					}
				}
				break;

			/* 得到VerificationCode结果 */
			case 1:
				// After getVerifyCode parses the reply, RegistetTwoActivity opens either way; only
				// the phone is put in the intent.
				pd_wait.dismiss();
				String result2 = (String) msg.obj;
				// 验证验证码
				getVerifyCode(result2);
				Intent intent = new Intent(ctx, RegistetTwoActivity.class);
				intent.putExtra("phone", phone);
				startActivity(intent);
				finish();
				break;

			default:
				break;
			}
		}
	};

	/* =================网络请求================== */
	/* 从返回的JSONObject中取出验证码，失败时返回空字符串 */
	private String getVerifyCode(String result) {

		// Stays empty when success is "false" or parsing fails, so callers get "" for every
		// failure.
		String verifyCode = "";

		JSONObject object;
		try {
			object = new JSONObject(result);
			String SUCCESS = object.getString(Constants.SUCCESS).toString();

			// Only the exact string "false" counts as failure; any other value reads the entity as
			// the code.
			if (SUCCESS.equals("false")) {
				PublicMethod.showMessage(ctx, "请求失败");
			} else {

				verifyCode = object.getString(Constants.ENTITY).toString();

				PublicMethod.outLog(TAG, "AppFinal.ENTITY: " + verifyCode);

			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
			verifyCode = "";
		}

		return verifyCode;

	}

	/* 判断手机号码是否被使用；检查失败时也按已使用处理，不进入下一步 */
	private boolean isUsed(String result) {
		// Returns true in three cases: success is "false", entity is "true", or either key is
		// missing or the text is not JSON. E.g. success "true" with entity "false" returns false
		// and registration goes on.
		boolean isU = false;
		JSONObject object;
		try {
			object = new JSONObject(result);
			String SUCCESS = object.getString(Constants.SUCCESS);
			String ENTITY = object.getString(Constants.ENTITY);

			if (SUCCESS.equals("false")) {
				PublicMethod.showMessage(ctx, "请求失败");
				isU = true;
			}
			// Checked separately from the success test, so when both hold, two messages are shown.
			if (ENTITY.equals("true")) {
				PublicMethod.showMessage(ctx, "此用户名已被占用,请重新填写");
				isU = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			PublicMethod.showMessage(ctx, "请求失败");
			isU = true;
		}
		return isU;
	}
	
	/**
	 * 手机输入区域之外的页面触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Same drag-to-hide-keyboard behaviour as the login screen.
		if ((event.getAction() == MotionEvent.ACTION_MOVE) 
				&& (getCurrentFocus() != null)
				&& (getCurrentFocus().getWindowToken() != null)) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏虚拟键盘
		}
		return super.onTouchEvent(event);
	}
	
}
