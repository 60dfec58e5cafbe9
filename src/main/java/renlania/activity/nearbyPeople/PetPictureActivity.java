/*
 * Shows a staggered grid of pictures that are loaded page by page from HttpService, parsed with
 * PictureListParser and handed to STGVAdapter. A pull from the top, or refresh(), resets pageNo
 * and isFinish, clears the adapter's items and fetches page 0. Reaching the bottom fires
 * onLoadmore, which advances pageNo, shows the footer and fetches the next page. Each
 * PictureAsyncTask sets isFinish when a page comes back empty, and otherwise passes that page's
 * items to the adapter. The listeners and the task callbacks share pageNo and isFinish on the UI
 * thread.
 */
package renlania.activity.nearbyPeople;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import renlania.activity.circle.RefreshCallback;
import renlania.data.service.HttpService;
import renlania.model.beautifulpic.PictureListBean;
import renlania.ui.R;
import renlania.utils.common.PictureListParser;
import renlania.utils.common.PublicMethod;
import renlania.widget.staggered.gridview.STGVAdapter;
import renlania.widget.staggered.gridview.StaggeredGridView;
import renlania.widget.staggered.gridview.StaggeredGridView.OnLoadmoreListener;
import renlania.widget.staggered.gridview.pulltorefresh.library.PullToRefreshBase;
import renlania.widget.staggered.gridview.pulltorefresh.library.PullToRefreshBase.Mode;
import renlania.widget.staggered.gridview.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import renlania.widget.staggered.gridview.pulltorefresh.library.PullToRefreshStaggeredGridView;

public class PetPictureActivity extends Activity implements OnClickListener,RefreshCallback{
	
	/**
	 * Tag used to log each raw server response.
	 */
	private static final String TAG="PetPictureActivity";
	
	/**
	 * Items asked for per page, sent as the second request parameter after pageNo.
	 */
	private static final int PAGESIZE=20;
	private PullToRefreshStaggeredGridView ptrstgv;
	private STGVAdapter mAdapter;
	private Button backBtn;
	
	/**
	 * Zero-based page index sent to the server with PAGESIZE. A refresh resets it to 0, and each
	 * load-more adds 1 (taken back when it fails).
	 */
	private int pageNo=0;
	/**
	 * Set once a page comes back with no data; while it is true, load-more sends nothing. Only the
	 * two refresh paths clear it.
	 */
	private boolean isFinish=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.picture_layout);
		
		initView();
		// The activity is passed for both arguments: it is the Context and it also implements
		// RefreshCallback.
		mAdapter=new STGVAdapter(this,this);
		// Only a pull from the top triggers a refresh; paging at the bottom goes through the
		// load-more listener instead.
		ptrstgv.setMode(Mode.PULL_FROM_START);
		LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer is shown while a load-more is pending and hidden again in onPostExecute.
		View footerView = inflater.inflate(R.layout.layout_loading_footer,null);
		ptrstgv.getRefreshableView().setFooterView(footerView);
		ptrstgv.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		
		ptrstgv.setOnRefreshListener(new OnRefreshListener<StaggeredGridView>(){

			@Override
			public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				pageNo=0;
				isFinish=false;
				// The items are cleared before the request, so the grid stays empty until page 0
				// arrives.
				mAdapter.getmItems().clear();
				new PictureAsyncTask().execute(String.valueOf(pageNo),String.valueOf(PAGESIZE));
				ptrstgv.onRefreshComplete();
			}
			
		});
		
		ptrstgv.setOnLoadmoreListener(new OnLoadmoreListener(){

			@Override
			public void onLoadmore() {
				// Example: with pages 0 and 1 loaded, pageNo is 1; reaching the bottom makes it 2
				// and requests page 2 with size 20.
				if(!isFinish){
					pageNo++;
					if(ptrstgv.getRefreshableView().getFoorerView().getVisibility()!=View.VISIBLE){
						ptrstgv.getRefreshableView().showFooterView();
					}
					new PictureAsyncTask().execute(String.valueOf(pageNo),String.valueOf(PAGESIZE));
				}
			}
		
		});
		
		// Initial load of page 0, started only after both listeners are attached.
		new PictureAsyncTask().execute(String.valueOf(pageNo),String.valueOf(PAGESIZE));
	}

	private void initView(){
		ptrstgv=(PullToRefreshStaggeredGridView)findViewById(R.id.stgv);
		backBtn=(Button)findViewById(R.id.backbtn);
		backBtn.setOnClickListener(this);
	}
	
	/**
	 * A null result is treated in onPostExecute as a failed request.
	 */
	private PictureListBean pictureDataJsonParser(String jsonStr){
		return PictureListParser.ParserJsonList(jsonStr);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.backbtn:
			finish();
			break;
		}
	}
	
	class PictureAsyncTask extends AsyncTask<String,Void,String>{

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread, with the page index and page size as strings, and returns
			// the raw response text.
			return HttpService.getBeautifulPicture(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			// The footer is hidden first, so it goes away whether the page had data, was empty or
			// failed.
			ptrstgv.getRefreshableView().hideFooterView();
			PublicMethod.outLog(TAG, result);
			PictureListBean bean=pictureDataJsonParser(result);
			
			if(bean!=null){
				// An empty page marks the end of the list; e.g. with 40 items, pages 0 and 1 fill
				// the grid and an empty page 2 sets isFinish.
				if((bean.getEntity().getData()==null)||bean.getEntity().getData().size()<=0){
					PublicMethod.showMessage(PetPictureActivity.this, "没有更多数据了");
					isFinish=true;
					mAdapter.notifyDataSetChanged();
				}else{
					mAdapter.setmItems(bean.getEntity().getData());
					mAdapter.notifyDataSetChanged();
				}
			}else if(pageNo>0){
				// A failed load-more asks for the same page again next time.
				pageNo--;
			}
			super.onPostExecute(result);
		}
		
	}

	@Override
	public void refresh() {
		// Like the pull handler, this path starts again from page 0 with isFinish reset.
		pageNo=0;
		isFinish=false;
		mAdapter.getmItems().clear();
		new PictureAsyncTask().execute(String.valueOf(pageNo),String.valueOf(PAGESIZE));
		ptrstgv.onRefreshComplete();
	}
	
}
