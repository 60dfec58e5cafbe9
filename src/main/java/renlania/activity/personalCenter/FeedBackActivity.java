/*
 * Lets the user send feedback text with an optional email. The back button closes the screen. The
 * confirm button checks that the trimmed text is not empty, shows a progress dialog and sends both
 * values on a background thread. That thread stores the raw reply in result and signals handler,
 * which hides the dialog on the main thread, reads the JSON success key, and then either thanks
 * the user and closes or reports failure.
 */
package renlania.activity.personalCenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import renlania.constants.Constants;
import renlania.data.service.HttpService;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;

/**
 * 意见反馈
 */
public class FeedBackActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "FeedBackActivity";
	private EditText et_feedback;
	private EditText et_youxiang;
	private ProgressDialog pd_wait;
	/**
	 * Written by the worker thread just before it sends the message that handler then reads it on;
	 * nothing else sets it.
	 */
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		pd_wait = new ProgressDialog(this);
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		et_youxiang = (EditText) findViewById(R.id.et_youxiang);
		findViewById(R.id.feed_backbutton).setOnClickListener(this);
		findViewById(R.id.btn_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feed_backbutton:
			finish();
			break;
		case R.id.btn_sure:
			final String feedback = et_feedback.getText().toString().trim();
			final String email = et_youxiang.getText().toString().trim();
			// Only the feedback is required; the email is sent as typed, even when empty.
			if (feedback.length() == 0) {
				PublicMethod.showMessage(this, "请输入您的意见");
				return;
			}
			pd_wait.setMessage("正在提交...");
			pd_wait.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					result = HttpService.feedback(feedback, email);
					handler.sendEmptyMessage(0);
				}
			}).start();
			break;
		default:
			break;
		}
	}

	/**
	 * Created when the Activity is constructed on the main thread, so handleMessage runs there and
	 * may touch the dialog and show messages.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pd_wait.dismiss();
			try {
				// Any success value other than the exact string "false" counts as success. A reply
				// that is not JSON, or lacks the key, throws JSONException, which is logged and
				// falls through to the failure message below.
				if (!"false".equals(new JSONObject(result).getString(Constants.SUCCESS))) {
					PublicMethod.showMessage(FeedBackActivity.this, "感谢您的反馈");
					finish();
					return;
				}
			} catch (JSONException e) {
				PublicMethod.outLog(TAG, "反馈结果： " + result);
			}
			PublicMethod.showMessage(FeedBackActivity.this, "提交失败，请稍后再试");
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog can still be showing if the screen closes before the reply arrives;
		// dismissing it here keeps the window from outliving the activity.
		if (pd_wait.isShowing()) {
			pd_wait.dismiss();
		}
	}
}
