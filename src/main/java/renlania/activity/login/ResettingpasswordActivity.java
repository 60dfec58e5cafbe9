/*
 * First step of password reset. It reads a phone number and rejects it if it is empty or does not
 * match the 11-digit mobile pattern. It then requests an SMS code on a worker thread and opens
 * InputCodeActivity with the number once the server reply is non-empty. The field is copied into
 * phone before validationPhone and the thread read it. Back simply finishes.
 */
package renlania.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import renlania.application.MyApplication;
import renlania.data.service.HttpService;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;

/**
 * 重设密码，输入电话号码
 */
public class ResettingpasswordActivity extends Activity implements
		View.OnClickListener {

	private Button FinishButton;
	private EditText phoneEditText;
	private String TAG = "ResettingpasswordActivity";
	private Context ctx = this;
	private ImageButton backbutton;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.resettingpassword);
		MyApplication.getInstance().addActivity(this);
		findViewById();
		setOnClickListener();
	}

	private void setOnClickListener() {
		FinishButton.setOnClickListener(this);
		backbutton.setOnClickListener(this);
	}

	private void findViewById() {
		phoneEditText = (EditText) findViewById(R.id.phoneEditText);
		FinishButton = (Button) findViewById(R.id.FinishButton);
		backbutton = (ImageButton) findViewById(R.id.backbutton);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbutton:
			finish();
			break;
		case R.id.FinishButton:
			PublicMethod.outLog(TAG, "输入的手机号是： "
					+ phoneEditText.getText().toString().length());
			PublicMethod.outLog(TAG, "输入的手机号是： "
					+ phoneEditText.getText().toString());
			if (phoneEditText.getText().toString().length() == 0
					|| phoneEditText.getText().toString() == null) {
				Toast.makeText(ctx, "手机号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			phone = phoneEditText.getText().toString();
			PublicMethod.outLog(TAG, "输入的手机号是： " + phone);
			// Validation runs only after the empty check, so an empty field gets the empty-number
			// toast instead.
			if (!validationPhone()) {
				Toast.makeText(ctx, "请输入正确的手机号码，以便您接收验证码", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			PublicMethod.outLog(TAG, "是手机号 准备接收验证码吧");
			// The HTTP call runs off the main thread, and so does the activity start. An empty
			// reply leaves the user on this screen with no message.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String resultByGetVerificationCode = getVerificationCode(phone);
					if (resultByGetVerificationCode.length() != 0) {
						Intent intent = new Intent(ctx, InputCodeActivity.class);
						intent.putExtra("phone", phone);
						ResettingpasswordActivity.this.startActivity(intent);
					}
				}
			}).start();
			break;

		default:
			break;
		}
	}

	/**
	 * 验证手机号
	 */
	private Boolean validationPhone() {
		// The pattern needs a three-digit prefix, then eight more digits. The prefix is 13 plus
		// any digit, 15 plus any digit except 4, or 18 plus any digit. 13812345678 passes and
		// 15412345678 fails. The anchors reject 10- or 12-digit input.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,0-9]))\\d{8}$");
		Matcher m = p.matcher(phone);
		// matches() is called three times. Each call re-runs the match over the whole input and
		// gives the same result.
		m.matches();
		PublicMethod.outLog(TAG, "是不是手机号： " + m.matches());
		return m.matches();
	}

	private String getVerificationCode(String phone) {
		String result = HttpService.getPetfromgetVerificationCode(phone);
		PublicMethod.outLog(TAG, "getVerificationCode——result： " + result);
		return result;
	}

}
