/*
 * Code check step of password reset. The phone number arrives in the intent, and the countdown
 * starts at once because the code was just sent. The Handler drives both jobs on the main thread:
 * message 1 ticks the resend countdown once a second, and message 2 carries the result of the
 * check done on a worker thread. A correct code opens the new-password screen with the same phone
 * number and closes this one.
 */
package renlania.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import renlania.application.MyApplication;
import renlania.constants.Constants;
import renlania.data.service.HttpService;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;

/**
 * 重设密码2 输入验证码：验证通过后到RevisepasswordActivity设置新密码
 */
public class InputCodeActivity extends Activity implements View.OnClickListener {
	private String TAG = "InputCodeActivity";
	private Context ctx = this;
	private String phone;
	private EditText codeTextView;
	private TextView timeTextView;
	private RelativeLayout sendcode;
	private ProgressDialog pd_wait;
	/**
	 * Written by the worker thread before it posts message 2, and read only when that message is
	 * handled.
	 */
	private String ResultByverifyCode;
	/* 重新发送验证码前的等待秒数 */
	private int recLen = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_input_code);
		MyApplication.getInstance().addActivity(this);
		pd_wait = new ProgressDialog(ctx);
		phone = getIntent().getStringExtra("phone");

		((TextView) findViewById(R.id.phone)).setText("验证码已发送到 " + phone);
		codeTextView = (EditText) findViewById(R.id.codeTextView);
		timeTextView = (TextView) findViewById(R.id.time_text);
		sendcode = (RelativeLayout) findViewById(R.id.sendcode);
		Button nextButton = (Button) findViewById(R.id.nextbutton);
		ImageButton backButton = (ImageButton) findViewById(R.id.backbutton);
		sendcode.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// 验证码刚刚发出，开始倒计时
		countDown();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbutton:
			finish();
			break;
		case R.id.sendcode:
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Resend runs off the main thread; its reply is not read.
					HttpService.getPetfromgetVerificationCode(phone);
				}
			}).start();
			// Resend is only clickable once the last countdown has ended, so restarting here never
			// runs two tick chains at once.
			recLen = 60;
			countDown();
			break;
		case R.id.nextbutton:
			final String code = codeTextView.getText().toString().trim();
			// Empty input is caught here, before any dialog or request.
			if (code.length() == 0) {
				PublicMethod.showMessage(ctx, "请输入验证码");
				return;
			}
			pd_wait.setMessage("请稍后...");
			pd_wait.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					ResultByverifyCode = HttpService.getPetfromverifyCode(phone, code);
					handler.sendEmptyMessage(2);
				}
			}).start();
			break;
		default:
			break;
		}
	}

	// 倒计时期间不能重新发送
	private void countDown() {
		sendcode.setEnabled(false);
		timeTextView.setVisibility(View.VISIBLE);
		timeTextView.setText("(" + recLen + "S)");
		// First tick after one second; e.g. from 60 the label shows (60S), then (59S) and so on,
		// and at zero the label hides and resend is enabled again.
		handler.sendEmptyMessageDelayed(1, 1000);
	}

	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				recLen--;
				// The label counts 60 down to 1; the message that brings recLen to 0 ends the
				// chain instead of rescheduling.
				if (recLen > 0) {
					timeTextView.setText("(" + recLen + "S)");
					handler.sendEmptyMessageDelayed(1, 1000);
				} else {
					timeTextView.setVisibility(View.GONE);
					sendcode.setEnabled(true);
				}
				break;
			case 2:
				pd_wait.dismiss();
				String entity = null;
				try {
					JSONObject jsonObject = new JSONObject(ResultByverifyCode);
					// A "false" success flag ends handling here with a general error.
					if (jsonObject.getString(Constants.SUCCESS).equals("false")) {
						PublicMethod.showMessage(ctx, "请求失败");
						return;
					}
					entity = jsonObject.getString(Constants.ENTITY);
				} catch (JSONException e) {
					PublicMethod.outLog(TAG, e.getMessage());
				}
				// entity stays null when the reply cannot be parsed, so that case also shows the
				// wrong-code message.
				if ("true".equals(entity)) {
					Intent intent = new Intent(ctx, RevisepasswordActivity.class);
					intent.putExtra("phone", phone);
					startActivity(intent);
					finish();
				} else {
					PublicMethod.showMessage(ctx, "验证码输入错误，请核对");
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no tick touches the views of a closed screen.
		handler.removeMessages(1);
		if (pd_wait.isShowing()) {
			pd_wait.dismiss();
		}
	}
}
