/*
 * Shows one circle post with its paged replies, and lets the user reply, report the post, switch
 * between all replies and the poster's own, and page through them. onCreate reads the note id and
 * the inform flag, then starts two worker threads. One fetches the post detail and its Handler
 * fills the list header, whose WebView holds the HTML body. The other fetches a page of replies
 * and its Handler updates the page counters, the adapter and a no-data footer. Paging buttons, the
 * menu and the return from ReplyActivity change page_number or the filter and refetch. Clicks on
 * images in the body reach MyWebViewClient as IMAGE_URL-prefixed addresses.
 */
package renlania.activity.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.List;

import renlania.activity.circle.adapter.CircleDetailReplyAdapter;
import renlania.activity.circle.adapter.CircleMoreAdapter;
import renlania.activity.personalCenter.PeoperInfoTwoActivity;
import renlania.application.MyApplication;
import renlania.data.service.HttpService;
import renlania.model.circle.notedetail.NoteDetailParent;
import renlania.model.circle.replylisy.ReplyData;
import renlania.model.circle.replylisy.ReplyList;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;
import renlania.utils.date.CircleDate;
import renlania.utils.htmlcontent.ShowWebImageActivity;
import renlania.utils.jaon.JsonUtils;
import renlania.utils.yuanBitmap.CropSquareTransformation;

/**
 * 圈子详情activity
 */
@SuppressLint("SetJavaScriptEnabled")
public class CircleDetailActivity extends Activity implements OnClickListener,
		OnTouchListener {

	/** noteId字段 */
	public static final String NOTE_ID = "noteId";
	/** requestActivity返回请求码 */
	public static final int REQUESTCODE = 100;
	/** 帖子的noteId */
	private String noteId = "";
	/** 更多菜单按钮 */
	private ImageButton mMoreImgBtn;

	/** “楼主”回复按钮 */
	private Button huifulouzhuBtn;

	/** 返回按钮 */
	private ImageView ebackmailImgBtn;

	/** 回复内容列表 */
	private ListView mReplyList;
	/** 列表adapter */
	private CircleDetailReplyAdapter mAdapter;
	/** 显示翻页布局按钮 */
	private Button pageTurnBtn;
	/** 上一页 */
	private Button previous_pageBtn;
	/** 下一页 */
	private Button next_pageBtn;
	/** 翻页布局 */
	private RelativeLayout pageLayout;
	/** 页面显示view */
	private TextView onepageText, pageText;

	/**
	 * Shown in onCreate and whenever the menu switches filters; dismissed at the end of every
	 * replyListHandler message and in onDestroy, never by the post-detail handler.
	 */
	private ProgressDialog pd_wait;
	/** 只看楼主的flag */
	private boolean zlouzhuFlag = true;
	/** 判定回复replyDatas的size 是否为0 的flag */
	private boolean replyDatasSizeFlag = false;

	// 页数本地
	private int page_number = 0;
	// 翻页按钮显示还是隐藏布局的标识
	private boolean pagewShow = false;
	/** 显示的总数 */
	private int return_totalCount = 0;
	/** 当前页码 */
	private int return_pageNo = 0;
	// 每页的大小
	private int return_pageSize = 0;
	/** 总页数 */
	private int totalPageNum = 0;
	/** 回复列表 */
	private List<ReplyData> replyDatas;
	/** 是否已显示无数据尾部视图的flag */
	private boolean isShowNoData = false;
	/** 文章内容 */
	private TextView contentEdit;
	/** 尾部视图 */
	private View fView;
	/** webiview控件 */
	private WebView mWebView;
	/** 标题控件 */
	private TextView titleTxt;
	/** 浏览次数控件 */
	private TextView browseCount;
	/** 回复次数控件 */
	private TextView replyCount;
	/** 昵称控件 */
	private TextView nameTxt;

	/** 类型的名字控件 */
	private TextView typeNameTxt;
	/** 时间差控件 */
	private TextView timeTxt;
	/** 楼主id */
	private String userId;
	/** 举报 */
	private TextView reportTxt;
	/** 举报按钮控件 */
	private Button reportBtn;
	/** 头像imageview控件 */
	private ImageView headImg;
	/** 弹出菜单 */
	private PopupWindow popupWindow;
	/** 是否滚动到列表底部 */
	private boolean inform;
	public static final String DETAIL_TYPE = "detailType";
	/** 是否滚动到列表底部 参数 */
	public static final String INFORM = "inform";
	public static final int SUCCESS_CODE = 1;
	/** seq字段 */
	public static final String SEQ = "seq";
	/** replyId字段 */
	public static final String REPLY_ID = "replyId";
	/** 页码大小 默认20条 */
	private static final int PAGE_SIZE = 20;
	/** 页面脚本点击图片时前往的地址前缀，后接图片地址 */
	public static final String IMAGE_URL = "imagelistner:";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 取消标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// requestWindowFeature has to run before setContentView, since window features cannot be
		// requested once content has been set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_detail);

		// initView adds the header view, so it runs before setAdapter below; older platform
		// versions reject a header added after an adapter is set.
		initView();
		pd_wait = new ProgressDialog(this);
		noteId = getIntent().getStringExtra(NOTE_ID);
		// Defaults to false; when true the list is scrolled to the bottom once replies arrive.
		inform = getIntent().getBooleanExtra(INFORM, false);
		mAdapter = new CircleDetailReplyAdapter(this);
		mReplyList.setAdapter(mAdapter);
		pd_wait.setMessage("正在努力加载中,请稍等");
		// The dialog stays up until the reply page comes back, because only replyListHandler
		// dismisses it; the post detail may arrive before or after.
		pd_wait.show();
		pd_wait.setCanceledOnTouchOutside(false);
		getNoteInfoFromNet();
		// An empty user id asks for all replies; both fetches run at once, so their handlers can
		// fire in either order.
		getReplyList("");
		// No replies are loaded yet, so replyListHandler repeats the bottom scroll after setting
		// the list and then clears inform.
		if (inform) {
			toBottom();
		} else {
			toTop();
		}
	}

	/**
	 * Binds the layout views, routes the clicks of seven controls to onClick, and sends touches on
	 * the reply list to onTouch.
	 */
	private void initView() {
		mMoreImgBtn = (ImageButton) findViewById(R.id.moreImgBtn);
		contentEdit = (TextView) findViewById(R.id.contentEdit);
		pageTurnBtn = (Button) findViewById(R.id.pageTurnBtn);
		mReplyList = (ListView) findViewById(R.id.replyList);
		huifulouzhuBtn = (Button) findViewById(R.id.huifulouzhuBtn);
		ebackmailImgBtn = (ImageView) findViewById(R.id.ebackmailImgBtn);
		previous_pageBtn = (Button) findViewById(R.id.previous_pageBtn);
		next_pageBtn = (Button) findViewById(R.id.next_pageBtn);
		pageLayout = (RelativeLayout) findViewById(R.id.pageLayout);
		pageText = (TextView) findViewById(R.id.pageText);
		onepageText = (TextView) findViewById(R.id.onepageText);

		mMoreImgBtn.setOnClickListener(this);
		contentEdit.setOnClickListener(this);
		pageTurnBtn.setOnClickListener(this);
		huifulouzhuBtn.setOnClickListener(this);
		ebackmailImgBtn.setOnClickListener(this);
		previous_pageBtn.setOnClickListener(this);
		next_pageBtn.setOnClickListener(this);
		// onTouch uses this to close the paging panel when the user touches the list above it.
		mReplyList.setOnTouchListener(this);

		// 头部试图
		mReplyList.addHeaderView(headView(), null, false);

	}

	/** 头视图 */
	private View headView() {
		// The header holds the post's title, counts, author, time, avatar and body WebView; the
		// list shows it at position 0 and it is not selectable.
		View hView = LayoutInflater.from(this).inflate(
				R.layout.circle_detail_top_item, null);
		titleTxt = (TextView) hView.findViewById(R.id.titleTxt);
		browseCount = (TextView) hView.findViewById(R.id.browseCount);
		replyCount = (TextView) hView.findViewById(R.id.replyCount);
		nameTxt = (TextView) hView.findViewById(R.id.nameTxt);
		typeNameTxt = (TextView) hView.findViewById(R.id.typeNameTxt);
		timeTxt = (TextView) hView.findViewById(R.id.timeTxt);
		mWebView = (WebView) hView.findViewById(R.id.contentTxt);
		// JavaScript is needed because addImageClickListner injects a script into the loaded body
		// after every page load.
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 帖子内容由用户写成，不加Java接口；图片点击由MyWebViewClient打开
		mWebView.setWebViewClient(new MyWebViewClient());
		WebSettings webSettings = mWebView.getSettings();
		// SINGLE_COLUMN narrows the content to the view's width, so long text wraps instead of
		// scrolling sideways.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setDefaultFontSize(15);
		headImg = (ImageView) hView.findViewById(R.id.headImg);
		reportTxt = (TextView) hView.findViewById(R.id.reportTxt);
		reportBtn = (Button) hView.findViewById(R.id.reportBtn);
		
		// reportBtn opens the reply editor for the post with an empty reply id, the same target
		// that huifulouzhuBtn opens.
		reportBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initIntent(noteId,"");
			}
		});
		
		// reportTxt sends the report request; its outcome is shown by reportHandler.
		reportTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ReportInvitation();

			}
		});

		headImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// uid is set only when the post detail arrives and is "" before that; the user's
				// own avatar opens MyHomePageActivity, any other opens PeoperInfoTwoActivity with
				// the uid extra.
				if (uid.equals(MyApplication.getInstance().getSp().getUserId())) {
					intent.setClass(CircleDetailActivity.this,
							MyHomePageActivity.class);
				} else {
					intent.setClass(CircleDetailActivity.this,
							PeoperInfoTwoActivity.class);
					intent.putExtra("uid", uid);

				}
				startActivity(intent);

			}
		});

		return hView;
	}

	/**
	 * 设置头部视图主要信息
	 * 
	 * @param noteDetailParent
	 *            帖子的对象
	 */
	private void setDataToView(NoteDetailParent noteDetailParent) {
		// The avatar is cropped by CropSquareTransformation; the same drawable serves as
		// placeholder and as error image.
		Picasso.with(CircleDetailActivity.this)
				.load(noteDetailParent.getEntity().getUserIcon())
				.transform(new CropSquareTransformation())
				.placeholder(R.drawable.circle_load_img)
				.error(R.drawable.circle_load_img).into(headImg);
		// Appending "" makes a null name show as the text "null" instead of failing in setText.
		titleTxt.setText(noteDetailParent.getEntity().getName() + "");
		browseCount.setText("浏览：" + noteDetailParent.getEntity().getClientCount());
		replyCount.setText("回复：" + noteDetailParent.getEntity().getTotalReply());
		nameTxt.setText(noteDetailParent.getEntity().getNickname() + "");
		typeNameTxt.setText("楼主");
		timeTxt.setText(CircleDate.tieziDetailShowDate(noteDetailParent
				.getEntity().getCt())
				+ "");
		// The poster's id is kept for the "only poster" filter and for paging while that filter is
		// on.
		userId = noteDetailParent.getEntity().getUserId();
		String oldContent = noteDetailParent.getEntity().getContent(); 
		// A style block goes in front of the body after PublicMethod converts its faces; img
		// max-width 310px keeps pictures inside the narrow WebView.
		String t="<style>* {font-size:16px;line-height:20px;} p {color:#333;align:center;} a {color:#3E62A6;align:center;} img {max-width:310px;align:center;} img.alignleft {float:center;max-width:120px;margin:0 10px 5px 0;border:1px solid #ccc;background:#fff;padding:2px;} pre {font-size:9pt;line-height:12pt;font-family:Courier New,Arial;border:1px solid #ddd;border-left:5px solid #6CE26C;background:#f6f6f6;padding:5px;} a.tag {font-size:15px;text-decoration:none;background-color:#bbd6f3;border-bottom:2px solid #3E6D8E;border-right:2px solid #7F9FB6;color:#284a7b;margin:2px 2px 2px 0;padding:2px 4px;white-space:nowrap;}</style>"+ PublicMethod
		        .getFaceFromHtmlContext(oldContent);
		String mText = PublicMethod.getHtmlContext2(t);
		// Null base URL and history; when this load finishes, MyWebViewClient.onPageFinished
		// injects the image click script.
		mWebView.loadDataWithBaseURL(null, mText, "text/html", "UTF-8", null);
	}

	/**
	 * 定义的webview点击图片的方法
	 */
	private void addImageClickListner() {
		// 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，函数的功能是在图片点击的时候前往IMAGE_URL加图片url，由MyWebViewClient截住
		mWebView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "for(var i=0;i<objs.length;i++)  " + "{" + "    objs[i].onclick=function() " + "     { " + "         window.location.href='" + IMAGE_URL + "'+this.src;  "
				+ "     }" + "}" + "})()");

	}

	/**
	 * 根据帖子id从网络上获取帖子详情
	 */
	private void getNoteInfoFromNet() {
		// The network call runs off the main thread; the raw JSON goes back in msg.obj, and arg1 =
		// 1 is the only tag the handler acts on.
		Thread getNote = new Thread() {
			@Override
			public void run() {
				String resultJson = HttpService.getNoteById(noteId);
				Message msg = handler.obtainMessage();
				msg.arg1 = 1;
				msg.obj = resultJson;
				handler.sendMessage(msg);
			}
		};
		getNote.start();
	}

	/** 帖子详情handler */
	Handler handler = new Handler() {

		// The Handler is created with the activity on the main thread, so this runs there and may
		// touch views. Any failed check (empty result, success not "true", no entity) leaves the
		// header unfilled without notice.
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				String result = (String) msg.obj;
				if (result != null && !"".equals(result)) {
					if (JsonUtils.readjsonString("success", result).equals(
							"true")) {
						if (result.contains("entity")) {
							if (!TextUtils
									.isEmpty(JsonUtils.readjsonString("entity", result))) {
								NoteDetailParent noteDetailParent = JsonUtils
										.resultData(result,
												NoteDetailParent.class);
								// 帖子对象存在就去把遍历的数据传过去
								uid = noteDetailParent.getEntity().getUserId();
								// uid is set before the header is filled, so the avatar click
								// already sees the poster's id.
								setDataToView(noteDetailParent);
							}
						}
					}
				}
			}
		}
	};

	/** 尾部视图 */
	private View foodView(String nodataText) {
		// Each call inflates a new footer; the local fView hides the field, and callers store the
		// result in the field so removeFooterView can find it later.
		View fView = LayoutInflater.from(this).inflate(R.layout.nodata_layout,
				null);
		TextView nodataTxt = (TextView) fView.findViewById(R.id.nodataText);
		nodataTxt.setText(nodataText);
		return fView;
	}

	/**
	 * 举报帖子
	 */
	private void ReportInvitation() {
		// Sends the report off the main thread and passes the JSON reply to reportHandler.
		Thread reportThread = new Thread() {
			@Override
			public void run() {
				String resultJson = HttpService.reportNote(noteId);
				Message msg = reportHandler.obtainMessage();
				msg.arg1 = 1;
				msg.obj = resultJson;
				reportHandler.sendMessage(msg);
			}
		};
		reportThread.start();
	}

	/** 帖子举报handler */
	Handler reportHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// success "true" with entity "OK" reports success; success "false" is shown as a
			// duplicate report; any other reply gives no feedback.
			if (msg.arg1 == 1) {
				String result = (String) msg.obj;
				if (JsonUtils.readjsonString("success", result).equals("true")
						&& JsonUtils.readjsonString("entity", result).equals(
						"OK")) {
					PublicMethod.showMessage(CircleDetailActivity.this,
							"举报成功");
				} else if (JsonUtils.readjsonString("success", result).equals(
						"false")) {
					Toast.makeText(CircleDetailActivity.this, "不能重复举报", Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	};

	/**
	 * 获取回复列表
	 * 
	 * @param userId
	 *            添加这个条件就是只看楼主
	 */
	private void getReplyList(final String userId) {
		// An empty userId fetches all replies, a poster id only the poster's. page_number is a
		// zero-based field read when the thread runs, not when it is started.
		Thread getReply = new Thread() {
			@Override
			public void run() {
				String resultJson = HttpService.getReplyList(noteId,
						String.valueOf(page_number),
						String.valueOf(PAGE_SIZE), userId);
				Message msg = replyListHandler.obtainMessage();
				msg.arg1 = 1;
				msg.obj = resultJson;
				replyListHandler.sendMessage(msg);
			}
		};
		getReply.start();
	}

	/** 回复列表的获取服务器数据handler */
	Handler replyListHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				String result = (String) msg.obj;
				if (result != null && !"".equals(result)) {
					if (JsonUtils.readjsonString("success", result).equals(
							"true")) {
						if (result.contains("entity")) {
							// The paging numbers come from the nested entity object: the entity
							// string is read first, then each key inside it.
							return_totalCount = Integer.parseInt(JsonUtils
									.readjsonString("totalCount", JsonUtils
											.readjsonString("entity", result)));
							return_pageNo = Integer.parseInt(JsonUtils
									.readjsonString("pageNo", JsonUtils
											.readjsonString("entity", result)));
							return_pageSize = Integer.parseInt(JsonUtils
									.readjsonString("pageSize", JsonUtils
											.readjsonString("entity", result)));
							// With replies present, the no-data footer added earlier is removed;
							// fView is the only footer this code adds.
							if (return_totalCount > 0) {
								if (mReplyList.getFooterViewsCount() > 0) {
									mReplyList.removeFooterView(fView);
								}
								ReplyList replyList = JsonUtils.resultData(
										result, ReplyList.class);
								replyDatas = replyList.getEntity().getData();
								if (replyDatas != null && replyDatas.size() > 0) {
									// Example: totalCount 45 and pageSize 20 give 45 % 20 = 5 > 0,
									// so 45 / 20 + 1 = 3 pages, and pageNo 1 shows "2/3"; a
									// totalCount of 40 gives exactly 2.
									if (return_totalCount > PAGE_SIZE) {
										onepageText.setVisibility(View.GONE);
										pageText.setVisibility(View.VISIBLE);
										totalPageNum = return_totalCount
												% return_pageSize > 0 ? return_totalCount
												/ return_pageSize + 1
												: return_totalCount
														/ return_pageSize;
										pageText
												.setText((return_pageNo + 1)
														+ "/" + totalPageNum);
									} else {
										// At most PAGE_SIZE replies means one page, shown as the
										// plain "1" label.
										totalPageNum = 1;
										onepageText.setVisibility(View.VISIBLE);
										pageText.setVisibility(View.GONE);
										onepageText.setText("1");
									}
									// The adapter's cached row views are cleared before the list
									// is replaced, so rows from the previous page are not reused.
									mAdapter.getCacheView().clear();
									mAdapter.setmList(replyDatas);
									mAdapter.notifyDataSetChanged();
									// 从通知进来时，回复到了才滚到底部
									if (inform) {
										// inform is cleared first, so later reply pages do not
										// scroll to the bottom again.
										inform = false;
										toBottom();
									}
								}
							} else {
								// No replies: replyDatasSizeFlag is set when the filter was
								// switched while replies were showing, which picks the "poster has
								// not replied" text; isShowNoData keeps a second footer from being
								// added.
								totalPageNum = 1;
								onepageText.setVisibility(View.VISIBLE);
								pageText.setVisibility(View.GONE);
								onepageText.setText("1");
								if (replyDatasSizeFlag && !isShowNoData) {
									fView = foodView("楼主还没有回复过哦！");
									isShowNoData = true;
									mReplyList.addFooterView(fView, null, false);
									mAdapter.notifyDataSetChanged();
								} else if (!isShowNoData) {
									fView = foodView("还没有人回复过哦，快来抢个沙发吧");
									isShowNoData = true;
									mReplyList.addFooterView(fView, null, false);
									mAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				}
			}
			// Runs for every message, successful or not, so a failed fetch does not leave the
			// dialog up.
			pd_wait.dismiss();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ebackmailImgBtn:
			finish();
			break;
		case R.id.moreImgBtn:// 点击后出现菜单界面
			initPopWindow();
			break;
		case R.id.previous_pageBtn:
			// return_pageNo is the page the server last returned; zlouzhuFlag true means all
			// replies are shown, so an empty id is passed, otherwise the poster's id.
			if (return_pageNo == 0) {
				PublicMethod.showMessage(CircleDetailActivity.this, "已经是第一页了");
			} else {
				page_number = page_number - 1;
				getReplyList(zlouzhuFlag ? "" : userId);
			}
			break;
		case R.id.next_pageBtn:
			// Example: with 3 pages, return_pageNo 2 gives 2 + 1 == 3, the last page.
			if (return_pageNo + 1 == totalPageNum) {
				PublicMethod.showMessage(CircleDetailActivity.this, "已经是最后一页了");
			} else {
				page_number = page_number + 1;
				getReplyList(zlouzhuFlag ? "" : userId);
			}
			break;
		// pagewShow mirrors the panel's visibility; the back key and onTouch keep it in step when
		// they close the panel.
		case R.id.pageTurnBtn:
			if (pagewShow) {
				pageLayout.setVisibility(View.GONE);
				pagewShow = false;
			} else {
				pageLayout.setVisibility(View.VISIBLE);
				pagewShow = true;
			}
			break;
		// The paging panel is closed before the editor opens, so it is not still showing when the
		// user comes back.
		case R.id.huifulouzhuBtn:
			if (pageLayout.getVisibility() == View.VISIBLE) {
				pageLayout.setVisibility(View.GONE);
				pagewShow = false;
			}
			initIntent(noteId,"");

			break;
		default:
			break;
		}
	}

	/**
	 * 跳到编辑界面的公用方法
	 * 
	 * @param notiedId
	 *            帖子id
	 * @param replyId
	 *            回复列表id
	 */
	private void initIntent(String notiedId, String replyId) {
		// ReplyActivity starts for a result with SEQ "0"; onActivityResult reloads on REQUESTCODE
		// whatever the result code.
		Intent intent = new Intent();
		intent.setClass(this, ReplyActivity.class);
		intent.putExtra(NOTE_ID, notiedId);
		intent.putExtra(REPLY_ID, replyId);
		intent.putExtra(SEQ, "0");
		startActivityForResult(intent, REQUESTCODE);
	}
	/**
	 * 隐藏或弹出菜单界面
	 */
	private void initPopWindow() {
		View contentView = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.circle_detail_pop_item, null);
		ListView listview = (ListView) contentView.findViewById(R.id.moreList);
		CircleMoreAdapter ada = new CircleMoreAdapter(this);
		listview.setAdapter(ada);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 switches the filter: it resets to page 0, relabels the tapped row, and
				// sets replyDatasSizeFlag when replies were showing. The fetch takes its filter
				// from the argument; zlouzhuFlag is flipped after the thread starts.
				if (position == 0) {
					page_number = 0;
					TextView tv = (TextView) view.findViewById(R.id.text);
					if (zlouzhuFlag) {
						if (replyDatas != null && replyDatas.size() > 0) {
							replyDatas.clear();
							replyDatasSizeFlag = true;
						}
						tv.setText("查看全部");
						pd_wait.setMessage("正在努力加载中,请稍等");
						pd_wait.show();
						pd_wait.setCanceledOnTouchOutside(false);
						getReplyList(userId);
						zlouzhuFlag = false;
					} else {
						if (replyDatas != null && replyDatas.size() > 0) {
							replyDatas.clear();
							replyDatasSizeFlag = true;
						}
						tv.setText("只看楼主");
						pd_wait.setMessage("正在努力加载中,请稍等");
						pd_wait.show();
						pd_wait.setCanceledOnTouchOutside(false);
						getReplyList("");
						zlouzhuFlag = true;
					}
				} else if (position == 1) {
					// Rows 1 and 2 only scroll the list, with no network request.
					toTop();
				} else if (position == 2) {
					toBottom();

				}
				// The popup closes after any row is tapped.
				popupWindow.dismiss();
			}
		});
		// Only the first call creates the window; later calls reuse it for each new display.
		if (popupWindow == null) { // 如果没有就新建一个PopupWindow
			popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		}
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT); // 透明的颜色
		// A non-null background together with focus lets the popup close on an outside touch or on
		// the back key.
		popupWindow.setBackgroundDrawable(cd); // 然后设置他的背景颜色
		popupWindow.setFocusable(true); // 设置是否获得焦点
		popupWindow.showAsDropDown(mMoreImgBtn); // 显示PopupWindow
	}

	/**
	 * The post is reloaded, and the current page_number is fetched with no poster filter; toBottom
	 * runs at once on the list as it is now, before the new page arrives.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUESTCODE:
			getNoteInfoFromNet();
			getReplyList("");
			toBottom();
			break;
		}
	}

	/** listview滚动到底部 */
	private void toBottom() {
		// The header takes position 0, so the list size is the last reply's position: with 20
		// replies, rows 1 to 20, and selection 20 is the last one.
		mReplyList.setSelection(mAdapter.getmList().size());
	}

	/** listview滚动到顶部 */
	private void toTop() {
		// Position 0 is the header, so this shows the top of the post.
		mReplyList.setSelection(0);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开时关掉等待框，之后到的回复不再去关
		pd_wait.dismiss();
	}

	/**
	 * Back first closes an open paging panel and consumes the key; only with the panel hidden does
	 * it reach the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pageLayout.getVisibility() == View.VISIBLE) {
				pageLayout.setVisibility(View.GONE);
				pagewShow = false;
				return true;
			}
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Compares the touch y within the list, plus a 50 px margin, with the panel's top. Example:
	 * top 800 and y 700 give 750 < 800, so the panel closes and the touch is consumed; y 760 gives
	 * 810 and is passed on.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int height = pageLayout.getTop();
		int y = (int) event.getY();
		int eventY = y + 50;
		if (event.getAction() == MotionEvent.ACTION_DOWN && eventY < height) {
			if (pageLayout.getVisibility() == View.VISIBLE) {
				pageLayout.setVisibility(View.GONE);
				pagewShow = false;
				return true;
			}
			return super.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	/** 楼主id */
	private String uid = "";

	/**
	 * Not added to the WebView; MyWebViewClient creates one directly for each image click.
	 * openImage passes the address to ShowWebImageActivity under the "image" extra.
	 */
	public class JavascriptInterface {

		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		@android.webkit.JavascriptInterface
		public void openImage(String img) {

			Intent intent = new Intent();
			intent.putExtra("image", img);

			intent.setClass(context, ShowWebImageActivity.class);
			context.startActivity(intent);

		}
	}

	// 注入js函数监听
	private class MyWebViewClient extends WebViewClient {

		/**
		 * Returning true stops every navigation inside the WebView; only IMAGE_URL addresses do
		 * anything, with the prefix removed so the image's src remains.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 拦截所有链接，不做加载；点击图片的地址打开图片
			if (url.startsWith(IMAGE_URL)) {
				new JavascriptInterface(CircleDetailActivity.this).openImage(url.substring(IMAGE_URL.length()));
			}
			return true;
		}

		// 网页加载完成
		public void onPageFinished(WebView view, String url) {
			// The click script can only find img elements after the page has finished loading, so
			// it is injected here on every load.
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);

			addImageClickListner();

		}

		public void onPageStarted(WebView view, java.lang.String url,
				Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);

		};

		/**
		 * Load errors get only the default handling; the header simply keeps whatever rendered.
		 */
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);


		};

	}
}
