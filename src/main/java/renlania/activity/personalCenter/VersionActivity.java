/*
 * Shows the app's version name, read through PublicMethod.getVersionName, in a text view, with a
 * back button that closes the screen.
 */
package renlania.activity.personalCenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import renlania.ui.R;
import renlania.utils.common.PublicMethod;

public class VersionActivity extends Activity implements OnClickListener{
	
	private Button BackButton;
	private Context context = this;
	private TextView versionTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView; the framework rejects feature requests once content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.version);
	
		BackButton = (Button) findViewById(R.id.BackButton);
		
		versionTextView = (TextView)findViewById(R.id.version);
		
		versionTextView.setText(PublicMethod.getVersionName(VersionActivity.this));
		BackButton.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {  
		// The back button is the only view registered with this listener.
		case R.id.BackButton:
			finish();
			break;
		}
	}

}
