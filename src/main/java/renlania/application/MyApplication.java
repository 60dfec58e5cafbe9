/*
 * Application object that builds the shared objects once in onCreate and hands them out through
 * static getInstance and plain getters. onCreate fills the face table, creates the database
 * helper, preferences and services, and a message router whose two listeners store and notify
 * incoming messages, then initialises the image loader. After login, postLogin saves the session,
 * switches the database to that user, logs in to the chat server with the router and starts the
 * message service; exit finishes every tracked activity, disconnects and stops that service.
 * refreshLocation writes the last known position into HttpUser.
 */
package renlania.application;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import renlania.activity.circle.CircleManager;
import renlania.activity.nearbyPeople.utils.CommonUtil;
import renlania.circle.service.FriendStatusService;
import renlania.circle.service.MyInvitationService;
import renlania.circle.service.MyStatusService;
import renlania.data.dbhelp.DbHelper;
import renlania.data.service.MessageReadService;
import renlania.data.service.MessageRouter;
import renlania.data.service.MessageStoreService;
import renlania.data.service.NotifyService;
import renlania.data.service.PetService;
import renlania.data.service.UserService;
import renlania.data.service.XmppService;
import renlania.model.HttpUser;
import renlania.net.ConnectivityReceiver;
import renlania.ui.R;
import renlania.utils.common.CommonsharedPreferences;
import renlania.utils.common.PublicMethod;

/**
 * 应用：进程内唯一的实例，持有数据库、配置、各个服务、表情表和打开的界面；登录后连接聊天服务器
 */
public class MyApplication extends Application {
	private static final String TAG = "MyApplication";
	// 表情为 biaoqing001..biaoqing084
	private static final int FACE_COUNT = 84;
	/**
	 * Set in onCreate; getInstance returns null before that.
	 */
	private static MyApplication instance;
	/**
	 * LinkedHashMap keeps the codes in numeric order, #f001# first and #f084# last.
	 */
	private final Map<String, Integer> faceMap = new LinkedHashMap<String, Integer>();
	/**
	 * Filled by addActivity and emptied only by exit; nothing here removes a single activity.
	 */
	private final List<Activity> activityList = new ArrayList<Activity>();

	private DbHelper dbHelper;
	private CommonsharedPreferences sp;
	private UserService userService;
	private PetService petService;
	private CircleManager circleManager;
	private MyInvitationService myInvitationService;
	private MyStatusService myStatusService;
	private FriendStatusService friendStatusService;
	private MessageRouter messageRouter;
	private MessageReadService messageReadService;
	private ConnectivityReceiver connectivityReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else, so getInstance already works for the objects built below.
		instance = this;
		// 表情的文字代码为 #f001# .. #f084#，按顺序对应 biaoqing001 .. biaoqing084
		for (int i = 1; i <= FACE_COUNT; i++) {
			// Zero-padded to three digits: i = 7 gives "007", so "#f007#" maps to drawable
			// biaoqing007; getIdentifier yields 0 if no such drawable exists.
			String number = String.format("%03d", i);
			faceMap.put("#f" + number + "#", getResources().getIdentifier("biaoqing" + number, "drawable", getPackageName()));
		}
		dbHelper = new DbHelper(this);
		sp = new CommonsharedPreferences(this);
		userService = new UserService(this);
		petService = new PetService();
		circleManager = new CircleManager();
		myInvitationService = new MyInvitationService();
		myStatusService = new MyStatusService();
		friendStatusService = new FriendStatusService();
		messageReadService = new MessageReadService();
		connectivityReceiver = new ConnectivityReceiver();
		// 收到的消息：存入数据库，并发出通知
		messageRouter = new MessageRouter();
		messageRouter.addMessageListener(new MessageStoreService(this));
		messageRouter.addMessageListener(new NotifyService(this));
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * 登录之后：保存会话，切换到该用户的数据库，登录聊天服务器，启动消息通知服务
	 */
	public void postLogin(String userid, String token, String xmppServer, String domain) {
		PublicMethod.outLog(TAG, "postLogin " + userid + " " + xmppServer + " " + domain);
		// Keeps a username set earlier and otherwise takes the saved one, because the chat login
		// below needs it.
		if (HttpUser.Username == null) {
			HttpUser.Username = sp.getUsername();
		}
		HttpUser.token = token;
		HttpUser.isLogin = true;
		sp.saveUserInfo(token, userid);
		// Switched before the chat login, which is the step that hands messageRouter, and with it
		// the storing listener, to XmppService.
		dbHelper.switchToUser(userid);
		XmppService.getInstance().login(xmppServer, domain, HttpUser.Username, token, messageRouter);
		connectivityReceiver.bind(this);
		startService(msgService());
	}

	/**
	 * 由定位服务取得当前的经纬度
	 */
	public void refreshLocation() {
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		try {
			// A GPS fix is preferred; the network fix is used only when GPS has none.
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			// With no fix from either provider, HttpUser keeps its earlier coordinates.
			if (location != null) {
				HttpUser.longitude = String.valueOf(location.getLongitude());
				HttpUser.latitude = String.valueOf(location.getLatitude());
			}
		} catch (SecurityException e) {
			// A missing location permission is only logged; the coordinates stay as they were.
			PublicMethod.outLog(TAG, "没有定位权限: " + e.getMessage());
		}
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭所有界面，断开聊天服务器，停止消息通知服务
	 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Cleared so a later exit does not finish the same activities again.
		activityList.clear();
		XmppService.getInstance().disconnect();
		stopService(msgService());
	}

	// 消息通知服务（MsgService）；按类名指定，它经Notifier依赖于主界面MainActivity
	private Intent msgService() {
		// The class name is a plain string, so a wrong name is only found at run time, when the
		// service is started or stopped.
		return new Intent().setClassName(this, "renlania.data.service.MsgService");
	}

	public static ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	public static DisplayImageOptions getDisplayImageOptions() {
		return CommonUtil.getDisplayImageOptions(R.drawable.default_img);
	}

	// 表情的文字代码 -> 表情图片的资源id
	public Map<String, Integer> getFaceMap() {
		return faceMap;
	}

	public DbHelper getDbHelper() {
		return dbHelper;
	}

	public CommonsharedPreferences getSp() {
		return sp;
	}

	public UserService getUserService() {
		return userService;
	}

	public PetService getPetService() {
		return petService;
	}

	public CircleManager getCircleManager() {
		return circleManager;
	}

	public MyInvitationService getMyInvitationService() {
		return myInvitationService;
	}

	public MyStatusService getMyStatusService() {
		return myStatusService;
	}

	public FriendStatusService getFriendStatusService() {
		return friendStatusService;
	}

	public MessageRouter getMessageRouter() {
		return messageRouter;
	}

	public MessageReadService getMessageReadService() {
		return messageReadService;
	}

	public ConnectivityReceiver getConnectivityReceiver() {
		return connectivityReceiver;
	}
}
