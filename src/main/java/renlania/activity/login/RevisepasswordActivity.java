/*
 * Last step of password reset. It takes the phone number from the launching intent, asks for the
 * new password twice and sends it with the number to the server. CheckPassword validates the pair
 * on the main thread, and the request runs on a worker thread. runOnUiThread brings the reply back
 * to dismiss the dialog. It then either opens LoginActivity and closes this screen or shows a
 * failure toast, and isReset decides which.
 */
package renlania.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import renlania.application.MyApplication;
import renlania.constants.Constants;
import renlania.data.service.HttpService;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;

/**
 * 获取新密码
 */
public class RevisepasswordActivity extends Activity implements
		View.OnClickListener {
	private String TAG = "RevisepasswordActivity";
	private EditText password;
	private EditText passwordagain;
	private ImageButton backbutton;
	private Button finishButton;
	private Context ctx = this;
	private String pd1;
	private String pd2;
	private String phone;
	private ProgressDialog pd_wait;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.revisepassword);
		MyApplication.getInstance().addActivity(this);
		pd_wait = new ProgressDialog(this);
		// getStringExtra returns null when the launching intent has no phone extra. The value is
		// passed to the server as is.
		phone = this.getIntent().getStringExtra("phone");
		showInit();
	}

	private void showInit() {
		password = (EditText) findViewById(R.id.password);
		passwordagain = (EditText) findViewById(R.id.passwordagain);
		finishButton = (Button) findViewById(R.id.finishButton);
		backbutton = (ImageButton) findViewById(R.id.backbutton);
		finishButton.setOnClickListener(this);
		backbutton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbutton:
			finish();
			break;
		case R.id.finishButton:
			pd1 = password.getText().toString();
			pd2 = passwordagain.getText().toString();
			CheckPassword(pd1, pd2);
			break;

		default:
			break;
		}

	}

	/**
	 * 判断两次输入的密码是否一致
	 */
	private void CheckPassword(final String pd1, String pd2) {
		// pd1 is final so the worker Runnable can capture it. Only pd1 is sent, because by that
		// point it equals pd2.
		PublicMethod.outLog(TAG, "第一次输入的密码长度： " + pd1.length() + " 第二次输入的密码长度： " + pd2.length());
		// Only length is checked, not trimmed text, so a password made of spaces passes.
		if (pd1.length() == 0 || pd2.length() == 0) {
			Toast.makeText(ctx, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!pd1.equals(pd2)) {
			Toast.makeText(ctx, "两次输入的密码不一致，请检查后重试", Toast.LENGTH_SHORT)
					.show();
			return;
		} else {
			pd_wait.setMessage("请稍后...");
			pd_wait.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					final String resultByResetPassword = resetPassword(pd1, phone);
					PublicMethod.outLog(TAG, "resetPassword——result： "
							+ resultByResetPassword);
					// The dialog and activity may only be touched on the main thread, hence the
					// hop back before dismissing and navigating.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd_wait.dismiss();
							if (isReset(resultByResetPassword)) {
								startActivity(new Intent(RevisepasswordActivity.this,
										LoginActivity.class));
								finish();
							} else {
								Toast.makeText(ctx, "请求失败", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}

			}).start();
		}

	}

	private String resetPassword(String password, String phone) {
		PublicMethod.outLog(TAG, "resetPassword phone： " + phone);
		String result = HttpService.getPetfromresetPassword(password, phone);
		PublicMethod.outLog(TAG, "resetPassword——result： " + result);
		return result;
	}

	/* 服务器是否重设了密码：空结果、无法解析或success为false都是失败 */
	private boolean isReset(String result) {
		try {
			// Any success value other than the exact string false counts as a reset, for example
			// "true" or "1". A missing success key throws JSONException and lands in the catch.
			return !new JSONObject(result).getString(Constants.SUCCESS).equals("false");
		} catch (JSONException e) {
			PublicMethod.outLog(TAG, e.getMessage());
			return false;
		}
	}
}
