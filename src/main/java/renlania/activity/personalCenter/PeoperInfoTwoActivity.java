/*
 * Shows another user's profile page: personal fields, a grid of the user's head images and a grid
 * of their pets. onCreate either takes a User passed in the intent under "User", or fetches one by
 * the "uid" extra in GetUserInfoAsyncTask while a progress dialog covers the page. Both paths end
 * in initPersonInfo followed by initPetInfo. initPetInfo uses the pets already inside the user
 * when the IS_FROM_NEARBYPELPLE extra is true, and otherwise loads them over HTTP in PetAsyncTask.
 * Those steps fill the fields user, isFriend, userBigImageList and friendPetAdapter, which the
 * click handlers then read to open chat, send a friend request, or show the status feed, the image
 * viewer or a pet page.
 */
package renlania.activity.personalCenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import renlania.activity.circle.FriendStatusDetailActivity;
import renlania.activity.contacts.ImageShowActivity;
import renlania.activity.message.ChatActivity;
import renlania.adapter.UserAdapter;
import renlania.application.MyApplication;
import renlania.component.view.MyGridView;
import renlania.data.service.HttpService;
import renlania.data.service.XmppService;
import renlania.model.ImageInfo;
import renlania.model.Pet;
import renlania.model.User;
import renlania.ui.R;
import renlania.utils.common.OneUserInfoJsonParser;
import renlania.utils.common.PetInfoJsonParser;
import renlania.utils.common.PublicMethod;

/**
 * 个人信息页面
 */
public class PeoperInfoTwoActivity extends Activity implements OnClickListener, OnItemClickListener {

	private ImageButton backbutton;
	private RelativeLayout ziliao, xiangce, petxiangce,rl_dongtai;
	private ImageView sexIcon;
	private TextView tv_city, tv_age, tv_hobby, tv_qianming;
	private Button bt_xiugai;
	private Button submitButton;
	private TextView noPet;
	private TextView noUser;
	private ProgressDialog pd_wait;
	private TextView peopleNmae;
	/**
	 * Intent extra key for the user id, read only when the caller passes no User object.
	 */
	public static final String UID = "uid";
	private User user;
	private String uid;
	private MyGridView PetGridView;
	private MyGridView UserGridView;
	private  UserAdapter  userAdapter;
	/**
	 * Big-image URLs of the head images, in grid order, collected by initPersonInfo; onItemClick
	 * rotates this list before handing it to the image viewer.
	 */
	private ArrayList<String> userBigImageList = new ArrayList<String>();
	private FriendPetPicAdapter friendPetAdapter;
	
	
	/**
	 * True when the submit button should open chat; false means it sends a friend request through
	 * AddFriend.
	 */
	private Boolean isFriend = false;

	private final static String TAG = "PeoperInfoTwoActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_people_info_two);

		// Null when the caller passed only a uid, which selects the network-loading branch below.
		user = (User) getIntent().getSerializableExtra("User");
		isFromNearbyPelple = getIntent().getBooleanExtra(IS_FROM_NEARBYPELPLE, false);
		// Views must be bound before either branch runs, because both branches write to them.
		FindViewById();		
		
		if(user ==null){
			// The dialog exists only in this branch, and GetUserInfoAsyncTask dismisses it when
			// the request finishes.
			pd_wait = new ProgressDialog(PeoperInfoTwoActivity.this);
			uid = getIntent().getStringExtra(UID);
			pd_wait.setMessage("正在努力加载中,请稍等");
			pd_wait.show();
			pd_wait.setCanceledOnTouchOutside(false);
			new GetUserInfoAsyncTask().execute(uid);
			
		}else{
			
			initPersonInfo();		
			initPetInfo();
		}
		

	}

	/**
	 * Requires user to be non-null; both callers invoke it only after a user is set.
	 */
	private void initPetInfo() {
		String userId = user.getUserId();
		// PetDetailActivity sets this flag, so pets carried inside the passed user are shown
		// without a request; every other caller fetches pets by user id.
		if(isFromNearbyPelple ){
			initPetList();
		}else {
		new  PetAsyncTask().execute(userId);
		}
	}

	/**
	 * A null or empty list shows the noPet label and leaves friendPetAdapter unset.
	 */
	private void initPetList() {
	    List<Pet>  list = user.getPetList();
	    if(list !=null && list.size()>0){
	    	friendPetAdapter = new FriendPetPicAdapter(this, list);
			PetGridView.setAdapter(friendPetAdapter);
	    }else{
	    	noPet.setVisibility(View.VISIBLE);
	    }
	}

	private void FindViewById() {
		rl_dongtai = (RelativeLayout) findViewById(R.id.rl_dongtai);
		bt_xiugai = (Button) findViewById(R.id.bt_operate);
		backbutton = (ImageButton) findViewById(R.id.backbutton);
		submitButton = (Button) findViewById(R.id.submitButton);
		peopleNmae = (TextView)findViewById(R.id.peopleNmae);
		noPet = (TextView) findViewById(R.id.noPet);
		noUser = (TextView) findViewById(R.id.noUser);
		xiangce = (RelativeLayout) findViewById(R.id.xiangce);
		ziliao = (RelativeLayout) findViewById(R.id.ziliao);
		petxiangce = (RelativeLayout) findViewById(R.id.petxiangce);

		tv_qianming = (TextView) findViewById(R.id.qianmingTextView);
		tv_hobby = (TextView) findViewById(R.id.hobbyTextView);
		tv_age = (TextView) findViewById(R.id.ageTextView);
		tv_city = (TextView) findViewById(R.id.cityTextView);
		sexIcon = (ImageView) findViewById(R.id.sexIcon);

		UserGridView = (MyGridView) findViewById(R.id.UsergrideView);
		PetGridView = (MyGridView) findViewById(R.id.PetgrideView);
		UserGridView.setOnItemClickListener(this);
		PetGridView.setOnItemClickListener(this);

		backbutton.setOnClickListener(this);

		submitButton.setOnClickListener(this);
		ziliao.setOnClickListener(this);
		xiangce.setOnClickListener(this);
		petxiangce.setOnClickListener(this);
		bt_xiugai.setOnClickListener(this);
		rl_dongtai.setOnClickListener(this);
	}
	/**
	 * The key string matches the literal that PetDetailActivity puts in its intent.
	 */
	private static final String IS_FROM_NEARBYPELPLE = "IS_FROM_NEARBYPELPLE";
	private boolean isFromNearbyPelple = false;
	private void initPersonInfo() {
		PublicMethod.outLog(TAG, user.getNickname() + " " + user.getUsername());
		if (user.getUsername() != null) {
			// The local database lookup returns a count, and any value above zero counts as a
			// friend.
			int i = MyApplication.getInstance().getDbHelper().isMyFriendFromFriendsByUserName(user.getUsername());
			// There are three outcomes: the fixed helper account or a friend gets "发消息" and opens
			// chat; the user's own profile hides the button; anyone else gets "打招呼" and a friend
			// request. A null username applies none of these, so the button keeps its layout text
			// and isFriend stays false.
			if (user.getUsername().equals("爱宠小助手") || i > 0) {
				isFriend = true;
				submitButton.setText("发消息");
			} else if(user.getUsername().equals(MyApplication.getInstance().getSp().getUsername())){//自己的资料页隐藏按钮
				submitButton.setVisibility(View.GONE);
			}else {
				isFriend = false;
				submitButton.setText("打招呼");
			}
		}
		// Head images are parsed from the user's imgId string; a null or empty result shows the
		// noUser label further down.
		List<ImageInfo> images = OneUserInfoJsonParser.parserHeadImg(user.getImgId());
		String sex = user.getSex();
		String city = user.getCity();
		String age = user.getBirthDate();
		String signature = user.getSignature();
		String hobby = user.getHobby();
		String userName = user.getUsername();
		String nickName = user.getNickname();

		// Null fields leave the layout's default text in place rather than clearing it.
		if (hobby != null) {
			tv_hobby.setText(hobby);
		}
		if (signature != null) {
			tv_qianming.setText(signature);
		}
		if (age != null) {
			tv_age.setText(age);
		}
		if (city != null) {
			tv_city.setText(city);
		}
		// The nickname is preferred, with the username as a fallback; if both are null the name
		// view is left unchanged.
		if (nickName != null) {
			peopleNmae.setText(nickName);
		}else if(userName != null){
			peopleNmae.setText(userName);
		}
		// A sex value other than "male" or "female" leaves the icon unset.
		if (sex != null) {
			if ("male".equals(sex)) {
				sexIcon.setBackgroundResource(R.drawable.icon_man);
			} else if ("female".equals(sex)) {
				sexIcon.setBackgroundResource(R.drawable.icon_women);
			}
		}

		if (images != null && images.size() > 0) {
			userAdapter = new UserAdapter(PeoperInfoTwoActivity.this, images);
			UserGridView.setAdapter(userAdapter);
			// Only images that have a big-image URL are added, so this list can be shorter than
			// the grid.
			for(int i = 0; i < images.size(); i++){
				if (images.get(i).getBigImage()!= null) {
					userBigImageList.add(images.get(i).getBigImage());
				}
			}
		}else{
			noUser.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// 资料还在载入或没有载入时，没有可打招呼或看动态的人，只有返回可用
		if (user == null && v.getId() != R.id.backbutton) {
			return;
		}
		switch (v.getId()) {
		case R.id.backbutton:
			finish();
			break;
		case R.id.submitButton:
			PublicMethod.outLog(TAG, "isFriend: " + isFriend);
			if (isFriend) {
				Intent intent = new Intent(PeoperInfoTwoActivity.this,
						ChatActivity.class);
				intent.putExtra("User", user.getUsername());
				// CLEAR_TOP brings an existing ChatActivity forward and closes the activities
				// above it, instead of stacking a second chat screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				AddFriend();
			}
			break;
		// Both the button and the rl_dongtai row open the user's status feed, keyed by user id.
		case R.id.bt_operate:
		    case R.id.rl_dongtai:
			Intent i = new Intent(PeoperInfoTwoActivity.this, FriendStatusDetailActivity.class);
			i.putExtra("userId", user.getUserId());
			startActivity(i);
			break;
			
		default:
			break;
		}
	}

	/**
	 * The notice appears at once; the three XMPP calls then run in order on a background thread:
	 * add friend, friend IQ, greeting message.
	 */
	private void AddFriend() {
		// 加别人为好友
		
		PublicMethod.showMessage(this, "请求已发送,请耐心等待回应");
		new Thread(new Runnable() {// 开启线程执行添加好友
					@Override
					public void run() {
						String userName = user.getUsername();
						XmppService.getInstance().addFriend(userName);
						XmppService.getInstance().IQFriend(userName);
						XmppService.getInstance().sendMsgSeyHelo(userName);
					}
				}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos,
			long id) {
		switch (parent.getId()) {
		case R.id.UsergrideView:
			// Rotates the list so the viewer opens on the tapped image and wraps around. For
			// example, with 4 images and pos 2 the order becomes 2, 3, 0, 1.
			int i = pos;
			Intent intentUser = new Intent(PeoperInfoTwoActivity.this,
					ImageShowActivity.class);
			ArrayList<String> sortList = new ArrayList<String>();
			for(; i < userBigImageList.size(); i++){
				sortList.add(userBigImageList.get(i));
			}
			for(i = 0; i < pos; i ++){
				sortList.add(userBigImageList.get(i));
			}
			intentUser.putStringArrayListExtra("bigImages", sortList);
			startActivity(intentUser);
			break;
		case R.id.PetgrideView:
			// Opens PetInfoActivity with the tapped Pet and its position, under the keys "Pet" and
			// "index".
			List<Pet> list = friendPetAdapter.getPetList();
			if ((list != null) && (list.size() != 0)) {
				Intent intent = new Intent(this, PetInfoActivity.class);
				intent.putExtra("Pet", list.get(pos));
				intent.putExtra("index", pos);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

    /**
     * Fetches the user JSON by uid off the main thread; onPostExecute runs on the main thread, so
     * it can touch views.
     */
    class GetUserInfoAsyncTask extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			return HttpService.getUserinfoByUserId(params[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd_wait.dismiss();
			// The response is accepted only when it contains both "success" and "entity" and parses
			// to a user (not when success is "false"). On any other result, including null, the
			// dialog closes and the page stays empty.
			if(result != null && result.contains("success") && result.contains("entity")){
				user = OneUserInfoJsonParser.jsonPaser(result);
				if (user != null) {
					initPersonInfo();

					initPetInfo();
				}
			}
			
		}
    	
    }
/**
 * Loads the pet JSON by user id in the background, then parses it and fills the pet grid on the
 * main thread; a null or empty parse result shows noPet.
 */
class PetAsyncTask extends AsyncTask<String, Integer, String>{
    	
		@Override
		protected String doInBackground(String... params) {
			return HttpService.getPetfromgetPetinfo(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			List<Pet> pets= PetInfoJsonParser.jsonPaser(result);
			if(pets != null && pets.size() > 0){
				friendPetAdapter = new FriendPetPicAdapter(PeoperInfoTwoActivity.this, pets);
				PetGridView.setAdapter(friendPetAdapter);
				friendPetAdapter.notifyDataSetChanged();
			}else{
				noPet.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}
    	
    }
}
