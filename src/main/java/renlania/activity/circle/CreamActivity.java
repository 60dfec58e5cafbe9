/*
 * Paged list of notes for the action type passed in the "type" extra, shown in an XListView with
 * pull-to-refresh and load-more. Each fetch runs on a plain thread and posts its JSON to the
 * handler, which stops the list indicators, appends the parsed notes to resultList and hands that
 * list to the adapter. An empty page marks the end: load-more then does nothing and the footer is
 * removed until a refresh resets the page, the results, the adapter cache and the footer. The page
 * field is shared state that onLoadMore increments and onRefresh sets back to zero.
 */
package renlania.activity.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import renlania.activity.circle.adapter.HotsPotAdapter;
import renlania.component.view.listview.XListView;
import renlania.component.view.listview.XListView.IXListViewListener;
import renlania.data.service.HttpService;
import renlania.model.circle.notelist.NoChild;
import renlania.model.circle.notelist.NoteList;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;
import renlania.utils.date.MyDate;
import renlania.utils.jaon.JsonUtils;

public class CreamActivity extends Activity implements OnClickListener,
		OnItemClickListener, IXListViewListener {

    public static final String TYPE= "type";
    private HotsPotAdapter mAdapter;
    private XListView mMsgList;
    private String type;
    private NoteList noteList;

    private int page =0;
    private String condition = "";
    /**
     * Sent as the page-size argument of every request.
     */
    private final static int PAGEIZE = 10;
    private final static int SUCCESS_CODE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_cream);
		type = getIntent().getStringExtra(TYPE);
		
		initView();
		// The request starts before the adapter exists; its reply is handled on the main thread
		// only after onCreate has returned, by which time mAdapter is set.
		getDataFromNet(type, "", "NOTE_NAME");
		mAdapter = new HotsPotAdapter(CreamActivity.this);
		mMsgList.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化试图
	 */
    private boolean isFinish = false;
	private void initView() {
		mMsgList = (XListView) findViewById(R.id.hotspot_msgList);
		mMsgList.setOnItemClickListener(this);
		mMsgList.setPullLoadEnable(true);
		mMsgList.setXListViewListener(this);
	}

	/**
     * 从网络获取数据
     *
     * @param condition
     *            搜索条件
     * @param conditionType
     *            搜索类型
     */
    private List<NoChild> resultList = new ArrayList<NoChild>();
    private void getDataFromNet(final String action,final  String condition,final String conditionType) {
        new Thread() {
            @Override
            public void run() {

                // page is read inside run, so the request uses its value at the moment the thread
                // executes, not when the fetch was requested.
                String resultJson = HttpService.getNoteList("0", false,
                        action, condition,
                        conditionType, page + "",
                        PAGEIZE + "");

                android.os.Message msg = handler.obtainMessage();
                msg.arg1 = SUCCESS_CODE;
                msg.obj = resultJson;
                handler.sendMessage(msg);
            }
        }.start();
    }
	
	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one from the list position to index the adapter's list, so position 1 reads
		// element 0.
		String noteId = mAdapter.getmList().get(position-1).getId();
		Intent intent = new Intent();
		intent.putExtra("noteId", noteId);
		intent.setClass(this, CircleDetailActivity.class);
		startActivity(intent);
	}
	
	
	
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {

			if (msg.arg1 == SUCCESS_CODE) {
				// Runs on every reply, failed or not, so the refresh and load-more indicators
				// always stop.
				onLoad();
				String result = (String) msg.obj;
				if (null != result
						&& !"".equals(result)) {
					String success = JsonUtils.readjsonString(
	                        "success", result);
                    if (success.equals("true")) {
	                    noteList = JsonUtils.resultData(
	                            result, NoteList.class);
                        List<NoChild> mList = noteList.getEntity();
                        // Example: if the third page is empty, isFinish becomes true, the footer
                        // is removed and the message is shown, while the two pages already loaded
                        // stay on screen.
                        if(mList!=null && mList.size()>0){
                            resultList.addAll(mList);
                            mAdapter.setmList(resultList);
                            mAdapter.notifyDataSetChanged();
                        }else{
                            isFinish = true;
                            mMsgList.removeFoot();
                            PublicMethod.showMessage(CreamActivity.this, "没有更多的数据了");

                        }
	                    
					}
				}
			}
			
		};
	};
	/**
	 * Stops both indicators and stamps the refresh time with the current time as formatted by
	 * MyDate.
	 */
	private void onLoad() {
		mMsgList.stopRefresh();
		mMsgList.stopLoadMore();
		mMsgList.setRefreshTime(MyDate
				.dateToStrLong(new Date(System.currentTimeMillis())));
	}

	@Override
	public void onRefresh() {
		// Page, accumulated results and the adapter cache are reset before fetching, so the first
		// page replaces the old list instead of being appended to it; the footer that the end of
		// the list removed comes back.
		this.page = 0 ;
        resultList.clear();
		mAdapter.getCacheMap().clear();
		isFinish = false;
		mMsgList.addFoot();
		getDataFromNet(type, condition, "NOTE_NAME");
	}

	@Override
	public void onLoadMore() {
		// page only advances while more data is expected, so after the end it stays at the last
		// requested number.
		if(!isFinish){
			page++;
        getDataFromNet(type, condition, "NOTE_NAME");
		}

	}

}
