/*
 * Shows the signed-in user's own circle home page: a header filled from a profile request, and a
 * TabHost whose three child activities (own statuses, posts created, posts replied) are switched
 * by a radio group. Pull-to-refresh gestures ask the application-wide status and invitation
 * services for pages, and each tab keeps its own page number and finished flag. The activity
 * registers as a listener on both services in onCreate and unregisters in onDestroy, and their
 * callbacks end the refresh animation or mark a tab finished. Tapping the header background opens
 * a gallery/camera menu. The chosen image is shrunk, saved, uploaded, and its returned id sets the
 * background, after which the profile is reloaded. Network calls run on plain threads and post
 * their JSON to the two Handlers, which run on the main thread.
 */
package renlania.activity.circle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import renlania.application.MyApplication;
import renlania.circle.service.UpdataMyInvitationListener;
import renlania.circle.service.UpdataMyStatusListener;
import renlania.common.UpLoadImage;
import renlania.common.UpLoadImage.UploadCallback;
import renlania.constants.Constants;
import renlania.data.service.HttpService;
import renlania.model.circle.mystates.MyStatus;
import renlania.model.circle.notelist.NoChild;
import renlania.model.circle.userinfo.UserInfo;
import renlania.ui.R;
import renlania.utils.common.PictureCompress;
import renlania.utils.common.PublicMethod;
import renlania.utils.jaon.JsonUtils;
import renlania.utils.yuanBitmap.CropSquareTransformation;
import renlania.widget.staggered.gridview.pulltorefresh.library.PullToRefreshBase;
import renlania.widget.staggered.gridview.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import renlania.widget.staggered.gridview.pulltorefresh.library.PullToRefreshScrollView;

/**
 * 我的宠圈首页
 */
public class MyHomePageActivity extends TabActivity implements
        OnClickListener, OnCheckedChangeListener, UpdataMyInvitationListener,
        UpdataMyStatusListener {

    private static final String TAG = "MyHomePageActivity";


    /**
     * Request code for the camera; onActivityResult reads the returned thumbnail for this code.
     */
    private static int RESULT_LOAD_IMAGE1 = 1;

    /**
     * Request code for the gallery picker; onActivityResult resolves the picked URI to a file path
     * for this code.
     */
    private static int RESULT_LOAD_IMAGE2 = 2;

    private TextView name;
    private RelativeLayout guidanceLayout4;
    private ImageButton backbutton;
    private ImageView topBg;
    private TabHost mTabHost;
    private RadioGroup mRadioderGroup;
    private RadioButton mMyStatusRBtn, mMyIssueRBtn, mMyReplyRBtn;

    private TextView nameText, last_updataTxt, attentionCountTxt;
    private ImageView attentionCountImg, headImg;

    private ScrollView mParentScrollView;
    /**
     * Created in onCreate, shown while an upload runs, and dismissed when the background-update
     * reply reaches handler or when the activity is destroyed.
     */
    private ProgressDialog pd_wait;// 上传图片对话框

    private PullToRefreshScrollView pullToRefreshScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        pd_wait = new ProgressDialog(this);
        setContentView(R.layout.activity_circle_my_home_page);
        initView();
        // addTab relies on the layout set above, since getTabHost finds the TabHost inside it.
        addTab();
        getUserInfo();
        // Registering here means updataMyStatus, myStatusNoData and the invitation callbacks reach
        // this activity; onDestroy removes both registrations.
        MyApplication.getInstance().getMyStatusService()
                .addMyStatusUpdateListeners(MyHomePageActivity.this);
        MyApplication.getInstance().getMyInvitationService()
                .addMyInvitationListener(MyHomePageActivity.this);
    }

    private void initView() {
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        guidanceLayout4 = (RelativeLayout) findViewById(R.id.guidanceLayout4);

        mRadioderGroup = (RadioGroup) findViewById(R.id.circle_my_home_radioGroup);
        mMyStatusRBtn = (RadioButton) findViewById(R.id.circle_my_home_statusRbtn);
        mMyIssueRBtn = (RadioButton) findViewById(R.id.circle_my_home_issueRbtn);
        mMyReplyRBtn = (RadioButton) findViewById(R.id.circle_my_home_replyRbtn);

        backbutton = (ImageButton) findViewById(R.id.backbutton);
        name = (TextView) findViewById(R.id.peopleNmae);
        topBg = (ImageView) findViewById(R.id.imageView1);

        attentionCountImg = (ImageView) findViewById(R.id.attentionCountImg);
        headImg = (ImageView) findViewById(R.id.headImg);
        attentionCountTxt = (TextView) findViewById(R.id.attentionCountTxt);
        nameText = (TextView) findViewById(R.id.friend_status_zan_name);
        last_updataTxt = (TextView) findViewById(R.id.last_updataTxt);
        mParentScrollView = (ScrollView) findViewById(R.id.scroLayout);


        mRadioderGroup.setOnCheckedChangeListener(this);
        guidanceLayout4.setOnClickListener(this);
        backbutton.setOnClickListener(this);
        topBg.setOnClickListener(this);
        // Pull-down reloads the current tab from page 0 and clears its finished flag; pull-up asks
        // for the next page unless that tab is already finished.
        pullToRefreshScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // The checked radio button decides which tab's counter and request are used.
                // Example: on the issue tab after two pull-ups myIssuePageNo is 2; a pull-down
                // sets it back to 0 and requests page "0".
                if (mMyStatusRBtn.isChecked()) {
                    myStatusPageNo = 0;
                    myStatusIsFinish = false;
                    MyApplication.getInstance().getMyStatusService()
                            .getMyStatus(MyApplication.getInstance().getSp().getUserId(), myStatusPageNo + "");
                } else if (mMyIssueRBtn.isChecked()) {
                    myIssuePageNo = 0;
                    myIssueIsFinish = false;
                    // The issue and reply requests differ only in the condition string ("I_CREATE"
                    // or "I_REPLY") and in which page counter they send.
                    MyApplication.getInstance()
                            .getMyInvitationService()
                            .getInviTation("0", "false", "SEARCH", MyApplication.getInstance().getSp().getUserId(), "I_CREATE", myIssuePageNo + "");
                } else if (mMyReplyRBtn.isChecked()) {
                    myReplyPageNo = 0;
                    myReplyIsFinish = false;
                    MyApplication.getInstance()
                            .getMyInvitationService()
                            .getInviTation("0", "false", "SEARCH", MyApplication.getInstance().getSp().getUserId(), "I_REPLY", myReplyPageNo + "");
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                if (mMyStatusRBtn.isChecked()) {
                    // With no more data, only the animation is stopped, so the indicator does not
                    // keep spinning while no request is made.
                    if (myStatusIsFinish) {
                        pullToRefreshScrollView.onRefreshComplete();
                    } else {
                        myStatusPageNo++;
                        MyApplication.getInstance().getMyStatusService()
                                .getMyStatus(MyApplication.getInstance().getSp().getUserId(), myStatusPageNo + "");
                    }
                } else if (mMyIssueRBtn.isChecked()) {
                    if (myIssueIsFinish) {
                        pullToRefreshScrollView.onRefreshComplete();
                    } else {
                        myIssuePageNo++;
                        MyApplication.getInstance()
                                .getMyInvitationService()
                                .getInviTation("0", "false", "SEARCH", MyApplication.getInstance().getSp().getUserId(), "I_CREATE", myIssuePageNo + "");
                    }
                } else if (mMyReplyRBtn.isChecked()) {
                    if (myReplyIsFinish) {
                        pullToRefreshScrollView.onRefreshComplete();
                    } else {
                        myReplyPageNo++;
                        MyApplication.getInstance()
                                .getMyInvitationService()
                                .getInviTation("0", "false", "SEARCH", MyApplication.getInstance().getSp().getUserId(), "I_REPLY", myReplyPageNo + "");
                    }
                }
            }
        });
        // Replaces the view found at the earlier lookup with the scroll view that lives inside the
        // pull-to-refresh widget.
        mParentScrollView = pullToRefreshScrollView.getRefreshableView();

    }


    /**
     * File names written under Constants.SD for this page; deleteImg removes them after a
     * successful upload and on destroy, but does not clear the list.
     */
    private List<String> listFileName = new ArrayList<String>();


    /**
     * One zero-based page counter per tab, sent as a string in each request.
     */
    private int myStatusPageNo = 0, myIssuePageNo = 0, myReplyPageNo = 0;


    /**
     * Set by the no-data callbacks and cleared by pull-down, they stop pull-up from asking for
     * pages beyond the last.
     */
    private boolean myStatusIsFinish = false, myIssueIsFinish = false, myReplyIsFinish = false;

    @SuppressWarnings("deprecation")
    private void addTab() {
        // The tab tags must match those used in onCheckedChanged. Both post tabs use
        // MyIssueActivity and differ only in the "type" extra from getIntents.
        mTabHost = getTabHost();
        mTabHost.addTab(mTabHost.newTabSpec("MyStatus")
                .setIndicator("MyStatus")
                .setContent(new Intent(this, MyStatusActivity.class)));
        mTabHost.addTab(mTabHost.newTabSpec("MyIssue")
                .setIndicator("MyIssue").setContent(getIntents("I_CREATE")));
        mTabHost.addTab(mTabHost.newTabSpec("MyReply")
                .setIndicator("MyReply").setContent(getIntents("I_REPLY")));
        mTabHost.setCurrentTabByTag("MyStatus");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each radio button to its tab tag; an id not listed leaves the current tab
        // unchanged.
        switch (checkedId) {
            case R.id.circle_my_home_statusRbtn:
                mTabHost.setCurrentTabByTag("MyStatus");
                break;

            case R.id.circle_my_home_issueRbtn:
                mTabHost.setCurrentTabByTag("MyIssue");
                break;

            case R.id.circle_my_home_replyRbtn:
                mTabHost.setCurrentTabByTag("MyReply");
                break;
        }
    }

    /**
     * Builds the content intent for a MyIssueActivity tab, passing "I_CREATE" or "I_REPLY" as the
     * "type" extra.
     */
    private Intent getIntents(String type) {
        Intent intent = new Intent();
        intent.setClass(this, MyIssueActivity.class);
        intent.putExtra("type", type);
        return intent;

    }

    // 执行获取用户资料

    private void getUserInfo() {
        // The request runs off the main thread; its result travels in msg.obj with arg1 = 1, the
        // only case handler_userInfo handles.
        new Thread() {
            @Override
            public void run() {
                String resultJson = HttpService.getUserinfoByUserId(MyApplication.getInstance().getSp().getUserId());
                Message msg = handler_userInfo.obtainMessage();
                msg.arg1 = 1;
                msg.obj = resultJson;
                handler_userInfo.sendMessage(msg);
            }
        }.start();
    }

    // 将用户资料显示到界面上
    private void setDataToView(UserInfo userInfo) {
        // The title is a fixed string, not taken from userInfo.
        name.setText("我的动态");

        attentionCountTxt.setText("22");// 这里是关注的数量

        nameText.setText(userInfo.getNickname());
        // An empty hobby clears the text so no stale value remains from an earlier load.
        if (TextUtils.isEmpty(userInfo.getHobby())) {
            last_updataTxt.setText("");
        } else {
            last_updataTxt.setText(userInfo.getHobby() + "");
        }
        // An empty background id or the literal "Faild Token." shows the default drawable. Any
        // other value is appended to the file-server path, with the default also used while
        // loading and on error.
        if (!TextUtils.isEmpty(userInfo.getBackgroundImg())) {
            if (userInfo.getBackgroundImg().equals("Faild Token.")) {
                topBg.setBackgroundResource(R.drawable.u15_normal);
            } else {
                Picasso.with(this)
                        .load("http://www.app-host.example/pet-file-server/get/" + userInfo.getBackgroundImg())
                        .placeholder(R.drawable.u15_normal)
                        .error(R.drawable.u15_normal).into(topBg);
            }
        } else {
            topBg.setBackgroundResource(R.drawable.u15_normal);
        }
        // The avatar is loaded from userInfo.getImg() as given and cropped square; none (empty) shows
        // the placeholder.
        Picasso.with(this).load(TextUtils.isEmpty(userInfo.getImg()) ? null : userInfo.getImg())
                .transform(new CropSquareTransformation())
                .placeholder(R.drawable.circle_load_img)
                .error(R.drawable.circle_load_img).into(headImg);
    }

    @Override
    public void onClick(View v) {
        // Back closes the page, the guidance overlay hides itself, and the header image opens the
        // photo menu.
        switch (v.getId()) {
            case R.id.backbutton:
                this.finish();
                break;
            case R.id.guidanceLayout4:
                guidanceLayout4.setVisibility(View.GONE);
                break;
            case R.id.imageView1:
                showDialog();
                break;
        }
    }

    private void callGrallery() {
        // When PublicMethod.isAvailableSpace is false, the picker is not opened and nothing is
        // shown.
        if (PublicMethod.isAvailableSpace(this)) {

            Intent i = new Intent();
            i.setType("image/*");
            i.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(i, RESULT_LOAD_IMAGE2);
        }
    }

    /**
     * 记录拍照的时间、将此时的时间最为图片名称存入sd card
     */
    String takeImage;

    private void callCamera() {
        if (PublicMethod.isAvailableSpace(this)) {

            takeImage = System.currentTimeMillis() + "";
            // Without an output URI, the camera returns only a small bitmap in the "data" extra,
            // which is read in onActivityResult.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, RESULT_LOAD_IMAGE1);
        }
    }

    protected void showDialog() {
        // The menu is anchored on the page's root view; each option below closes it first, then
        // starts its action.
        ShowMenu view = new ShowMenu(this, findViewById(R.id.myhome));
        view.createView();
    }

    class ShowMenu extends TakePhoto {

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

    /**
     * Path of the image to shrink and name of the shrunk copy, both reset for each picked image.
     */
    String big_img_path = "", result_img_name = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, as from a cancelled picker, skips both branches.
        if (data != null) {
            // Camera flow: the thumbnail is saved as takeImage + ".png", and its shrunk copy gets
            // a second timestamp name. Example: takeImage "12345" gives "12345.png" plus a copy
            // such as "12399.png", and both are listed for deletion.
            if (requestCode == RESULT_LOAD_IMAGE1) {
                Bundle bundle = data.getExtras();
                if (bundle == null)
                    return;
                Bitmap photo = (Bitmap) bundle.get("data");
                PictureCompress.saveBitmapToSDCard(photo, takeImage + ".png");
                listFileName.add(takeImage + ".png");
                result_img_name = String.valueOf(System.currentTimeMillis()) + ".png";
                big_img_path = Constants.SD + takeImage + ".png";
                saveUploadImage(big_img_path, result_img_name);
                listFileName.add(result_img_name);
                showLog(result_img_name);
            }
            // Gallery flow: the user's own file is only read; only the shrunk copy is written and
            // listed for deletion.
            if (requestCode == RESULT_LOAD_IMAGE2) {
                result_img_name = String.valueOf(System.currentTimeMillis()) + ".png";
                big_img_path = getImageUrl(data);
                // A null or empty path, as from a provider without a DATA column, skips the
                // upload.
                if (big_img_path != null && !"".equals(big_img_path)) {
                    saveUploadImage(big_img_path, result_img_name);
                    listFileName.add(result_img_name);
                    showLog(result_img_name);
                }
            }
        }
    }

    private void showLog(String imgName) {
        // Logs the byte length and width_height of the shrunk file that is about to be sent.
        int wh[] = PictureCompress.getBitMapWH(Constants.SD + imgName);
        PublicMethod.outLog(TAG, "上传的图片大小-->>" + PictureCompress.getFileLenght(Constants.SD + imgName));
        PublicMethod.outLog(TAG, "上传的图片宽高-->>" + wh[0] + "_" + wh[1]);

    }

    // 压缩原图为 320x320 的小图保存后上传
    private void saveUploadImage(String bigImgPath, String resultImgName) {
        // Scales the source to 320x320, saves it under resultImgName, then uploads it from
        // Constants.SD plus that name.
        Bitmap mouldBig = PictureCompress.getBitmap(bigImgPath);
        Bitmap sBitmap = PictureCompress.zoomImg(mouldBig, 320, 320);
        PictureCompress.saveBitmapToSDCard(sBitmap, resultImgName);// 上传的小图片
        startUploadBgImg(Constants.SD + resultImgName);
    }

    /***
     * 执行上传图片网络请求，创建进度对话框，显示“正在上传图片”
     *
     * @param imagePath
     */
    private void startUploadBgImg(String imagePath) {
        // Cancelling the dialog with back shows a message and calls UpLoadImage.cancelTask;
        // touches outside it do not cancel.
        pd_wait.setMessage("正在上传图片");
        pd_wait.show(); // 显示等待框
        pd_wait.setCanceledOnTouchOutside(false); // 设置无法通过屏幕取消对话框
        pd_wait.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PublicMethod.showMessage(MyHomePageActivity.this, "操作已取消");
                UpLoadImage.cancelTask();
            }
        });
        new UpLoadImage(new UpCallBack()).uploadOne(
                "http://www.app-host.example/pet-hub/request", imagePath, "N", "N");

    }

    /***
     * 上传图片回调接口
     */
    class UpCallBack implements UploadCallback {

        @Override
        public void toastMsg(String msg) {

        }

        @Override
        public void successResult(String imgId) {
            // Only a non-empty id continues. Otherwise pd_wait stays open, since only handler or a
            // user cancel dismisses it.
            if (imgId != null && !"".equals(imgId)) {
                // Temporary files are removed once the server holds the image; the returned id
                // then goes to updataBg.
                deleteImg();
                Toast.makeText(MyHomePageActivity.this, "上传成功", Toast.LENGTH_LONG)
                        .show();
                updataBg(imgId);
            }
        }

    }

    // 从URI得到文件路径
    private String getImageUrl(Intent data) {

        // Resolves a content URI to a file path through the MediaStore DATA column.
        Uri uri = data.getData();
        String[] proj = {MediaStore.Images.Media.DATA};
        // Only the first row is read. The result is the file path in the MediaStore DATA column; a
        // provider without it (a document or cloud one) gives no cursor, column or row, and no path.
        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
        if (actualimagecursor == null || actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0
                || !actualimagecursor.moveToFirst()) {
            return null;
        }
        int actual_image_column_index = actualimagecursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        return actualimagecursor
                .getString(actual_image_column_index);

    }

    /***
     * 更改背景图片
     *
     * @param imgId
     */
    private void updataBg(final String imgId) {
        // Sends the uploaded image id as the new background; the reply reaches handler with arg1 =
        // 1.
        new Thread() {
            @Override
            public void run() {
                String jsonResult = HttpService.getUserStatusBg(imgId);
                Message msg = handler.obtainMessage();
                msg.arg1 = 1;
                msg.obj = jsonResult;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Built on the main thread, so handleMessage runs there and may touch views. The entity is
     * parsed only when the reply contains "success" and its success field is "true".
     */
    Handler handler_userInfo = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:

                    String result = (String) msg.obj;
                    if (result != null && result.contains("success")) {
                        String success = JsonUtils.readjsonString("success", result);
                        if (success.equals("true")) {
                            UserInfo userInfo = JsonUtils.resultData(JsonUtils.readjsonString("entity", result), UserInfo.class);
                            setDataToView(userInfo);
                        }
                    }
                    break;

            }
        }
    };

    /**
     * The dialog is dismissed first for any reply, even a null one. The profile reloads only when
     * success is "true" and entity is "OK", and the new background is then shown by setDataToView.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    pd_wait.dismiss();
                    String result = (String) msg.obj;
                    if (result != null && !"".equals(result)) {
                        if (JsonUtils.readjsonString("success", result).equals(
                                "true")) {
                            if (JsonUtils.readjsonString("entity", result)
                                    .equals("OK")) {
                                getUserInfo();
                            }
                        }
                    }

                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes the temporary images and both service registrations before the activity goes
        // away.
        deleteImg();
        MyApplication.getInstance().getMyStatusService()
                .removeMyStatusUpdateListeners(MyHomePageActivity.this);

        MyApplication.getInstance().getMyInvitationService()
                .removeMyInvitationListener(MyHomePageActivity.this);
        // An upload's answer after this finds its dialog closed.
        pd_wait.dismiss();
        super.onDestroy();

    }

    /**
     * Deletes each listed name through PictureCompress; the list itself is left unchanged.
     */
    private void deleteImg() {
        if (listFileName == null || listFileName.size() == 0) {
            return;
        }
        for (String deleStr : listFileName) {
            PictureCompress.deleteBitmapFromSDCard(deleStr);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // While the guidance overlay is visible, back only hides it and reports the key as
        // handled; otherwise the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (guidanceLayout4.getVisibility() == View.VISIBLE) {
                guidanceLayout4.setVisibility(View.GONE);
                flag = true;
            } else {
                flag = super.onKeyDown(keyCode, event);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Only ends the refresh animation; the list and page number are not used here.
     */
    @Override
    public void updataMyStatus(List<MyStatus> statusList, int pageNo) {
        pullToRefreshScrollView.onRefreshComplete();
    }

    @Override
    public void myStatusNoData(int pageNo) {
        // Marks the status tab finished so later pull-ups stop without a request, until a
        // pull-down resets it.
        pullToRefreshScrollView.onRefreshComplete();
        myStatusIsFinish = true;
    }

    @Override
    public void updataMyInvitation(List<NoChild> invitationList, int pageNo, String conditionType) {
        pullToRefreshScrollView.onRefreshComplete();
    }

    @Override
    public void myInvitationNoData(int pageNo, String conditionType) {
        // Which flag to set comes from the checked radio button, not from conditionType; with the
        // status tab checked, neither flag changes.
        pullToRefreshScrollView.onRefreshComplete();
        if (mMyIssueRBtn.isChecked()) {
            myIssueIsFinish = true;
        } else if (mMyReplyRBtn.isChecked()) {
            myReplyIsFinish = true;
        }
    }

}
