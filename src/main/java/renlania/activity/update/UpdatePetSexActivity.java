/*
 * Offers three gender choices for a pet; tapping one returns that label's displayed text under
 * "gender" with result code 6 and closes the screen. The "AddPet" extra only changes the title.
 * Both of its branches in onClick put the same result, so the flag does not affect what is
 * returned. No back button is wired in this class, so leaving without choosing ends with no result
 * set.
 */
package renlania.activity.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import renlania.ui.R;

/**
 * @ClassName: UpdatePetSexActivity
 * @Description:修改宠物性别
 */
public class UpdatePetSexActivity extends Activity implements OnClickListener {
	private Boolean AddPet;
	private TextView gomgText, muText, buxianText;
	private TextView titleText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉头部信息
		setContentView(R.layout.update_pet_sex);
		FindViewById();
		setClick();
		// Defaults to false when the extra is missing, giving the "edit" title.
		AddPet=this.getIntent().getBooleanExtra("AddPet", false);
		if(!AddPet){
			titleText.setText("修改宠物性别");
		}else{
			titleText.setText("爱宠性别");
		}
	}

	private void FindViewById() {
		gomgText = (TextView) findViewById(R.id.gomgText);
		muText = (TextView) findViewById(R.id.muText);
		buxianText = (TextView) findViewById(R.id.buxianText);
		titleText = (TextView) findViewById(R.id.titleText);
	}

	private void setClick() {
		gomgText.setOnClickListener(this);
		muText.setOnClickListener(this);
		buxianText.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The caller receives whatever string the layout shows on the tapped view, not a fixed
		// code.
		case R.id.gomgText:
			if(!AddPet){
				Intent intent=new Intent();
				intent.putExtra("gender",gomgText.getText().toString());
				setResult(6, intent);
			}else{
				Intent intent=new Intent();
				intent.putExtra("gender",gomgText.getText().toString());
				setResult(6, intent);
			}
			// setResult must come before finish() so the result is delivered with this close.
			this.finish();
			break;
		case R.id.muText:
			if(!AddPet){
				Intent intent=new Intent();
				intent.putExtra("gender",muText.getText().toString());
				setResult(6, intent);
			}else{
				Intent intent=new Intent();
				intent.putExtra("gender",muText.getText().toString());
				setResult(6, intent);
			}
			this.finish();
			break;
		case R.id.buxianText:
			if(!AddPet){
				Intent intent=new Intent();
				intent.putExtra("gender",buxianText.getText().toString());
				setResult(6, intent);
			}else{
				Intent intent=new Intent();
				intent.putExtra("gender",buxianText.getText().toString());
				setResult(6, intent);
			}
			this.finish();
			break;
	
		// Any other view id is ignored and the screen stays open.
		default:
			break;
		}

	}

}
