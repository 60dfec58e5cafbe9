package renlania.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import renlania.ui.R;

public class QianmingActivity extends Activity implements View.OnClickListener{
	private Button backbutton,submit;
	private EditText mEditText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qianming);
		FindViewById();
		setClick();
	}

	private void FindViewById(){
		backbutton = (Button)findViewById(R.id.backbutton);
		submit = (Button)findViewById(R.id.submitbutton);
		mEditText = (EditText)findViewById(R.id.contentEditText);
	}

	private void setClick(){
		backbutton.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbutton:

			break;
		case R.id.submitbutton:

			break;
		default:
			break;
		}

	}
}
