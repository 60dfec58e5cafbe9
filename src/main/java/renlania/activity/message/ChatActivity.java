/*
 * Shows one conversation with a single user and sends new messages to them. onCreate takes the
 * user's id from the intent, registers for incoming XMPP messages and user-info updates, and posts
 * a refresh to ChatHandler, so every list change runs on the main thread through that handler. The
 * refresh loads the User and the stored history from the local database. When the User is not
 * known yet, it asks the user service to fetch it and waits for onUpdate to post another refresh.
 * Incoming messages from this user are appended the same way, while the face panel and the
 * keyboard take turns at the bottom of the screen.
 */
package renlania.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import org.jivesoftware.smack.packet.Presence;

import renlania.activity.face.FaceView;
import renlania.activity.personalCenter.PeoperInfoTwoActivity;
import renlania.adapter.ChattingListViewAdapter;
import renlania.application.MyApplication;
import renlania.constants.Constants;
import renlania.data.service.UserInfoUpdateListener;
import renlania.data.service.XmppService;
import renlania.model.MyMessage;
import renlania.model.User;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;
import renlania.utils.common.SoftKeyboardUtil;
import renlania.utils.date.MyDate;
import renlania.xmpp.IMessageListerner;

/*聊天详情界面*/
public class ChatActivity extends Activity implements View.OnTouchListener, FaceView.OnChickCallback, IMessageListerner, UserInfoUpdateListener, View.OnClickListener{
	//标题
	private TextView Chat_TitleTxt;
	//返回按钮
	private ImageView Chat_Btn_Back;
	//显示用户信息的按钮
	private ImageView Chat_Btn_ShowInfo;
	/**
	 * Toggles between face panel and keyboard; its tag holds the mode, null while the panel is
	 * hidden and 1 while it is shown.
	 */
	private ImageButton addFaceImgBtn;
	/**
	 * Messages shown in the list, null until a refresh finds the user; the adapter wraps this same
	 * list, so appending and notifying is enough to show a new row.
	 */
	private  ArrayList<MyMessage> listData ;
	//当前登录用户的聊天对象
	private User user;
	private  ListView chatList ;
	//发送按钮
	private  ImageView btnSendMsg ;
	private EditText	editInput  ;
	/**
	 * Created only after listData is loaded, so every caller that notifies it first checks that
	 * user is set.
	 */
	private  ChattingListViewAdapter chatAdapter ;
	private  FaceView fView ;
	/**
	 * Created in onCreate on the main thread, so messages posted to it from other threads are
	 * handled there.
	 */
	private  ChatHandler  chatHandler;
	//用户Id
	private  String userId = "";
	private static String TAG = "ChatActivity";
	/**
	 * Runs both kinds of list update on the main thread; after either case, and for any other
	 * what, readMessage(null) is called.
	 */
	public class ChatHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AfterReceiveMessage:
				// Before the user's data arrives there is no list; the refresh then shows it stored.
				if(user == null) break;
				PublicMethod.outLog(TAG, "收到消息 ： "+msg.getData().getString("msg"));
				// The date arrives as the string made by MyDate.dateToStrLong in onMessage and is
				// parsed back into a Date here.
				notifyListView(msg.getData().getString("msg"), true,msg.getData().getString("date"));
				// The message is on screen, so this user's messages are marked read.
				MyApplication.getInstance().getDbHelper().changeAllMsgToisRead(userId);
				break;
			case refreshListView:
				// initViewData may leave user null and only request it; onUpdate then posts this
				// case again.
				initViewData();
				if(user == null) break;
				listViewAddAdapter();
				SetOnClick();
				// Scrolls to the end so the newest message is visible.
				chatList.setSelection(listData.size());
				PublicMethod.outLog(TAG, "chatList: "+chatList.getCount());
				MyApplication.getInstance().getDbHelper().changeAllMsgToisRead(userId);
				break;
			default:
				break;
			}
			MyApplication.getInstance().getMessageReadService().readMessage(null);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat);
		chatHandler = new ChatHandler();
		// A plain username string is read here; for a serialized User, getStringExtra yields null
		// and the next branch reads the name from the object.
		userId = getIntent().getStringExtra("User");
		// the assistant's row and the older profile screens hand the User itself
		if (userId == null && getIntent().getSerializableExtra("User") != null) {
			userId = ((User) getIntent().getSerializableExtra("User")).getUsername();
		}
		FindViewById();
		fView = (FaceView) findViewById(R.id.faceLayout);
		fView.setOnChickCallback(this);
		// Both registrations are undone in onDestroy.
		MyApplication.getInstance().getMessageRouter().addMessageListener(this);
		MyApplication.getInstance().getUserService().addUserInfoUpdateListeners(this);
		// The first load is posted rather than run directly, so it takes the same handler path as
		// every later refresh.
		Message ms = chatHandler.obtainMessage();
		ms.what = refreshListView;
		ms.sendToTarget();
	}
	
	/**
	 * Looks the user up in the user service; when absent, updateUser requests it and the answer
	 * comes back through onUpdate.
	 */
	private void initViewData() {
		user = MyApplication.getInstance().getUserService().getUser(userId);
		  if(user == null) {
			  MyApplication.getInstance().getUserService().updateUser(userId);
		  }else{
			  refreshUserData();
		  }
	}

	/**
	 * The title shows the nickname, else the username. userId is replaced by the loaded username
	 * and the history is read with it, before nulls become empty strings for the save.
	 */
	private void refreshUserData() {
		String nickName = user.getNickname();
		userId = user.getUsername();
		if(nickName != null){
			Chat_TitleTxt.setText(nickName);
		}else if(userId != null){
			Chat_TitleTxt.setText(userId);
		}
		listData = MyApplication.getInstance().getDbHelper().selectAllMsgByUserNameAndMyName(userId);
		if(userId == null) userId = "";
		if(nickName == null) nickName = "";
		// Only the first image is used; a user without images is saved with "".
		if(user.getImags() != null && !user.getImags().isEmpty())  MyApplication.getInstance().getDbHelper().UpsaveMsg(userId, nickName, user.getImags().get(0).getSmallImage());
		else  MyApplication.getInstance().getDbHelper().UpsaveMsg(userId, nickName, "");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to the screen always starts with the face panel closed.
		if(fView.getVisibility() == View.VISIBLE) hideFace();
	}
	
	/**
	 * Rebuilt on every refresh, wrapping the current listData and user.
	 */
	private  void listViewAddAdapter() {
		chatAdapter = new   ChattingListViewAdapter(listData,this ,user);
		chatList.setAdapter(chatAdapter);
	}
	/**
	 * Only touches not taken by child views reach here. Any touch hides the keyboard, and a press
	 * above the face panel closes it and is consumed. The 50 added to y counts presses just above
	 * the panel as on it: with the panel top at 800, y=760 gives 810, not below 800, so the panel
	 * stays open, while y=700 gives 750 and closes it.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) { 
		boolean res = false;
		SoftKeyboardUtil.hide(this, this.getCurrentFocus());
		int height = fView.getTop();
	    int y = (int)event.getY() + 50;
		if(event.getAction() == MotionEvent.ACTION_DOWN&&y < height){
			if(fView.getVisibility() == View.VISIBLE){
			 hideFace(); res = true;
			}else res = super.onTouchEvent(event);
		}else res = super.onTouchEvent(event);
		return res;
    } 
	
	private void FindViewById() {
		Chat_Btn_Back = (ImageView)findViewById(R.id.Chat_Btn_Back);
		btnSendMsg = (ImageView)findViewById(R.id.btnSendMsg);
		chatList = (ListView)findViewById(R.id.chatList);
		editInput = (EditText)findViewById(R.id.editInput);
		Chat_Btn_ShowInfo = (ImageView)findViewById(R.id.Chat_Btn_ShowInfo);
		Chat_TitleTxt =  (TextView) findViewById(R.id.Chat_TitleTxt);
		addFaceImgBtn = (ImageButton) findViewById(R.id.addFaceImgBtn);
		chatList.setOnTouchListener(this);
		editInput.setOnClickListener(this);
		btnSendMsg.setOnClickListener(this);
		Chat_Btn_Back.setOnClickListener(this);
		Chat_Btn_ShowInfo.setOnClickListener(this);
		addFaceImgBtn.setOnClickListener(this);
	}
	private void SetOnClick(){
	}
	/**
	 * Adds a message stamped with the current time; as used here, isLeft is true for received
	 * messages and false for sent ones.
	 */
	public void notifyListView(String str,Boolean isLeft){
		 setListDate(str, isLeft,new Date(System.currentTimeMillis()));
	}
	public void notifyListView(String str,Boolean isLeft,String date){
		setListDate(str, isLeft,MyDate.strToDateLong(date));
	}
	/**
	 * Needs listData and chatAdapter to exist, which holds once a refresh has found the user.
	 */
	private  void setListDate(String str,Boolean isLeft,Date date) {
		 MyMessage myMsg = new MyMessage();
		 myMsg.setMsg(str);
		 myMsg.setLeft(isLeft);
		 myMsg.setDate(date);
		listData.add(myMsg); 
		chatAdapter.notifyDataSetChanged();
		chatList.setSelection (listData.size());
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, the router and user service would keep calling a destroyed activity.
		MyApplication.getInstance().getMessageRouter().removeMessageListener(this);
		MyApplication.getInstance().getUserService().removeUserInfoUpdateListeners(this);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideFace();
		SoftKeyboardUtil.hide(this, this.getCurrentFocus());
		 return super.onTouchEvent(event);
	}
	@Override
	public void onChick(int index, int resId,String text) {
		SpannableString ss = new SpannableString(text);
        Drawable d = getResources().getDrawable(resId);
        d.setBounds(0, 0, 25, 25);//这里设置图片的大小
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
        ss.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editInput.getText().insert(editInput.getSelectionStart(), ss);
	}
	
	private void showFace() {
		addFaceImgBtn.setBackgroundResource(R.drawable.widget_bar_keyboard);
		addFaceImgBtn.setTag(1);
		fView.setVisibility(View.VISIBLE);
	}
	private void hideFace() {
		addFaceImgBtn.setBackgroundResource(R.drawable.emoji);
		addFaceImgBtn.setTag(null);
		fView.setVisibility(View.GONE);
	}
	/**
	 * The tag sets the direction: null means keyboard mode, so the keyboard is hidden and the
	 * panel opened; otherwise the keyboard is shown and the panel closed.
	 */
	private void showOrHideIMM() {
		if (addFaceImgBtn.getTag() == null) {  
			SoftKeyboardUtil.hide(this, editInput);
            showFace();  
        }else{  
			SoftKeyboardUtil.show(this, editInput);
            hideFace();  
        }  
	}

	@Override
	public void onMessage(org.jivesoftware.smack.packet.Message message) {
		// Keeps the part of the sender address before '@'. An address without '@' is the server
		// itself, not this user.
		if(message.getFrom().indexOf("@") < 0) return;
		// For a sender like alice@host/res this gives alice, which must equal the open
		// conversation's id; messages from other senders are ignored here.
		String userId = message.getFrom().substring(0,message.getFrom().indexOf("@"));
		if(userId.equals(this.userId)){
			// Posting to the handler moves the list update onto the main thread, with body and
			// time carried in a Bundle.
			Message ms = chatHandler.obtainMessage();
			Bundle bund = new Bundle();
			bund.putString("msg", message.getBody());
			bund.putString("date", MyDate.dateToStrLong(message.getMsgTime()));
			ms.setData(bund);	
			ms.what = AfterReceiveMessage;
			ms.sendToTarget();	
		}
	}
	@Override
	public void onMessage(Presence message) {

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open face panel and is consumed; only with the panel closed does it
		// leave the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(fView.getVisibility() != View.VISIBLE){
				return super.onKeyDown(keyCode, event);
			}
			hideFace(); 
		}
		return true;
	}

	@Override
	public void onUpdateGreet(User user) {

	}
	

	@Override
	public void onUpdate(User user) {
		// Any user update triggers a full reload, whichever user changed.
		notifyRefreshView();
	}
	
	private void notifyRefreshView(){
		Message messages = chatHandler.obtainMessage();
		messages.what = refreshListView;
		messages.sendToTarget();
	}

	/**
	 * what codes handled by ChatHandler.
	 */
	public static final int  AfterReceiveMessage = 2;
	public static final int refreshListView = 4;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Chat_Btn_Back:
			 finish();
			break;
		case R.id.Chat_Btn_ShowInfo:
			Intent intent = new Intent(this, PeoperInfoTwoActivity.class);
			// Passes user as it stands, which is null before the user's data arrives.
			intent.putExtra("User", user);
			startActivity(intent);
			break;
		case R.id.addFaceImgBtn:
			showOrHideIMM(); 
			break;
		// Tapping the input closes the panel, rebuilds the adapter and scrolls to the newest
		// message.
		case R.id.editInput:
			hideFace(); 
			if(user == null) break;
			listViewAddAdapter();
			chatList.setSelection (listData.size());
			break;
		case R.id.btnSendMsg:
			// Blank or whitespace-only text is refused with a toast.
			if (editInput.getText().toString().trim().equals("")) 
			{ PublicMethod.showMessage(this,"发送消息不能为空"); }
			 else{
				 // Before the user's data arrives nothing is sent, and the text stays.
				 if(user == null) break;
				 // The assistant conversation stays local: the text is shown but neither sent over
				 // XMPP nor saved.
				 if (userId.equals("爱宠小助手")) {
					 notifyListView(editInput.getText().toString(), false);
					 editInput.setText("");
					 return;					
				  }
				 Boolean isSend = XmppService.getInstance().sendMsg(user.getUsername(),editInput.getText().toString());
				 // A failed send is reported, but the message is still saved and shown below.
				 if(isSend == false){
					 PublicMethod.showMessage(this,"消息发送失败");
				 }
				MyApplication.getInstance().getDbHelper().saveMsg(user.getUsername(), user.getNickname(), editInput.getText().toString(), user.getImgIcon(), MyDate.getStringDate(), "false", "true",Constants.NORMALCHAT); 
				 notifyListView(editInput.getText().toString(), false);
				 editInput.setText("");
			}
				break;
		}
	}
}
