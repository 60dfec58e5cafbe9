/*
 * Edits the user's signature: the old signature arrives in the extra "QM" and fills the field.
 * Submitting needs at least 2 characters after trimming. It then returns the untrimmed text under
 * "signature" with result code 6 and closes. Back closes without setting a result.
 */
package renlania.activity.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import renlania.ui.R;

/**
 * @ClassName: UpdateUserQianmingActivity
 * @Description:修改用户的签名
 */
public class UpdateUserQianmingActivity extends Activity implements
		OnClickListener {
	/**
	 * A plain Button here, unlike the ImageButton on the other edit screens, to match the qianming
	 * layout.
	 */
	private Button backbutton;
	private Button submit;
	private EditText contentEditText;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉头部信息
		setContentView(R.layout.qianming);
		FindViewById();
		Intent intent = getIntent();
		contentEditText.setText(intent.getStringExtra("QM"));
	}

	private void FindViewById() {
		backbutton = (Button) findViewById(R.id.backbutton);
		submit = (Button) findViewById(R.id.submitbutton);
		contentEditText = (EditText) findViewById(R.id.contentEditText);
		backbutton.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	/**
	 * 方法描述：onClick方法,
	 * 
	 * @param
	 * @see UpdateNicNameActivity
	 */
	@SuppressLint("ShowToast")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backbutton:
			this.finish();
			break;
		case  R.id.submitbutton:
			String signatureStr = contentEditText.getText().toString();
			// For example, "  a" trims to length 1 and is rejected; the toast shows and the screen
			// stays open because finish() is skipped.
			if (signatureStr.trim().length() < 2) {
				Toast.makeText(UpdateUserQianmingActivity.this,
						"请输入字符在2到50之间", Toast.LENGTH_LONG).show();
				break;
			}
			Intent intent = new Intent();
			intent.putExtra("signature", signatureStr);
			// Result code 6 with the key "signature"; the caller reads this key to get the new
			// text.
			setResult(6, intent);
			this.finish();
			break;
		default:
			break;
		}

	}

}
