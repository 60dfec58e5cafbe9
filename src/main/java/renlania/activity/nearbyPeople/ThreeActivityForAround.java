/*
 * Shows a pull-to-refresh, paged list of nearby users or of their pets, filtered by a mode, a
 * gender and a pet type kept in the "pet" shared preferences. Each load runs on the thread held in
 * changeInfoTh. That thread asks HttpService for the current page and posts the raw reply to
 * handler. On the main thread, handler parses the reply into listDataUser and listDataPet, binds
 * the adapter or notifies it, and stops the list's refresh and load-more indicators. Choosing
 * filters in MyDialog returns through onActivityResult, which rereads the preferences and reloads
 * page zero.
 */
package renlania.activity.nearbyPeople;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import renlania.activity.nearbyPeople.utils.NearByInfo;
import renlania.activity.nearbyPeople.utils.NearByPetInfo;
import renlania.activity.personalCenter.PeoperInfoTwoActivity;
import renlania.activity.personalCenter.PetDetailActivity;
import renlania.adapter.ThreeListViewAdapter;
import renlania.adapter.UserInfoListAdapter;
import renlania.application.MyApplication;
import renlania.component.MyDialog;
import renlania.component.view.listview.XListView;
import renlania.data.service.HttpService;
import renlania.model.Pet;
import renlania.model.User;
import renlania.net.NetType;
import renlania.ui.R;
import renlania.utils.common.OneUserInfoJsonParser;
import renlania.utils.common.PublicMethod;
import renlania.utils.date.MyDate;
import renlania.utils.jaon.JsonUtils;

public class ThreeActivityForAround extends Activity implements XListView.IXListViewListener
{
	private final int FirstAddInfo = 0;
	private final int AddMoreInfo = 1;
	private final int RefreshInfo = 2;
	private final int NoMoreInfo = 3;
	/**
	 * Matched in onActivityResult to recognise the return from the MyDialog filter screen started
	 * by Three_ImgBtn.
	 */
	private final static int REQUWST_CODE = 200;// 请求码

	private SharedPreferences sp;

	private XListView Three_ListView;
	private Button Three_ImgBtn;// 打开选择界面的按钮。
	private TextView Three_TitleTxt;// 标题

	/**
	 * Boxed and set from preferences in onCreate before any fetch, defaulting to true. It selects
	 * which list, adapter, page index and messages every method uses.
	 */
	private Boolean isShowUser;// 默认进来首先展示用户。

	private ThreeListViewAdapter threeAdapterForUser;// 用户列表适配器
	private UserInfoListAdapter threeAdapterForPet;

	private ArrayList<User> listDataUser = new ArrayList<User>();// 用户列表数据，通用。
	private ArrayList<Pet> listDataPet = new ArrayList<Pet>(); // 宠物列表数据

	private String Sex = "";
	private String PetType = "";

	/**
	 * Zero-based page numbers sent as the request index. They are reset to zero by refresh or a
	 * filter change, raised by load-more and lowered again by showFetchError after a failed page.
	 */
	private int userPageIndex = 0;
	private int petPageIndex = 0;

	/**
	 * Each starting point checks isAlive before creating a new thread, so a request made while a
	 * fetch runs starts nothing.
	 */
	private Thread changeInfoTh = null;// 获取用户或宠物数据的线程。

	/**
	 * Created only when onCreate finds a network, so later code null-checks it before showing or
	 * dismissing it.
	 */
	private ProgressDialog pd_wait;

	private Button cancleBtn;
	
	private Button nearByBackbutton=null;

	/**
	 * Runs on the main thread. what 0 ends a full load from GetInfoRun, 1 carries the result (null
	 * when the request failed), 3 means the server returned "[]" and 5 reports no network.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// 设置标题并关闭等待框。
			if (msg.what == 0)
			{
				SetListViewDateAndTitle();

				if (pd_wait != null && pd_wait.isShowing())
				{
					pd_wait.dismiss();
				}

			}
			else if (msg.what == 1)// 获取用户或者宠物数据并处理
			{
				String result = (String) msg.obj;

				if (result == null)
				{
					showFetchError();
					onLoad();
				}
				else
				{
					// The lists are filled before any adapter is created, so a new adapter starts
					// with the first page already in it.
					GetInfoFromJson(result);

					if (isShowUser)
					{
						if (threeAdapterForUser == null)
						{
							threeAdapterForUser = new ThreeListViewAdapter(ThreeActivityForAround.this,
									listDataUser);
							Three_ListView.setAdapter(threeAdapterForUser);
						}
						else
						{
							// Page zero means the list was cleared and refilled, so the same
							// adapter is bound again; later pages only notify, which keeps the
							// rows already shown in place.
							if (userPageIndex == 0)
							{
								Three_ListView.setAdapter(threeAdapterForUser);
							}
							else
							{
								threeAdapterForUser.notifyDataSetChanged();
							}
						}
					}
					else// 展示的是 宠物
					{
						if (threeAdapterForPet == null)
						{
							threeAdapterForPet = new UserInfoListAdapter(listDataPet, ThreeActivityForAround.this);
							Three_ListView.setAdapter(threeAdapterForPet);
						}
						else
						{
							if (petPageIndex == 0)
							{
								Three_ListView.setAdapter(threeAdapterForPet);
							}
							else
							{
								threeAdapterForPet.notifyDataSetChanged();
							}
						}
					}
					// A reply whose success is not "true", an unreadable one included, is a failed
					// fetch; the list above stays as it was.
					if (!"true".equals(JsonUtils.readjsonString("success", result)))
					{
						showFetchError();
					}
					onLoad();
					if (pd_wait != null && pd_wait.isShowing())
					{
						pd_wait.dismiss();
					}
				}
			}

			else if (msg.what == 2)
			{
				SetListViewDateAndTitle();
				onLoad();
			}
			else if (msg.what == 3)
			{
				showNoInfo();
			}
			else if (msg.what == 5)
			{
				Toast.makeText(ThreeActivityForAround.this, "无网络", Toast.LENGTH_SHORT).show();;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_three);

		// Filter choices are read from this file by getUserLastChoiseFromShared, both here and
		// after MyDialog returns.
		sp = this.getSharedPreferences("pet", MODE_PRIVATE);

		// 将参数初始化
		FindViewById();

		// Must run before the first fetch, since getIndex, getGender and getPetType read
		// isShowUser, Sex and PetType.
		getUserLastChoiseFromShared();

		// With neither check passing, nothing is fetched and changeInfoTh stays null, so a later
		// pull-to-refresh starts the first thread.
		if (!(NetType.CheckNetwork(this) || NetType.CheckNetWIFI(this)))
		{
			Toast.makeText(ThreeActivityForAround.this, "无网络", Toast.LENGTH_SHORT).show();
		} 
		else
		{			
			pd_wait = new ProgressDialog(ThreeActivityForAround.this);
			pd_wait.setMessage("正在获取,请稍等");
			pd_wait.setCanceledOnTouchOutside(false);
			pd_wait.show();

			// GetInfoRun ends by sending what 0, which sets the title and closes this dialog.
			changeInfoTh = new Thread(GetInfoRun);

			changeInfoTh.start();

		}
		ListViewAddOnItemClick();
		SetOnClick();
	}
	
	

	/**
	 * Reports a failed fetch. A failed load-more asks for the same page again next time.
	 */
	private void showFetchError()
	{
		PublicMethod.showMessage(ThreeActivityForAround.this, "获取数据出错");
		// Example: a load-more of user page 2 fails, so userPageIndex goes back to 1 and the next
		// load-more asks for page 2 again. Page zero is never lowered below zero.
		if (isShowUser && userPageIndex > 0)
		{
			userPageIndex--;
		}
		else if (!isShowUser && petPageIndex > 0)
		{
			petPageIndex--;
		}
	}

	private void showNoInfo() 
	{
		String message = "";
		if (isShowUser)
		{
			message = "附近没有更多用户";
		}
		else
		{
			message = "附近没有更多宠物";
		}
		Toast.makeText(ThreeActivityForAround.this, message, Toast.LENGTH_SHORT).show();
		// Stops the indicators first, then removes the list footer so no further load-more is
		// offered.
		onLoad();
		Three_ListView.removeFoot();
	}

	Runnable GetInfoRun = new Runnable()
	{

		@Override
		public void run()
		{
			// 加载前刷新位置。
			doRefreshLocation();

			// getInfoFromNet posts what 1 or 3 before what 0 is posted below, and the handler
			// takes messages in order, so the data is handled before the title is set.
			getInfoFromNet();
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.sendToTarget();
		}
	};

	private void getInfoFromNet()
	{
		// The third argument is always "pet". The index comes from the current mode, and an unset
		// gender or pet type is sent as an empty string.
		String result = HttpService.getNearPersons(getPetType(), getGender(), "pet", getIndex());
		// An empty JSON array is reported as no more data. Any other result, null included, goes
		// to what 1, which reports a failure.
		if ("[]".equals(result))
		{
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.sendToTarget();
		}
		else
		{
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = result;
			msg.sendToTarget();
		}
	}


	private int getIndex()
	{
		if (isShowUser)
		{
			return userPageIndex;
		}
		else
		{
			return petPageIndex;
		}
	}

	private String getGender()
	{
		// Any stored value other than "female" or "male", the empty default included, is sent as
		// an empty string.
		if (Sex.equals("female"))
		{
			return "female";
		}
		else if (Sex.equals("male"))
		{
			return "male";
		}
		else
		{
			return "";
		}
	}

	private String getPetType()
	{
		if (!"".equals(PetType))
		{
			return PetType;
		}
		else
		{
			return "";
		}

	}

	private void GetInfoFromJson(String strJson) 
	{
		// The handler checks success again after this call, so a reply rejected here leaves both
		// lists untouched and is reported as an error there.
		if (!(JsonUtils.readjsonString("success", strJson).equals("true")))
		{
			return;
		}

		List<NearByInfo> listByInfos;

		// A plain substring test on the raw reply text. A successful reply without it adds nothing
		// and shows no message.
		if (strJson.contains("entity"))
		{
			// 拿到附近实体，包含用户和宠物信息。
			listByInfos = JsonUtils.getList(strJson, NearByInfo.class, "entity");

			if (listByInfos == null || listByInfos.size() == 0)
			{
				// An empty or unreadable entity list is handled like a "[]" reply: a no-more
				// message and the footer removed.
				showNoInfo();
				return;
			}
			else
			{
				if (isShowUser)
				{
					// Clearing only on page zero makes a refresh replace the current mode's list,
					// while later pages append to it.
					if (userPageIndex == 0)
					{
						listDataUser.clear();
					}
				}
				else
				{
					if (petPageIndex == 0)
					{
						listDataPet.clear();
					}
				}

				for (NearByInfo nearByInfo : listByInfos)
				{
					// 添加用户，并添加响应的宠物。

					ArrayList<Pet> petList = new ArrayList<Pet>();

					User user = new User();
					user.setUsername(nearByInfo.getUser().getUsername());
					user.setNickname(nearByInfo.getUser().getNickname());
					user.setUserId(nearByInfo.getUser().getId());
					user.setBirthDate(nearByInfo.getUser().getBirthdate());
					user.setSex(nearByInfo.getUser().getGender());
					user.setCreateData(nearByInfo.getUser().getCreateTime());
					user.setIfFraudulent(nearByInfo.getUser().getIfFraudulent());
					user.setHobby(nearByInfo.getUser().getHobby());
					user.setImgId(nearByInfo.getUser().getImg());
					user.setImags(OneUserInfoJsonParser.parserHeadImg(nearByInfo.getUser().getImg()));
					// The image path comes from the first parsed image's small version; with no
					// images, only the base path is used.
					user.setImgUrl("http://images.example/file-server/get/"
							+ ((user.getImags().size() > 0) ? user.getImags().get(0).getSmallImage() : ""));
					user.setCity(nearByInfo.getUser().getCity());
					user.setDistance(nearByInfo.getUser().getDistance());
					user.setPhoneNumber(nearByInfo.getUser().getPhoneNumber());
					user.setLatitude(Double.valueOf(nearByInfo.getUser().getLatitude()));
					user.setLongitude(Double.valueOf(nearByInfo.getUser().getLongitude()));
					user.setSignature(nearByInfo.getUser().getSignature());

					List<NearByPetInfo> listNearByPetInfos = nearByInfo.getPetList();

					if (listNearByPetInfos != null && listNearByPetInfos.size() > 0)
					{
						for (NearByPetInfo nearByPetInfo : nearByInfo.getPetList())
						{
							Pet pet = new Pet();
							pet.setId(nearByPetInfo.getId());
							pet.setNickName(nearByPetInfo.getNickname());
							pet.setUserid(nearByPetInfo.getUserid());
							pet.setBirthDate(nearByPetInfo.getBirthdate());
							pet.setGender(nearByPetInfo.getGender());
							pet.setType(nearByPetInfo.getType());
							pet.setTrait(nearByPetInfo.getTrait());
							pet.setImags(OneUserInfoJsonParser.parserHeadImg(nearByPetInfo.getImg()));
							pet.setImgUrl("http://images.example/file-server/get/"
									+ ((pet.getImags().size() > 0) ? pet.getImags().get(0).getSmallImage() : ""));
							// Each pet holds its owner, so the pet detail screen receives the
							// owner together with the pet.
							pet.setUser(user);
							petList.add(pet);

							listDataPet.add(pet);
						}
					}

					user.setPetList(petList);
					listDataUser.add(user);
				}
			}
		}

	}

	/**
	 * 为页面上的控件设置相应的值。
	 */
	private void SetListViewDateAndTitle()
	{
		if (isShowUser)
		{
			if (Sex.equals("female"))
			{
				Three_TitleTxt.setText("附近的人(女)");
			}
			else if ("male".equals(Sex))
			{
				Three_TitleTxt.setText("附近的人(男)");
			}
			else
			{
				Three_TitleTxt.setText("附近的人(不限)");
			}
		}
		else
		{
			Three_TitleTxt.setText("附近的宠物");
		}
	}

	/**
	 * 初始化视图上控件。
	 */
	private void FindViewById() 
	{

		Three_ListView = (XListView) findViewById(R.id.Three_ListView);
		Three_ImgBtn = (Button) findViewById(R.id.Three_ImgBtn1);

		Three_TitleTxt = (TextView) findViewById(R.id.Three_TitleTxt);
		nearByBackbutton = (Button) findViewById(R.id.nearByBackbutton);
		

		Three_ListView.setPullLoadEnable(true);
		Three_ListView.setXListViewListener(this);
		
		cancleBtn= (Button) findViewById(R.id.cancleBtn);
		cancleBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Three_ListView.setVisibility(View.VISIBLE);
				Three_ImgBtn.setVisibility(View.VISIBLE);
				Three_TitleTxt.setText("附近的人");				
				nearByBackbutton.setVisibility(View.VISIBLE);
				cancleBtn.setVisibility(View.GONE);
			}
		});
		
		
		
	}

	/**
	 * listView绑定点击事件，点击item触发哪些动作。
	 */
	private void ListViewAddOnItemClick() 
	{
		Three_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{

				if (isShowUser)
				{
					Intent intent = new Intent(ThreeActivityForAround.this, PeoperInfoTwoActivity.class);
					// The click position is shifted down by one before indexing, so position 1
					// opens listDataUser.get(0).
					intent.putExtra("User", (Serializable) listDataUser.get(arg2 - 1));
					// Passed with the user so the profile screen can tell it was opened from this
					// list.
					intent.putExtra("IS_FROM_NEARBYPELPLE", true);
					startActivity(intent);
				}
				else
				{
					if (listDataPet != null)
					{
						Intent intent = new Intent(ThreeActivityForAround.this, PetDetailActivity.class);
						intent.putExtra("Pet", (Serializable) listDataPet.get(arg2 - 1));
						startActivity(intent);
					}
				}
			}

		});

	}

	private void onLoad() 
	{
		Three_ListView.stopRefresh();
		Three_ListView.stopLoadMore();
		// The label shows the time the load finished, formatted by MyDate.
		Three_ListView.setRefreshTime(MyDate.dateToStrLong(new Date(System.currentTimeMillis())));
	}

	/**
	 * 控件点击事件，返回上一页面、选择性别、宠物品种。
	 */
	private void SetOnClick() 
	{
		nearByBackbutton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				ThreeActivityForAround.this.finish();
			}
		});
		
		Three_ImgBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				// 打开选择界面。
				Intent intent = new Intent(ThreeActivityForAround.this, MyDialog.class);
				// Any result code counts, since onActivityResult checks only the request code.
				ThreeActivityForAround.this.startActivityForResult(intent, REQUWST_CODE);
			}

		});
	}

	/**
	 * 从共享参数中，读取展示的附近的人或者宠物，如果展示的是附近的人。并且也确定是性别。
	 */
	private void getUserLastChoiseFromShared() 
	{

		// Missing keys give no gender filter, no pet type and the user mode.
		Sex = sp.getString("Sex", "");
		PetType = sp.getString("PetType", "");
		isShowUser = sp.getBoolean("isShowUser", true);

	}

	@Override
	public void onRefresh() 
	{
		// Only the page index of the mode on screen is reset.
		if (isShowUser)
		{
			userPageIndex = 0;
		}
		else
		{
			petPageIndex = 0;
		}

		// 启动时无网络则线程尚未创建
		if (changeInfoTh == null || !changeInfoTh.isAlive())
		{
			// Unlike GetInfoRun this sends no what 0, so the title is not set again; handler what
			// 1 still stops the indicators.
			changeInfoTh = new Thread(new Runnable()
			{
				@Override
				public void run() 
				{
					doRefreshLocation();
					getInfoFromNet();
				}
			});

			changeInfoTh.start();
		}

	}

	protected void doRefreshLocation()
	{
		MyApplication.getInstance().refreshLocation();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUWST_CODE)
		{
			// While a fetch is running, the new choice is ignored until the next filter change or
			// refresh rereads it.
			if (changeInfoTh == null || !changeInfoTh.isAlive())
			{
				// Rereading before resetting matters, because the chosen mode decides which page
				// index goes back to zero.
				getUserLastChoiseFromShared();
				if (isShowUser)
				{
					userPageIndex = 0;
				}
				else
				{
					petPageIndex = 0;
				}
				if (pd_wait != null)
				{
					pd_wait.show();
				}
				changeInfoTh = new Thread(GetInfoRun);
				changeInfoTh.start();
			}

		}
	}

	@Override
	public void onLoadMore()
	{
		if (isShowUser)
		{
			// The index is raised even when no thread is started below, so the next load that does
			// start asks for the following page.
			userPageIndex++;
		}
		else
		{
			petPageIndex++;
		}

		if (changeInfoTh == null || !changeInfoTh.isAlive())
		{
			changeInfoTh = new Thread(new Runnable()
			{
				@Override
				public void run() 
				{
					// Load-more skips the location refresh and the what 0 message; the handler's
					// what 1 or 3 branch still stops the footer indicator.
					getInfoFromNet();
				}
			});

			changeInfoTh.start();
		}

	}

}
