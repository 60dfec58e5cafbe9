/*
 * Lets the user write a reply to a post, mixing text, face icons from FaceView and images from the
 * gallery or camera that are shown inline as image spans over "[path]" text. On send, text with no
 * images is posted directly; otherwise the list returned by
 * PublicMethod.convertNormalStringToSpannableString goes to UpLoadImage, and UpCallBack posts HTML
 * built from the text and the returned ids. Posting calls HttpService.replyNote on a background
 * thread and hands the JSON to reportHandler on the main thread, while PublicMethod.timeOut arms
 * timeOutHandler to cancel uploads if nothing returns. Image files written to the SD card are
 * tracked in listFileName and deleted after a successful reply and in onDestroy. The tag on
 * faceImgBtn records whether the face panel or the soft keyboard is showing.
 */
package renlania.activity.circle;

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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import renlania.activity.face.FaceView;
import renlania.activity.face.FaceView.OnChickCallback;
import renlania.application.MyApplication;
import renlania.common.UpLoadImage;
import renlania.common.UpLoadImage.UploadCallback;
import renlania.constants.Constants;
import renlania.data.service.HttpService;
import renlania.ui.R;
import renlania.utils.common.PictureCompress;
import renlania.utils.common.PublicMethod;
import renlania.utils.htmlcontent.FileUtil;
import renlania.utils.jaon.JsonUtils;

public class ReplyActivity extends Activity implements OnClickListener,OnChickCallback{
	
	private final static String TAG="ReplyActivity";
	/**
	 * Marker put in arg1 by reportInvitation; reportHandler ignores messages without it.
	 */
	private final static int SUCCESS_CODE=100;
	/**
	 * Request codes matched in onActivityResult: 1 for the camera, 2 for the gallery.
	 */
	private static int RESULT_LOAD_IMAGE1 = 1;
	private static int RESULT_LOAD_IMAGE2 = 2;
	private EditText replyEdit;
	private Button backImgBtn,replyImgBtn;
	private ImageButton faceImgBtn;
	private ImageButton takeImgBtn;
	private InputMethodManager imm; 
	private FaceView faceView;
	private List<String> keys;
	/**
	 * Read from the launching intent; seq must be non-null and either "0" or an integer string,
	 * because startReply calls equals on it and then Integer.parseInt.
	 */
	private String noteId="",replyId="",seq="";
	private String noteContent="";
	
	/**
	 * Final text sent to the server, either the raw input or the HTML built after uploads.
	 */
	private String finallyConten="";
	/**
	 * Full URLs for uploads that returned a non-empty id; cleared at the start of each upload
	 * attempt.
	 */
	private List<String> imgStr = new ArrayList<String>();
	/**
	 * Images found in the text at the last send click; UpCallBack compares its counts against this
	 * size.
	 */
	private List<String> listImgPath =null;
	private ProgressDialog pd_wait;
	/**
	 * Names of every file this screen wrote to the SD card, so deleteImg can remove them.
	 */
	private List<String> listFileName=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since window features cannot be requested once content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);/*去掉标题栏*/
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_reply);
		imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		noteId=getIntent().getStringExtra("noteId");
		replyId=getIntent().getStringExtra("replyId");
		seq=getIntent().getStringExtra("seq");
		initView();
		pd_wait=new ProgressDialog(this);
		 Set<String> keySet = MyApplication.getInstance().getFaceMap().keySet();
		 keys=new ArrayList<String>();
		 keys.addAll(keySet);
	}
	private void initView(){
		replyEdit=(EditText) findViewById(R.id.replyEdit);
		replyImgBtn=(Button) findViewById(R.id.replyImgBtn);
		takeImgBtn=(ImageButton) findViewById(R.id.takePhotImgBtn);
		faceImgBtn=(ImageButton) findViewById(R.id.addFaceImgBtn);
		backImgBtn=(Button) findViewById(R.id.backImgBtn);
		faceView=(FaceView) findViewById(R.id.faceLayout);
		faceView.setOnChickCallback(this);
		takeImgBtn.setOnClickListener(this);
		faceImgBtn.setOnClickListener(this);
		replyImgBtn.setOnClickListener(this);
		backImgBtn.setOnClickListener(this);
		replyEdit.setOnClickListener(this);
	}
	
	/**
	 * 发表，帖子评论
	 */
	private void reportInvitation(final String contentStr)
	{
		// Runs the network call off the main thread and passes the raw result back through
		// reportHandler.
		new Thread()
		{
			public void run() {
				PublicMethod.outLogInfo(TAG, "回复内容-->>"+contentStr);
				 String resultJson= HttpService.replyNote(MyApplication.getInstance().getSp().getUserId(), noteId, contentStr,replyId);
				 Message msg=reportHandler.obtainMessage();
				 msg.arg1=SUCCESS_CODE;
				 msg.obj=resultJson;
				 reportHandler.sendMessage(msg);
			};
		}.start();
	}
	
	/**
	 * Created on the main thread, so handleMessage can touch the dialog and views.
	 */
	Handler reportHandler=new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			if(msg.arg1==SUCCESS_CODE)
			{
				// The dialog is closed and the pending timeout removed before the result is
				// checked, so a null or empty result ends silently with no message.
				pd_wait.dismiss();
				timeOutHandler.removeMessages(1);
				String result=(String) msg.obj;
				if(result!=null&&!"".equals(result))
				{
					if(JsonUtils.readjsonString("success", result).equals("true"))
					{
						// Temporary images are deleted only once the server reports success; a
						// failure keeps them so the user can retry.
						deleteImg();
						PublicMethod.showMessage(ReplyActivity.this, "回复成功");
						finish();
					}else
					{
						PublicMethod.showMessage(ReplyActivity.this, "回复帖子失败");
					}
				}
			}
		};
	};
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImgBtn:    /*返回*/
			finish();
			break;
		// showIMM sets the face button tag first, so this always switches to the keyboard.
		case R.id.replyEdit:     /*点击信息输入框，或者点击软件盘*/
			showIMM();
			break;
		case R.id.addFaceImgBtn:   /*点击表情按钮，和小键盘*/
			showOrHideIMM();
			break;
		case R.id.takePhotImgBtn:   /*点击上传图片*/
			hideFace();
			noteContent = replyEdit.getText().toString();
			// Replies are capped at three images; a fourth pick is refused before the menu opens.
			if (PublicMethod.getImgCountFromContent(noteContent)==3)
			{
				PublicMethod.showMessage(this, "你已经发了3张图片了，多建几层楼吧");
				return;
			}
			showDialog();
			break;
		case R.id.replyImgBtn:  /*点击发表*/
			noteContent = replyEdit.getText().toString();
			// Only completely empty text is rejected here.
			if (TextUtils.isEmpty(noteContent))
			{
				Toast.makeText(this, "请至少输入4个字", Toast.LENGTH_LONG).show();
				return;
			}
			listImgPath = PublicMethod.convertNormalStringToSpannableString(noteContent);
			// No images means the text is posted at once; otherwise posting waits for UpCallBack.
			if (listImgPath==null||listImgPath.size()==0)
			{
				finallyConten = noteContent;
				startReply(finallyConten);
				return;
			}else
			{
				startUploadImg(listImgPath);
			}
			break;
		default:
			break;
		}
	}
	
	private void startUploadImg(List<String> imgList)
	{
		// Each attempt counts and collects its own uploads.
		uploadedCount = 0;
		imgStr.clear();
		pd_wait.setMessage("正在发布,请稍等");
		pd_wait.show();
		pd_wait.setCanceledOnTouchOutside(false);
		Toast.makeText(this,"等待上传", Toast.LENGTH_LONG).show();
		// Arms the timeout before the uploads start; if it fires, timeOutHandler stops them.
		PublicMethod.timeOut(timeOutHandler);
		UpLoadImage.upImgList(imgList, new UpCallBack());
	}

	/**
	 * Handles only what == 1, the timeout message; reportHandler and UpCallBack remove it when a
	 * result arrives.
	 */
	Handler timeOutHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			switch (msg.what)
			{
			case 1:
				PublicMethod.timeCancel(pd_wait);
				UpLoadImage.cancelTask();
				PublicMethod.showMessage(ReplyActivity.this,"当前网络不稳定，请稍后重试");
				break;
			}
		};
	};
	
	private void startReply(String content)
	{
		pd_wait.setMessage("正在发布,请稍等");
		pd_wait.show();
		pd_wait.setCanceledOnTouchOutside(false);
		// For seq "2" the content is prefixed with a gray paragraph saying it replies to floor 3;
		// seq "0" adds no prefix.
		if(seq.equals("0"))
			reportInvitation(content);
		else
			reportInvitation("<p style=\"color:gray\">回复"+(Integer.parseInt(seq)+1)+"楼</p>"+content);
		
		// Armed after the posting thread starts; reportHandler removes it when the reply result
		// comes back.
		PublicMethod.timeOut(timeOutHandler);
	}
	
	class UpCallBack implements UploadCallback
	{

		@Override
		public void toastMsg(String msg) {
			Toast.makeText(ReplyActivity.this, msg, Toast.LENGTH_LONG).show();
		}

		@Override
		public void successResult(String imgId) {
			// Counts every callback, including those that returned no id.
			uploadedCount++;
			// Only non-empty ids become URLs, so a failed upload leaves imgStr shorter than
			// listImgPath.
			if (imgId != null &&!"".equals(imgId))
			{
				imgStr.add("http://files.example/file-server/get/" +imgId);
			}
			// 所有图片都上传成功后才发表
			if (imgStr.size() == listImgPath.size())
			{
				// Builds the reply HTML from the typed text and all collected image URLs, with
				// center alignment and a width argument of 280.
				finallyConten = PublicMethod.getHtmlContext(noteContent.toString(), "center", 280, imgStr);
				reportInvitation(finallyConten);
			}else if (uploadedCount == listImgPath.size())
			{
				// Reached when every upload has answered but some failed: with 3 images and one
				// empty id, imgStr holds 2 and uploadedCount is 3, so the dialog closes without
				// posting.
				pd_wait.dismiss();
				timeOutHandler.removeMessages(1);
			}
		}
		
	}
	
	int uploadedCount=0;
	/*显示“拍摄”和“选择”照片按钮的控件*/
	protected void showDialog() {
		// The popup is shown at the bottom of the view with id face.
		ShowMenu showMenu=new ShowMenu(this, findViewById(R.id.face));
		showMenu.createView();
	}
	
	class ShowMenu extends TakePhoto
	{

		public ShowMenu(Activity activity, View parent) {
			super(activity, parent);
		}

		@Override
		public void onGralleryClick(View v) {/*点击“选择”*/
			super.canceView();
			callGrallery();
		}

		@Override
		public void onCameraClick(View v) {   /*点击拍摄*/
			super.canceView();
			callCamera();
		}

		@Override
		public void onCanceClick(View v) {  /*点击取消*/
			super.canceView();
		}
		
	}
	String takeImage;
	private void callGrallery() {
		if (PublicMethod.isAvailableSpace(this))
		{
			Intent intent = new Intent();
			// 开启Pictures画面Type设定为image
			intent.setType("image/*");
			// 使用Intent.ACTION_GET_CONTENT这个Action
			intent.setAction(Intent.ACTION_GET_CONTENT); 
			// 取得相片后返回本画面
			startActivityForResult(intent, RESULT_LOAD_IMAGE2);
		}
	}
	
	
	

	private void callCamera()
	{
		if (PublicMethod.isAvailableSpace(this))
		{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Timestamp reused in onActivityResult as the base name of the saved camera image.
			takeImage = String.valueOf(System.currentTimeMillis());
			startActivityForResult(intent, RESULT_LOAD_IMAGE1);
		}
	}
	
	
	@Override
	public void onChick(int type, int resId, String text) {
		// The face text stays in the editable content under a 25x25 icon span, so it is part of
		// what gets sent.
		SpannableString ss = new SpannableString(text);  
        //得到要显示图片的资源  
		Drawable d =getResources().getDrawable(resId);  
        //设置高度  
        d.setBounds( 0, 0, 25, 25);  
        //跨度底部应与周结束部分的底部对齐 
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);  
        //附加图片    
        ss.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
        //在指定的位置插入文本
        replyEdit.getText().insert(replyEdit.getSelectionStart(), ss);
	}
	
	private void showIMM()
	{
		faceImgBtn.setTag(1);
		showOrHideIMM();
	}
	
	/*显示表情界面*/
	private void showFace() {
		faceImgBtn.setBackgroundResource(R.drawable.widget_bar_keyboard);
		faceImgBtn.setTag(1);
		faceView.setVisibility(View.VISIBLE);
	}
	
	/*隐藏表情界面*/
	private void hideFace() {
		faceImgBtn.setBackgroundResource(R.drawable.circle_face);
		faceImgBtn.setTag(null);
		faceView.setVisibility(View.GONE);
	}
	
	private void showOrHideIMM()
	{
		// A null tag means the face panel is hidden, so the button opens it; any other tag closes
		// it and shows the keyboard.
		if(faceImgBtn.getTag()==null)
		{
			imm.hideSoftInputFromWindow(replyEdit.getWindowToken(), 0);  //强制隐藏键盘
			showFace();
		}else
		{
			imm.showSoftInput(replyEdit, 0); 
			hideFace();
		}
	}
	String big_img_path="";
	String result_img_name="";
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or gallery pick usually returns null data and is ignored.
		if (data != null)
		{
			if (requestCode == RESULT_LOAD_IMAGE1) { /*拍摄照片*/
				Bundle bundle = data.getExtras();
				if (bundle == null) {
					return;
				}
				// Without an output URI the camera returns only a small bitmap in the data extra.
				Bitmap bitmap = (Bitmap) bundle.get("data");// 获取相机返回的数据，并转换为图片格式
				PictureCompress.saveBitmapToSDCard(bitmap, takeImage+".png");
				listFileName.add(takeImage+".png");
				result_img_name = String.valueOf(System.currentTimeMillis())+".png";
				big_img_path = Constants.SD + takeImage+".png";
				int[] WH = PictureCompress.getBitMapWH(big_img_path);
				// Images wider than 640 pixels are replaced by a new file from newBigImgPath,
				// which is also recorded for deletion; the substring keeps its leading slash.
				if(WH[0] > 640)
				{
					big_img_path = PictureCompress.newBigImgPath(big_img_path);
					listFileName.add(big_img_path.substring(big_img_path.lastIndexOf("/")));
				}
				// The thumbnail is what the user sees, while big_img_path becomes the span text
				// that is later uploaded.
				saveUploadImage(big_img_path, result_img_name);
				listFileName.add(result_img_name);
			}
			if(requestCode == RESULT_LOAD_IMAGE2) {
				result_img_name = String.valueOf(System.currentTimeMillis())+".png";
				big_img_path = getImageUrl(data);
				// getImageUrl gives null when the picked item has no file path, so nothing is
				// inserted.
				if (big_img_path==null||"".equals(big_img_path))   //图片路径为空
				{
					return;
				}
				int[] WH = PictureCompress.getBitMapWH(big_img_path);
				if(WH[0] > 640)
				{
					big_img_path = PictureCompress.newBigImgPath(big_img_path);
					listFileName.add(big_img_path.substring(big_img_path.lastIndexOf("/")));
				}
				saveUploadImage(big_img_path, result_img_name);
				listFileName.add(result_img_name);
			}
		}
	}
	
	/**
	 * 压缩图片，并且显示
	 * @param big_img_path  
	 * @param result_img_name  拍摄后获取、选择后获取
	 */
	private void saveUploadImage(String big_img_path,String result_img_name)
	{
		// Makes a 100x100 thumbnail from the upload image, saves it under result_img_name and
		// inserts it into the editor.
		Bitmap newBitmap = PictureCompress.startPhotoZoomY(big_img_path);
		Bitmap bigBitmap = PictureCompress.zoomImg(newBitmap, 100, 100);
		PictureCompress.saveBitmapToSDCard(bigBitmap, result_img_name);
		inputImgToEditText(Constants.SD + result_img_name,big_img_path);   //显示
	}
	
	/**
	 * 将图片路径转换成为图片显示
	 * @param showImgPath
	 */
	private void inputImgToEditText(String showImgPath,String uploadImgPath)
	{
		// The span covers the bracketed upload path, so the editor text keeps the path while the
		// thumbnail is drawn over it.
		SpannableString ss = new SpannableString(toString(uploadImgPath));     //将图片路径封装成字符串
        //得到要显示图片的资源   
		Drawable d = FileUtil.getImageDrawable(showImgPath);
        //设置高度  
        d.setBounds( 0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());  
        //与文字基线对齐 
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);     //图片最终在编辑框显示
        //附加图片    
        ss.setSpan(span, 0, toString(uploadImgPath).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
        //在指定的位置插入文本
        replyEdit.getText().insert(replyEdit.getSelectionStart(), ss);
	}
	
	private String toString(String text)
	{
		// Wraps a path in brackets, so "x.png" becomes "[x.png]".
		return "["+text+"]";
	}
	
	
	
	private String getImageUrl(Intent data) 
	{
        Uri uri = data.getData();    
        String[] proj = { MediaStore.Images.Media.DATA };    
        // Asks MediaStore for the file path column of the picked content URI. The result is null
        // when no cursor, DATA column (a document or cloud provider) or row is returned.
        Cursor actualimagecursor = managedQuery(uri,proj,null,null,null);  
        String img_path;    
        if(actualimagecursor != null && actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0
                && actualimagecursor.moveToFirst())
        {
        	int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
            actualimagecursor.moveToFirst();  
            img_path = actualimagecursor.getString(actual_image_column_index);    
        } else  
            img_path = null;  
        return img_path;
    }
	
	/**
	 * 触摸事件，隐藏软键盘
	 */
	public boolean onTouchEvent(android.view.MotionEvent event) {  
			InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);    
			   // A touch that no view consumes hides the soft keyboard from the focused view.
			   if (event.getAction() == MotionEvent.ACTION_DOWN) {     
			       if (getCurrentFocus() != null &&   
			           getCurrentFocus().getWindowToken() != null) {     
			    manager.hideSoftInputFromWindow(getCurrentFocus().  
			                                    getWindowToken(),    
			                                    InputMethodManager.HIDE_NOT_ALWAYS);    
			   }    
	   }  
		   return super.onTouchEvent(event);     
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes temporary images even if no reply was sent, and stops a pending timeout from
		// touching the dialog after the screen is gone.
		deleteImg();
		timeOutHandler.removeMessages(1);
		pd_wait.dismiss();
	}
	
	/**
	 * 删除图片
	 */
	private void deleteImg()
	{
		// Each stored name, thumbnail or resized copy alike, is passed to PictureCompress for
		// deletion.
		if (listFileName!=null&&listFileName.size()!=0)
		{
			for(String deleStr:listFileName)
			{
				PictureCompress.deleteBitmapFromSDCard(deleStr);
			}
		}
	}
	/**
	 * 按下返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the face panel first and only leaves the screen when it is already
			// hidden; every other key is reported as handled.
			if(faceView.getVisibility() != View.VISIBLE)
				return super.onKeyDown(keyCode, event);
			else
				hideFace();
		}
		return true;
	}
	
	

}
