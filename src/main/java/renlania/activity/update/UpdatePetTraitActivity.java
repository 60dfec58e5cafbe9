/*
 * Edits free text, the user's hobby or a pet's trait, reusing the nickname layout. The old text
 * arrives in the extra "TD" and is shown in the field. Submitting rejects text with fewer than 2
 * characters after trimming. Otherwise it returns the untrimmed text under the key "hoby" with
 * result code 4. The "AddPet" and "petInfo" extras only choose the title, since every submit
 * branch sends the same extra and code.
 */
package renlania.activity.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import renlania.ui.R;

/**
 * @ClassName: UpdatePetTraitActivity
 * @Description:修改宠物的特点
 */
public class UpdatePetTraitActivity extends Activity implements OnClickListener {
	private Boolean AddPet;
	private ImageButton backbutton;
	/**
	 * The previous text passed in by the caller, shown so the user edits rather than retypes.
	 */
	private String TD;
	private String petInfo;//判断是不是的宠物信息
	private Button submit;
	/**
	 * EditText控件
	 */
	private EditText mEditText;
	private TextView title;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉头部信息
		// Shares the nickname screen's layout, so the ids backbutton, submitbutton,
		// contentEditText and title come from update_pet_nicname.
		setContentView(R.layout.update_pet_nicname);
		FindViewById();
		Intent intent=this.getIntent();
		AddPet=intent.getBooleanExtra("AddPet", false);
		petInfo=intent.getStringExtra("petInfo");
		TD=intent.getStringExtra("TD");
		mEditText.setText(TD); // 默认显示原来的内容
		
		if(!AddPet){
			if(petInfo==null){
				/*修改我的爱好*/
				title.setText("我的爱好");
			}else{
				title.setText("爱宠的特点");
			}
		}else{
			title.setText("爱宠的特点");
		}
	}

	private void FindViewById() {
		backbutton = (ImageButton) findViewById(R.id.backbutton);
		submit = (Button) findViewById(R.id.submitbutton);
		mEditText = (EditText) findViewById(R.id.contentEditText);
		title = (TextView) findViewById(R.id.title);
		// Listeners are attached here, so FindViewById alone prepares the whole screen.
		backbutton.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	/**
	 * 方法描述：onClick方法,
	 * @param view
	 * @see UpdateNicNameActivity
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backbutton:
			this.finish();
			break;
		case R.id.submitbutton:
			String hobbyStr = mEditText.getText().toString();
			// Checked before the branches, so the 2-character minimum also applies when adding a
			// pet, unlike the nickname screen. For example, " x " has a trimmed length of 1 and
			// shows the toast.
			if (hobbyStr.trim().length() < 2) {
				Toast.makeText(UpdatePetTraitActivity.this,"请输入字符在2到50之间", Toast.LENGTH_LONG).show();
				break;
			}
			
			
			// All three branches return the same key and code; only the title set in onCreate
			// differs.
			if(!AddPet){
				if(petInfo==null){
					/*修改我的爱好*/
					Intent intent = new Intent();
					intent.putExtra("hoby", hobbyStr);
					setResult(4, intent);
				}else{
					Intent intent = new Intent();//修改宠物的特点
					intent.putExtra("hoby", hobbyStr);
					setResult(4, intent);
				}
			}else{
				/*爱宠的特点*/
				Intent intent = new Intent();
				intent.putExtra("hoby", hobbyStr);
				setResult(4, intent);
			}
			// Reached only after setResult, so a successful submit always returns the text.
			this.finish();
			break;
		default:
			break;
		}

	}

}
