/*
 * Shows a thread's replies as list rows, each with an avatar, nickname, floor label, time and an
 * HTML body rendered in a WebView. getView builds each row once and keeps it in a map keyed by
 * position. Click listeners on each row open the reply screen, the poster's profile, or start a
 * report. A report runs the network call on a background thread and hands the JSON answer to
 * reportHandler, which shows the outcome. After each body loads, a script makes its images
 * clickable; MyWebViewClient catches those clicks and opens an image viewer.
 */
package renlania.activity.circle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import renlania.activity.circle.CircleDetailActivity;
import renlania.activity.circle.ReplyActivity;
import renlania.activity.personalCenter.PeoperInfoTwoActivity;
import renlania.activity.personalCenter.PersonalCenterActivity;
import renlania.data.service.HttpService;
import renlania.model.circle.replylisy.ReplyData;
import renlania.ui.R;
import renlania.utils.common.CommonsharedPreferences;
import renlania.utils.common.PublicMethod;
import renlania.utils.date.CircleDate;
import renlania.utils.htmlcontent.ShowWebImageActivity;
import renlania.utils.jaon.JsonUtils;
import renlania.utils.yuanBitmap.CropSquareTransformation;

@SuppressLint( { "SetJavaScriptEnabled", "UseSparseArrays" })
public class CircleDetailReplyAdapter extends BaseAdapter {
	// Replaced wholesale by setmList, so getCount and every click listener read whichever list is
	// current when they run.
	private List<ReplyData> mList = new ArrayList<ReplyData>();
	// Built rows keyed by list position. A position is filled only on its first getView, and later
	// calls return the stored view as is, so new data at that position shows only after this map
	// is cleared through getCacheView.
	private Map<Integer, View> cacheView = new HashMap<Integer, View>();
	private Context mContext;
	// Read at click time to tell whether an avatar belongs to the signed-in user.
	private CommonsharedPreferences cmSp;
	// Tag the report thread puts on every message, whatever the server answered.
	private static final int SUCCESS_CODE = 1;

	public CircleDetailReplyAdapter(Context mContext) {
		this.mContext = mContext;
		cmSp = new CommonsharedPreferences(mContext);
	}

	public List<ReplyData> getmList() {
		return mList;
	}

	public Map<Integer, View> getCacheView() {
		return cacheView;
	}

	public void setmList(List<ReplyData> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		// convertView is not used; this position-keyed cache does the reuse instead.
		if (cacheView.containsKey(position)) {
			view = cacheView.get(position);
		} else {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.circle_detail_reply_list_item, null);
			Button mReply = (Button) view
					.findViewById(R.id.detail_repli_list_item_replyBtn);
			TextView mReport = (TextView) view
					.findViewById(R.id.detail_repli_list_item_reportTxt);
			TextView mNickName = (TextView) view
					.findViewById(R.id.detail_repli_list_item_nickName);
			TextView mTypeNameTxt = (TextView) view
					.findViewById(R.id.detail_repli_list_item_typeNameTxt);

			WebView mWebView = (WebView) view
					.findViewById(R.id.detail_repli_list_item_contentTxt);
			// JavaScript must be on for the image-click script that onPageFinished injects.
			mWebView.getSettings().setJavaScriptEnabled(true);
			// 回复由用户写成，不加Java接口；图片点击由MyWebViewClient打开
			mWebView.setWebViewClient(new MyWebViewClient());

			WebSettings webSettings = mWebView.getSettings();
			// Single-column layout wraps the reply HTML to the row's width instead of letting it
			// scroll sideways.
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			mWebView.getSettings().setDefaultFontSize(15);

			TextView mTimeTxt = (TextView) view
					.findViewById(R.id.detail_repli_list_item_timeTxt);
			ImageView mHeadImg = (ImageView) view
					.findViewById(R.id.detail_repli_list_item_headImg);

			// Picasso loads the avatar asynchronously and shows the same drawable while loading
			// and on failure.
			Picasso.with(mContext)
					.load(mList.get(position).getUserIcon())
					.transform(new CropSquareTransformation())
					.placeholder(R.drawable.circle_load_img)
					.error(R.drawable.circle_load_img).into(mHeadImg);

			mNickName.setText(mList.get(position).getNickname() + "");
			// seq is one less than the floor number: seq "2" gives 3, which floor() labels as the
			// third-floor name. A non-numeric seq throws NumberFormatException here.
			int s = Integer.parseInt(mList.get(position).getSeq());
			mTypeNameTxt.setText(floor(s + 1));

			String style = "<style>* {font-size:16px;line-height:20px;} p {color:#333;align:center;} a {color:#3E62A6;align:center;} img {max-width:310px;align:center;} img.alignleft {float:center;max-width:120px;margin:0 10px 5px 0;border:1px solid #ccc;background:#fff;padding:2px;} pre {font-size:9pt;line-height:12pt;font-family:Courier New,Arial;border:1px solid #ddd;border-left:5px solid #6CE26C;background:#f6f6f6;padding:5px;} a.tag {font-size:15px;text-decoration:none;background-color:#bbd6f3;border-bottom:2px solid #3E6D8E;border-right:2px solid #7F9FB6;color:#284a7b;margin:2px 2px 2px 0;padding:2px 4px;white-space:nowrap;}</style>";

			// Face markup in the content is converted first, the style block is prepended, and
			// then the whole string goes through getHtmlContext2.
			String str = style
					+ PublicMethod
							.getFaceFromHtmlContext(mList.get(position)
									.getContent());
			str = PublicMethod.getHtmlContext2(str);
			// A null base URL means relative links and images in the reply have no origin to
			// resolve against.
			mWebView.loadDataWithBaseURL(null, str, "text/html", "UTF-8", null);

			mTimeTxt.setText(CircleDate.tieziDetailShowDate(mList
					.get(position).getCt()));

			// The listeners look up mList by position when clicked, not when the row was built.
			mReply.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					initIntent(mList.get(position).getNoteId(), mList
							.get(position).getId(), mList.get(position).getSeq());
				}
			});

			mReport.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// Passes the reply's own id, not its note id, to the report call.
					ReportInvitation(mList.get(position).getId());
				}
			});

			mHeadImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					// Tapping your own avatar opens the personal center with no extras. Anyone
					// else's opens their profile with the id under "uid".
					if (mList.get(position).getUserId()
							.equals(cmSp.getUserId())) {
						intent.setClass(mContext, PersonalCenterActivity.class);
					} else {
						intent.setClass(mContext, PeoperInfoTwoActivity.class);
						intent.putExtra("uid", mList.get(position).getUserId());
					}
					mContext.startActivity(intent);

				}
			});

			cacheView.put(position, view);
		}
		return view;
	}

	private String floor(int integer) {
		// 楼层名称：2楼为沙发，3楼为板凳，其余为N楼
		String floorName = "";
		if (integer == 2) {
			floorName = "沙发";
		} else if (integer == 3) {
			floorName = "板凳";
		} else {
			floorName = integer + "楼";
		}
		return floorName;
	}

	// mContext must be a CircleDetailActivity; the cast fails otherwise. The result comes back to
	// that activity under its REQUESTCODE.
	private void initIntent(String noteId, String replyId, String seq) {
		Intent intent = new Intent();
		intent.setClass(mContext, ReplyActivity.class);
		intent.putExtra("noteId", noteId);
		intent.putExtra("replyId", replyId);
		intent.putExtra("seq", seq);
		((CircleDetailActivity) mContext).startActivityForResult(intent, CircleDetailActivity.REQUESTCODE);
	}

	// Keeps the blocking HTTP call off the UI thread and passes the raw JSON string to
	// reportHandler.
	private void ReportInvitation(final String noteId) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				String result = HttpService.reportNoteReply(noteId);
				android.os.Message msg = reportHandler.obtainMessage();
				msg.arg1 = SUCCESS_CODE;
				msg.obj = result;
				reportHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	// Created without a Looper argument, so it runs on the thread that constructed the adapter.
	// That is where the Toast and message calls happen.
	Handler reportHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case SUCCESS_CODE:
				String rcode = (String) msg.obj;
				// success "true" with entity "OK" shows the success message. success "false" shows
				// the already-reported toast. Any other answer shows nothing.
				if (JsonUtils.readjsonString("success", rcode).equals("true")
						&& JsonUtils.readjsonString("entity", rcode).equals(
								"OK")) {
					PublicMethod.showMessage(mContext, "举报成功");
				} else if (JsonUtils.readjsonString("success", rcode).equals(
						"false")) {
					Toast.makeText(mContext, "不能重复举报", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};

	// Sets an onclick on every img so that a tap navigates to IMAGE_URL followed by the image's
	// src. shouldOverrideUrlLoading catches that navigation.
	private void addImageClickListner(WebView webView) {
		webView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "for(var i=0;i<objs.length;i++)  " + "{"
				+ "    objs[i].onclick=function()  "
				+ "    {  " + "        window.location.href='" + CircleDetailActivity.IMAGE_URL + "'+this.src;  " + "    }  "
				+ "}" + "})()");
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Removing the IMAGE_URL prefix leaves the image address, which is handed to the
			// viewer.
			if (url.startsWith(CircleDetailActivity.IMAGE_URL)) {
				new JavascriptInterface(mContext).openImage(url.substring(CircleDetailActivity.IMAGE_URL.length()));
			}
			// Returning true for every URL stops the WebView from navigating. Ordinary links in a
			// reply therefore do nothing.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			// Runs after each load finishes, so the script finds the img elements that are already
			// in the page.
			addImageClickListner(view);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

	// MyWebViewClient creates this class directly rather than registering it on the WebView.
	// openImage starts ShowWebImageActivity with the address under "image".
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

}
