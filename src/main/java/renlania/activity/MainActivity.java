package renlania.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.jivesoftware.smack.packet.Presence;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import renlania.activity.circle.NewsCircleActivity2;
import renlania.activity.contacts.FourActivityForLinkMan;
import renlania.activity.message.MessageListActivity;
import renlania.activity.nearbyPeople.FinderActivity;
import renlania.activity.personalCenter.PersonalCenterActivity;
import renlania.application.MyApplication;
import renlania.data.dbhelp.DbHelper;
import renlania.data.service.HttpService;
import renlania.data.service.MessageReadListener;
import renlania.data.service.XmppService;
import renlania.model.HttpUser;
import renlania.net.update.UpdateManager;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;
import renlania.utils.xmlhelp.XMLContentHandler;
import renlania.xmpp.IMessageListerner;

public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener,
		IMessageListerner, MessageReadListener {
	private RadioGroup radioderGroup;
	private static TabHost mHost;
	private static Handler handler;
	private static String TAG = "MainActivity";
	private String xmlFileName = "xml/petCategory.xml";
	private TextView Main_Text_MsgNum;

	private DbHelper db = MyApplication.getInstance().getDbHelper();
	private int numOfGreetNotRead;
	private int numOfMsgNotRead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		MyApplication.getInstance().addActivity(this);

		handler = new MyHandler();
		showInit();

		Thread thread0 = new Thread(new Runnable() {
			@Override
			public void run() {
				// 读取XML文件
				String ResultVal = PublicMethod.getFromAssets(MainActivity.this,
						xmlFileName);
				// 使用SAX实例化XMLReader
				SAXParserFactory saxFactory = SAXParserFactory.newInstance();
				XMLContentHandler demoSax = new XMLContentHandler();
				try {
					SAXParser saxParser = saxFactory.newSAXParser();
					XMLReader xmlReader = saxParser.getXMLReader();
					// 将我们对XML的解析加入到XMLReader中
					xmlReader.setContentHandler(demoSax);
					xmlReader.parse(new InputSource(new StringReader(ResultVal)));
				} catch (Exception e) {
					// 处理解析异常
					e.printStackTrace();
				}
			}
		});
		thread0.start();

		Thread updateUserCoordinate = new Thread(new Runnable() {
			@Override
			public void run() {
				MyApplication.getInstance().refreshLocation();
				HttpService.updateUserCoordinates(HttpUser.longitude, HttpUser.latitude);
			}
		});	
		MyApplication.getInstance().getMessageRouter().addMessageListener(this);
		MyApplication.getInstance().getMessageReadService().addMessageReadListener(this);
		updateUserCoordinate.start();
		checkUpdata();
		Message msgNewMsg = handler.obtainMessage();
		msgNewMsg.arg1 = numOfGreetNotRead + numOfMsgNotRead;
		msgNewMsg.sendToTarget();
		MobclickAgent.onError(this);
        MobclickAgent.openActivityDurationTrack(true);  
        MobclickAgent.onEvent(this, TAG);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	

	private void showInit() {
		mHost = getTabHost();
		mHost.addTab(mHost
				.newTabSpec("SERO")
				.setIndicator("SERO")
				.setContent(new Intent(this, MessageListActivity.class)));
		mHost.addTab(mHost
				.newTabSpec("ONE")
				.setIndicator("ONE")
				.setContent(new Intent(this, NewsCircleActivity2.class)));
		mHost.addTab(mHost
				.newTabSpec("THREE")
				.setIndicator("THREE")
				.setContent(new Intent(this, FinderActivity.class)));
		mHost.addTab(mHost
				.newTabSpec("FOUR")
				.setIndicator("FOUR")
				.setContent(new Intent(this, FourActivityForLinkMan.class)));
		mHost.addTab(mHost
				.newTabSpec("FIVE")
				.setIndicator("FIVE")
				.setContent(new Intent(this, PersonalCenterActivity.class)));
		radioderGroup = (RadioGroup) findViewById(R.id.main_radio);
		radioderGroup.setOnCheckedChangeListener(this);
		mHost.setCurrentTabByTag("ONE");
		Main_Text_MsgNum = (TextView)findViewById(R.id.Main_Text_MsgNum);
		Main_Text_MsgNum.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().getMessageReadService().removeMessageReadListener(this);
		XmppService.getInstance();
	}

	// ---------切换底部标签页
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_button1:
			mHost.setCurrentTabByTag("ONE");
			break;
		case R.id.radio_button3:
			mHost.setCurrentTabByTag("THREE");
			break;
		case R.id.radio_button0:
			mHost.setCurrentTabByTag("SERO");
			break;
		case R.id.radio_button4:
			mHost.setCurrentTabByTag("FOUR");
			break;
		case R.id.radio_button5:
			mHost.setCurrentTabByTag("FIVE");
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 如果监听到back键，回到桌面
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			return true;
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.dispatchKeyEvent(event);// 其他按键交给父类处理
	}

	public class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			int numOfGreetNotRead = db.searchNotReadGreetNum();
			int numOfMsgNotRead = db.searchNotReadMsgNum();
			PublicMethod.outLog(TAG, "未读消息的个数： " + numOfMsgNotRead);
			int numOfAllNotRead = numOfGreetNotRead + numOfMsgNotRead;
			if(numOfAllNotRead <= 0){
				Main_Text_MsgNum.setVisibility(View.INVISIBLE);
			}else{
				if(numOfAllNotRead > 99){
					Main_Text_MsgNum.setText("99");
				}else{
					Main_Text_MsgNum.setText(numOfAllNotRead + "");
				}
				Main_Text_MsgNum.setVisibility(View.VISIBLE);
			}
		}
	}

	private void checkUpdata() {
		// 获取服务器上的版本号
		String serviceVersion = MyApplication.getInstance().getSp().getversionNane();
		UpdateManager mUpdateManager = new UpdateManager(MainActivity.this, serviceVersion);
		mUpdateManager.startUpdate();
	}

	@Override
	public void onMessage(org.jivesoftware.smack.packet.Message message) {
		Message msgNewMsg = handler.obtainMessage();
		msgNewMsg.sendToTarget();
	}

	@Override
	public void onMessage(Presence presencePacket) {

	}

	@Override
	public void onMessageRead(List<org.jivesoftware.smack.packet.Message> message) {
		Message msgNewMsg = handler.obtainMessage();
		msgNewMsg.sendToTarget();
	}
}
