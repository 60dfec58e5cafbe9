/*
 * Collects the pet's type, sex, breed and age during registration, sends them to the server, and
 * moves on to the next step. onCreate reads the type, sex and age from the launching Intent. It
 * shows a picture and a default breed name for the type and preselects the matching sex radio
 * image. Breed and age are changed through two picker screens, and their answers land in the text
 * views through onActivityResult. On Next, a worker thread sends the text view contents and posts
 * message 0 to hand, which stores the returned pet id and the pet details in shared preferences
 * before opening the next screen.
 */
package renlania.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import renlania.activity.personalCenter.PetVariety;
import renlania.application.MyApplication;
import renlania.constants.Constants;
import renlania.data.service.HttpService;
import renlania.ui.R;
import renlania.utils.common.CommonsharedPreferences;
import renlania.utils.common.PublicMethod;
import renlania.utils.pet.PetUtils;

public class RegistetFourActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "RegistetFourActivity";
	
	/**
	 * The field initializer runs during construction, so ctx is the activity itself; it serves as
	 * the Context for dialogs, toasts and intents.
	 */
	private Context ctx = this;

	private Button nexthButton;
	private ImageButton backButton;
	private ProgressDialog pd_wait;

	private RelativeLayout pinzhongRelativeLayout,ageRelativeLayout;

	private TextView pinzhongTextView, ageTextView;

	private ImageView gongImage, muImage, chooceImage;
	
	/**
	 * The saveMessage worker thread writes this, and hand reads it once message 0 arrives, so it
	 * holds the reply of the latest save.
	 */
	private String ResultBySavePetinfo;
	
	private String petType,age;
	
	/**
	 * Result code that marks an age answer from a picker; onActivityResult compares resultCode
	 * against it.
	 */
	public static final int SELECT_AGE=2;
	
	private CommonsharedPreferences sp;
	
	/**
	 * The breed and age pickers share this one request code.
	 */
	private static final int REQUEST_CODE = 100;
	
	/**
	 * Computed from petType on the worker thread and reused by hand for the local copy, so the
	 * server call and shared preferences carry the same trait.
	 */
	private String trait;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_four);
		pd_wait = new ProgressDialog(ctx);
		sp = new CommonsharedPreferences(ctx);
		//把activity放入application中管理
        MyApplication.getInstance().addActivity(this);

		// 初始化控件
		showInit();

		// 取出传递过来的参数
		Intent intent = getIntent();
		petType = intent.getStringExtra("PZ");
		sex = intent.getStringExtra("XB");
		age = intent.getStringExtra("NL");
		PublicMethod.outLog(TAG,"PZ: "+petType);
		PublicMethod.outLog(TAG,"Sex: "+sex);
		PublicMethod.outLog(TAG,"age: "+age);
	
		// Each known type sets its picture and a default breed name. The breed text view is what
		// gets sent, so a user who never opens the breed picker registers with this default.
		// Example: an Intent with PZ = "cat" shows the cat picture and "美国短毛猫".
		if ("dog".equals(petType)) {
			chooceImage.setImageResource(R.drawable.xuanzegou);
			pinzhongTextView.setText("金毛");	
		} else if ("cat".equals(petType)) {
			chooceImage.setImageResource(R.drawable.xuanzemao);
			pinzhongTextView.setText("美国短毛猫");
		} else if ("other".equals(petType)) {
			chooceImage.setImageResource(R.drawable.xuanzeqita);
			pinzhongTextView.setText("水族");
		}else{
			//其他类型默认按狗处理
			petType = "dog";
			chooceImage.setImageResource(R.drawable.xuanzegou);
			pinzhongTextView.setText("金毛");
		}
		// Only "male" or "female" preselects a radio image. A null value leaves sex null, which
		// makes Next show the choose-sex toast until one is tapped.
		if ("male".equals(sex)) {
			sex = "male";
			gongImage.setImageResource(R.drawable.radio_click);
		} else if ("female".equals(sex)) {
			sex = "female";
			muImage.setImageResource(R.drawable.radio_click);
		}
		
		// The age is put in the label and read back, so the field and the label start with the
		// same string; the save reads the label.
		if(age!=null){
			ageTextView.setText(age);
			age=ageTextView.getText().toString();
		}
	}
	//初始化控件
	private void showInit() {
		nexthButton = (Button) findViewById(R.id.nextbutton);
		backButton = (ImageButton) findViewById(R.id.backbutton);

		ageTextView = (TextView) findViewById(R.id.ageTextView);
		pinzhongTextView = (TextView) findViewById(R.id.pinzhongTextView);

		chooceImage = (ImageView) findViewById(R.id.chooceImage);
		pinzhongRelativeLayout=(RelativeLayout) findViewById(R.id.pinzhong);
		ageRelativeLayout=(RelativeLayout) findViewById(R.id.age);
		gongImage = (ImageView) findViewById(R.id.gongImage);
		muImage = (ImageView) findViewById(R.id.muImage);
		chooceImage = (ImageView) findViewById(R.id.chooceImage);

		nexthButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		pinzhongRelativeLayout.setOnClickListener(this);
		ageRelativeLayout.setOnClickListener(this);
		gongImage.setOnClickListener(this);
		muImage.setOnClickListener(this);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing a dialog that is still showing keeps it from outliving the window it belongs
		// to.
		if (pd_wait.isShowing()) {
			pd_wait.dismiss();
		}
	}

	String sex;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbutton://返回上一界面
			// Back reopens the pet-type chooser explicitly instead of relying on the back stack,
			// then closes this screen.
			startActivity(new Intent(ctx, ChoosePetActivity.class));
			finish();
			break;
		case R.id.nextbutton://点击下一步，注册结束
			// Sex is the only field checked before saving; breed and age are sent as whatever
			// their text views show.
			if(sex==null){
				Toast.makeText(ctx, "请选择宠物性别", Toast.LENGTH_SHORT).show();
			}else{
				pd_wait.setMessage("请稍后...");
				// The dialog is shown before the thread starts and is dismissed by hand, so taps
				// are blocked until the reply is processed.
				pd_wait.show();
				pd_wait.setCanceledOnTouchOutside(false);
				new Thread(saveMessage).start();
			}
			
			break;
		case R.id.gongImage://选择公宠物
			// Selecting one sex also resets the other radio image, so only one appears chosen.
			sex = "male";
			gongImage.setImageResource(R.drawable.radio_click);
			muImage.setImageResource(R.drawable.radio_normal);
			break;
		case R.id.muImage://选择母宠物
			sex = "female";
			muImage.setImageResource(R.drawable.radio_click);
			gongImage.setImageResource(R.drawable.radio_normal);
			break;
		case R.id.pinzhong://选择品种
			Intent intentVariety = new Intent(ctx, ChoosePinzhongActivity.class);
			// Passes the current pet type so the breed picker can offer breeds for it.
			intentVariety.putExtra("PZH", petType);
			startActivityForResult(intentVariety, REQUEST_CODE);
			break;
		case R.id.age://选择年龄
			Intent intentage = new Intent(ctx, ChoosePetAgeActivity.class);
			startActivityForResult(intentage, REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs off the main thread because the HTTP call blocks; it hands the reply over through hand
	 * with what = 0.
	 */
	Runnable saveMessage = new Runnable() {

		@Override
		public void run() {
			// No head image is sent at this step.
			String head_image = "";
			trait = PetUtils.getPetTrait(petType);
			 //调用保存宠物信息接口
			ResultBySavePetinfo= HttpService.getPetfromsavePetinfo(pinzhongTextView.getText().toString(),
																   sex, 
																   PetVariety.getPetVarity(pinzhongTextView.getText().toString()), 
																   ageTextView.getText().toString(), 
																   head_image, 
																   trait
																);
			 PublicMethod.outLog(TAG, "savePetinfo——result："+" "+ResultBySavePetinfo);
			 
			 Message msg = hand.obtainMessage();
        		msg.what = 0;
        		msg.sendToTarget();
		}
	};
	
	//处理接口返回结果
	Handler hand = new Handler(){
        // hand is created on the main thread along with the activity, so this runs there and may
        // touch views and start activities.
        public void handleMessage(android.os.Message msg) {
        	switch (msg.what) {
    		case 0:
    			pd_wait.dismiss();
    			try {
    				new JSONObject(ResultBySavePetinfo);
    				JSONObject object = new JSONObject(ResultBySavePetinfo);
    				String SUCCESS = object
    						.getString(Constants.SUCCESS).toString();
    				PublicMethod.outLog(TAG, "AppFinal.SUCCESS: " + SUCCESS);
    				// Only the exact string "false" counts as failure; any other value goes on to
    				// read the entity, which holds the new pet id. A reply that is not JSON or
    				// lacks either key ends in the JSONException branch with a retry toast.
    				if (SUCCESS.equals("false")) {
    					Toast.makeText(ctx, "请求失败", Toast.LENGTH_SHORT).show();
    					return;
    				} else {
    						String ENTITY = object
    								.getString(Constants.ENTITY).toString();
    						PublicMethod.outLog(TAG, "AppFinal.ENTITY:宠物的id： "
    								+ ENTITY);
    						// The pet id and details are stored locally before the next step
    						// opens, so later screens can read them from shared preferences.
    						sp.savePetid(ENTITY);
    						sp.savePet(pinzhongTextView.getText().toString(), sex, PetVariety.getPetVarity(pinzhongTextView.getText().toString()), ageTextView.getText().toString(), trait);
							pd_wait.dismiss();
							Intent intent = new Intent(ctx, RegistetFiveActivity.class);
							startActivity(intent);
    						finish();
    						break;
						
    				}
    			} catch (JSONException e) {
    				Toast.makeText(ctx, "操作失败，请重试", Toast.LENGTH_SHORT)
    						.show();
    				e.printStackTrace();
    			}
        	 }
         }
       };

       @Override  
       protected void onActivityResult(int requestCode, int resultCode, Intent data)   
       {  
            if(requestCode == REQUEST_CODE)  
           {    
                // Both pickers use REQUEST_CODE, so only the result code tells them apart: SELECT_VARIETY (5)
                // carries "variety" and SELECT_AGE (2) carries "age".
                if(resultCode == ChoosePinzhongActivity.SELECT_VARIETY)  
               {	
                   String select_variety=data.getStringExtra("variety");
                   // The picked breed replaces the displayed name, which is what the next save
                   // sends.
                   pinzhongTextView.setText(select_variety);
               }else if(resultCode == SELECT_AGE){
            	    String select_age=data.getStringExtra("age");
            	    // Only the label changes here; the save reads the label, not the age field.
            	    ageTextView.setText(select_age);
               }  
           }  
      }  
}
