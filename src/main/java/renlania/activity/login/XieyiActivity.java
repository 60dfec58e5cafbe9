/*
 * Shows the user agreement layout, with a back button that closes the screen.
 */
package renlania.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import renlania.ui.R;

/**
 * 用户协议
 */
public class XieyiActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xieyi);
		// Back only closes this screen; it returns no result.
		findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
