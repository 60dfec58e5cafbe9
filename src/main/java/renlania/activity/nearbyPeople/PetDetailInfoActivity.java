/*
 * Breed introduction page: onCreate shows the breed name from "name" as the title and loads the
 * page at "url" in a WebView; the back button closes the screen.
 */
package renlania.activity.nearbyPeople;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import renlania.ui.R;
import renlania.utils.common.PublicMethod;

/**
 * 一个宠物品种的介绍：标题为品种名（"name"），正文为介绍页（"url"）
 */
public class PetDetailInfoActivity extends Activity implements OnClickListener {
	private static final String TAG = "PetDetailInfoActivity";

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.artical_content);

		String url = getIntent().getStringExtra("url");
		String name = getIntent().getStringExtra("name");
		PublicMethod.outLog(TAG, name + " " + url);

		((TextView) findViewById(R.id.tv_title)).setText(name);
		findViewById(R.id.backbutton).setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webView);
		// 介绍页里的链接也在本页打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; other clicks do nothing.
		switch (v.getId()) {
		case R.id.backbutton:
			finish();
			break;
		}
	}
}
