/*
 * Shows the logged-in user's own page: avatar, nickname, signature and a pet grid, with a slot for
 * adding a pet. The data comes from the application's user and pet services. onCreate registers
 * this activity as a listener on both, and their update callbacks post a message to MyHandler,
 * which calls refreshListView to re-read the cached user and pets. Screens started with request
 * code 200 trigger a refresh when they return, and onDestroy unregisters both listeners.
 */
package renlania.activity.personalCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import renlania.activity.circle.MyHomePageActivity;
import renlania.adapter.WoGridViewAdapter;
import renlania.application.MyApplication;
import renlania.component.view.MyGridView;
import renlania.data.service.PetInfoUpdateListener;
import renlania.data.service.UserInfoUpdateListener;
import renlania.model.HttpUser;
import renlania.model.Pet;
import renlania.model.User;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;

public class PersonalCenterActivity extends Activity implements OnClickListener, OnItemClickListener,
		UserInfoUpdateListener, PetInfoUpdateListener{ 
    private final static String TAG = "PersonalCenterActivity";
    /**
     * Set from the "ChatActivity" extra; the back button is made visible only when it is true.
     */
    private Boolean chat;
    private RelativeLayout dongtai;
    private Button backbutton;
    private Context cxt = PersonalCenterActivity.this;	
    private ImageView UserImage;
    private MyGridView mGridView;	
    private TextView nicName; 
    private TextView qianming;
    private RelativeLayout setting;
    private RelativeLayout User;
    /**
     * Created in onCreate, so it processes messages on the main thread's looper, where views may
     * be changed.
     */
    private Handler handlerPersonalCenter = null;
    public static final int refreshListView = 1;
    private final String GET_PERSONAL_USER = "1";
    
    private WoGridViewAdapter myAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wo);
		MyApplication.getInstance().addActivity(this);
		// Registration lets the services call onUpdate and onUpdatePet; onDestroy must undo it.
		MyApplication.getInstance().getUserService().addUserInfoUpdateListeners(this);
		MyApplication.getInstance().getPetService().addPetInfoUpdateListeners(this);
		handlerPersonalCenter = new MyHandler();
		FindViewById();
		chat = getIntent().getBooleanExtra("ChatActivity", false);
		if (chat) {
			backbutton.setVisibility(View.VISIBLE);
		}				
		refreData();
	}
	private void FindViewById() {
		backbutton = (Button) findViewById(R.id.backbutton);
		mGridView = (MyGridView) findViewById(R.id.grideViewImage);
		UserImage = (ImageView) findViewById(R.id.UserImg);
		User = (RelativeLayout) findViewById(R.id.User);
		dongtai=(RelativeLayout)findViewById(R.id.dongtai);
		setting=(RelativeLayout) findViewById(R.id.setting);
		nicName = (TextView) findViewById(R.id.nicNameTextView);
		qianming = (TextView) findViewById(R.id.qianmingTextView);
		
		backbutton.setOnClickListener(this);
		User.setOnClickListener(this);
		dongtai.setOnClickListener(this);
		setting.setOnClickListener(this);
		
		mGridView.setOnItemClickListener(this);
		
	}
	private void refreData(){
		// Reads the cached user for HttpUser.Username; null means nothing is cached yet.
		User userTmp = MyApplication.getInstance().getUserService().getUser(HttpUser.Username,GET_PERSONAL_USER);
		List<Pet> petListTmp = MyApplication.getInstance().getPetService().getPetInfo();
		// With no cached user, only a service update is requested and nothing is drawn here;
		// drawing then depends on the onUpdate callback.
		if(userTmp == null) {
			MyApplication.getInstance().getUserService().updateUser("",GET_PERSONAL_USER);
		}else{
			refreshListView();
		}
		// Pets follow the same pattern. When both caches are filled, refreshListView runs twice.
		if(petListTmp == null || petListTmp.size() == 0){
			//更新宠物
			MyApplication.getInstance().getPetService().savePetInfo();
		}else{
			//更新内容
			refreshListView();
		}
			
	}
	/**
	 * Re-reads both caches on every call, so the contents passed to the update callbacks are not
	 * used directly.
	 */
	private void refreshListView(){
		User userTmp = MyApplication.getInstance().getUserService().getUser(HttpUser.Username,GET_PERSONAL_USER);
		List<Pet> listPet = MyApplication.getInstance().getPetService().getPetInfo();
		SetUserIcon(userTmp);
		intiData(userTmp, listPet);
		ShowData(userTmp);
	}
	private void ShowData(User user) {
		if (user != null) {
			nicName.setText(mySetText(user.getNickname()));
			qianming.setText(mySetText(user.getSignature()));
		}
	}
	private void SetUserIcon(User user) {
        if (user != null) {
            // A null or empty imgId shows the default icon; otherwise Picasso loads the small head
            // icon, with the same icon as placeholder and error image.
            if (user.getImgId() == null || "".equals(user.getImgId()) || user.getImgId().length() == 0) {
                UserImage.setImageResource(R.drawable.man_icon);
            } else {
                Picasso.with(cxt).load(user.getSmallHeadIcon())
                        .placeholder(R.drawable.man_icon)
                        .error(R.drawable.man_icon).into(UserImage);
            }
        }
	}
	/**
	 * Turns null into an empty string, so setText always receives text, and logs the value.
	 */
	private String mySetText(String text) {
		PublicMethod.outLog(TAG, "" + text);
		if (text == null) {
			text = "";
		}
		return text;
	}
	/**
	 * Appends the pets to the user's own pet list, then builds a new adapter from listPet, which
	 * may be null.
	 */
	private void intiData(User user, List<Pet> listPet) {
		if (user != null) {
			if (listPet != null) {
				if (listPet != null) {
					user.getPetList().addAll(listPet);
				}
			}
		}
		myAdapter = new WoGridViewAdapter(this, listPet);
		mGridView.setAdapter(myAdapter);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {	
			// Positions at or beyond the pet count are the add slot. For example, with 2 pets,
			// position 2 opens AddNewPetActivity; a null list always opens it.
			if (myAdapter.getListPet() == null || arg2 >= myAdapter.getListPet().size()) {
				Intent intent = new Intent(cxt, AddNewPetActivity.class);
				startActivityForResult(intent, 200);
		} else {
			if (myAdapter.getListPet() == null || myAdapter.getListPet().size() == 0) {
			} else {
				myAdapter.getListPet().get(arg2).getId();
				Intent intentpetImage = new Intent(cxt,
						MyPetGragGridViewActivity.class);
				// The position is passed as a string under "arg2", together with the "Wo" flag.
				intentpetImage.putExtra("arg2", Integer.toString(arg2));
				intentpetImage.putExtra("Wo", true);
				startActivityForResult(intentpetImage, 200);
 
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbutton:
			finish();
			break;
		case R.id.dongtai:
			Intent intentstatus = new Intent();
			intentstatus.setClass(this, MyHomePageActivity.class);
			startActivity(intentstatus);
			break;
		case R.id.User:
			Intent intent = new Intent(cxt, UserGragGridViewActivity.class);
			intent.putExtra("Wo", true);
			startActivityForResult(intent, 200);
			break;
		case R.id.setting:
			Intent intent1 = new Intent(cxt,SettingActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
	@Override
	public void onUpdateGreet(User user) {
		
	}
	@Override
	public void onUpdate(User user) {
		//通知主线程刷新
		notifyRefreshView();
	}	
	/**
	 * onUpdate and onUpdatePet both route through here, so refreshListView always runs on the
	 * handler's thread.
	 */
	private void notifyRefreshView(){
		// obtainMessage sets this handler as the target, and sendToTarget queues the message to
		// it.
		Message messages = handlerPersonalCenter.obtainMessage();
		messages.what = refreshListView;
		messages.sendToTarget();
	}
	public class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case refreshListView:
				refreshListView();
				break;
			default:
				break;
			}
		}
	}
    @Override
    public void onUpdatePet(List<Pet> petList) {
    	//通知主线程刷新
    	notifyRefreshView();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Any result code, including cancel, refreshes for request code 200.
    	if (requestCode == 200) {
    		refreshListView();
		}
		super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// 关掉的界面不再听用户与宠物服务的更新
    	MyApplication.getInstance().getUserService().removeUserInfoUpdateListeners(this);
    	MyApplication.getInstance().getPetService().removePetInfoUpdateListeners(this);
    }
}
