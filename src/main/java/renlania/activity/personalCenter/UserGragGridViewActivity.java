/*
 * Shows and edits the signed-in user's profile: six text fields (city, age, nickname, hobby,
 * gender, signature) and a grid of profile images. Text fields are changed by child activities
 * started under REQUEST_CODE and read back in onActivityResult. Images come from the camera or
 * gallery, are scaled, cropped and saved as a big and a small file, then uploaded on a worker
 * thread. Worker threads and the user service report back through the Handler hand, whose message
 * codes drive the UI. The image list lives in the static HttpUser.ImageName as comma-separated
 * "small_big" id pairs, and submitting sends every field plus that string to the server, then to
 * the local database.
 */
package renlania.activity.personalCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import renlania.activity.login.ChooseAgeActivity;
import renlania.activity.login.ChooseCityOneActivity;
import renlania.activity.update.UpdateNicNameActivity;
import renlania.activity.update.UpdatePetTraitActivity;
import renlania.activity.update.UpdateUserQianmingActivity;
import renlania.activity.update.UpdateUserSexActivity;
import renlania.adapter.MyImfoImageAdapter;
import renlania.application.MyApplication;
import renlania.common.UpLoadFile;
import renlania.component.SharePopMenu;
import renlania.component.view.MyGridView;
import renlania.constants.Constants;
import renlania.data.service.HttpService;
import renlania.data.service.UserInfoUpdateListener;
import renlania.model.HttpUser;
import renlania.model.User;
import renlania.ui.R;
import renlania.utils.common.PictureCompress;
import renlania.utils.common.PublicMethod;
import renlania.utils.jaon.JsonUtils;
import renlania.utils.user.UserUtils;

public class UserGragGridViewActivity extends Activity implements
		OnClickListener, OnItemClickListener, UserInfoUpdateListener {
	/**
	 * Passed as the second argument of every getUser/updateUser call here, so the cache lookup and
	 * the refresh request use the same key.
	 */
	private final String GET_PERSONAL_USER = "1";
	private ProgressDialog pd_wait;
	/**
	 * Field initialisers run before onCreate; only the reference to this activity is stored, and
	 * it serves as the Context for intents, dialogs and toasts.
	 */
	private Context cxt = UserGragGridViewActivity.this;
	private TextView city;
	private TextView nicName;
	private TextView sex;
	private TextView age;
	private TextView qianming;
	private TextView hobby;
	private RelativeLayout City;
	private RelativeLayout NicName;
	private RelativeLayout Sex;
	private RelativeLayout Age;
	private RelativeLayout Qianming;
	private RelativeLayout Hobby;
	private Button BtnSubmit;
	private Button backbutton;
	private String userid;
	private MyImfoImageAdapter myAdapter;
	private MyGridView mGridView;
	/**
	 * The SELECT_* result codes returned by the edit activities share values with the photo
	 * request codes (PHOTOHRAPH1 = SELECT_CITY = 1, PHOTOZOOM1 = SELECT_AGE = 2, PHOTORESOULT1 =
	 * SELECT_NICKNAME = 3), so onActivityResult tells them apart by requestCode. NONE equals
	 * Activity.RESULT_CANCELED (0).
	 */
	public static final int SELECT_CITY = 1, SELECT_AGE = 2,
			SELECT_NICKNAME = 3, SELECT_HOBY = 4, SELECT_GENDER = 5,
			SELECT_SIGNATURE = 6, NONE = 0, PHOTOHRAPH1 = 1,
			PHOTORESOULT1 = 3, PHOTOZOOM1 = 2;
	private static final int REQUEST_CODE = 100;// 修改资料页面的requestCode
	private static String TAG = "UserGragGridViewActivity";
	private View parent;
	private SharePopMenu sharePopMenu;
	private String smallUserImgPath = "";// 小头像存储的路径
	private String bigUserImgPath = "";// 大头像存储的路径
	private String imgPath = "";// 本地图像存储的路径
	private Uri picturUri = null;// 拍照要用的URI

	private int imgIndex = -1;// 图像在列表中的位置

	/**
	 * Holds the "small_big" entry last removed from the grid; deleteLocalImage reads it on submit
	 * to delete that entry's two local files.
	 */
	private String deleteImageName = "";
	private AlertDialog.Builder builder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user);

		// Views and listeners must be bound before the adapter is set and before refreData fills
		// the text views.
		findViewById();

		sharePopMenu = new SharePopMenu(cxt);

		sharePopMenu.setOnItemClickListener(popmenuClickListener);
		// This activity registers itself with the user service so that onUpdate can refresh the
		// form (through message 2) when the user data changes, until onDestroy.
		MyApplication.getInstance().getUserService()
				.addUserInfoUpdateListeners(UserGragGridViewActivity.this);

		// One dialog instance serves both the submit and the image upload; the handler or the
		// upload runnable dismisses it.
		pd_wait = new ProgressDialog(cxt);
		pd_wait.setMessage("操作中");
		pd_wait.setCanceledOnTouchOutside(false);

		myAdapter = new MyImfoImageAdapter(UserGragGridViewActivity.this);
		mGridView.setAdapter(myAdapter);

		refreData();
		// These paths depend on userid, which refreData sets only when the user is cached. If it
		// is not cached, they contain "null" until the user arrives (message 2) and they are set
		// again.
		imgPath = Constants.SD + userid + "u.png";
		bigUserImgPath = Constants.SD + userid + "du.png";
		smallUserImgPath = Constants.SD + userid + "xu.png";
		picturUri = Uri.fromFile(new File(imgPath));
	}

	private void refreData() {
		// Reads the cached user. When none is cached, a refresh is requested instead, and the user
		// arrives later through onUpdate and message 2, which calls initData.
		User user = MyApplication.getInstance().getUserService()
				.getUser(HttpUser.Username, GET_PERSONAL_USER);
		if (user == null) {
			MyApplication.getInstance().getUserService()
					.updateUser("", GET_PERSONAL_USER);
		} else {
			userid = user.getUserId();
			initData(user);
		}
	}

	private void initData(User users) {
		// Each text passes through mySetText, so a null field shows as empty; gender is converted
		// by UserUtils.setUserGender before it is shown.
		setCity(mySetText(users.getCity()));
		setAge(mySetText(users.getBirthDate()));
		setNickName(mySetText(users.getNickname()));
		setHoby(mySetText(users.getHobby()));
		setSignature(mySetText(users.getSignature()));
		setSex(UserUtils.setUserGender(users.getSex()));
		// HttpUser.ImageName is static shared state. It is edited in place by adds and deletes and
		// is cleared in onDestroy. A user without images starts from "", so the first add is not
		// appended to "null".
		HttpUser.ImageName = mySetText(users.getImgId());
		List<String> imageList = getImageList(HttpUser.ImageName);
		refreList(imageList);
	}

	/**
	 * Takes the "small_big" pair from message 1. With imgIndex -1 (the add cell was tapped) the
	 * pair is appended with a trailing comma, e.g. "12_34," plus "56_78" gives "12_34,56_78,";
	 * otherwise the string, the pair and the tapped position go to PublicMethod.replaceMessage. A
	 * null or empty pair leaves the string unchanged but still refreshes the grid.
	 */
	private void addNewUserImage(String newsImage) {
		if (newsImage != null && newsImage.length() != 0) {
			if (imgIndex == -1)
				HttpUser.ImageName += newsImage + ",";
			else
				HttpUser.ImageName = PublicMethod.replaceMessage(
						HttpUser.ImageName, newsImage, imgIndex);
		}

		PublicMethod.outLog(TAG, HttpUser.ImageName);
		List<String> imageList = getImageList(HttpUser.ImageName);
		refreList(imageList);
	}

	/**
	 * Called from callDeleteImage with "" and the tapped position; the grid is then rebuilt from
	 * the edited string.
	 */
	private void deleteNewUserImage(String deleteImage, int index) {
		HttpUser.ImageName = PublicMethod.replaceMessage(HttpUser.ImageName,
				deleteImage, index);
		PublicMethod.outLog(TAG, HttpUser.ImageName);
		List<String> imageList = getImageList(HttpUser.ImageName);
		refreList(imageList);
	}

	private void refreList(List<String> imageList) {
		myAdapter.setList(imageList);
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds the list the grid shows, keeping only the small-image id in front of each "_".
	 * Example: "12_34,56_78," splits into "12_34" and "56_78" (split drops the trailing empty
	 * piece) and yields ["12", "56"]. A null or "" string, or empty pieces, give no entries.
	 */
	private List<String> getImageList(String images) {
		List<String> imageList = new ArrayList<String>();
		if (images != null && !images.equals("")) {
			String[] arrEveryImg = images.split(",");
			String[] image;
			for (int i = 0, length = arrEveryImg.length; i < length; i++) {
				image = arrEveryImg[i].split("_");
				PublicMethod.outLog(TAG, "小图id： " + image[0]);
				if (!"".equals(image[0])) {
					imageList.add(image[0]);
				}
			}
		}
		return imageList;

	}

	/**
	 * Offers gallery ("本地上传", negative button) or camera ("拍照上传", positive button); both start the
	 * chain that ends in PHOTORESOULT1 and the upload.
	 */
	protected void showDialog() {
		builder = new AlertDialog.Builder(this);
		builder.setMessage("上传图片");
		builder.setNegativeButton("本地上传",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						callGrallery();
					}

				});
		builder.setPositiveButton("拍照上传",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						callCamera();
					}

				});
		builder.show();

	}

	private void callGrallery() {

		// ACTION_PICK on the external images store; the chosen content Uri comes back as
		// data.getData() under PHOTOZOOM1.
		Intent intent2 = new Intent(Intent.ACTION_PICK, null);
		intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent2, PHOTOZOOM1);

	}

	private void callCamera() {

		// EXTRA_OUTPUT makes the camera write the full photo to picturUri, i.e. imgPath, which the
		// PHOTOHRAPH1 branch then reads back from disk.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, picturUri);
		startActivityForResult(intent, PHOTOHRAPH1);
	}

	private void callDeleteImage(boolean isDelteFlg) {
		// The removed entry's name is taken from HttpUser.ImageName before deleteNewUserImage
		// edits it; only the name is kept here, and the files are deleted later in
		// deleteLocalImage.
		deleteImageName = PublicMethod.getDeleteImageName(HttpUser.ImageName,
				imgIndex);
		deleteNewUserImage("", imgIndex);
	}

	/**
	 * Runs on a worker thread started after cropping. It uploads the small file, takes the
	 * returned entity as its id and renames the file to userid_id_xu.png, then does the same for
	 * the big file (userid_id_du.png). The two ids joined by "_" go to the handler as message 1. A
	 * null response, a "false" flag on the big upload or bad JSON posts message 4.
	 */
	Runnable addUserImageRunnable = new Runnable() {

		private String imgId;
		private String imgId1;
		private String success;
		private String success1;

		@Override
		public void run() {
			// Same file as smallUserImgPath, saved by the crop branch of onActivityResult.
			File file = new File(Constants.SD + userid + "xu.png");
			String ResultXForUpLoadFile = UpLoadFile.uploadFile(file,
					HttpUser.token);

			if (ResultXForUpLoadFile == null) {
				Message msg = hand.obtainMessage();
				msg.what = 4;
				msg.sendToTarget();
				pd_wait.dismiss();
			} else {
				try {
					JSONObject object = new JSONObject(ResultXForUpLoadFile);
					if (object.has(Constants.SUCCESS)) {
						success = object.getString(Constants.SUCCESS)
								.toString();
					}
					// A "false" success flag posts message 3 and ends the run: no big image is
					// uploaded and no image is added.
					if ("false".equals(success)) {
						Message msg = hand.obtainMessage();
						msg.what = 3;
						msg.sendToTarget();
						pd_wait.dismiss();
						return;
					}
					if (object.has(Constants.ENTITY)) {
						imgId = object.getString(Constants.ENTITY).toString();
					}

					// These renamed file names are the ones deleteLocalImage rebuilds from a
					// "small_big" entry, so both places must keep the same pattern.
					File smallImgFile = new File(Constants.SD + userid
							+ "xu.png");
					smallImgFile.renameTo(new File(Constants.SD + userid + "_"
							+ imgId + "_" + "xu.png"));

					String ResultDForUpLoadFile = UpLoadFile.uploadFile(
							new File(bigUserImgPath), HttpUser.token);

					if (ResultDForUpLoadFile == null) {
						Message msg = hand.obtainMessage();
						msg.what = 4;
						msg.sendToTarget();
						pd_wait.dismiss();
					} else {

						JSONObject object1 = new JSONObject(
								ResultDForUpLoadFile);
						if (object1.has(Constants.SUCCESS)) {
							success1 = object1.getString(Constants.SUCCESS)
									.toString();
						}
						if ("false".equals(success1)) {
							Message msg = hand.obtainMessage();
							msg.what = 4;
							msg.sendToTarget();
							pd_wait.dismiss();
						} else {
							if (object1.has(Constants.ENTITY)) {
								imgId1 = object1.getString(Constants.ENTITY)
										.toString();
							}
						
							File bigImgFile= new File(Constants.SD + userid
									+ "du.png");
							bigImgFile.renameTo(new File(Constants.SD + userid
									+ "_" + imgId1
									+ "_" + "du.png"));
							

							// Example: ids "12" and "34" give "12_34", the unit stored per image
							// in HttpUser.ImageName.
							String newImage = imgId + "_" + imgId1;
							PublicMethod.outLog(TAG, "要上传主人的image："
									+ newImage);
							Message msg = hand.obtainMessage();
							msg.what = 1;
							msg.obj = newImage;
							msg.sendToTarget();

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = hand.obtainMessage();
					msg.what = 4;
					msg.sendToTarget();
				}
			}
		}
	};

	/**
	 * Rebuilds both file names from deleteImageName: "12_34" gives userid_12_xu.png and
	 * userid_34_du.png. Any exception here, such as a name without a "_" part, is caught and
	 * printed, so the submit goes on.
	 */
	private void deleteLocalImage() {
		try {

			String[] imageArray = deleteImageName.split("_");
			PictureCompress.deleteBitmapFromSDCard(userid + "_" + imageArray[0]
					+ "_" + "xu.png");

			PictureCompress.deleteBitmapFromSDCard(userid + "_" + imageArray[1]
					+ "_" + "du.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps null to "", so TextViews and HttpUser.ImageName never get null from the user record.
	 */
	private String mySetText(String str) {
		PublicMethod.outLog(TAG, "" + str);
		return str == null ? "" : str;
	}

	/**
	 * Takes no arguments, so it is a separate method from Activity.findViewById(int). It binds
	 * every view field and makes this activity the listener for the grid, the back and submit
	 * buttons, and the six editable rows.
	 */
	private void findViewById() {

		mGridView = (MyGridView) findViewById(R.id.drag_grid);
		backbutton = (Button) findViewById(R.id.backbutton);
		BtnSubmit = (Button) findViewById(R.id.BtnSubmit);
		City = (RelativeLayout) findViewById(R.id.City);
		Hobby = (RelativeLayout) findViewById(R.id.Hobby);
		NicName = (RelativeLayout) findViewById(R.id.NicName);

		Sex = (RelativeLayout) findViewById(R.id.Sex);
		Age = (RelativeLayout) findViewById(R.id.Age);
		Qianming = (RelativeLayout) findViewById(R.id.Qianming);

		city = (TextView) findViewById(R.id.cityTextView);
		nicName = (TextView) findViewById(R.id.nicnameTextView);
		sex = (TextView) findViewById(R.id.sexTextView);
		age = (TextView) findViewById(R.id.ageTextView);
		qianming = (TextView) findViewById(R.id.qianmingTextView);
		hobby = (TextView) findViewById(R.id.hobbyTextView);
		parent = findViewById(R.id.personalInfo);
		mGridView.setOnItemClickListener(UserGragGridViewActivity.this);
		backbutton.setOnClickListener(UserGragGridViewActivity.this);
		BtnSubmit.setOnClickListener(UserGragGridViewActivity.this);
		Hobby.setOnClickListener(UserGragGridViewActivity.this);
		City.setOnClickListener(UserGragGridViewActivity.this);
		NicName.setOnClickListener(UserGragGridViewActivity.this);
		Sex.setOnClickListener(UserGragGridViewActivity.this);
		Age.setOnClickListener(UserGragGridViewActivity.this);
		Qianming.setOnClickListener(UserGragGridViewActivity.this);

	}

	/**
	 * Each editable row opens its own edit activity under REQUEST_CODE; nickname, signature and
	 * hobby pass the current text as an extra ("nicname", "QM", "TD"). Results come back through
	 * onActivityResult with a SELECT_* result code.
	 */
	@Override
	public void onClick(View v) {
		Intent cityintent;
		switch (v.getId()) {
		case R.id.backbutton:
			this.finish();
			break;
		case R.id.NicName:

			Intent intentNicName = new Intent(cxt,
					UpdateNicNameActivity.class);
			intentNicName.putExtra("nicname", nicName.getText().toString());
			startActivityForResult(intentNicName, REQUEST_CODE);

			break;
		case R.id.Sex:
			Intent genderintent = new Intent(cxt, UpdateUserSexActivity.class);
			startActivityForResult(genderintent, REQUEST_CODE);
			break;
		case R.id.Age:
			Intent intentAge = new Intent(cxt, ChooseAgeActivity.class);
			startActivityForResult(intentAge, REQUEST_CODE);

			break;
		case R.id.BtnSubmit:
			// The wait dialog is shown on the main thread before the worker starts; the handler
			// dismisses it with message 0 or 4.
			pd_wait.show();
			SubmitToNetFromUpdateUserinfo();
			break;
		case R.id.City:

			cityintent = new Intent(cxt, ChooseCityOneActivity.class);
			startActivityForResult(cityintent, REQUEST_CODE);

			break;
		case R.id.Qianming:
			Intent intentQianming = new Intent(cxt,
					UpdateUserQianmingActivity.class);
			intentQianming.putExtra("QM", qianming.getText().toString());
			startActivityForResult(intentQianming, REQUEST_CODE);
			break;
		case R.id.Hobby:
			Intent intentHobby = new Intent(cxt, UpdatePetTraitActivity.class);
			intentHobby.putExtra("TD", hobby.getText().toString());
			startActivityForResult(intentHobby, REQUEST_CODE);

			break;
		default:
			break;
		}

	}

	/**
	 * Runs on the worker thread from SubmitToNetFromUpdateUserinfo. It first deletes the local
	 * files of the last removed image, then sends every text field, the gender code from
	 * UserUtils.getUserGender and HttpUser.ImageName to the server.
	 */
	Runnable updateUserInfoRun = new Runnable() {

		@Override
		public void run() {
			deleteLocalImage();
			String result = HttpService.getDateFromNetBysaveUserinfo2(nicName
					.getText().toString(),
					UserUtils.getUserGender(sex.getText().toString()),
					HttpUser.ImageName, qianming.getText().toString(), age
							.getText().toString(), hobby.getText().toString(),
					city.getText().toString());
			// 服务器没有存下(请求失败或success不是true)时不改本地，页面留着可再提交
			if (!"true".equals(JsonUtils.readjsonString(Constants.SUCCESS, result))) {
				hand.sendEmptyMessage(4);
				return;
			}
			// The local database is updated once the server has saved the profile. The handler then
			// reports success and closes the page.
			int i = MyApplication.getInstance().getDbHelper()
					.UpDateUserInfo(nicName.getText().toString(),qianming.getText().toString(), age.getText().toString(),

							UserUtils.getUserGender(sex.getText().toString()),
							hobby.getText().toString(), HttpUser.ImageName,
							city.getText().toString());
			PublicMethod.outLog(TAG, "修改主人数据库中的数据： " + i);
			Message msg = hand.obtainMessage();
			msg.what = 0;
			msg.obj = result;
			msg.sendToTarget();
		}
	};

	/**
	 * The log line only records the values; the network and database work happen in
	 * updateUserInfoRun on a new thread, off the main thread.
	 */
	private void SubmitToNetFromUpdateUserinfo() {
		PublicMethod.outLog(TAG,
				nicName.getText().toString() + " "
						+ UserUtils.getUserGender(sex.getText().toString())
						+ " " + age.getText().toString() + " "
						+ HttpUser.ImageName + " "
						+ hobby.getText().toString() + " "
						+ qianming.getText().toString() + "  "
						+ city.getText().toString());

		Thread td = new Thread(updateUserInfoRun);
		td.start();
	}

	/**
	 * Every worker thread and onUpdate reports here, so UI work runs on the main thread. Codes: 0
	 * the submit was saved (toast, then finish), 1 a new image pair was uploaded, 2 the user
	 * record arrived, 3 and 4 a request or upload failed.
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				pd_wait.dismiss();
				String obj = (String) msg.obj;
				Toast.makeText(cxt, "修改成功", Toast.LENGTH_SHORT).show();

				UserGragGridViewActivity.this.finish();
				break;
			case 1:
				pd_wait.dismiss();
				// Uses imgIndex as set by the last grid tap, so a pair uploaded for an existing
				// cell goes to that position and one from the add cell is appended.
				String newImage = (String) msg.obj;
				addNewUserImage(newImage);

				break;
			case 2:
				// 用户资料后到(onUpdate在线程池里)：在主线程填表，头像文件的路径随userid重定
				User user = (User) msg.obj;
				userid = user.getUserId();
				imgPath = Constants.SD + userid + "u.png";
				bigUserImgPath = Constants.SD + userid + "du.png";
				smallUserImgPath = Constants.SD + userid + "xu.png";
				picturUri = Uri.fromFile(new File(imgPath));
				initData(user);
				break;

			case 3:
				pd_wait.dismiss();
				Toast.makeText(cxt, "请求失败", Toast.LENGTH_SHORT).show();
			case 4:
				pd_wait.dismiss();
				PublicMethod.showMessage(cxt, "上传失败,请重新上传!");

				break;

			}

		}
	};

	private void setCity(String select_city) {

		city.setText(select_city);
	}

	private void setAge(String select_age) {

		age.setText(select_age);
	}

	private void setNickName(String select_nickname) {

		nicName.setText(select_nickname);
	}

	private void setHoby(String select_hoby) {

		hobby.setText(select_hoby);
	}

	private void setSignature(String select_signature) {

		qianming.setText(select_signature);
	}

	private void setSex(String sexStr) {
		sex.setText(sexStr);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled results (resultCode 0) are dropped for every request. The camera branch runs
		// before the null check on data because a camera given EXTRA_OUTPUT may return no Intent.
		if (resultCode == NONE)
			return;
		// 拍照
		if (requestCode == PHOTOHRAPH1) {

			// The full photo is read back from imgPath, compressed and stored as the big image.
			// The part of bigUserImgPath from the last "/" on, slash included, is what
			// saveBitmapToSDCard receives as the name. Cropping then starts on the same Uri.
			Bitmap bigBitMap = PictureCompress
					.compressImage(PictureCompress.startPhotoZoomY(imgPath));

			if (bigBitMap == null) {

				PublicMethod.showMessage(this, "保存大图失败");
				return;
			}
			PictureCompress.saveBitmapToSDCard(
					bigBitMap,
					bigUserImgPath.substring(bigUserImgPath
							.lastIndexOf("/")));
			startActivityForResult(PictureCompress.getZoomIntent(picturUri),
					PHOTORESOULT1);

		}

		if (data == null)
			return;

		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM1) {

			// The picked content Uri is resolved to a file path through the MediaStore DATA
			// column, since startPhotoZoomY takes a path.
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };

			// 好像是android多媒体数据库的封装接口，具体的看Android文档
			Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
			if (actualimagecursor == null) {
				return;
			}
			// 按我个人理解 这个是获得用户选择的图片的索引值
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// 将光标移至开头 ，这个很重要，不小心很容易引起越界
			actualimagecursor.moveToFirst();
			// 最后根据索引值获取图片路径
			String img_path = actualimagecursor
					.getString(actual_image_column_index);
			Bitmap bigBitMap = PictureCompress
					.compressImage(PictureCompress.startPhotoZoomY(img_path));

			if (bigBitMap == null) {

				PublicMethod.showMessage(this, "保存大图失败");
				return;
			}
			PictureCompress.saveBitmapToSDCard(
					bigBitMap,
					bigUserImgPath.substring(bigUserImgPath
							.lastIndexOf("/")));

			// Cropping starts on the picked content Uri; its result returns under PHOTORESOULT1.
			startActivityForResult(PictureCompress.getZoomIntent(data.getData()),
					PHOTORESOULT1);

		}

		// 对裁减后的图片做处理
		if (requestCode == PHOTORESOULT1) {

			// The crop activity returns the cropped bitmap under the "data" extra. It is saved as
			// the small image, then the upload thread starts, which needs both the big and the
			// small file on disk.
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap smallBitMap = extras.getParcelable("data");

				if (smallBitMap == null) {

					PublicMethod.showMessage(this, "保存小图失败");
					return;
				}
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				smallBitMap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
				PictureCompress.saveBitmapToSDCard(
						smallBitMap,
						smallUserImgPath.substring(smallUserImgPath
								.lastIndexOf("/")));

				pd_wait.show();
				new Thread(addUserImageRunnable).start();

			}

		}
		// Edit activities reply under REQUEST_CODE; the result code tells which field changed and
		// which extra key holds the new text. Any other result code leaves the form as it is.
		if (requestCode == REQUEST_CODE) {
			if (resultCode == SELECT_CITY) {
				// 取出选择的城市
				String select_city = data.getStringExtra("city");
				setCity(select_city);
			} else if (resultCode == SELECT_AGE) {
				String select_age = data.getStringExtra("age");
				setAge(select_age);
			} else if (resultCode == SELECT_NICKNAME) {
				String select_nickname = data.getStringExtra("nickName");
				setNickName(select_nickname);
			} else if (resultCode == SELECT_HOBY) {
				String select_hoby = data.getStringExtra("hoby");
				setHoby(select_hoby);
			} else if (resultCode == SELECT_GENDER) {
				String select_gender = data.getStringExtra("gender");
				setSex(select_gender);
			} else if (resultCode == SELECT_SIGNATURE) {
				String select_signature = data.getStringExtra("signature");
				setSignature(select_signature);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static image string makes a later instance start from the user record, not
		// from this page's unsaved edits.
		HttpUser.ImageName = null;
		// 关掉的界面不再听用户服务的更新
		MyApplication.getInstance().getUserService()
				.removeUserInfoUpdateListeners(UserGragGridViewActivity.this);
		// The dialog is dismissed so it does not outlive the window.
		if (pd_wait != null && pd_wait.isShowing()) {

			pd_wait.dismiss();
		}

	}

	/**
	 * Listener for the pop menu shown on an existing image. Gallery and camera run only when
	 * PublicMethod.isAvailableSpace allows; delete removes the tapped entry. The menu is dismissed
	 * after any button, even when there was no space.
	 */
	OnClickListener popmenuClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gralleryBtn:
				if (PublicMethod.isAvailableSpace(cxt))
					callGrallery();
				break;
			case R.id.cameraBtn:
				if (PublicMethod.isAvailableSpace(cxt))
					callCamera();
				break;
			case R.id.delBtn:
				callDeleteImage(true);

				break;
			}

			if (sharePopMenu != null) {
				sharePopMenu.dismiss();
			}

		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// A position equal to the list size lies past the last image and is treated as the add
		// cell. With two images, positions 0 and 1 select an image (imgIndex set, pop menu shown
		// at the bottom of personalInfo), and position 2 adds one (imgIndex -1, upload dialog).
		if (position == myAdapter.getList().size()) {
			imgIndex = -1;
			showDialog();

		} else {
			imgIndex = position;
			sharePopMenu.showAtLocation(this.parent, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * May be called off the main thread, so the user goes to the handler as message 2 instead of
	 * touching views here.
	 */
	@Override
	public void onUpdate(User user) {
		Message msg = hand.obtainMessage();
		msg.what = 2;
		msg.obj = user;
		msg.sendToTarget();
	}

	/**
	 * Greeting updates are not used by this page.
	 */
	@Override
	public void onUpdateGreet(User user) {
		
	}
}
