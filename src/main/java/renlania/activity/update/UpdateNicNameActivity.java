/*
 * Lets the user edit a nickname for themselves, for an existing pet or for a pet being added, and
 * hands it back to the calling screen as result code 3 under the key "nickName". onCreate reads
 * the extras "nicname", "AddPet" and "petInfo", fills the text field with the old nickname and
 * picks a title from the two flags. A length filter caps the input at 16 characters. In the two
 * edit cases, submitting requires at least 2 characters after trimming. In the add-pet case any
 * text, including empty text, is returned.
 */
package renlania.activity.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import renlania.ui.R;

//修改昵称
public class UpdateNicNameActivity extends Activity implements OnClickListener{
	private ImageButton backbutton;
	private Button submit;
	private String nicname;//昵称
	private EditText mEditText;
	/**
	 * True when the caller is adding a pet; it picks the title and also skips the minimum-length
	 * check on submit.
	 */
	private Boolean AddPet;
	private static final int  MAX_TEXT_LENGTH = 16; //最大长度
	private TextView title;
	/**
	 * Only tested for null: null means the user's own nickname, any value means a pet's nickname.
	 */
	private String petInfo;//判断是不是的宠物信息
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉头部信息
        setContentView(R.layout.update_pet_nicname);
        // Must run before the extras are applied, because mEditText and title are used just below.
        FindViewById();
        setClick();
        nicname = getIntent().getStringExtra("nicname");
        AddPet=getIntent().getBooleanExtra("AddPet", false);
        petInfo=getIntent().getStringExtra("petInfo");
        mEditText.setText(nicname);
        if(!AddPet){
        	if(petInfo==null){
        		title.setText("修改我的昵称");
        	}else{
        		title.setText("修改宠物昵称");
        	}
        }else{
        	title.setText("给爱宠加个昵称");
        }
	}
	private void FindViewById(){
		backbutton=(ImageButton) findViewById(R.id.backbutton);
		submit=(Button) findViewById(R.id.submitbutton);
		mEditText=(EditText) findViewById(R.id.contentEditText);
		title=(TextView) findViewById(R.id.title);
        // With this filter and the check in onClick, accepted edits run from 2 to 16 characters;
        // extra typed characters are dropped by the filter.
        InputFilter[] filters = {new InputFilter.LengthFilter(MAX_TEXT_LENGTH)};
        mEditText.setFilters(filters);
	}
	
	private void setClick(){
		backbutton.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backbutton:
			this.finish();
			break;
		case R.id.submitbutton:
			if(!AddPet){
				if(petInfo==null){
					String nickStr=mEditText.getText().toString();
					// The length is measured on the trimmed text but the untrimmed text is
					// returned, so " ab " passes and comes back with its spaces, while " a " is
					// rejected.
					if(nickStr.trim().length()>=2){
						Intent intent=new Intent();
						intent.putExtra("nickName",nickStr);
						setResult(3, intent);
					}else{
						Toast.makeText(UpdateNicNameActivity.this, "请输入2到16位之间的昵称", Toast.LENGTH_LONG).show();
						// Leaving the switch here skips finish(), so the screen stays open for
						// another try.
						break;
					}
				}else{
					String nickStr=mEditText.getText().toString();
					if(nickStr.trim().length()>=2){
						Intent intent=new Intent();
						intent.putExtra("nickName",nickStr);
						setResult(3, intent);
					}else{
						Toast.makeText(UpdateNicNameActivity.this, "请输入2到16位之间的昵称", Toast.LENGTH_LONG).show();
						break;
					}	
				}
			}else{
				// The add-pet path returns the field as it is, with no length check.
				Intent intent=new Intent();
				intent.putExtra("nickName",mEditText.getText().toString());
				setResult(3, intent);
			}
			// Reached only after a result was set, so the caller always gets data when this screen
			// closes from submit.
			this.finish();
			break;

		default:
			break;
		}
		
	}

}
