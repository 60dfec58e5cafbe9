/*
 * Note search screen. The user types a keyword, which is saved among up to three recent tags in
 * the app's shared preferences, and a background thread fetches up to 20 matching notes by name.
 * The thread posts the raw JSON to the main-thread handler, which empties the adapter, parses the
 * reply and then shows either the results or the no-data label. Recent tags are stored as one
 * comma-joined string and shown in three tag views; tapping a tag copies its text into the search
 * box. Touches hide the soft keyboard when the list is dragged or when empty screen area is
 * pressed.
 */
package renlania.activity.circle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import renlania.activity.circle.adapter.CircleSearchAdapter;
import renlania.application.MyApplication;
import renlania.data.service.HttpService;
import renlania.model.circle.notelist.NoChild;
import renlania.model.circle.notelist.NoteList;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;
import renlania.utils.jaon.JsonUtils;

public class CircleSearchActivity extends Activity implements OnClickListener, OnItemClickListener,OnTouchListener {
	private Button Search_BtnSearch;
	private EditText editTextSearch;
	private ListView myList;
	private TextView guanJianZione, guanJianZitwo, guanJianZithree, noData;
	private ImageView backbutton;
	private ProgressDialog pd_wait;
	private CircleSearchAdapter mAdapter;
	private List<NoChild> mList;
	private RelativeLayout searchLastMessage;
	private List<TextView> listTagText = new ArrayList<TextView>();
	private NoteList noteList;
	InputMethodManager imm;// 键盘管理器

	/**
	 * Tag count at which saveTag stops growing the stored list and rotates it instead; it matches
	 * the three tag views.
	 */
	public static final int NUM = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_search);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// 初始化键盘管理器
		pd_wait = new ProgressDialog(this);
		initView();
		mAdapter = new CircleSearchAdapter(this);
		myList.setAdapter(mAdapter);
		searchContextOnClick();
	}

	/**
	 * Shows the blocking dialog and then queries on a plain thread with fixed arguments: the
	 * search action on note names, page "0", size "20". The reply goes to the handler with arg1 =
	 * 1, the only value the handler acts on, and all view work happens there.
	 */
	private void getDataFromNet(final String str) {
		pd_wait.setMessage("正在努力加载中,请稍等");
		pd_wait.show();
		// Taps outside the dialog do not close it; the handler or onDestroy dismisses it.
		pd_wait.setCanceledOnTouchOutside(false);
		new Thread() {
			public void run() {
				String resultJson = HttpService.getNoteList("0", false,
						"SEARCH", str, "NOTE_NAME", "0", "20");

				Message msg = handler.obtainMessage();
				msg.arg1 = 1;

				msg.obj = resultJson;
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void initView() {
		backbutton = (ImageView) findViewById(R.id.backbutton);
		Search_BtnSearch = (Button) findViewById(R.id.Search_BtnSearch);
		myList = (ListView) findViewById(R.id.searchList);
		editTextSearch = (EditText) findViewById(R.id.SearchContacts);
		guanJianZione = (TextView) findViewById(R.id.guanJianZione);
		guanJianZitwo = (TextView) findViewById(R.id.guanJianZitwo);
		guanJianZithree = (TextView) findViewById(R.id.guanJianZithree);
		noData = (TextView) findViewById(R.id.noData);
		
		
		
		

		myList.setOnItemClickListener(this);
		searchLastMessage = (RelativeLayout) findViewById(R.id.searchLastMessage);
		// The list order decides which stored tag each view gets: index 0 receives the first
		// stored tag.
		listTagText.add(guanJianZione);
		listTagText.add(guanJianZitwo);
		listTagText.add(guanJianZithree);

		backbutton.setOnClickListener(this);
		listTagText.get(0).setOnClickListener(this);
		listTagText.get(1).setOnClickListener(this);
		listTagText.get(2).setOnClickListener(this);
		myList.setOnTouchListener(this);
		setGuanjianziText();
	}

	/**
	 * Colours and fills one tag view per stored tag, in stored order, as far as there are views (a
	 * word with a comma is stored as more tags). With no stored tags the views are left as laid out.
	 */
	private void setGuanjianziText() {
		List<String> listTag = getTag();
		if (listTag == null || listTag.size() <= 0) {
			return;
		}
		for (int i = 0; i < listTag.size() && i < listTagText.size(); i++) {
			listTagText.get(i).setTextColor(PublicMethod.getRandomColor(PublicMethod.getCcolor()));
			listTagText.get(i).setText(listTag.get(i));
		}

	}

	private void searchContextOnClick() {
		Search_BtnSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The box is trimmed and cleared before validation, so even a blank query empties
				// the field.
				String searchText = editTextSearch.getText().toString().trim();
				editTextSearch.setText("");
				if (TextUtils.isEmpty(searchText)) {
					PublicMethod.showMessage(CircleSearchActivity.this, "搜索关键字不能为空");
				} else {
					// The tag is saved before the request, but the tag views are filled only from
					// initView, so they show the new tag only after the screen is created again.
					saveTag(searchText);
					getDataFromNet(searchText);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
				}

			}
		});

	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.arg1 == 1) {
				pd_wait.dismiss();
				// The adapter is emptied first, so old results disappear whatever the reply turns
				// out to be.
				mList = new ArrayList<NoChild>();
				mAdapter.setmList(mList);
				mAdapter.notifyDataSetChanged();

				String result = (String) msg.obj;
				// A null or empty reply leaves the list blank without showing the no-data label.
				if (null != result && !"".equals(result)) {
					String success = JsonUtils.readjsonString("success", result);
					if (success.equals("true")) {
						noteList = JsonUtils.resultData(result, NoteList.class);
						// Kept in a field because onItemClick looks up the tapped note by position
						// in this same entity list.
						mList = noteList.getEntity();
						if (mList != null && mList.size() > 0) {
							noData.setVisibility(View.GONE);
							mAdapter.setmList(mList);
							mAdapter.notifyDataSetChanged();

						} else {
							noData.setVisibility(View.VISIBLE);
							searchLastMessage.setVisibility(View.GONE);
						}
					} else {
						noData.setVisibility(View.VISIBLE);
						searchLastMessage.setVisibility(View.GONE);

					}
				}

			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the entity list that was given to the adapter, and the note id is
		// passed to the detail screen as the "noteId" extra.
		String noteId = noteList.getEntity().get(position).getId();
		Intent intent = new Intent();
		intent.putExtra("noteId", noteId);
		intent.setClass(this, CircleDetailActivity.class);
		startActivity(intent);
	}

	/** 将标签存储到SP **/
	private void saveToSp(String tagStr) {
		MyApplication.getInstance().getSp().saveSearchTag(tagStr);
	}

	/** sp 存储搜索标签 **/
	private void saveTag(String strText) {
		String searchinfos = "";
		List<String> searList = getTag();
		if (searList != null && searList.size() >= NUM) {
			// 不在已有标签中时，去掉最后一个并放到最前面
			if (!this.isContains(searList, strText)) {
				searList.remove(searList.size() - 1);
				searList.add(0, strText);
			}
			searchinfos = this.joinTags(searList);

		} else {
			if (searList.size() == 0) {
				searchinfos = strText;
			} else {
				searchinfos = this.joinTags(searList) + "," + strText;
			}

		}

		this.saveToSp(searchinfos);
	}

	/** 是否包含 **/
	private boolean isContains(List<String> tagList, String tag) {
		boolean isC = false;
		for (String st : tagList) {
			if (st.equals(tag)) {
				isC = true;
				break;
			}
		}
		return isC;
	}

	/** 连接数据 **/
	private String joinTags(List<String> l) {
		String sc = "";
		for (String search : l) {
			if (sc == "") {
				sc = search;
			} else {
				sc = sc + "," + search;
			}
		}

		return sc;
	}

	/** 返回tag列表 **/
	private List<String> getTag() {
		List<String> listSearchs = new ArrayList<String>();
		String st = MyApplication.getInstance().getSp().getSearchTag();
		if (null == st || st.equals("")) {
			return listSearchs;
		}
		if (st.contains(",")) {
			String sts[] = st.split(",");
			for (String str : sts) {
				listSearchs.add(str);
			}
		} else {
			listSearchs.add(st);
		}
		return listSearchs;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbutton:
			finish();
			break;
		// A tap only fills the box; the search still needs the button.
		case R.id.guanJianZione:
			editTextSearch.setText(listTagText.get(0).getText().toString());
			break;
		case R.id.guanJianZitwo:
			editTextSearch.setText(listTagText.get(1).getText().toString());
			break;
		case R.id.guanJianZithree:
			editTextSearch.setText(listTagText.get(2).getText().toString());
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Returns false so the list still scrolls and handles clicks; a drag only hides the
		// keyboard on the way.
		if(arg1.getAction() == MotionEvent.ACTION_MOVE){
			if(getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null){  
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
			}
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity receives only touches that no view consumed, so pressing empty screen area
		// hides the keyboard.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if(getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null){  
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
			}
		return super.onTouchEvent(event);		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A search answered after the screen is gone finds its dialog closed.
		pd_wait.dismiss();
	}
	
	
}
