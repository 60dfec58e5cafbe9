/*
 * Offers two gender choices for the user; tapping one returns that label's displayed text under
 * "gender" with result code 5 and closes the screen. Back closes with no result. Listeners are
 * attached inside FindViewById, so onCreate only needs the layout and that one call.
 */
package renlania.activity.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import renlania.ui.R;

/**
 * @ClassName: UpdateUserSexActivity 
 * @Description:修改用户的性别
 */
public class UpdateUserSexActivity extends Activity implements OnClickListener{
    /**
     * The two choice labels; their displayed text is the value sent back.
     */
    private TextView nanText,nvText;
    private Button backButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉头部信息
        setContentView(R.layout.update_user_sex);
        FindViewById();
	}
	
	private void FindViewById(){
		nanText=(TextView)findViewById(R.id.nanText);
		nvText=(TextView)findViewById(R.id.nvText);
		backButton=(Button) findViewById(R.id.backbutton);
		nanText.setOnClickListener(this);
		nvText.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backbutton:
			this.finish();
			break;
		// Result code 5 separates this screen from the pet gender screen, which uses 6 with the
		// same "gender" key.
		case R.id.nanText:
			Intent intent1=new Intent();
			intent1.putExtra("gender",nanText.getText().toString());
			setResult(5, intent1);
			this.finish();
			break;
		case R.id.nvText:
			Intent intent=new Intent();
			intent.putExtra("gender",nvText.getText().toString());
			setResult(5, intent);
			this.finish();
			break;

		default:
			break;
		}
		
	}

}
