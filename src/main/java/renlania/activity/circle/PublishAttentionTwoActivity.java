/*
 * Lets the user pick a forum on two linked wheels, write a titled post with emoji and inline local
 * images, and publish it. On send, the local image paths found in the content are uploaded first
 * through UpLoadImage. Once every upload has answered with an id, the content is rebuilt as HTML
 * and sendNote posts it on a background thread, which reports back through handler. A successful
 * post runs commitToServer, which syncs the note to the user's dynamic and, through
 * handler_status, opens CircleDetailActivity for the new note. One ProgressDialog and
 * timeOutHandler span the whole wait, and the temporary images recorded in listFileName are
 * deleted after a successful sync or on destroy.
 */
package renlania.activity.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import renlania.activity.circle.CircleManager.OnDataChangeListener;
import renlania.activity.face.FaceView;
import renlania.application.MyApplication;
import renlania.common.UpLoadImage;
import renlania.common.UpLoadImage.UploadCallback;
import renlania.component.view.KeyboardListenRelativeLayout;
import renlania.component.view.KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener;
import renlania.constants.Constants;
import renlania.data.service.HttpService;
import renlania.model.circle.forumlist.AllForumAsTree;
import renlania.model.circle.forumlist.Child;
import renlania.model.circle.forumlist.ChildList;
import renlania.ui.R;
import renlania.utils.common.PictureCompress;
import renlania.utils.common.PublicMethod;
import renlania.utils.htmlcontent.FileUtil;
import renlania.utils.jaon.JsonUtils;
import renlania.widget.wheel.OnWheelChangedListener;
import renlania.widget.wheel.OnWheelScrollListener;
import renlania.widget.wheel.WheelView;
import renlania.widget.wheel.adapter.ChildValueAdapter;
import renlania.widget.wheel.adapter.ParentValueAdapter;

/**
 * 发布关注宠圈
 */
@SuppressLint("HandlerLeak")
public class PublishAttentionTwoActivity extends Activity implements
		OnClickListener, OnWheelChangedListener, OnWheelScrollListener,
		FaceView.OnChickCallback,
		IOnKeyboardStateChangedListener, OnDataChangeListener {
	/**
	 * Bundle keys used to pass the sync reply and the note id from commitToServer's thread to
	 * handler_status. NOTE_ID is also the extra name given to CircleDetailActivity.
	 */
	private static final String JSON_DATA = "jsonData" ;
	private static final String NOTE_ID = "noteId" ;
	/**
	 * Timestamp set by callCamera before the camera starts. onActivityResult uses it as the base
	 * of the saved photo's file name, so it must be set before the result arrives.
	 */
	String takeImage;
	private static final String TAG = "PublishAttentionActivity";
	private String forumType = "";
	/** 板块ID **/
	private String forumId = "";
	/**
	 * Intent extra keys; of these three, init reads only FORUM_TYPE.
	 */
	public static final String FORUM_ID = "forumId";
	public static final String FORUM_NAME = "forumName";
	public static final String FORUM_TYPE = "forumType";
	/** 板块名称 **/
	private String forumName = "";
	/** 标题 **/
	private String noteTitle = "";
	/** 发表内容 **/
	private String noteContent = "";
	/** 最终发表内容 **/
	private String finallyContent = "";
	/**
	 * Request codes that tell camera results (1) from gallery results (2) in onActivityResult.
	 */
	private static int RESULT_LOAD_IMAGE1 = 1;
	private static int RESULT_LOAD_IMAGE2 = 2;
	/**发布成功code**/
	private static final int SUCCESS_CODE = 100 ;
	/** 返回 */
	private ImageButton backBtn;
	/** 发布 */
	private Button sendBtn;
	/** 帖子标题 */
	private EditText att_titleEdit;
	/** 帖子内容 */
	private EditText att_contentEdit;
	/** 添加图片 */
	private ImageButton takePhotImgBtn;
	/** 添加表情 */
	private ImageButton addFaceImgBtn;
	/** 父级宠圈 */
	private WheelView parent_circle;
	/** 子集宠圈 */
	private WheelView child_circle;
	private ChildValueAdapter mChildValueAdapter;
	private ParentValueAdapter mParentValueAdapter;
	private LinearLayout circleSelectLayout;
	private TextView titleText;
	private Button selectBtn;
	private FaceView faceView;
	private ProgressDialog pd_wait;
	/**
	 * Initial wheel positions, read from the intent extras "parent_position" and "child_position",
	 * each defaulting to 0.
	 */
	private int parent_position;
	private int child_position;
	private KeyboardListenRelativeLayout keyLayout;
	private InputMethodManager imm ;
	private boolean selectIsOpen = false ;//宠圈选择是否展开
	/**
	 * The wheels' current choice. setTitleAgain copies these into forumId and forumName, which are
	 * what send checks and posts with.
	 */
	private String selectForumId = "" ;
	private String selectForumName = "" ;
	
	/**
	 * what 1 comes from PublicMethod.timeOut: no answer in time cancels the uploads and shows the
	 * network message. Every end of the wait (the dynamic's sync, a failed post or upload, the
	 * screen's destroy) removes it.
	 */
	Handler timeOutHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PublicMethod.timeCancel(pd_wait);
				UpLoadImage.cancelTask();
				PublicMethod.showMessage(PublishAttentionTwoActivity.this, "当前网络不稳定，请稍后重试");
				break;

			default:
				break;
			}
		}
	};

	/**
	 * uploadedCount counts every upload reply, including empty ids, while imgStr keeps one URL per
	 * non-empty id. UpCallBack compares both against listImgPath to decide between success and
	 * failure.
	 */
	int uploadedCount = 0;
	private List<String> imgStr = new ArrayList<String>();
	/**
	 * Local image paths found in the content at send time; null until the first send.
	 */
	private List<String> listImgPath = null;
	/**
	 * Names of the temporary files written by onActivityResult, removed one by one in deleteImg.
	 */
	private List<String> listFileName = new ArrayList<String>();

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// arg1 marks the reply from sendNote. A reply that is null, empty or not a success
			// ends the wait with the failure message.
			if (msg.arg1 == SUCCESS_CODE) {
				String result = (String) msg.obj;
				if (result != null && !"".equals(result)
						&& result.contains("success")
						&& JsonUtils.readjsonString("success",
								result).equals("true")) {
					Toast.makeText(PublishAttentionTwoActivity.this,
							"发布成功", Toast.LENGTH_LONG).show();
					//成功后的id
					String noteId = JsonUtils.readjsonString(
							"entity", result);
					// The image id is passed as null. The progress dialog stays up until
					// handler_status answers.
					commitToServer(null, noteId);
				} else {
					pd_wait.dismiss();
					timeOutHandler.removeMessages(1);
					Toast.makeText(PublishAttentionTwoActivity.this,
							"发布失败", Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	Handler handler_status = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				Bundle bundle = msg.getData() ;
				String result = bundle.getString(JSON_DATA);
				String noteId = bundle.getString(NOTE_ID) ;
				// The wait ends here on both success and failure of the sync.
				pd_wait.dismiss();
				timeOutHandler.removeMessages(1);
				if (result != null
						&& result.contains("success")
						&& JsonUtils.readjsonString("success", result)
								.equals("true")) {
					PublicMethod.showMessage(PublishAttentionTwoActivity.this,
							"已成功同步到动态");
					// Temporary images are removed only after a successful sync. On failure they
					// stay until onDestroy.
					deleteImg() ;
					/**跳转到详情页面**/
					Intent intent = new Intent() ;
					intent.putExtra(NOTE_ID, noteId) ;
					intent.setClass(PublishAttentionTwoActivity.this, CircleDetailActivity.class) ;
					startActivity(intent);
					finish();
				} else {
					PublicMethod.showMessage(PublishAttentionTwoActivity.this,
							"动态同步失败");
				}
			}
		}
	};

	/**
	 * Upload path and thumbnail name of the most recently picked image; each pick overwrites them.
	 */
	String big_img_path = "";
	String result_img_name = "";

	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_publish_attention2);
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// initView must run first, because init may call setSelect, which uses the wheels and
		// titleText.
		initView();
		init();
	}

	private void initView() {
		backBtn = (ImageButton) findViewById(R.id.backImgBtn);
		sendBtn = (Button) findViewById(R.id.replyImgBtn);
		att_titleEdit = (EditText) findViewById(R.id.arr_titleEdit);
		att_contentEdit = (EditText) findViewById(R.id.att_contentEdit);
		takePhotImgBtn = (ImageButton) findViewById(R.id.takePhotImgBtn);
		addFaceImgBtn = (ImageButton) findViewById(R.id.addFaceImgBtn);
		parent_circle = (WheelView) findViewById(R.id.parent_circle);
		child_circle = (WheelView) findViewById(R.id.child_circle);
		circleSelectLayout = (LinearLayout)findViewById(R.id.circleSelectLayout);
		titleText = (TextView)findViewById(R.id.titleText);
		selectBtn = (Button)findViewById(R.id.selectImgBtn);
		faceView = (FaceView)findViewById(R.id.faceLayout);
		keyLayout = (KeyboardListenRelativeLayout)findViewById(R.id.contentLayout);
		faceView.setOnChickCallback(this);
		parent_circle.addScrollingListener(this);
		parent_circle.addChangingListener(this);
		child_circle.addScrollingListener(this);
		child_circle.addChangingListener(this);
		backBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		takePhotImgBtn.setOnClickListener(this);
		addFaceImgBtn.setOnClickListener(this);
		selectBtn.setOnClickListener(this);
		titleText.setOnClickListener(this);
		att_contentEdit.setOnClickListener(this);
		att_titleEdit.setOnClickListener(this);
		keyLayout.setOnKeyboardStateChangedListener(this);
	}

	private void init() {
		pd_wait = new ProgressDialog(this);
		forumType = getIntent().getStringExtra(FORUM_TYPE);
		parent_position = getIntent().getIntExtra("parent_position", 0) ;
		child_position = getIntent().getIntExtra("child_position", 0) ;
		// If CircleManager already holds the forum tree, the wheels are filled now. Otherwise this
		// screen registers as a listener and requests the data, and dataChange calls setSelect
		// later.
		List<ChildList> childList = MyApplication.getInstance().getCircleManager().getChildList() ;
		if (childList != null && childList.size() > 0) {
			setSelect(childList);	
		}else{
			MyApplication.getInstance().getCircleManager().addDataChangeListener(this);
			MyApplication.getInstance().getCircleManager().getCircleData(MyApplication.getInstance().getSp().getUserId()) ;
		}
	}
	
	/**
	 * 设置宠圈选择控件
	 * @param childList
	 */
	private void setSelect(List<ChildList> childList) {
		// A parent with no children is skipped by moving to the next one; for example,
		// parent_position 0 with an empty child list becomes 1.
		if(childList.get(parent_position).getChild() == null || childList.get(parent_position).getChild().size() == 0){
			parent_position++ ;
		}
		configWheel(parent_circle) ;
		updateParent(parent_circle,childList);
		setPCurrent(parent_position) ;
		updateChild(child_circle,childList.get(parent_position).getChild()) ;
		setCCurrent(child_position) ;
		// The selection is read back from the wheels' actual positions rather than from the
		// requested ones.
		setNameAndId(parent_circle.getCurrentItem(), child_circle.getCurrentItem()) ;
		// selectIsOpen starts false, so the first call opens the forum picker.
		selectVoG(selectIsOpen) ;
		setTitleAgain() ;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addFaceImgBtn:
			showOrHideIMM();
			break;
		case R.id.backImgBtn :
			this.finish() ;
			break;
		case R.id.titleText:
			selectVoG(selectIsOpen) ;
			break;
		case R.id.replyImgBtn :
			noteTitle = att_titleEdit.getText().toString() ;
			noteContent = att_contentEdit.getText().toString();
			// forumId and forumName are only filled by setTitleAgain, so they stay empty until the
			// wheels are loaded and a parent with children is chosen.
			if (TextUtils.isEmpty(forumId) || TextUtils.isEmpty(forumName)) {
				PublicMethod.showMessage(this, "请选择一个圈子后发表帖子");
				return ;
			}
			if (!checkTitle(noteTitle))
				return;
			// 返回图片集合
			listImgPath = PublicMethod
					.convertNormalStringToSpannableString(noteContent);
			// 内容中含有本地图片时先上传图片
			if (listImgPath != null && listImgPath.size() != 0) {
				// With images, publishing continues in UpCallBack after every upload has answered.
				startUploadImg(listImgPath);
			} else {
				// With no images, the typed text is sent as it is, after the length check.
				finallyContent = noteContent;
				if (!checkContent(finallyContent))
					return;
				startPublish(noteTitle, finallyContent);
			}
			break;
		case R.id.arr_titleEdit:
			showIMM() ;
			break;
		case R.id.att_contentEdit:
			showIMM() ;
			break;
		case R.id.selectImgBtn:
			// Confirms the wheel choice into forumId and forumName. selectIsOpen is true while
			// this button is visible, so the picker closes.
			setTitleAgain() ;
			selectVoG(selectIsOpen) ;
			break;
		case R.id.takePhotImgBtn :
			hideFace() ;
			// 最多插入5张图片
			noteContent = att_contentEdit.getText().toString();
			// Counts the images already in the content; a count of exactly 5 blocks adding
			// another.
			if (PublicMethod.getImgCountFromContent(noteContent) == 5) {
				PublicMethod.showMessage(this, "你已经发了5张图片了，多建几层楼吧");
				return;
			}
			showDialog() ;
			break;
		default:
			break;
		}
	}
	
	/**
	 * 重新设置title
	 */
	private void setTitleAgain() {
		forumId = selectForumId ;
		forumName = selectForumName ;
		titleText.setText(forumName + "");
	}

	/**
	 * Accepts titles of 3 to 40 characters inclusive. For example, "ab" fails, a 40-character
	 * title passes and 41 characters fail.
	 */
	private boolean checkTitle(String titleStr) {
		boolean b = false;
		if (TextUtils.isEmpty(titleStr)) {
			PublicMethod.showMessage(this, "帖子标题至少输入三个字");
		} else if (titleStr.length() < 3) {
			PublicMethod.showMessage(this, "帖子标题至少输入三个字");
		} else if (titleStr.length() > 40) {
			PublicMethod.showMessage(this, "帖子标题不能超过40个字");
		} else {
			b = true;
		}
		return b;
	}

	/**
	 * Rejects fewer than 4 characters: "abc" fails and "abcd" passes. Emoji count by the length of
	 * their inserted text.
	 */
	private boolean checkContent(String contentStr) {
		boolean b = true;
		if (contentStr.length() < 4) {
			PublicMethod.showMessage(this, "帖子内容不能少于四个字");
			b = false;
		}
		return b;
	}

	private void startUploadImg(List<String> imgList) {
		// Resets the reply counters so counting for this send starts from zero.
		uploadedCount = 0;
		imgStr.clear();
		pd_wait.setMessage("上传图片,请稍等");
		pd_wait.show();
		pd_wait.setCanceledOnTouchOutside(false);
		// The timeout is armed before the uploads start, so a stalled upload ends in
		// timeOutHandler.
		PublicMethod.timeOut(timeOutHandler);
		Toast.makeText(this, "等待上传", Toast.LENGTH_LONG).show();
		
		UpLoadImage.upImgList(imgList, new UpCallBack());
	}

	/**
	 * Receives one successResult call per uploaded image.
	 */
	class UpCallBack implements UploadCallback {
		@Override
		public void toastMsg(String msg) {

		}
		@Override
		public void successResult(String imgId) {
			uploadedCount++;
			if (imgId != null && !"".equals(imgId)) {
				imgStr.add("http://files.example/pet-file-server/get/" + imgId);
			}
			// With 3 paths and 3 non-empty ids, the content is turned into HTML (centred, width
			// 280) and posted. If one id comes back empty, imgStr stops at 2 while uploadedCount
			// reaches 3, which takes the failure branch.
			if (imgStr.size() == listImgPath.size()) {
				finallyContent = PublicMethod.getHtmlContext(noteContent
						.toString(), "center", 280, imgStr);
				sendNote(noteTitle, finallyContent);
			} else if (uploadedCount == listImgPath.size()) {
				pd_wait.dismiss();
				timeOutHandler.removeMessages(1);
				Toast.makeText(PublishAttentionTwoActivity.this, "发布失败",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * The timeout is armed right after the sending thread starts.
	 */
	private void startPublish(String t, String c) {
		pd_wait.setMessage("正在发布帖子,请稍等");
		pd_wait.show();
		pd_wait.setCanceledOnTouchOutside(false);
		sendNote(t, c);
		PublicMethod.timeOut(timeOutHandler);
	}

	/**
	 * Opens any image picker through ACTION_GET_CONTENT, and only when
	 * PublicMethod.isAvailableSpace allows it.
	 */
	private void callGrallery() {
		if (PublicMethod.isAvailableSpace(this)) {
			Intent intent = new Intent();
			// Show only images, no videos or anything else
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, RESULT_LOAD_IMAGE2);
		}
	}

	private void callCamera() {
		if (PublicMethod.isAvailableSpace(this)) {
			Intent intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// Timestamp used later as the name base for the captured photo.
			takeImage = String.valueOf(System.currentTimeMillis());
			// No output URI is given, so the camera returns its bitmap in the "data" extra, which
			// onActivityResult reads.
			startActivityForResult(intent, RESULT_LOAD_IMAGE1);
		}

	}
	/**
	 * Photo-source menu built on TakePhoto; each button closes the menu before acting.
	 */
	class ShowMenu extends TakePhoto {

		@SuppressWarnings("deprecation")
		public ShowMenu(Activity activity, View parent) {
			super(activity, parent);
		}
		@Override
		public void onGralleryClick(View v) {
			canceView();
			callGrallery();
		}

		@Override
		public void onCameraClick(View v) {
			canceView();
			callCamera();
		}

		@Override
		public void onCanceClick(View v) {
			canceView();
		}
	}

	protected void showDialog() {
		// The menu is anchored to the R.id.face view.
		ShowMenu showMenu = new ShowMenu(this, findViewById(R.id.face));
		showMenu.createView();
	}

	/**
	 * Inserts the emoji's text at the cursor, drawn as a 25×25 image span. The text itself stays
	 * in the content that gets sent.
	 */
	@Override
	public void onChick(int flag, int resId, String text) {
		SpannableString ss = new SpannableString(text);
		Drawable d = getResources().getDrawable(resId);
		d.setBounds(0, 0, 25, 25);
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
		ss.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		att_contentEdit.getText().insert(
				att_contentEdit.getSelectionStart(), ss);
	}

	/**
	 * 标记为edittext状态
	 */
	private void showIMM() {
		// Tag 1 makes showOrHideIMM show the keyboard.
		addFaceImgBtn.setTag(1) ;
		showOrHideIMM() ;
	}
	/**
	 * 隐藏键盘和表情
	 */
	private void hideIMMAndFace() {
		// Tag 2 makes showOrHideIMM hide both the keyboard and the emoji panel.
		addFaceImgBtn.setTag(2) ;
		showOrHideIMM() ;
	}
	/**
	 * 隐藏或显示宠圈选择 
	 * @param select 判断当前状态
	 */
	private void selectVoG(boolean select){
		if( select){
			hideVoG() ;
		}else{
			showVoG() ;
		}
	}
	/**
	 * 隐藏宠圈选择
	 */
	private void hideVoG() {
		selectBtn.setVisibility(View.GONE) ;
		circleSelectLayout.setVisibility(View.GONE) ;
		selectIsOpen = false ;
	}
	/**
	 * 显示宠圈选择
	 */
	private void showVoG() {
		selectBtn.setVisibility(View.VISIBLE) ;
		circleSelectLayout.setVisibility(View.VISIBLE) ;
		selectIsOpen = true ;
		// Opening the picker also hides the keyboard and the emoji panel.
		hideIMMAndFace() ;
	}
	/**
	 * 显示表情
	 */
	private void showFace() {
		addFaceImgBtn.setBackgroundResource(R.drawable.widget_bar_keyboard) ;
		addFaceImgBtn.setTag(1) ;
		faceView.setVisibility(View.VISIBLE);
	}
	/**
	 * 隐藏表情
	 */
	private void hideFace(){
		addFaceImgBtn.setBackgroundResource(R.drawable.circle_face) ;
		addFaceImgBtn.setTag(null) ;
		faceView.setVisibility(View.GONE);
	}
	/**
	 * The addFaceImgBtn tag works as a state switch. With null it hides the keyboard and shows the
	 * panel, and showFace sets the tag to 1. With 1 it shows the keyboard, and hideFace sets the
	 * tag back to null, so repeated taps swap between the panel and the keyboard. With 2 it hides
	 * both and leaves the tag null.
	 */
	private void showOrHideIMM(){
		/*未点击*/
		if(addFaceImgBtn.getTag() == null){
			imm.hideSoftInputFromWindow(att_contentEdit.getWindowToken(), 0);
			showFace() ;
			hideVoG() ;
			return ;
		}
		/*显示键盘*/
		if((Integer)addFaceImgBtn.getTag() == 1 ){
			imm.showSoftInput(att_contentEdit, 0);
			hideFace() ;
			hideVoG() ;
			return ;
		}
		/*隐藏键盘和表情*/
		if((Integer)addFaceImgBtn.getTag() == 2 ){
			imm.hideSoftInputFromWindow(att_contentEdit.getWindowToken(), 0);
			hideFace() ;
			return ;
		}
	}

	/**
	 * When the title or content is empty, nothing is sent and handler gets no message.
	 */
	private void sendNote(final String titleStr, final String contentStr) {
		pd_wait.setMessage("正在发布帖子,请稍等");
		new Thread() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(titleStr)
						&& !TextUtils.isEmpty(contentStr)) {
					PublicMethod.outLogInfo(TAG, "发表内容-->>"
							+ finallyContent);
					// The network call runs off the UI thread; its JSON reply is handed to handler
					// on the main thread, tagged with SUCCESS_CODE.
					String resultJson = HttpService.sendNote(
							MyApplication.getInstance().getSp().getUserId(),
							forumId, titleStr, contentStr);
					Message msg = handler.obtainMessage();
					msg.arg1 = SUCCESS_CODE;
					msg.obj = resultJson;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 将发帖同步到动态
	 * 
	 * @param imgId
	 * @param noteId
	 */
	private void commitToServer(final String imgId, final String noteId) {
		// Posts the sync entry: the title in 《》 brackets, a text naming forumName, and
		// "bbsNoteId_" plus the note id as the link to the new note.
		pd_wait.setMessage("正在同步动态,请稍等");
		new Thread() {
			@Override
			public void run() {
				String resultJson = HttpService.addUserState("《"+noteTitle+"》",
						imgId, "true", "bbsNoteId_" + noteId, "我在"
								+ forumName + "发布了一篇帖子：");
				Message msg = handler_status.obtainMessage();
				msg.arg1 = 1;
				Bundle bundle = new Bundle() ;
				bundle.putString(JSON_DATA, resultJson) ;
				bundle.putString(NOTE_ID, noteId) ;
				msg.setData(bundle) ;
				handler_status.sendMessage(msg);
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns null data and is ignored.
		if (data != null) {
			if (requestCode == RESULT_LOAD_IMAGE1) {
				Bundle b = data.getExtras();
				if (b == null)
					return;
				Bitmap bp = (Bitmap) b.get("data");
				// The camera bitmap is saved under the timestamp name, and the name is recorded so
				// deleteImg can remove it.
				PictureCompress.saveBitmapToSDCard(bp, takeImage + ".png");
				listFileName.add(takeImage + ".png");
				result_img_name = String.valueOf(System.currentTimeMillis()
						+ "").toString()
						+ ".png";
				big_img_path = Constants.SD + takeImage + ".png";
				// When the first value from getBitMapWH is above 640, newBigImgPath produces a
				// separate upload copy. Its name, taken from the last "/" on and so keeping the
				// slash, is also recorded for deletion.
				if (PictureCompress.getBitMapWH(big_img_path)[0] > 640) {
					// 生成上传图片
					big_img_path = PictureCompress
							.newBigImgPath(big_img_path);
					listFileName.add(big_img_path.substring(big_img_path.lastIndexOf("/")));
				}
				// Makes and inserts the thumbnail. big_img_path, the full-size path, is what goes
				// into the span text.
				saveUploadImage(big_img_path, result_img_name);
				listFileName.add(result_img_name);
			}
			if (requestCode == RESULT_LOAD_IMAGE2) {
				// 被展示的图片
				result_img_name = String.valueOf(System.currentTimeMillis()
						+ "").toString()
						+ ".png";
				// Gallery picks are resolved to a file path through MediaStore; a null or empty
				// path skips the image.
				big_img_path = getImageUrl(data);
				if (big_img_path != null && !"".equals(big_img_path)) {
					if (PictureCompress.getBitMapWH(big_img_path)[0] > 640) {
						// 生成上传图片
						big_img_path = PictureCompress
								.newBigImgPath(big_img_path);
						listFileName.add(big_img_path.substring(big_img_path.lastIndexOf("/")));
					}
					saveUploadImage(big_img_path, result_img_name);
					listFileName.add(result_img_name);
				}
			}
		}
	}

	/**
	 * The 100×100 thumbnail is only what the editor shows. The bracketed text keeps the upload
	 * path, which is what send later extracts.
	 */
	private void saveUploadImage(String bigImgPath, String resultImgName) {
		Bitmap b = PictureCompress.startPhotoZoomY(bigImgPath);
		b = PictureCompress.zoomImg(b, 100, 100);
		PictureCompress.saveBitmapToSDCard(b, resultImgName);
		inputImgToEditText(Constants.SD + resultImgName, bigImgPath);
	}

	private void inputImgToEditText(String showImgPath, String uploadImgPath) {
		// Span text is the upload path in brackets; for example, /sdcard/a/1.png becomes
		// [/sdcard/a/1.png].
		SpannableString ss = new SpannableString(toString(uploadImgPath));
		Drawable d = FileUtil.getImageDrawable(showImgPath);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
		ss.setSpan(span, 0, toString(uploadImgPath).length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		att_contentEdit.getText().insert(
				att_contentEdit.getSelectionStart(), ss);
	}

	private String toString(String str) {
		return "[" + str + "]";
	}

	private String getImageUrl(Intent data) {
		Uri selectedImage = data.getData();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
		Cursor actualimagecursor = managedQuery(selectedImage, filePathColumn,
				null, null, null);
		// A provider without the DATA path (a document or cloud one) gives no cursor, column or row.
		if (actualimagecursor == null || actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0
				|| !actualimagecursor.moveToFirst()) {
			return null;
		}
		int actual_image_column_index = actualimagecursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// The first row holds the DATA path.
		actualimagecursor.moveToFirst();
		return actualimagecursor
				.getString(actual_image_column_index);
	}

	/**
	 * 删除缩略图
	 */
	@Override
	protected void onDestroy() {
		// Clears the temporary files, any pending timeout and the dialog when the screen goes
		// away.
		super.onDestroy();
		deleteImg() ;
		timeOutHandler.removeMessages(1);
		pd_wait.dismiss();
	}
	/**
	 * No-op when nothing was recorded. Each entry is the name or suffix stored by
	 * onActivityResult.
	 */
	private void deleteImg() {
		if (listFileName != null && listFileName.size() != 0) {
			for (String deleStr : listFileName) {
				PictureCompress.deleteBitmapFromSDCard(deleStr);
			}
		}
	}
	
	/**
	 * 更新子
	 * @param chileV
	 * @param child
	 */
	private void updateChild(WheelView chileV, List<Child> child) {
		// Each update builds a fresh adapter for the given child list and reapplies the wheel
		// settings.
		configWheel(chileV) ;
		mChildValueAdapter = new ChildValueAdapter(this, child);
		chileV.setViewAdapter(mChildValueAdapter);
	}
	
	/**
	 * 更新父母
	 * @param parentV
	 * @param childList
	 */
	private void updateParent(WheelView parentV, List<ChildList> childList) {
		mParentValueAdapter = new ParentValueAdapter(this, childList);
		parentV.setViewAdapter(mParentValueAdapter);
	}
	
	/**
	 * True while a wheel is being dragged. onChanged ignores parent changes during a drag, and
	 * onScrollingFinished applies the final one.
	 */
	private boolean scrollingP = false ;
	private boolean scrollingC = false ;
	@Override
	public void onScrollingStarted(WheelView wheel) {
		switch (wheel.getId()) {
		case R.id.parent_circle:
			scrollingP = true ;
			break;
		case R.id.child_circle:
			scrollingC = true ;
			break;
		}
	}
	@Override
	public void onScrollingFinished(WheelView wheel) {
		switch (wheel.getId()) {
		case R.id.parent_circle:
			scrollingP = false ;
			// When a parent drag ends, the child wheel is rebuilt for the new parent, reset to its
			// first entry, and the selection is refreshed.
			updateChild(child_circle,mParentValueAdapter.getValues().get(parent_circle.getCurrentItem()).getChild()) ;
			setCCurrent(0) ;
			setNameAndId(parent_circle.getCurrentItem(), child_circle.getCurrentItem()) ;
			break;
		case R.id.child_circle:
			scrollingC = false ;
			// scrollingC was just cleared, so this refresh depends only on the parent wheel not
			// being mid-drag.
			if(!scrollingC && !scrollingP){
				setNameAndId(parent_circle.getCurrentItem(), child_circle.getCurrentItem()) ;
			}
			break;
		}
	}
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		switch (wheel.getId()) {
		case R.id.parent_circle:
			// Parent changes that are not drags, such as setCurrentItem, rebuild the child wheel
			// here.
			if(!scrollingP){
				updateChild(child_circle,mParentValueAdapter.getValues().get(newValue).getChild()) ;
				setCCurrent(0) ;
				setNameAndId(parent_circle.getCurrentItem(), child_circle.getCurrentItem()) ;
			}
			break;
		}
	}
	private void configWheel(WheelView wv) {
		// Shows five rows, without wrap-around.
		wv.setVisibleItems(5);
		wv.setCyclic(false);
		// 固定插值
		wv.setInterpolator(new Interpolator() {
			@Override
			public float getInterpolation(float input) {
				return 0.8F;
			}
		});
		wv.setWheelBackground(R.color.white);
	}
	/**
	 * 设置父默认选择
	 * @param pCurrent
	 */
	private void setPCurrent(int pCurrent){
		parent_circle.setCurrentItem(pCurrent) ;
	}
	/**
	 * 设置子默认选择
	 * @param cCurrent
	 */
	private void setCCurrent(int cCurrent){
		child_circle.setCurrentItem(cCurrent);
	}
	
	private void setNameAndId(int pIndex,int cIndex){
		// A parent without children clears the selection, so send then asks the user to choose a
		// circle. Otherwise cIndex selects the child's id and name.
		if(mParentValueAdapter.getValues().get(pIndex).getChild() == null || mParentValueAdapter.getValues().get(pIndex).getChild().size() == 0){
			selectForumId = "";
			selectForumName = "" ;
		}else{
			selectForumId = mParentValueAdapter.getValues().get(pIndex).getChild().get(cIndex).getId() ;
			selectForumName = mParentValueAdapter.getValues().get(pIndex).getChild().get(cIndex).getName() ;
		}
		setTitleAgain() ;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes a visible emoji panel; otherwise the default back runs. Any other key
		// returns true without reaching super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (faceView.getVisibility() != View.VISIBLE) {
				return super.onKeyDown(keyCode, event);
			}
			hideFace();
		}
		return true ;
	}
	
	@Override
	public void onKeyboardStateChanged(int state) {
		// 键盘弹出
		if (state == KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW) {
			hideFace();
		}
	}

	@Override
	public void dataChange(AllForumAsTree allForumAsTree) {
		// Entry point for the data requested in init; the entity holds the parent list the wheels
		// are built from.
		setSelect(allForumAsTree.getEntity());
	}

}
