/*
 * Searches the server for users by name, a page at a time, and opens a profile when a result is
 * clicked. The last searched name is kept in SharedPreferences "pet" under "name"; pressing search
 * starts a new query only when the box text differs, resetting pageIndex and the results. Each
 * SearchAsyncTask appends its page to listDataUser and installs a new adapter; the footer's
 * load-more text increments pageIndex and starts the next task. The saved name is cleared on
 * create and on back so the first search always runs.
 */
package renlania.activity.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import renlania.activity.circle.adapter.UserListAdapter;
import renlania.activity.personalCenter.PeoperInfoTwoActivity;
import renlania.data.service.HttpService;
import renlania.model.User;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;
import renlania.utils.common.UserInfoJsonParser;

/**
 * name： 全服务器查询联系人，点击结果进入用户资料页；
 *         SharedPreferences:存放输入框的内容，用来判断是否重新搜索
 */
public class SearchUserActivity extends Activity implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private final static String TAG = "SearchUserActivity";

    private EditText Search_EditText_Input;// 搜索框里面的输入框
    private TextView loadMoreText;// 加载更多的文本框

    private InputMethodManager imm;

    private View moreView;// 上拉刷新时的加载更多布局

    private ArrayList<User> listDataUser;// 搜索结果列表

    private ProgressDialog pd_wait;// loading动画

    private SharedPreferences sp;

    private int lastVisibleIndex;// 滑动时最后一项的索引号

    private int MaxDateNum;

    private String Sharedname;

    private String name;

    private ListView mListView;

    private BaseAdapter adapter;

    /**
     * After each response this is the same list as listDataUser, so click positions match the rows
     * shown.
     */
    private List<User> users;

    private String searchType = "username"; // 查找类型

    /**
     * Zero-based page sent to the server; reset to 0 whenever a new name is searched.
     */
    private int pageIndex = 0; // 加载的页面

    private Context ctx = this;

    private Button Search_BtnSearch;// 搜索按钮

    private ImageView Search_btnBack;// 返回按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_user);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        pd_wait = new ProgressDialog(this);
        sp = ctx.getSharedPreferences("pet", ctx.MODE_PRIVATE);
        // Clearing the saved name first means any non-empty input differs from it, so the first
        // search always runs.
        saveName("");
        Sharedname = sp.getString("name", "");
        listDataUser = new ArrayList<User>();
        initView();
    }

    private void initView() {
        Search_EditText_Input = (EditText) findViewById(R.id.SearchContacts);
        Search_btnBack = (ImageView) findViewById(R.id.Search_btnBack);
        mListView = (ListView) findViewById(R.id.Search_ListView);
        Search_BtnSearch = (Button) findViewById(R.id.Search_BtnSearch);
        moreView = getLayoutInflater().inflate(R.layout.loadmore, null);
        loadMoreText = (TextView) moreView.findViewById(R.id.LoadMore);
        Search_BtnSearch.setOnClickListener(this);
        Search_btnBack.setOnClickListener(this);

        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Search_BtnSearch:
                /**
                 * 搜索按钮的监听
                 */
                if (TextUtils.isEmpty(Search_EditText_Input.getText()
                        .toString())) {

                    // Empty input clears the results and drops the footer before warning.
                    listDataUser.clear();
                    setAdapter(listDataUser);
                    mListView.removeFooterView(moreView);
                    adapter.notifyDataSetChanged();
                    PublicMethod.showMessage(ctx, "内容不能为空");
                } else {
                    name = Search_EditText_Input.getText().toString();
                    Sharedname = sp.getString("name", "");
                    // Repeating the last search does nothing: pressing search twice with "li"
                    // loads once, while changing it to "lin" resets to page 0.
                    if (!name.equals(Sharedname)) {
                        pageIndex = 0;
                        saveName(name);
                        listDataUser.clear();
                        setAdapter(listDataUser);
                        mListView.removeFooterView(moreView);
                        adapter.notifyDataSetChanged();
                        pd_wait.setMessage("正在加载中,请稍等");
                        pd_wait.show();
                        pd_wait.setCanceledOnTouchOutside(false);
                        // The task reads the name, searchType and pageIndex fields when it runs,
                        // so they must be set before execute.
                        new SearchAsyncTask()
                                .execute("http://api.example/pet-hub/request");
                    }
                }

                break;
            case R.id.Search_btnBack:
                /**
                 * 返回按钮的监听
                 */
                saveName("");
                finish();
                break;

            default:
                break;
        }

    }

    public class SearchAsyncTask extends AsyncTask<String, Integer, String> {

        protected String doInBackground(String... params) {
            return startSearchFromNet();
        }

        @Override
        protected void onPostExecute(String result) {
            // A null or empty response only shows a toast and closes the dialog; the list and
            // pageIndex are left as they were.
            if (result != null && !"".equals(result)) {
                // users ends as every page loaded so far; onItemClick reads from users, so
                // positions follow the list shown.
                users = UserInfoJsonParser.jsonPaser(result);
                if (users != null && users.size() != 0) {
                    // 接在已加载的结果后面，底部显示"加载更多"
                    listDataUser.addAll(users);
                    // The footer is added only once, however many pages arrive.
                    if (mListView.getFooterViewsCount() == 0) {
                        mListView.addFooterView(moreView);
                    }
                    loadMoreText.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(ctx, "没有找到匹配的用户", Toast.LENGTH_LONG)
                            .show();
                }
                // users now points at the full accumulated list rather than the last page.
                users = listDataUser;
                pd_wait.cancel();
                adapter = new UserListAdapter(SearchUserActivity.this, users);
                setAdapter(users);
                adapter.notifyDataSetChanged();

                // The listener is set again after every non-empty response; it hides the text
                // while loading, and only a non-empty page shows it again, so an empty page ends
                // paging.
                loadMoreText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        loadMoreText.setVisibility(View.GONE);
                        // The name is reread from the box without saveName, so editing the text
                        // and then loading more fetches pages for the new text after the old
                        // results.
                        name = Search_EditText_Input.getText().toString();
                        PublicMethod.outLog(TAG, "输入框的内容是-----------" + name);
                        pd_wait.setMessage("正在加载中,请稍等");
                        pd_wait.show();
                        pd_wait.setCanceledOnTouchOutside(false);
                        // The next page of the same name.
                        pageIndex++;
                        new SearchAsyncTask()
                                .execute("http://api.example/pet-hub/request");
                    }
                });

                super.onPostExecute(result);
            } else {

                Toast.makeText(ctx, "没有找到匹配的用户", Toast.LENGTH_LONG).show();
                pd_wait.cancel();
            }
        }

        private String startSearchFromNet() {

            // A blocking network call, run from doInBackground off the main thread.
            return HttpService.searchLinMans(name, searchType, pageIndex);
        }

    }

    private void setAdapter(List<User> list) {
        adapter = new UserListAdapter(SearchUserActivity.this, list);
        mListView.setAdapter(adapter);

    }

    private void saveName(String name) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("name", name);
        // commit writes synchronously, so the next read in onClick sees the new name.
        editor.commit();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        /**
         * 获取最后一项的索引
         */
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
        PublicMethod.outLog(TAG, "lastVisibleIndex---" + lastVisibleIndex);
        // The extra one counts the footer row; reaching that total removes the footer and tells
        // the user everything has loaded.
        if (totalItemCount == MaxDateNum + 1) {
            mListView.removeFooterView(moreView);
            PublicMethod.showMessage(SearchUserActivity.this, "数据全部加载完成，没有更多数据！");
        }

    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        Intent intent = new Intent(this, PeoperInfoTwoActivity.class);
        // position indexes users, which equals listDataUser once any response has arrived.
        intent.putExtra("User", users.get(position));
        startActivity(intent);
    }

    /**
     * 滑动时隐藏系统虚拟键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // Only touches that no child view consumes reach here; a drag then hides the
                // keyboard for the focused view.
                if (getCurrentFocus() != null
                        && getCurrentFocus().getWindowToken() != null) {

                    imm.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;

            default:
                break;
        }
        return super.onTouchEvent(event);
    }

}
