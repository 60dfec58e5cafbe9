/*
 * Shows the signed-in user's friends as a letter-indexed list that can be filtered locally and
 * opens a profile on click. On create a background task fetches friends from the server, drops the
 * user's own entry, saves each friend through the app's database helper and then rebuilds the list
 * from the database. refreshData is the one path that fills friendList: it reads stored contacts,
 * attaches head images and a one-letter sort key, sorts, and installs a fresh adapter. User-info
 * update callbacks post a message to the handler, which reruns refreshData; the listener is
 * registered in onCreate and removed in onDestroy.
 */
package renlania.activity.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import renlania.activity.personalCenter.PeoperInfoTwoActivity;
import renlania.adapter.MyUserListAdapter;
import renlania.application.MyApplication;
import renlania.component.view.MyLetterListView;
import renlania.data.service.HttpService;
import renlania.data.service.UserInfoUpdateListener;
import renlania.model.ImageInfo;
import renlania.model.User;
import renlania.ui.R;
import renlania.utils.common.GetWordFirstCell;
import renlania.utils.common.OneUserInfoJsonParser;
import renlania.utils.common.PublicMethod;
import renlania.utils.common.SoftKeyboardUtil;
import renlania.utils.common.UserInfoJsonParser;

/**
 * name：通讯录
 */
public class FourActivityForLinkMan extends Activity implements TextWatcher ,
        AdapterView.OnItemLongClickListener, View.OnClickListener, AdapterView.OnItemClickListener,
        View.OnTouchListener, UserInfoUpdateListener, ShowView.OnPosition {

    private EditText SearchContacts; // 搜索框 左侧popuwindow
    private Button Search_BtnSearch, Four_ImgBtn_Search;
    private MyLetterListView letterListView; // 快捷选择按钮
    private ListView personList; // 好友列表界面

    /**
     * All friends as last read from the database and sorted; searches read it but show a filtered
     * copy, so the adapter's list can differ from this one.
     */
    private List<User> friendList = new ArrayList<User>();

    private MyUserListAdapter adapter;

    private String SearchText;

    private RelativeLayout loadingLayout;// 网络请求等待时的loading动画
    private final static String TAG = "FourActivityForLinkMan";
    public Handler handler;

    /**
     * The only message code MyHandler acts on; it triggers refreshData.
     */
    public final static int refreshListView = 0;
    public final static int REFRESHFRIENDLIST = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_four);
        initView();
        // Must follow initView, since getFriend shows loadingLayout and the result path needs
        // personList and the handler.
        getFriend();
        // From here until onDestroy, onUpdate and onUpdateGreet can reach this activity.
        MyApplication.getInstance().getUserService()
                .addUserInfoUpdateListeners(this);

    }

    /*
        初始化组件
     */
    private void initView() {
        personList = (ListView) findViewById(R.id.list_view);
        letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);
        SearchContacts = (EditText) findViewById(R.id.SearchContacts);
        Search_BtnSearch = (Button) findViewById(R.id.Search_BtnSearch);
        Four_ImgBtn_Search = (Button) findViewById(R.id.Four_ImgBtn_Search);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
        personList.setOnItemLongClickListener(this); // 联系人列表长按监听事件

        SearchContacts.addTextChangedListener(this);
        personList.setOnItemClickListener(this);
        Four_ImgBtn_Search.setOnClickListener(this);
        Search_BtnSearch.setOnClickListener(this);
        personList.setOnTouchListener(this);
        // Created here, so notifyRefreshView depends on initView having run first.
        handler = new MyHandler();

    }

    private void getFriend() {
        PublicMethod.outLog(TAG, "好友的名字： " + MyApplication.getInstance().getSp().getUserId());
        loadingLayout.setVisibility(View.VISIBLE);
        // The two params arrive in doInBackground as Getcontacts' url and user id arguments.
        new GetContacts().execute("http://api.example/pet-hub/request",
                MyApplication.getInstance().getSp().getUserId());
    }

    class GetContacts extends AsyncTask<String, Integer, String> {

        protected String doInBackground(String... params) {
            // Runs on a worker thread and hands back the raw response text.
            return Getcontacts(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {

            PublicMethod.outLog(TAG, "查询好友的到的结果是：" + result);

            // A null result only logs; nothing is saved or rebuilt, so the list keeps what it
            // showed before, and the spinner is hidden on both paths.
            if (result != null) {
                List<User> FriendData = UserInfoJsonParser
                        .jsonPaser(result);
                // If parsing gives null, nothing is saved and no refresh happens.
                if (FriendData != null) {

                    /** 过滤好友列表 去除自己 */
                    List<User> userList = filterUser(FriendData);
                    // The list shown is rebuilt from what the database helper returns, not from
                    // userList itself.
                    saveUsersToDb(userList);
                }
            } else {
                PublicMethod.outLog(TAG, "暂无数据");
            }
            loadingLayout.setVisibility(View.GONE);
            super.onPostExecute(result);
        }

    }

    /**
     * 设置好友列表 快捷选择字母提示条
     *
     * @param list
     */
    private void setAdapter(List<User> list) {
        // A new adapter on every call; the field always holds the one shown, which onItemClick
        // indexes by position.
        adapter = new MyUserListAdapter(this, list);
        personList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // ShowView gets the same list the adapter shows, so the positions it passes back through
        // setPo match rows of personList.
        ShowView sv = new ShowView(getParent(), list);
        sv.setMyLetterListView(letterListView);
        sv.setOnPosition(this);
    }

    /**
     * 保存用户到数据库中
     *
     * @param userList
     */
    private void saveUsersToDb(List<User> userList) {
        // One save per user; the list is rebuilt once after the loop.
        for (User user : userList) {
            MyApplication.getInstance().getDbHelper().SaveDataToDB(user);
        }
        refreshData();
    }

    /**
     * A blocking network call, reached from doInBackground so it stays off the main thread.
     */
    public String Getcontacts(String url, String userid) {
        PublicMethod.outLog(TAG, "要去查询的id是： " + userid);
        String result = HttpService.getFriendList(userid);
        return result;
    }

    /**
     *
     * 过滤自己
     *
     * @param oldUser
     * @return
     */

    private List<User> filterUser(List<User> oldUser) {
        List<User> newUser = new ArrayList<User>();
        // Keeps every user whose id differs from the signed-in id, in order; ids [a, me, b] with
        // signed-in id me give [a, b].
        for (User user : oldUser) {

            if (!user.getUserId().equals(
                            MyApplication.getInstance().getSp().getUserId())) {

                newUser.add(user);
            }
        }
        return newUser;

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke re-filters with the untrimmed text; an empty box matches every friend
        // because contains("") is true, so clearing it restores the full list.
        searchUser(s.toString());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        PublicMethod.outLog(TAG, "listData.size" + adapter.getListDate().size()
                + "被点击的用户是： " + adapter.getListDate().get(position).getUsername());
        Intent intent = new Intent(FourActivityForLinkMan.this,
                PeoperInfoTwoActivity.class);
        // position indexes the adapter's current list, which after a search is the filtered one,
        // not friendList.
        User user = adapter.getListDate().get(position);
        // Passing User as an extra needs it to be Serializable or Parcelable.
        intent.putExtra("User", user);
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Search_BtnSearch:
                /**
                 * 搜索联系人
                 */
                SearchText = SearchContacts.getText().toString().trim();
                PublicMethod.outLog(TAG, "输入框中的内容是： " + SearchText);
                // The button trims its text and refuses an empty query, unlike typing, which
                // always filters.
                if (!TextUtils.isEmpty(SearchText)) {
                    searchUser(SearchText);
                } else {
                    PublicMethod.showMessage(FourActivityForLinkMan.this,
                            "查询内容不能为空");
                }

                break;
            case R.id.Four_ImgBtn_Search:
                /**
                 * 全服务器查询联系人
                 */
                Intent intent = new Intent(FourActivityForLinkMan.this,
                        SearchUserActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * 搜索用户
     * @param q
     */
    private void searchUser(String q){
        // Matches on nickname or its pinyin initials; friendList itself is not changed.
        List<User> listSearchContancts = SearchContancts.getSearchContanctsList(friendList, q);
        setAdapter(listSearchContancts);
    }

    private void refreshData(){
        // friendList is cleared and refilled in place, and the same object then goes to the
        // adapter.
        List<User> listAllFriend = MyApplication.getInstance().getDbHelper().GetContactsUser();
        friendList.clear();
        for (User user: listAllFriend){
            // 找出头像列表
            if ((user.getImgId() != null && user.getImgId().length() > 0)
                    && !"".equals(user.getImgId())) {
                    List<ImageInfo> imgs = OneUserInfoJsonParser.parserHeadImg(user.getImgId()) ;
                    user.setImags(imgs);
                    user.setImgIcon(imgs.get(0).getSmallImage());
            }

            // 转换首字母
            if (user.getNickname() != null && user.getNickname().length() > 0) {
                String pingYin = GetWordFirstCell.cn2FirstSpell(user.getNickname());
                if (pingYin != null && pingYin != "" && pingYin.length() > 0)
                    user.setNameSort(pingYin.substring(0, 1).toUpperCase());
                user.setShowName(user.getNickname());
            }
            friendList.add(user);
        }
        // Sorts by the first char of the key only; Collections.sort is stable, so users with the
        // same letter keep database order.
        Collections.sort(friendList,
                new ArticleComparator());
        setAdapter(friendList);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging the list hides the soft keyboard, passing the parent activity's focused
                // view.
                if (getCurrentFocus() != null
                        && getCurrentFocus().getWindowToken() != null) {
                    SoftKeyboardUtil.hide(FourActivityForLinkMan.this,
                            getParent().getCurrentFocus());
                }
                break;

            default:
                break;
        }

        // Returning false leaves the touch to the ListView, so scrolling and clicks still work.
        return false;
    }

    @Override
    public void onUpdate(User user) {
        notifyRefreshView();

    }

    /**
     * 通知刷新
     */
    private void notifyRefreshView() {
        // Both update callbacks funnel here; the message is handled by MyHandler, which rebuilds
        // the list from the database.
        Message messages = handler.obtainMessage();
        messages.what = refreshListView;
        messages.sendToTarget();
    }

    @Override
    public void onUpdateGreet(User user) {
        notifyRefreshView();

    }

    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case refreshListView: {
                    refreshData();
                    break;
                }
                default:
                    break;
            }

        }

    }

    @Override
    public void setPo(int position) {
        // Scrolls to the first row for the letter ShowView picked.
        personList.setSelection(position);

    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so no further updates post to this activity's handler.
        MyApplication.getInstance().getUserService()
                .removeUserInfoUpdateListeners(this);
        super.onDestroy();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // The dialog title uses the name shown in the pressed row, with a generic question when
        // that text is empty.
        TextView name = (TextView) view.findViewById(R.id.Four_ListItem_TxtName);
        String StringName = name.getText().toString();
        String tishi = null;
        if (StringName != null && !"".equals(StringName)) {
            tishi = "您确认要删除  " + StringName + " 吗？";
        } else {
            tishi = "您确认要删除该好友吗？";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(tishi)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

}
