/*
 * Second registration step. It shows the phone number passed in the intent and runs a 60-second
 * resend countdown on the main-thread Handler. A receiver registered in onCreate and unregistered
 * in onDestroy fills the code field from incoming SMS. HTTP calls run on worker threads.
 * verifyCode stores the raw reply in a field and posts message 2, and the Handler then parses it
 * on the UI thread. When the entity is "true" it opens the third step with the phone number.
 */
package renlania.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import renlania.application.MyApplication;
import renlania.constants.Constants;
import renlania.data.service.HttpService;
import renlania.ui.R;
import renlania.utils.common.CommonsharedPreferences;
import renlania.utils.common.PublicMethod;

/**
 * 注册2 输入验证码
 */
public class RegistetTwoActivity extends Activity implements View.OnClickListener {
	private String TAG = "RegistetTwoActivity";
	private Button nextButton;
	private EditText codeTextView;
	private String ResultByverifyCode;
	private Context ctx = this;
	private String result = "";
	private ImageButton backButton;
	private String TwoCode;
	private TextView timeTextView;
	private String phone;
	private TextView phoneTextView;
	/**
	 * Seconds left before another code may be requested. The Handler resets it to 60 only after it
	 * has dropped to 0 or below.
	 */
	private int recLen = 60;
	private RelativeLayout sendcode;
	private InputMethodManager imm;
	private ProgressDialog pd_wait;
	/**
	 * The platform broadcasts this action for each incoming SMS. The receiver is registered for it
	 * in onCreate.
	 */
	private static final String SMS_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private VerificationCode receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_two);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		MyApplication.getInstance().addActivity(this);

		pd_wait = new ProgressDialog(ctx);
		// The first countdown tick is posted before showInit. This works because the tick runs one
		// second later, after the views it touches are bound.
		Message message = handler.obtainMessage(1);
		handler.sendMessageDelayed(message, 1000);
		phone = this.getIntent().getStringExtra("phone");
		showInit();
		phoneTextView.setText(phone);
		receiver = new VerificationCode();
		IntentFilter filter = new IntentFilter();
		filter.addAction(SMS_ACTION);
		RegistetTwoActivity.this.registerReceiver(receiver, filter);

	}

	private void showInit() {
		codeTextView = (EditText) this.findViewById(R.id.codeTextView);
		CommonsharedPreferences commonsharedPreferences = new CommonsharedPreferences(
				this);
		// Prefills the code field with whatever string shared preferences hold under
		// Constants.ENTITY.
		codeTextView.setText(commonsharedPreferences.getStringValue(
				Constants.ENTITY).toString());
		nextButton = (Button) findViewById(R.id.nextbutton);
		backButton = (ImageButton) findViewById(R.id.backbutton);
		timeTextView = (TextView) findViewById(R.id.time_text);
		phoneTextView = (TextView) findViewById(R.id.phone);
		sendcode = (RelativeLayout) findViewById(R.id.sendcode);
		sendcode.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbutton:
			// Back starts step one again and finishes this screen, rather than only popping back
			// to it.
			Intent intent1 = new Intent(ctx, RegisterOneActivity.class);
			startActivity(intent1);
			finish();
			break;
		case R.id.nextbutton:
			// The dialog stays up until the Handler's message 2 cancels it, once the verify reply
			// has arrived.
			pd_wait.show();
			new Thread(verifyCode).start();
			break;

		case R.id.sendcode:
			Thread td = new Thread(getVerificationCode);
			td.start();
			// Restarts the countdown only once the previous one has run out. The Handler then sees
			// recLen at 0, resets it to 60 and shows 59.
			if (recLen <= 0) {
				Message message = handler.obtainMessage(1);
				handler.sendMessageDelayed(message, 1000);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Runs on the main thread. Message 1 is one countdown tick that reschedules itself each
	 * second. Message 2 handles the verify reply left in ResultByverifyCode.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (recLen <= 0) {
					sendcode.setEnabled(true);
					PublicMethod.outLog(TAG, "给recLen赋值");
					recLen = 60;
				}
				// Trace from 60: the first tick shows (59S). The tick that starts at 1 brings
				// recLen to 0 and takes the else branch, which hides the label, re-enables the
				// resend button and posts nothing more.
				recLen--;
				timeTextView.setText("(" + recLen + "S)");
				if (recLen > 0) {
					sendcode.setEnabled(false);
					timeTextView.setVisibility(View.VISIBLE);
					Message message = handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000);
				} else {
					timeTextView.setText("(60S)");
					timeTextView.setVisibility(View.GONE);
					sendcode.setEnabled(true);
				}
				break;
			case 2:
				pd_wait.cancel();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(ResultByverifyCode);
					jsonObject = new JSONObject(ResultByverifyCode);
					// A success value of "false" ends here with a toast and skips the navigation
					// below.
					if (jsonObject.getString(Constants.SUCCESS).toString()
							.equals("false")) {
						Toast.makeText(ctx, "请求失败", Toast.LENGTH_SHORT).show();
						return;
					}
					TwoCode = jsonObject.getString(Constants.ENTITY).toString();
				} catch (JSONException e) {
					PublicMethod.outLog(TAG, e.getMessage());
					e.printStackTrace();
				}
				// Comparing from the literal keeps a null TwoCode, left when parsing failed on a
				// first try, on the error branch.
				if (("true").equals(TwoCode)) {
					Intent intent = new Intent(ctx, RegistetThreeActivity.class);
					intent.putExtra("phone", phone);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(ctx, "验证码输入错误，请核对", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
			super.handleMessage(msg);
		}

	};
	Runnable getVerificationCode = new Runnable() {

		@Override
		public void run() {
			result = HttpService
					.getPetfromgetVerificationCode(phone);
		}
	};

	Runnable verifyCode = new Runnable() {

		@Override
		public void run() {
			// Runs on a worker thread. The reply reaches the UI thread through this field plus
			// message 2, so the message must be sent only after the field is written.
			ResultByverifyCode = HttpService.getPetfromverifyCode(phone,
					codeTextView.getText().toString().trim());
			handler.sendEmptyMessage(2);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pd_wait.isShowing()) {
			pd_wait.dismiss();
		}
		// Pairs with the registerReceiver call in onCreate, so the receiver does not outlive the
		// activity.
		RegistetTwoActivity.this.unregisterReceiver(receiver);
	}

	private class VerificationCode extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 拿到传过来的消息
			Bundle bundle = intent.getExtras();
			if (bundle != null) {// 首先判断bundle是否为空
				// pdus holds one raw byte array per message part. A long SMS arrives as several
				// parts, and each is parsed separately.
				Object messages[] = (Object[]) bundle.get("pdus");
				SmsMessage smg[] = new SmsMessage[messages.length];

				for (int i = 0; i < messages.length; i++) {
					smg[i] = SmsMessage.createFromPdu((byte[]) messages[i]);
				}

				for (SmsMessage curmsg : smg) {
					String body = curmsg.getMessageBody();
					curmsg.getOriginatingAddress();
					// 只取验证码短信里的验证码，其他短信照常交给别的应用
					Matcher code = Pattern.compile("\\d+").matcher(String.valueOf(body));
					if (String.valueOf(body).contains("验证码") && code.find()) {
						codeTextView.setText(code.group());
						// abortBroadcast only has effect on an ordered broadcast, where it keeps
						// lower-priority receivers from getting this SMS.
						this.abortBroadcast();
					}
				}

			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any drag on the screen hides the soft keyboard, as long as a focused view with a window
		// token exists.
		if (event.getAction() == MotionEvent.ACTION_MOVE
				&& getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}
}
