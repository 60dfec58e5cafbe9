/*
 * Collects an owner head image and, unless the launching intent says there is no pet, a pet head
 * image, then uploads them and updates the profiles before opening MainActivity. Each picture
 * comes from the camera or the gallery and goes through a crop screen. It leaves up to three files
 * under Constants.SD per subject: the raw capture, a compressed large copy and the cropped small
 * copy. onActivityResult routes the request codes through these stages and reloads the small
 * images from disk into the views. The Next button checks those images and starts a background
 * task. On the pet path SavePetAsyncTask uploads the pet images and only then starts
 * SaveUserAsyncTask, so the owner is saved last and the wait dialog stays up across both tasks.
 */
package renlania.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import renlania.activity.MainActivity;
import renlania.application.MyApplication;
import renlania.common.UpLoadFile;
import renlania.constants.Constants;
import renlania.data.service.HttpService;
import renlania.data.service.PetInfoUpdateListener;
import renlania.data.service.UserInfoUpdateListener;
import renlania.model.HttpUser;
import renlania.model.Pet;
import renlania.model.User;
import renlania.ui.R;
import renlania.utils.common.CommonsharedPreferences;
import renlania.utils.common.PictureCompress;
import renlania.utils.common.PublicMethod;
import renlania.utils.pet.PetUtils;

/**
 * 第五步主人头像设置页面
 * 宠物的完善信息
 */
public class RegistetFiveActivity extends Activity implements View.OnClickListener,
		UserInfoUpdateListener,PetInfoUpdateListener {

	private ImageButton backButton;//返回
	private CommonsharedPreferences sp;
	private Button nextButton;
	/**
	 * The 1/host pair picks the owner image and the 2/pet pair picks the pet image.
	 */
	private Button takepictureImage1,photo_album_hostImage;
	private Button takepictureImage2,photo_album_petImage;
	private ImageView hostImage;
	private ImageView petImage;
	private TextView petTextView;
	/**
	 * userid and petid come from shared preferences and name every image file; for example userid
	 * 42 gives 42u.png, 42du.png and 42xu.png. type is read only on the pet path in onCreate.
	 */
	private String userid,petid,type;
	private RelativeLayout petLayout;
	private Context ctx = this;
	/**
	 * Shown when Next is pressed, cancelled on a validation toast, and dismissed by the async
	 * tasks when they finish.
	 */
	private ProgressDialog pd_wait;
	/**
	 * Taken from the "nopet" intent extra; true selects the owner-only flow, false adds the pet
	 * image and pet upload.
	 */
	private Boolean nopet;
	/**
	 * Full paths of the large (d) and small (x) copies. Only the part from the last slash is
	 * handed to PictureCompress.saveBitmapToSDCard, so ".../42du.png" is passed as "/42du.png".
	 */
	private String userBigImgPath, userSmallImgPath,petBigImgPath,petSmallImgPath;
	/**
	 * Request codes: PHOTOHRAPH for camera, PHOTOZOOM for gallery and PHOTORESOULT for the crop
	 * screen, with suffix 1 for owner and 2 for pet. They must stay distinct because
	 * onActivityResult tells the cases apart only by code.
	 */
	public static final int PHOTORESOULT1 =5;
	public static final int PHOTORESOULT2 =6;
	/**
	 * Compared with resultCode. 0 is the value of Activity.RESULT_CANCELED, so a cancelled camera,
	 * gallery or crop screen is ignored.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH1 = 1;// 拍照
	public static final int PHOTOHRAPH2 = 2;// 拍照
	public static final int PHOTOZOOM1 = 3; // 相册图片
	public static final int PHOTOZOOM2 = 4; // 相册图片
	/**
	 * onClick treats null as "not chosen yet". onActivityResult reassigns both from their files
	 * after every result that carries data.
	 */
	private Bitmap userSmallBitMap;
	private Bitmap petSmallBitMap;
	private static final String TAG = "RegistetFiveActivity";
	/**
	 * Raw JSON of the last profile update, returned by saveUser or savePet as the success value.
	 */
	private String ResultForupdateUser;
	private String ResultForupdatePetinfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_five);

		pd_wait = new ProgressDialog(ctx);
		// sp must be set before userid and petid are read from it. userid is read again when the
		// owner camera button is pressed.
		sp = MyApplication.getInstance().getSp();
		userid = sp.getUserId();
		petid = sp.getPetid();
		MyApplication.getInstance().addActivity(this);

		// A missing extra defaults to false, which means the pet flow.
		nopet = getIntent().getBooleanExtra("nopet", false);

		// Binds the views, so it must run before the visibility changes below.
		showInit();
		if (nopet) {
			backButton.setVisibility(View.VISIBLE);
		} else {
			// 如果有宠物，上传完信息后，进入主页面
			petLayout.setVisibility(View.VISIBLE);
			petTextView.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.INVISIBLE);
			// 宠物的显示类型
			type = sp.getPettype();

			// Listeners are registered only on the pet path, and onDestroy removes them again. A
			// user update then reaches onUpdate, which opens MainActivity.
			MyApplication.getInstance().getUserService()
					.addUserInfoUpdateListeners(this);
			MyApplication.getInstance().getPetService()
			.addPetInfoUpdateListeners(this);
		}
	}

	private void showInit() {

		nextButton = (Button) findViewById(R.id.nextbutton);
		backButton = (ImageButton) findViewById(R.id.backbutton);
		takepictureImage1 = (Button) findViewById(R.id.takepictureImage1);
		takepictureImage2 = (Button) findViewById(R.id.takepictureImage2);
		photo_album_hostImage = (Button) findViewById(R.id.photo_album_hostImage);
		photo_album_petImage = (Button) findViewById(R.id.photo_album_petImage);
		hostImage = (ImageView) findViewById(R.id.hosthead);
		petImage = (ImageView) findViewById(R.id.pethead);
		petTextView = (TextView) findViewById(R.id.bb);
		petLayout = (RelativeLayout) findViewById(R.id.petLayout);

		nextButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		takepictureImage1.setOnClickListener(this);
		takepictureImage2.setOnClickListener(this);
		photo_album_hostImage.setOnClickListener(this);
		photo_album_petImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.backbutton:
			//直接跳转至 宠物选择页面
			Intent intent11 = new Intent(this, ChoosePetActivity.class);
			startActivity(intent11);
			finish();
			break;
		// The dialog is shown first, and each early return after a toast cancels it again.
		case R.id.nextbutton:
			pd_wait.setMessage("请稍后...");
			pd_wait.setCanceledOnTouchOutside(false);
			pd_wait.show();
			PublicMethod.outLog(TAG, "接收到的是 ："+nopet);
			// 点击下一步上传图片，更新数据
			//如果没有上传主人头像，提示
			if(userSmallBitMap == null){
				Toast.makeText(ctx, "您还没有选择主人头像", Toast.LENGTH_SHORT).show();
				pd_wait.cancel();
				return;
			}
			// 如果没有宠物
			if (nopet) {
				// 保存主人信息
				new SaveUserAsyncTask()
						.execute("http://www.renlania-server.example/pet-hub/request");
			} else {
				//没有上传宠物头像提示
				if(petSmallBitMap == null){
					Toast.makeText(ctx, "您还没有选择宠物头像", Toast.LENGTH_SHORT).show();
					pd_wait.cancel();
					return;
				}else{
					//保存宠物信息
					new SavePetAsyncTask()
					.execute("http://www.renlania-server.example/pet-hub/request");
				}
				
			}
			break;
		case R.id.takepictureImage1:
			// 给主人头像拍照
			userid = sp.getUserId();
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full-size capture to this file. onActivityResult reads it back
			// by the same userid-based name, since data is not used for camera results.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.SD,userid+"u.png")));
			startActivityForResult(intent, PHOTOHRAPH1);
			PublicMethod.outLog(TAG, "给主人拍照中------");
			break;
		case R.id.photo_album_hostImage:
			// 相册中给主人选择照片
			Intent intentuser = new Intent(Intent.ACTION_PICK,
					null);
			// The pick returns a content URI in data, which onActivityResult resolves to a file
			// path.
			intentuser.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intentuser, PHOTOZOOM1);
			break;
		case R.id.takepictureImage2:
			// 给宠物头像拍照
			Intent intentpet = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// Pet capture file, named from petid the same way the owner file uses userid.
			intentpet.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.SD,petid+"p.png")));
			startActivityForResult(intentpet, PHOTOHRAPH2);
			PublicMethod.outLog(TAG, "给宠物拍照中------");
			break;
		case R.id.photo_album_petImage:
			// 相册中给宠物选择照片
			Intent intentpetn = new Intent(Intent.ACTION_PICK,
					null);
			intentpetn.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intentpetn, PHOTOZOOM2);
			break;
		default:
			break;
		}

	}
	/**
	 * Each subject goes through two results: first camera or gallery, which starts the crop screen
	 * and writes the large copy, then the crop result, which writes the small copy.
	 */
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		if (resultCode != NONE) {
			// startActivityForResult returns at once, so the large copy is compressed and saved on
			// this thread before the crop result arrives.
			if (requestCode == PHOTOHRAPH1) {
				PublicMethod.outLog(TAG, "PHOTOHRAPH1返回码是----" + requestCode);
				// 拍照保存的原图
				File picture = new File(Constants.SD
						+ userid + "u.png");
				PublicMethod.outLog(TAG, "文件大小是： "+picture.length());
				startActivityForResult(PictureCompress.getZoomIntent(Uri.fromFile(picture)),
						PHOTORESOULT1);

				// 大图保存路径
				userBigImgPath =  Constants.SD + userid + "du.png";
				// 大图压缩图片 
				PictureCompress.saveBitmapToSDCard(PictureCompress.compressImage(PictureCompress.startPhotoZoomY(Constants.SD
						+ userid + "u.png")), userBigImgPath
						.substring(userBigImgPath.lastIndexOf("/")));
				

			} else if (requestCode == PHOTOHRAPH2) {
				// Same steps as the owner camera branch, but using petid and PHOTORESOULT2.
				PublicMethod.outLog(TAG, "PHOTOHRAPH2返回码是----" + requestCode);
				// 拍照保存的原图
				File picture = new File(Constants.SD
						+ petid + "p.png");
				startActivityForResult(PictureCompress.getZoomIntent(Uri.fromFile(picture)),
						PHOTORESOULT2);
				// 大图保存路径
				petBigImgPath =  Constants.SD + petid + "dp.png";
				// 大图压缩图片 
				PictureCompress.saveBitmapToSDCard(PictureCompress.compressImage(PictureCompress.startPhotoZoomY(Constants.SD
						+ petid + "p.png")), petBigImgPath
						.substring(petBigImgPath.lastIndexOf("/")));

			}
			// Gallery and crop results need data. A camera result that arrives with null data
			// skips the reload below, and the views are refreshed when the crop result comes back.
			if (data != null) {
				//如果是选择相册图片
				if (requestCode == PHOTOZOOM1) {
					// 得到图片的URI
					Uri uri = data.getData();
					PublicMethod.outLog(TAG, "图片的Url是： " + uri);
					String[] proj = { MediaStore.Images.Media.DATA };
					// Maps the content URI to a file path through the DATA column, then reads the
					// first row.
					Cursor actualimagecursor = managedQuery(uri, proj, null,
							null, null);
					int actual_image_column_index = actualimagecursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

					actualimagecursor.moveToFirst();

					String img_path = actualimagecursor
							.getString(actual_image_column_index);

					File file = new File(img_path);
					PublicMethod.outLog(TAG, "========" + file + "    " + img_path);

					// 大图保存路径
					userBigImgPath =  Constants.SD + userid + "du.png";
					// 大图压缩图片 
					PictureCompress.saveBitmapToSDCard(PictureCompress.compressImage(PictureCompress.startPhotoZoomY(img_path)), userBigImgPath
							.substring(userBigImgPath.lastIndexOf("/")));

					// The crop screen is given the original gallery URI, not the compressed copy.
					startActivityForResult(
							PictureCompress.getZoomIntent(data.getData()),
							PHOTORESOULT1);

				} else if (requestCode == PHOTOZOOM2) {
					// 得到图片的URI
					Uri uri = data.getData();
					PublicMethod.outLog(TAG, "图片的Url是： " + uri);
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor actualimagecursor = managedQuery(uri, proj, null,
							null, null);
					int actual_image_column_index = actualimagecursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

					actualimagecursor.moveToFirst();

					String img_path = actualimagecursor
							.getString(actual_image_column_index);

					File file = new File(img_path);
					PublicMethod.outLog(TAG, "========" + file + "    " + img_path);

					// 大图保存路径
					petBigImgPath =  Constants.SD + petid + "dp.png";
					// 大图压缩图片 
					PictureCompress.saveBitmapToSDCard(PictureCompress.compressImage(PictureCompress.startPhotoZoomY(img_path)), petBigImgPath
							.substring(petBigImgPath.lastIndexOf("/")));

					startActivityForResult(
							PictureCompress.getZoomIntent(data.getData()),
							PHOTORESOULT2);

				}
				// 处理结果
				if (requestCode == PHOTORESOULT1) {
					// 判断是否有数据返回
					Bundle extras = data.getExtras();
					if (extras != null) {
						// 获得小图片
						userSmallBitMap = extras
								.getParcelable("data");
						
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						userSmallBitMap.compress(Bitmap.CompressFormat.JPEG,
								75, stream);
						PublicMethod.outLog(TAG, "这里是给主人设置头像");

						// 将 小图保存到本地
						userSmallImgPath = Constants.SD + userid + "xu.png";
						// Saved as <userid>xu.png, the file saveUser uploads as the small image.
						PictureCompress.saveBitmapToSDCard(userSmallBitMap, userSmallImgPath
								.substring(userSmallImgPath.lastIndexOf("/")));

					}
				} else if (requestCode == PHOTORESOULT2) {
					// 判断是否有数据返回
					Bundle extras = data.getExtras();
					if (extras != null) {
						// 获得小图片
						petSmallBitMap = extras
								.getParcelable("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						petSmallBitMap.compress(Bitmap.CompressFormat.JPEG,
								75, stream);

						PublicMethod.outLog(TAG, "这里是给宠物设置头像");

						// 将 小图保存到本地
						petSmallImgPath = Constants.SD + petid + "xp.png";
						// Saved as <petid>xp.png, the file savePet uploads as the small image.
						PictureCompress.saveBitmapToSDCard(petSmallBitMap, petSmallImgPath
								.substring(petSmallImgPath.lastIndexOf("/")));

					}
				}
				// Both small images are reread from disk after every result that carries data, so
				// a pet result also refreshes the owner view. The Next check uses whatever
				// getBitmap returns for these files.
				userSmallBitMap = PictureCompress.getBitmap(Constants.SD + userid
						+ "xu.png");
				petSmallBitMap = PictureCompress.getBitmap(Constants.SD + petid
						+ "xp.png");
				setImageToImageView(userSmallBitMap, petSmallBitMap);
			}
		}
	}
	private void setImageToImageView(Bitmap userBitmap, Bitmap petBitmap) {
		// A null bitmap leaves that view's current image unchanged.
		if(userBitmap != null){
			hostImage.setImageBitmap(userBitmap);
		}
		if(petBitmap != null){
			petImage.setImageBitmap(petBitmap);
		}
	}

	// 在后台线程中调用，提示需切回主线程
	private void showRequestFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ctx, "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 上传主人的小图和大图，再更新主人信息；任何一步失败时提示并返回null
	 */
	public String saveUser(String url){
		
		// 保存主人的个性签名和爱好
		String genderhost = sp.getUserSex();		
		// getPetHobby is keyed by owner gender and pet type; element 0 becomes the signature and
		// element 1 the hobby.
		String signature = PetUtils.getPetHobby(genderhost, type)[0];
		String hobby = PetUtils.getPetHobby(genderhost, type) [1];


			// 上传主人头像小图
			File file = new File(Constants.SD + userid
							+ "xu.png");
			// The small image is uploaded first. Each response must be JSON with the
			// Constants.SUCCESS and Constants.ENTITY keys; otherwise JSONException sends control
			// to the catch.
			String ResultXForUpLoadFile = UpLoadFile.uploadFile(file, HttpUser.token);
			JSONObject object;
			try {
				object = new JSONObject(ResultXForUpLoadFile);
				String SUCCESS = object.getString(Constants.SUCCESS).toString();
				PublicMethod.outLog(TAG, "AppFinal.SUCCESS: "+SUCCESS);
				// Only the exact string "false" counts as failure; any other value continues.
				if(SUCCESS.equals("false")){
					showRequestFailed();
					return null;
				}
				// ENTITY holds the server id of the uploaded image, used in the combined image
				// string.
				String MessageX = object.getString(Constants.ENTITY).toString();
				PublicMethod.outLog(TAG, "AppFinal.ENTITY: "+MessageX);
				PublicMethod.outLog(TAG, "保存下来主人的小图片imageid是---"+MessageX);

				// 上传主人大图片
				File filed = new File(Constants.SD + userid
								+ "du.png");
				// The large upload starts only after the small one succeeded.
				String ResultDForUpLoadFile = UpLoadFile.uploadFile(filed, HttpUser.token);
						JSONObject objectd = new JSONObject(ResultDForUpLoadFile);
						String SUCCESSD = objectd.getString(Constants.SUCCESS).toString();
						PublicMethod.outLog(TAG, "AppFinal.SUCCESS: "+SUCCESSD);
						if(SUCCESSD.equals("false")){
							showRequestFailed();
							return null;
						}
						String MessageXD = objectd.getString(Constants.ENTITY).toString();
						PublicMethod.outLog(TAG, "AppFinal.ENTITY: "+MessageXD);
						PublicMethod.outLog(TAG, "保存下来主人的大图片imageid是---"+MessageXD);
						
						// Small id, underscore, large id, then a trailing comma; ids 101 and 102
						// give "101_102,".
						String image = MessageX + "_" + MessageXD + ",";
						PublicMethod.outLog(TAG, "要上传主人的image："+image);
						// 保存主人信息
						ResultForupdateUser = HttpService
								.getUserfromupdateUser(HttpUser.Nicname,
										sp.getUserSex(), image,
										signature, sp.getUserBirthdate(), hobby,
										sp.getUserCity());
						if (new JSONObject(ResultForupdateUser).getString(Constants.SUCCESS).equals("false")) {
							showRequestFailed();
							return null;
						}
					

			} catch (JSONException e) {
				e.printStackTrace();
				showRequestFailed();
				return null;
			}
			// A non-null value is the signal of success to SaveUserAsyncTask.
			return ResultForupdateUser;
	}
	
	/**
	 * 上传宠物的小图和大图，再更新宠物信息；任何一步失败时提示并返回null
	 */
	public String savePet(String url){
		
		
 
			// Same sequence as saveUser, using the pet's xp.png and dp.png files. The pet update
			// sends name, sex, type, age and the combined image string along with petid.
			File file = new File(Constants.SD + petid + "xp.png");
			String ResultXForUpLoadFile = UpLoadFile.uploadFile(file,HttpUser.token);
			JSONObject object;
			try {
				object = new JSONObject(ResultXForUpLoadFile);
				String SUCCESS = object.getString(Constants.SUCCESS).toString();
				PublicMethod.outLog(TAG, "AppFinal.SUCCESS: "+SUCCESS);
				if(SUCCESS.equals("false")){
					showRequestFailed();
					return null;
				}
				String MessageX = object.getString(Constants.ENTITY).toString();
				PublicMethod.outLog(TAG, "保存下来宠物的小图片imageid是---"+MessageX);

				// 上传大图片
				File filed = new File(Constants.SD + petid + "dp.png");
				String ResultDForUpLoadFile = UpLoadFile.uploadFile(filed, HttpUser.token);
						JSONObject objectd = new JSONObject(ResultDForUpLoadFile);
						String SUCCESSD = objectd.getString(Constants.SUCCESS).toString();
						PublicMethod.outLog(TAG, "AppFinal.SUCCESS: "+SUCCESSD);
						if(SUCCESSD.equals("false")){
							showRequestFailed();
							return null;
						}
						String MessageXD = objectd.getString(Constants.ENTITY).toString();
						PublicMethod.outLog(TAG, "保存下来宠物的大图片imageid是---"+MessageXD);
						
						// Same "small_large," format as the owner image string.
						String image = MessageX + "_" + MessageXD + ",";
						PublicMethod.outLog(TAG, "要上传宠物的image："+image);
						// 保存宠物信息
						ResultForupdatePetinfo = HttpService
								.getPetfromupdatePetinfo(sp
										.getPetNicname(), sp.getPetXB(),
										sp.getPettype(), sp.getPetage(),
										image, sp.getPetTD(),
										petid);
						// On success the method returns the raw update JSON, and SavePetAsyncTask
						// then starts the owner save.
						if (new JSONObject(ResultForupdatePetinfo).getString(Constants.SUCCESS).equals("false")) {
							showRequestFailed();
							return null;
						}

			} catch (JSONException e) {
				e.printStackTrace();
				showRequestFailed();
				return null;
			}
		return ResultForupdatePetinfo;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog may still be showing if the activity is destroyed while a task runs.
		if(pd_wait.isShowing()){
			pd_wait.dismiss();
		}
		// Removes the listeners registered in onCreate on the pet path.
		MyApplication.getInstance().getUserService().removeUserInfoUpdateListeners(this);
		MyApplication.getInstance().getPetService().removePetInfoUpdateListeners(this);
	}

	
	@Override
	public void onUpdateGreet(User user) {

	}

	/**
	 * Runs saveUser off the UI thread; onPostExecute then runs back on the UI thread, where
	 * dialogs and activity starts are allowed.
	 */
	class SaveUserAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			return saveUser(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			PublicMethod.outLog(TAG, "最后保存的用户信息 " + result);
			
			// A failed upload (null) keeps this step open. Otherwise the dialog is dismissed, the
			// step table is cleaned, the services are refreshed, and MainActivity is opened.
			pd_wait.dismiss();
			if (result == null) {
				return;
			}
			// 清除操作步聚表的内容
			MyApplication.getInstance().getDbHelper().Clean();
			
			// 主人更新完信息后，再更新宠物数据
			MyApplication.getInstance().getUserService().updateUser("", "result");

			// The pet service save is triggered here on both paths, after the step table is
			// cleaned and the user service is updated.
			MyApplication.getInstance().getPetService().savePetInfo();
			
			//进入主页面
			startActivity(new Intent(RegistetFiveActivity.this, MainActivity.class));
			finish();
		}
	}

	/**
	 * Runs savePet in the background. On success it starts SaveUserAsyncTask, and the dialog stays
	 * shown until that task finishes.
	 */
	class SavePetAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			return savePet(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			PublicMethod.outLog(TAG, "最后保存的宠物信息 " + result);
			// A failed upload (null) keeps this step open.
			if (result == null) {
				pd_wait.dismiss();
				return;
			}
			// The owner save is started only after the pet save returned non-null, so a failed pet
			// upload never sends the owner images.
			new SaveUserAsyncTask().execute("http://www.renlania-server.example/pet-hub/request");
			super.onPostExecute(result);
		}
	}

	/**
	 * Listener callback, registered in onCreate only on the pet path. It opens MainActivity the
	 * same way SaveUserAsyncTask does and closes this step.
	 */
	@Override
	public void onUpdate(User user) {
		//进入主页面
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	public void onUpdatePet(List<Pet> pets) {
		
	}
}
