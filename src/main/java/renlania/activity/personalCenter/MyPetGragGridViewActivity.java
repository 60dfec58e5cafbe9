/*
 * Shows one pet, picked by its index in the pet service's list, and lets the user edit its
 * nickname, sex, age, trait and variety and add photos to its picture grid. Each field row opens
 * an editor activity with REQUEST_CODE, and onActivityResult sends the returned value back to the
 * matching text view by result code. A photo comes from the camera or the gallery and is
 * compressed into a large file; a crop then gives a small bitmap, and a background thread uploads
 * both and appends their ids to the shared HttpUser.ImageName. Submit and delete call HttpService
 * on worker threads, change the local database only after the server returns success, and report
 * back through the Handler hand using message codes 0 to 3. The activity registers as a pet-info
 * listener in onCreate and unregisters in onDestroy, which also clears HttpUser.ImageName.
 */
package renlania.activity.personalCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import renlania.activity.login.ChoosePetAgeActivity;
import renlania.activity.login.ChoosePinzhongActivity;
import renlania.activity.update.UpdateNicNameActivity;
import renlania.activity.update.UpdatePetSexActivity;
import renlania.activity.update.UpdatePetTraitActivity;
import renlania.adapter.MyPetImageAdapter;
import renlania.application.MyApplication;
import renlania.common.UpLoadFile;
import renlania.component.view.MyGridView;
import renlania.constants.Constants;
import renlania.data.service.HttpService;
import renlania.data.service.PetInfoUpdateListener;
import renlania.model.HttpUser;
import renlania.model.Pet;
import renlania.ui.R;
import renlania.utils.common.PictureCompress;
import renlania.utils.common.PublicMethod;
import renlania.utils.jaon.JsonUtils;
import renlania.utils.pet.PetUtils;

/**
 * 该类是我的宠物界面，该界面有宠物的基本信息设置，昵称，性别，年龄，性格，品种等设置项，还有宠物照片
 * 墙，在该界面中，可以添加宠物照片。
 * 
 */
public class MyPetGragGridViewActivity extends Activity implements
		OnClickListener, OnItemClickListener,
		PetInfoUpdateListener {

	private MyGridView mGridView; // 该数据是显示宠物照片的
	/**
	 * Holds the first character of the pet's type, or "1" when the type is "0" or "-1", and is
	 * passed to ChoosePinzhongActivity as "PZH".
	 */
	private String PZH; // 品种的大类
	private ImageButton backbutton; // 后退键
	private Button BtnSubmit; // 提交按钮
	private Button deletetbutton; // 删除按钮
	private ProgressDialog pd_wait; // 等待提示框
	private RelativeLayout Pinzhong, NicName, Sex, Age, Trait; // 品种，昵称，性别，年龄，特征
	private TextView pinzhong, nicName, sex, age, trait; // 品种，昵称，性别，年龄，特征
	private String type; // 宠物品种的类型
	private MyPetImageAdapter myAdapter; // 宠物图片的Adapter
	private Builder builder; // 弹出框的builder
	/**
	 * Assigned from the pet list in refreData and onUpdatePet, and used both as the server key and
	 * in every local image file name.
	 */
	private String petid; // 宠物的Id
	// 压缩过后的图片
	private Bitmap smallImageBitMap; // 小图片bitmap
	private Bitmap bigImageBitMap; // 大图片bitmap
	private String petBigImg; // 宠物大图片名字
	private String petSmallImg; // 宠物小图片名字
	
	/**
	 * All five field editors share this request code, so onActivityResult tells them apart by the
	 * SELECT_* result codes. The PHOTO* constants are request codes, so their values may match
	 * SELECT_* values without clashing.
	 */
	private static final int REQUEST_CODE = 100; // 请求码
	public static final int SELECT_AGE = 2;
	public static final int SELECT_NICKNAME = 3;
	public static final int SELECT_HOBY = 4;
	public static final int SELECT_VARIETY = 5;
	public static final int SELECT_GENDER = 6;

	/**
	 * Has the same value as Activity.RESULT_CANCELED (0), so onActivityResult ignores any canceled
	 * return.
	 */
	public static final int NONE = 0;
	// 拍照
	public static final int PHOTOHRAPH1 = 1;
	// 从相册选取
	public static final int PHOTOZOOM1 = 2;
	// 剪切
	public static final int PHOTORESOULT1 = 3;

	private static final String TAG = "MyPetGragGridViewActivity";
	
	/**
	 * Kept as a string and parsed with Integer.valueOf on every use, so an extra that is not
	 * numeric throws NumberFormatException.
	 */
	private String indexOfPets; // 宠物在宠物列表中对应的下标
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_pet);
		//接收传过来的宠物下标
		Intent intent = getIntent();
		indexOfPets = intent.getStringExtra("arg2");
		PZH = intent.getStringExtra("PZH");// 品种
		// 添加监听器
		MyApplication.getInstance().getPetService().addPetInfoUpdateListeners(this);
		pd_wait = new ProgressDialog(this);
		pd_wait.setMessage("操作中");
		pd_wait.setCanceledOnTouchOutside(false);
		// 初始化控件
		findViewById();
		// The adapter must exist before refreData, because showDate ends in refreList, which
		// writes to it; findViewById must run first for the same reason with the text views.
		myAdapter = new MyPetImageAdapter(this, petid);
		mGridView.setAdapter(myAdapter);
		refreData();

	}

	// 初始化控件
	private void findViewById() {
		mGridView = (MyGridView) findViewById(R.id.drag_grid);
		backbutton = (ImageButton) findViewById(R.id.backbutton);
		BtnSubmit = (Button) findViewById(R.id.BtnSubmit);
		deletetbutton = (Button) findViewById(R.id.deletetbutton);
		Pinzhong = (RelativeLayout) findViewById(R.id.Pinzhong);
		NicName = (RelativeLayout) findViewById(R.id.NicName);
		Sex = (RelativeLayout) findViewById(R.id.Sex);
		Age = (RelativeLayout) findViewById(R.id.Age);
		Trait = (RelativeLayout) findViewById(R.id.Trait);
		pinzhong = (TextView) findViewById(R.id.pinzhongTextView);
		nicName = (TextView) findViewById(R.id.nicNameTextView);
		sex = (TextView) findViewById(R.id.sexTextView);
		age = (TextView) findViewById(R.id.ageTextView);
		trait = (TextView) findViewById(R.id.traitTextView);

		backbutton.setOnClickListener(this);
		deletetbutton.setOnClickListener(this);
		BtnSubmit.setOnClickListener(this);
		Pinzhong.setOnClickListener(this);
		NicName.setOnClickListener(this);
		Sex.setOnClickListener(this);
		Age.setOnClickListener(this);
		Trait.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
	}

	// 刷新数据：有宠物数据则显示，否则让宠物服务重新获取
	private void refreData() {
		List<Pet> petList = MyApplication.getInstance().getPetService().getPetInfo();
		// With an empty or missing list the fields stay blank and the service is asked to save pet
		// info; onUpdatePet fills the screen if a list is reported later.
		if (petList != null && petList.size() != 0) {
			petid = petList.get(Integer.valueOf(indexOfPets)).getId(); 
			showDate(petList);
		} else {
			MyApplication.getInstance().getPetService().savePetInfo();
		}
	}

	// 显示数据
	private void showDate(List<Pet> petList) {
		// 品种
		type = petList.get(Integer.valueOf(indexOfPets)).getType();
		// Example: type "23" gives PZH "2", while type "0" or "-1" is overridden to "1".
		PZH = String.valueOf(petList.get(Integer.valueOf(indexOfPets)).getType().charAt(0));
		if (type.equals("0") || type.equals("-1")) {
			PZH = "1";
		}

		setAge(petList.get(Integer.valueOf(indexOfPets)).getBirthDate());// 年龄
		setNickName(petList.get(Integer.valueOf(indexOfPets)).getNickName());// 昵称
		setTrait(petList.get(Integer.valueOf(indexOfPets)).getTrait());// 性格
		setVariety(PetVariety.setPetVarity(type));// 品种
		setSex(petList.get(Integer.valueOf(indexOfPets)).getGender());// 性别

		// 图片
		HttpUser.ImageName = petList.get(Integer.valueOf(indexOfPets)).getImg();
		List<String> imageList = initDate(HttpUser.ImageName);
		refreList(imageList);
	}

	// 设置性别
	private void setSex(String gd) {
		// A pet with no gender value is shown as male ("公").
		if (gd == null) {
			sex.setText("公");
		} else {
			sex.setText(PetUtils.setPetGenderFromServiceData(gd));
		}
	}

	// 更新图片列表
	private void refreList(List<String> imageList) {
		myAdapter.setList(imageList);
		myAdapter.notifyDataSetChanged();
	}

	// 初始化图片数据
	private List<String> initDate(String images) {
		// Example: "11_12,13_14," splits on "," into "11_12" and "13_14", because Java drops the
		// trailing empty piece; the part before "_" gives the small ids "11" and "13". An entry
		// such as "_14" has an empty first part and is skipped. A null or empty string gives an
		// empty list.
		List<String> petImageList = new ArrayList<String>();
		if (images != null && !images.equals("")) {
			String[] arrEveryImg = images.split(",");
			for (int i = 0, len = arrEveryImg.length; i < len; i++) {
				String[] image = arrEveryImg[i].split("_");
				PublicMethod.outLog(TAG, "小图id： " + image[0]);
				if (!"".equals(image[0]))
					petImageList.add(image[0]);
			}
		}
		return petImageList;
	}

	// 显示选择图片来源的对话框
	protected void showDialog() {
		builder = new Builder(this);
		builder.setMessage("上传图片");

		// 从本地添加图片的
		builder.setNegativeButton("本地上传", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The gallery pick comes back to onActivityResult as PHOTOZOOM1, with the
						// chosen image's content Uri in data.
						Intent intent2 = new Intent(Intent.ACTION_PICK, null);
						intent2.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent2, PHOTOZOOM1);
					}

				});
		// 拍照上传
		builder.setPositiveButton("拍照上传", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent1 = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes the full image to petid + "p.png" under Constants.SD,
						// and the PHOTOHRAPH1 branch of onActivityResult reads the same file, so
						// it returns no data.
						intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri
										.fromFile(new File(Constants.SD,
												petid + "p.png")));
						// 启动拍照
						startActivityForResult(intent1, PHOTOHRAPH1);
					}
				});
		builder.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 后退键
		case R.id.backbutton:
			finish();
			break;
		// 品种
		case R.id.Pinzhong:
			Intent intentVariety = new Intent(this,
					ChoosePinzhongActivity.class);
			intentVariety.putExtra("PZH", PZH);
			startActivityForResult(intentVariety, REQUEST_CODE);
			break;

		// 昵称
		case R.id.NicName:
			Intent intentNicName = new Intent(this,
					UpdateNicNameActivity.class);
			intentNicName.putExtra("nicname", nicName.getText().toString());
			intentNicName.putExtra("petInfo", "petInfo");
			startActivityForResult(intentNicName, REQUEST_CODE);
			break;
		// 性别
		case R.id.Sex:
			Intent intentGender = new Intent(this,
					UpdatePetSexActivity.class);
			startActivityForResult(intentGender, REQUEST_CODE);
			break;
		// 年龄
		case R.id.Age:
			Intent intentage = new Intent(this, ChoosePetAgeActivity.class);
			startActivityForResult(intentage, REQUEST_CODE);
			break;
		case R.id.Trait:
			Intent intentHobby = new Intent(this,
					UpdatePetTraitActivity.class);
			intentHobby.putExtra("TD", trait.getText().toString());
			intentHobby.putExtra("petInfo", "petInfo");
			startActivityForResult(intentHobby, REQUEST_CODE);
			break;
		case R.id.deletetbutton:
			// The wait dialog is shown before the confirm dialog; it is closed by Cancel, or later
			// by the delete thread or the handler.
			pd_wait.show();
			showDeletePetDialog();
			break;
		case R.id.BtnSubmit:
			pd_wait.show();
			SubmitToNetFromUpdatePetinfo();
			break;
		default:
			break;
		}

	}

	// 弹出删除宠物的dialog
	private void showDeletePetDialog() {
		builder = new Builder(this);
		builder.setTitle("注意!");
		builder.setMessage("确定要删除该宠物？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			// 点击取消后关闭对话框
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();// 关闭dialog
				pd_wait.dismiss();// 隐藏等待框
			}
		});
		// 点击确定后删除宠物
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				deletePet();
				dialog.dismiss();
			}
		});
		builder.show();
	}

	// 删除宠物相关操作
	protected void deletePet() {
		Thread td = new Thread(deletePetRun);
		td.start();
	}

	// 提交修改宠物后的宠物信息
	private void SubmitToNetFromUpdatePetinfo() {
		Thread td = new Thread(updatePetInfoRun);
		td.start();
	}

	// 添加新宠物的图片
	private void addNewPetImage(String newsImage) {
		if (newsImage != null && newsImage.length() != 0)
			HttpUser.ImageName = (HttpUser.ImageName == null ? "" : HttpUser.ImageName) + newsImage + ",";
		PublicMethod.outLog(TAG, HttpUser.ImageName);
		refreList(initDate(HttpUser.ImageName));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//如果是添加图片
		if (position == myAdapter.getList().size()) {
			showDialog();
		}
	}

	// 设置各项宠物信息的显示
	private void setAge(String select_age) {
		age.setText(select_age);
	}

	private void setNickName(String select_nickname) {
		nicName.setText(select_nickname);
	}

	private void setTrait(String select_hoby) {
		trait.setText(select_hoby);
	}

	private void setVariety(String select_variety) {
		pinzhong.setText(select_variety);
	}

	private void setGender(String select_gender) {
		sex.setText(select_gender);
	}

	// 处理回调的事件
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A canceled or empty return (result code 0) skips all handling.
		if (resultCode != NONE) {
			if (requestCode == PHOTOHRAPH1) {
				// The camera path needs no Intent data: it starts the crop of the saved file, then
				// synchronously compresses the same file into the large image petid + "dp.png"
				// that the upload thread sends second.
				File picture = new File(Constants.SD + petid + "p.png");
				PublicMethod.outLog(TAG, "地址是： " + Constants.SD + petid + "p.png");
				PublicMethod.outLog(TAG, "文件大小是： " + picture.length());
				// 剪切图片
				startActivityForResult(
						PictureCompress.getZoomIntent(Uri.fromFile(picture)),
						PHOTORESOULT1);
				// 设置宠物的大图片,在拍摄图片的时候就将图片进行压缩,设置宠物的压缩后的大图片
				petBigImg = Constants.SD + petid + "dp.png";
				bigImageBitMap = PictureCompress.compressImage(PictureCompress
						.startPhotoZoomY(Constants.SD + petid + "p.png"));
				//保存压缩后的大图片
				PictureCompress.saveBitmapToSDCard(
						bigImageBitMap,
						petBigImg.substring(petBigImg
								.lastIndexOf(File.separator)));
			}

			if (data != null) {
				if (requestCode == PHOTOZOOM1) {
					Uri uri = data.getData();
					PublicMethod.outLog(TAG, "图片的Url是： " + uri);
					String[] proj = { MediaStore.Images.Media.DATA };
					// The gallery Uri is resolved to a file path through the MediaStore DATA
					// column, because the compression helper takes a path rather than a Uri.
					Cursor actualimagecursor = managedQuery(uri, proj, null,
							null, null);
					int actual_image_column_index = actualimagecursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					actualimagecursor.moveToFirst();
					String img_path = actualimagecursor
							.getString(actual_image_column_index);
					// 在本地选择相片时，就将图片进行压缩，设置宠物的压缩后的大图片
					petBigImg = Constants.SD + petid + "dp.png";
					bigImageBitMap = PictureCompress.compressImage(PictureCompress.startPhotoZoomY(img_path));
					//图片进行压缩并保存到本地
					PictureCompress.saveBitmapToSDCard(
							bigImageBitMap,
							petBigImg.substring(petBigImg
									.lastIndexOf(File.separator)));
					//开启剪切图片的功能
					startActivityForResult(
							PictureCompress.getZoomIntent(data.getData()),
							PHOTORESOULT1);
				}

				// 处理结果
				if (requestCode == PHOTORESOULT1) {
					// The crop result returns the cropped bitmap as the "data" extra. It is saved
					// locally as petid + "xp.png", which addPetImageRun uploads first.
					Bundle extras = data.getExtras();
					if (extras != null) {
						// 设置宠物的小图片,把图片保存到本地
						smallImageBitMap = (Bitmap) extras
								.getParcelable("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						smallImageBitMap.compress(Bitmap.CompressFormat.JPEG,
								75, stream);
						//保存小尺寸的图片
						petSmallImg = Constants.SD + petid + "xp.png";
						PictureCompress.saveBitmapToSDCard(
								smallImageBitMap,
								petSmallImg.substring(petSmallImg
										.lastIndexOf(File.separator)));
						pd_wait.show();
						new Thread(addPetImageRun).start();
					}
				}

				// 回调修改宠物信息
				if (requestCode == REQUEST_CODE) {
					if (resultCode == SELECT_AGE) {
						String select_age = data.getStringExtra("age");
						setAge(select_age);
					} else if (resultCode == SELECT_NICKNAME) {
						String select_nickname = data.getStringExtra("nickName");
						setNickName(select_nickname);
					} else if (resultCode == SELECT_HOBY) {
						String select_hoby = data.getStringExtra("hoby");
						setTrait(select_hoby);
					} else if (resultCode == SELECT_VARIETY) {
						String select_variety = data.getStringExtra("variety");
						setVariety(select_variety);
					} else if (resultCode == SELECT_GENDER) {
						String select_gender = data.getStringExtra("gender");
						setGender(select_gender);
					}
				}
			}
		}
	}

	// 添加宠物的照片的线程
	Runnable addPetImageRun = new Runnable() {
		private String imgId;
		private String imgId1;
		private String success;
		private String success1;

		@Override
		public void run() {

			String ResultX = null;
			String ResultD = null;

			File file = new File(Constants.SD + petid + "xp.png");
			// 添加宠物的小图像
			ResultX = UpLoadFile.uploadFile(file ,HttpUser.token);
			// A null result from uploadFile means the request itself failed, so no JSON is parsed.
			if (ResultX == null) {
				PublicMethod.showMessage(MyPetGragGridViewActivity.this, "上传失败,请重新上传!");
				pd_wait.dismiss();
			} else {
				try {
					JSONObject obj = new JSONObject(ResultX);
					if (obj.has(Constants.SUCCESS))
						success = obj.getString(Constants.SUCCESS).toString();

					PublicMethod.outLog(TAG, "AppFinal.SUCCESS: " + success);
					if ("false".equals(success)) {
						Message msg = hand.obtainMessage();
						msg.what = 3;
						msg.sendToTarget();
						pd_wait.dismiss();
					} else {
						if (obj.has(Constants.ENTITY))
							imgId = obj.getString(Constants.ENTITY).toString();
						PublicMethod.outLog(TAG, "保存下来宠物的小图片imageid是---" + imgId);
						// A copy is saved under petid_imageId_xp.png, which ties the local file to
						// the server id just returned.
						PictureCompress.saveBitmapToSDCard(smallImageBitMap,
								petid + "_" + imgId + "_" + "xp.png");
						File file1 = new File(Constants.SD + petid + "dp.png");
						// 添加宠物的大图像
						ResultD = UpLoadFile.uploadFile(file1,HttpUser.token);
						if (ResultD == null) {
							PublicMethod.showMessage(MyPetGragGridViewActivity.this, "上传失败,请重新上传!");
							pd_wait.dismiss();
						} else {

							JSONObject obj1 = new JSONObject(ResultD);
							if (obj1.has(Constants.SUCCESS))
								success1 = obj1.getString(Constants.SUCCESS).toString();

							PublicMethod.outLog(TAG, "AppFinal.SUCCESS: " + success1);
							if ("false".equals(success1)) {
								Message msg = hand.obtainMessage();
								msg.what = 3;
								msg.sendToTarget();
								pd_wait.dismiss();
							} else {

								if (obj1.has(Constants.ENTITY)) {
									imgId1 = obj1.getString(Constants.ENTITY).toString();
								}
								PublicMethod.outLog(TAG, "保存下来宠物的大图片imageid是---"
										+ imgId1);

								PictureCompress.saveBitmapToSDCard(
										bigImageBitMap,
										petid + "_" + imgId1 + "_" + "dp.png");

								// Example: small id "11" and large id "12" give "11_12".
								// addNewPetImage appends that, and initDate later shows "11" in
								// the grid.
								String newImage = imgId + "_" + imgId1;
								PublicMethod.outLog(TAG, "要上传宠物的image："
										+ newImage);
								Message msg = hand.obtainMessage();
								msg
										.what = 2;
								msg.obj = newImage;
								msg.sendToTarget();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	// 删除宠物的线程
	Runnable deletePetRun = new Runnable() {

		@Override
		public void run() {
			// 删除服务器上的数据
			String result = HttpService.delPetInfo(petid);
			PublicMethod.outLog(TAG, result);
			// 服务器没有删掉(请求失败或success不是true)时本地留着，提示请求失败
			if (!"true".equals(JsonUtils.readjsonString(Constants.SUCCESS, result))) {
				hand.sendEmptyMessage(3);
				pd_wait.dismiss();
				return;
			}
			// 删除本地里面的数据
			int i = MyApplication.getInstance().getDbHelper().deletePetById(petid);
			PublicMethod.outLog(TAG, "删除宠物信息本地数据库的：" + i);
			Message msg = hand.obtainMessage();
			msg.what = 1;
			msg.sendToTarget();
		}
	};

	Runnable updatePetInfoRun = new Runnable() {

		@Override
		public void run() {
			// 更新宠物信息
			String result = HttpService.getPetfromupdatePetinfo(nicName.getText().toString(),
					PetUtils.getPetGenderFromServiceData(sex.getText().toString()),
					PetVariety.getPetVarity(pinzhong.getText().toString()),
					age.getText().toString(), HttpUser.ImageName,
					trait.getText().toString(), petid);
			// 服务器没有存下时不改本地，留在本页提示请求失败
			if (!"true".equals(JsonUtils.readjsonString(Constants.SUCCESS, result))) {
				hand.sendEmptyMessage(3);
				pd_wait.dismiss();
				return;
			}
			
			// The same values go to the local database only after the server confirmed, which
			// keeps the two stores matching.
			int i = MyApplication.getInstance().getDbHelper().UpDatePetInfo(
					petid, age.getText().toString(),
					PetUtils.getPetGenderFromServiceData(sex.getText().toString()),
					HttpUser.ImageName, nicName.getText().toString(), trait.getText()
							.toString(), PetVariety.getPetVarity(pinzhong.getText()
							.toString()));	
			PublicMethod.outLog(TAG, "修改宠物数据库中的数据： " + i + MyApplication.getInstance().getDbHelper().GetPetsNum());
			Message msg = hand.obtainMessage();
			msg.what = 0;
			msg.sendToTarget();
		}
	};
	

	/*
	 * 该Handler的消息处理机制分别如下： 当msg.what等于0时，表示更新宠物信息成功，将进度条的dialog取消，并关闭该界面
	 * 当msg.what等于1时，表示删除宠物成功，将进度条的dialog取消，并关闭该界面 当msg.what等于2时，表示添加宠物新图片成功，显示该新图片
	 * 当msg.what等于3时，表示添加宠物新图片、修改或删除宠物失败，弹出一个吐司，告知用户请求失败
	 */
	Handler hand = new Handler() {
		// Created as a field, so it runs on the main thread that built the activity, which lets it
		// touch views and finish(). Case 3 leaves the wait dialog alone because the sending thread
		// dismisses it itself.
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				pd_wait.dismiss();
				finish();
				break;
			case 1:
				Toast.makeText(MyPetGragGridViewActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				pd_wait.dismiss();
				finish();
				break;
			case 2:
				pd_wait.dismiss();
				addNewPetImage((String) msg.obj);
				break;
			case 3:
				Toast.makeText(MyPetGragGridViewActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关掉的界面不再听宠物服务的更新
		MyApplication.getInstance().getPetService().removePetInfoUpdateListeners(this);
		// The static image string is cleared so that the next pet screen starts from that pet's
		// own images instead of this one's additions.
		HttpUser.ImageName = null;
		if (pd_wait.isShowing()) {
			pd_wait.dismiss();
		}
	}

	/**
	 * 刷新宠物的信息，该方法是当宠物的信息有更新时进行调用的。
	 */
	@Override
	public void onUpdatePet(List<Pet> petList) {
		if (petList!=null) {
			// The same index is reused against the new list, so petid and every field follow the
			// pet now at that position.
			petid = petList.get(Integer.valueOf(indexOfPets)).getId();
			showDate(petList);
		}
	}

}
