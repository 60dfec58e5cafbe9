/*
 * Screen for adding a new pet. The user fills in nickname, gender, variety, age and trait through
 * child screens started for result, and adds photos by camera or gallery, a crop step and a
 * background upload. Until the server assigns an id, the placeholder petid "petid" names the local
 * image files, and uploaded image ids build up in the static HttpUser.ImageName as "small_big,"
 * pairs. Two Runnables make the network calls on worker threads and report back through the
 * Handler hand with what 0 (pet saved), 1 (images uploaded) or 2 (failure). On what 0 the server's
 * id replaces the placeholder, the pet is stored in the local database and the screen closes.
 */
package renlania.activity.personalCenter;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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

import renlania.activity.login.AddPetChoosePZActivity;
import renlania.activity.login.ChoosePetAgeActivity;
import renlania.activity.update.UpdateNicNameActivity;
import renlania.activity.update.UpdatePetSexActivity;
import renlania.activity.update.UpdatePetTraitActivity;
import renlania.adapter.MyPetImageAdapter;
import renlania.application.MyApplication;
import renlania.common.UpLoadFile;
import renlania.component.view.MyGridView;
import renlania.constants.Constants;
import renlania.data.service.HttpService;
import renlania.model.HttpUser;
import renlania.ui.R;
import renlania.utils.common.PictureCompress;
import renlania.utils.common.PublicMethod;
import renlania.utils.jaon.JsonUtils;
import renlania.utils.pet.PetUtils;

/**
 * 添加新宠信息
 */

public class AddNewPetActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private String TAG = "AddNewPetActivity";
    private Button submitButton;
    private ImageButton backButton;
    private RelativeLayout Pinzhong,NicName,Sex,Age,Trait;
    /**
     * wz1 to wz5 are required-field hints; each one is hidden once its matching value comes back
     * in onActivityResult.
     */
    private TextView pinzhong,nicName,sex,age,trait,wz2,wz1,wz3,wz4,wz5;
    private String petSmallImg; //小头像地址
    private String petBigImg;   //大头像地址
    private AlertDialog.Builder builder;
    //添加宠物的编号
    private String petid;
	/**
	 * onActivityResult ignores any result whose code equals this, which matches
	 * Activity.RESULT_CANCELED (0).
	 */
	public static final int NONE = 0; 
    public static final int PHOTOHRAPH1 = 1;// 拍照  
    public static final int PHOTOZOOM1 = 2; // 本地相册  
    public static final int PHOTORESOULT1 = 3;// 结果  
    /**
     * All five field pickers share this request code, and the picker's result code tells
     * onActivityResult which field came back.
     */
    private static final int REQUEST_CODE = 100;//选择信息的请求编号
    /**
     * These are compared only against resultCode under REQUEST_CODE, so sharing values 2 and 3
     * with the photo request codes causes no clash.
     */
    public static final int SELECT_VARIETY = 5;//品种result
	public static final int SELECT_NICKNAME = 3;//昵称result
	public static final int SELECT_AGE = 2;//年龄result
	public static final int SELECT_HOBY = 4;//爱好result
	public static final int SELECT_GENDER = 6;//性别result
	/**
	 * Trait text handed to the trait editor as its starting value.
	 */
	private String TD;
	//多留一个＋＋
	private MyPetImageAdapter myAdapter;
    //拖拽的九宫格
	private MyGridView mGridView;
	//进度条
	private ProgressDialog pd_wait;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_newpet);
		// Placeholder id used in every image file name until the save response supplies the real
		// pet id.
		petid = "petid";
		HttpUser.petid = petid;
		// Clears the static image list so ids uploaded for an earlier pet are not sent with this
		// one.
		HttpUser.ImageName = "";
		pd_wait = new ProgressDialog(this);
		pd_wait.setMessage("操作中");
		pd_wait.setCanceledOnTouchOutside(false); 
		//初始化控件
		FindViewById();
		
		//初始化拖动图片的头像
		myAdapter = new MyPetImageAdapter(AddNewPetActivity.this, petid);
		mGridView.setAdapter(myAdapter);
		// initDate("") returns an empty list, so the grid starts with no pet images.
		List<String>  petListImages = initDate("");	
        refreList(petListImages);
	}
	
	
	
	/**
	 * 添加头像
	 */
	protected void showDialog() {
		builder = new AlertDialog.Builder(this);
		builder.setMessage("上传图片");
        // Gallery pick; the chosen URI comes back under PHOTOZOOM1.
        builder.setNegativeButton("本地上传",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				Intent getAlbum = new Intent(Intent.ACTION_PICK, null);
				getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*"); 
						startActivityForResult(getAlbum, PHOTOZOOM1);
			}
		} );
        builder.setPositiveButton("拍照上传",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {	
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// The camera writes the full photo to this file, which onActivityResult reads back
				// under PHOTOHRAPH1.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Constants.SD, petid+"p.png")));
						startActivityForResult(intent, PHOTOHRAPH1);
			}
		} );
		builder.show();
	}
	
	private void FindViewById() {
		mGridView=(MyGridView)findViewById(R.id.drag_grid);
		
		//品种
		Pinzhong = (RelativeLayout)findViewById(R.id.Pinzhong);
		NicName = (RelativeLayout)findViewById(R.id.NicName);
		Sex = (RelativeLayout)findViewById(R.id.Sex);
		Age = (RelativeLayout)findViewById(R.id.Age);
		Trait = (RelativeLayout)findViewById(R.id.Trait);
		
		pinzhong = (TextView)findViewById(R.id.pinzhongTextView);
		nicName = (TextView)findViewById(R.id.nicNameTextView);
		sex = (TextView)findViewById(R.id.sexTextView);
		age = (TextView)findViewById(R.id.ageTextView);
		trait = (TextView)findViewById(R.id.traitTextView);

		backButton = (ImageButton)findViewById(R.id.backbutton);
		submitButton = (Button)findViewById(R.id.submitbutton);
		//必填提示
		wz1 = (TextView)findViewById(R.id.wz1);
		wz2 = (TextView) findViewById(R.id.wz2);
		wz3 = (TextView)findViewById(R.id.wz3);
		wz4 = (TextView)findViewById(R.id.wz4);
		wz5 = (TextView)findViewById(R.id.wz5);
		
		// Every row and button routes to onClick; grid taps go to onItemClick.
		Pinzhong.setOnClickListener(this);
		NicName.setOnClickListener(this);
		Sex.setOnClickListener(this);
		Age.setOnClickListener(this);
		Trait.setOnClickListener(this);
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
	}
	
	
//	宠物图片展示刷新适配器
	private void refreList(List<String> petImageList) {
		// Replaces the adapter's list and redraws the grid.
		myAdapter.setList(petImageList);
		myAdapter.notifyDataSetChanged();
	}


	/**
	 * 初始化头像列表
	 * @return
	 */	
	private List<String> initDate(String images) {
		// Keeps the small-image id of each pair, e.g. "11_12,13_14," gives ["11","13"];
		// String.split drops the trailing empty entry left by the final comma.
		List<String> petImageList = new ArrayList<String>();
		if(images != null&&!images.equals("")){
			String[] arrEveryImg = images.split(",");
			for(String arr : arrEveryImg){
				String[] image = arr.split("_"); 
				PublicMethod.outLog(TAG, "小图id： " + image[0]);
				// Skips pairs with no small id, e.g. "_12".
				if(!"".equals(image[0]))
				petImageList.add(image[0]);
				}
			}
		return petImageList;
	}
	
	/**
	 * 添加宠物头像
	 */
	private void addNewPetImage(String newsImage) {
		// Appends the new "small_big" pair plus a comma, e.g. "" then "11_12" gives "11_12,", and
		// then "13_14" gives "11_12,13_14,".
		if( newsImage != null && newsImage.length() != 0){
			if(HttpUser.ImageName == null){
				HttpUser.ImageName = newsImage+",";
			}else{
				HttpUser.ImageName += newsImage+",";
			}
		}else{
			// A null or empty id resets the shared list, which leaves the grid empty.
			HttpUser.ImageName = "";
		}
	   PublicMethod.outLog(TAG, HttpUser.ImageName); 
		refreList(initDate(HttpUser.ImageName));
	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbutton:
			finish();
			break;
        case R.id.submitbutton:
			SubmitToNetFromAddPetinfo();
			break;
        case R.id.Pinzhong:
        	// Variety picker; its answer returns under REQUEST_CODE with result code
        	// SELECT_VARIETY.
        	Intent intentVariety = new Intent(this,AddPetChoosePZActivity.class);
    		startActivityForResult(intentVariety,REQUEST_CODE);
	        break;
        case R.id.NicName:
        	Intent intentNicName = new Intent(this,UpdateNicNameActivity.class);
        	// Passes the current nickname so the editor opens with it; AddPet tells the editor it
        	// is used from this flow.
        	intentNicName.putExtra("nicname", nicName.getText().toString());
        	intentNicName.putExtra("AddPet", true);
			startActivityForResult(intentNicName, REQUEST_CODE);
            break;
            
           
        case R.id.Sex:
         	Intent intentSex = new Intent(this, UpdatePetSexActivity.class);
			intentSex.putExtra("AddPet", true);
			startActivityForResult(intentSex, REQUEST_CODE);
			
            break;
        case R.id.Age:
		    Intent intentage = new Intent(this, ChoosePetAgeActivity.class);
			startActivityForResult(intentage, REQUEST_CODE);
        
            break;   
         
        case R.id.Trait:
        	// An empty trait falls back to "可爱" as the editor's starting text.
        	if(trait.getText().toString().length()==0)
        	{
        		TD = "可爱";
        	}
        	else
        	{
        		TD = trait.getText().toString();
        	}
		    Intent intentTrait = new Intent(this, UpdatePetTraitActivity.class);
			intentTrait.putExtra("TD", TD);
			intentTrait.putExtra("AddPet", true);
			startActivityForResult(intentTrait, REQUEST_CODE);
            break;   
            
        default:
			break;
		}
	}
	/**
	 * 提交服务器
	 */  
	private void SubmitToNetFromAddPetinfo() {
			PublicMethod.outLog(TAG, nicName.getText().toString()+" "+PetUtils.getPetGenderFromServiceData(sex.getText().toString())+" "+PetVariety.getPetVarity(pinzhong.getText().toString())+" "+age.getText().toString()+" "+HttpUser.ImageName+" "+trait.getText().toString()+" "+petid);
			//判断信息是否为空
			if(nicName.getText().toString() == null ||nicName.getText().toString().length() == 0){
				Toast.makeText(this, "昵称必填", Toast.LENGTH_SHORT).show();
			}else if(PetUtils.getPetGenderFromServiceData(sex.getText().toString()) ==null||PetUtils.getPetGenderFromServiceData(sex.getText().toString()).length() == 0){
				Toast.makeText(this, "性别必填", Toast.LENGTH_SHORT).show();
			}else if(PetVariety.getPetVarity(pinzhong.getText().toString()) ==null||PetVariety.getPetVarity(pinzhong.getText().toString()).length() == 0){
				Toast.makeText(this, "品种必填", Toast.LENGTH_SHORT).show();
			}else if(age.getText().toString() == null ||age.getText().toString().length() == 0){
				Toast.makeText(this, "年龄必填", Toast.LENGTH_SHORT).show();
			}else if(trait.getText().toString() == null ||trait.getText().toString().length() == 0){
				Toast.makeText(this, "特点必填", Toast.LENGTH_SHORT).show();
			}else{
				// The dialog stays up until hand handles what 0 or 2.
				pd_wait.show();
				Thread td=new Thread(savePetInfoRun);
				td.start();
			}
	}
	
	/**
	 * 添加宠物个人详细数据
	 */
	Runnable savePetInfoRun = new Runnable() {
		// Runs on a worker thread and sends the same mapped values and image list that the
		// validation checked.
		public void run() {
			String result;
			// 从util类中取得主要参数
			result = HttpService.getPetfromsavePetinfo(
					nicName.getText().toString(),
					PetUtils.getPetGenderFromServiceData(sex.getText().toString()),
					PetVariety.getPetVarity(pinzhong.getText().toString()),
					age.getText().toString(),
					HttpUser.ImageName,
					trait.getText().toString());
			// The raw response goes to hand on the main thread as what 0.
			Message msg = hand.obtainMessage();
			msg.what = 0;
			msg.obj = result;
			msg.sendToTarget();
		}
	};
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on the UI thread and may touch views.
	 */
	Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				String result = (String) msg.obj;
				JSONObject jsonOb;
				// 服务器没有存下(请求失败、success不是true或没有宠物编号)时不存本地，留在本页，同上传失败提示
				if (!"true".equals(JsonUtils.readjsonString(Constants.SUCCESS, result))
						|| "".equals(JsonUtils.readjsonString(Constants.ENTITY, result))) {
					// Reuses the failure path, which dismisses the dialog and shows "请求失败"; the
					// screen stays open.
					hand.sendEmptyMessage(2);
					break;
				}
				try {
					jsonOb = new JSONObject(result);
					if (jsonOb.has(Constants.ENTITY)) {
						// Replaces the placeholder with the server's pet id; if there is no entity
						// key, petid keeps its current value.
						petid = jsonOb.getString(Constants.ENTITY).toString();
					}
					HttpUser.petid = petid;
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if(pd_wait != null){
					pd_wait.dismiss();
				}
				
			PublicMethod.outLog(TAG, "====="+MyApplication.getInstance().getDbHelper().getUserId());
			Log.d(TAG, HttpUser.ImageName);
				// Moves the small image of the first id in ImageName to the real pet id, e.g. with
				// ImageName "11_12," and new id "7", "petid_11_xp.png" becomes "7_11_xp.png".
				File file  = new File(Constants.SD+"petid"+"_"+HttpUser.ImageName.split("_")[0]+"_"+"xp.png");
				file.renameTo(new File(Constants.SD+petid+"_"+HttpUser.ImageName.split("_")[0]+"_"+"xp.png"));
				
				// Stores the pet locally under the current user's id with the same values sent to
				// the server; the returned row value is only logged.
				long i = MyApplication.getInstance().getDbHelper().SavePetsInfo(age.getText().toString(),
						PetUtils.getPetGenderFromServiceData(sex.getText().toString()), 
						petid,
						HttpUser.ImageName,
						nicName.getText().toString(), 
						trait.getText().toString(), 
						PetVariety.getPetVarity(pinzhong.getText().toString()),
						MyApplication.getInstance().getDbHelper().getUserId());
				PublicMethod.outLog(TAG, "修改宠物数据库中的数据： "+i);
				// Closing the screen here means the pet is saved on the server and locally before
				// the user leaves.
				finish();
				break;
			case 1://上传图片成功,保存返回图片的imageid
				if(pd_wait != null){
					pd_wait.dismiss();
				}
				// Adds the "small_big" pair to the shared list and refreshes the grid.
				addNewPetImage((String)msg.obj);
                break;
			case 2:
				if(pd_wait != null){
					pd_wait.dismiss();
				}
				Toast.makeText(AddNewPetActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                break;
			}
		};
	};
	
	
	/**
	 * Uploads the cropped small image, then the large one, renaming each local file to include its
	 * returned id. It posts what 1 with "small_big" on success, or what 2 if either response has
	 * success "false". Its fields live on this single Runnable instance, so they keep their values
	 * from one upload to the next.
	 */
	Runnable addPetImageRun = new Runnable() {
		private String imgId1;
		private String imgId;
		private String success;
		private String success1;
		public void run() {
			// Small cropped image saved in onActivityResult, e.g. "petidxp.png" while the
			// placeholder id is in use.
			File file = new File(Constants.SD+petid+"xp.png");
			String ResultXForUpLoadFile =  UpLoadFile.uploadFile(file, HttpUser.token);
			JSONObject obj;
			try {
				obj = new JSONObject(ResultXForUpLoadFile);
				if(obj.has(Constants.SUCCESS)){
					success = obj.getString(Constants.SUCCESS).toString();
				}
				// Only the literal "false" is treated as failure; a response with no success key
				// goes on as a success.
				if("false".equals(success)){
					Message msg = hand.obtainMessage();
					msg.what = 2;
					msg.sendToTarget();
				}else {
					if(obj.has(Constants.ENTITY)){
						imgId = obj.getString(Constants.ENTITY).toString();
					}
					PublicMethod.outLog(TAG, "小图imageId-->>"+imgId);
					File  file8cut = new File(Constants.SD+petid+"xp.png");
					// For example, imgId "11" renames "petidxp.png" to "petid_11_xp.png", the name
					// the save handler looks for.
					file8cut.renameTo(new File(Constants.SD+petid+"_"+imgId+"_"+"xp.png"));
					File file1 = new File(Constants.SD+petid+"dp.png");
					// The large image is uploaded only after the small one succeeds.
					String ResultDForUpLoadFile =  UpLoadFile.uploadFile(file1, HttpUser.token);
					JSONObject obj1 =  new JSONObject(ResultDForUpLoadFile);
					if(obj1.has(Constants.SUCCESS)){
						 success1 = obj1.getString(Constants.SUCCESS).toString();
					}
					PublicMethod.outLog(TAG, "AppFinal.SUCCESS: "+success1);
					if("false".equals(success1)){
						Message msg = hand.obtainMessage();
						msg.what = 2;
						msg.sendToTarget();
					}else{
						if(obj1.has(Constants.ENTITY)){
							imgId1 = obj1.getString(Constants.ENTITY).toString();
						}
						PublicMethod.outLog(TAG, "大图imageId-->>"+imgId1);
						File  file8cut1 = new File(Constants.SD+petid+"dp.png");
						file8cut1.renameTo(new File(Constants.SD+petid+"_"+imgId1+"_"+"dp.png"));
						// The pair format matches what addNewPetImage appends and initDate parses.
						String  newImage = imgId+"_"+imgId1;
						PublicMethod.outLog(TAG, "得到上传完成的imageId-->>"+newImage);
						Message msg = hand.obtainMessage();
						msg.what = 1;
						msg.obj = newImage;
						msg.sendToTarget();
					}
					
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	};
	
	/**
	 * 添加年龄
	 * @param select_age
	 * 
	 */
	private void setAge(String select_age) {
		// Sets the age label that validation and the save request read.
		age.setText(select_age);
	}
	
	/**
	 * 添加昵称
	 * @param select_nickname
	 * 
	 */
	private void setNickName(String select_nickname) {
		nicName.setText(select_nickname);
	}
	
	/**
	 * 添加特点
	 * @param select_hoby
	 * 
	 */
	private void setHoby(String select_hoby) {
		// Sets the trait label, which also becomes the editor's starting text on the next tap.
		trait.setText(select_hoby);
	}
	
	/**
	 * 添加品种
	 * @param select_variety
	 * 
	 */
	private void setVariety(String select_variety) {
		pinzhong.setText(select_variety);
	}
	
	/**
	 * 添加性别
	 * @param select_gender
	 * 
	 */
	private void setGender(String select_gender) {
		sex.setText(select_gender);
	}
	
	/**
	 * 取图片(照片和本地)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera branch runs before the data null check, since a capture written to
		// EXTRA_OUTPUT can come back with no data Intent.
		if (resultCode != NONE) {
		    if (requestCode == PHOTOHRAPH1) {
		    	File picture = new File(Constants.SD+petid+"p.png");
		    	PublicMethod.outLog(TAG, "地址是： "+Constants.SD+petid+"p.png");
		    	PublicMethod.outLog(TAG, "文件大小是： "+picture.length());
				// Starts cropping the captured photo; the cropped result returns under
				// PHOTORESOULT1.
				startActivityForResult(PictureCompress.getZoomIntent(Uri.fromFile(picture)),PHOTORESOULT1);
		    	petBigImg =  Constants.SD+petid+"dp.png";
		    	Bitmap bigImageBitMap = PictureCompress.compressImage(PictureCompress.startPhotoZoomY(Constants.SD+petid+"p.png"));
			    // Only the part from the last slash is passed, e.g. "/petiddp.png", and this
			    // full-size compressed copy becomes the large upload.
			    PictureCompress.saveBitmapToSDCard(bigImageBitMap, petBigImg.substring(petBigImg.lastIndexOf("/")));
		    }  
	        if (data != null) {  
			    if (requestCode == PHOTOZOOM1) {
			    	 Uri uri = data.getData();
		    	     String[] proj = {MediaStore.Images.Media.DATA};
			    	 // Resolves the gallery URI to a file path through the media DATA column,
			    	 // reading the first row.
			    	 Cursor actualimagecursor = managedQuery(uri,proj,null,null,null);
			    	 int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			    	 actualimagecursor.moveToFirst();
			    	 String img_path = actualimagecursor.getString(actual_image_column_index);
			    	 petBigImg =  Constants.SD+petid+"dp.png";
			    	 Bitmap bigImageBitMap = PictureCompress.compressImage(PictureCompress.startPhotoZoomY(img_path));
				     PictureCompress.saveBitmapToSDCard(bigImageBitMap, petBigImg.substring(petBigImg.lastIndexOf("/")));
			    	// Crops the picked image, as the camera branch does; both routes end in
			    	// PHOTORESOULT1.
			    	Intent intent = PictureCompress.getZoomIntent(data.getData());
					startActivityForResult(intent,PHOTORESOULT1);
			    } 
	            if(requestCode == PHOTORESOULT1){  
			    	 Bundle extras = data.getExtras();  
			    	 if (extras != null) {
					      // The crop returns a small bitmap in the "data" extra; it becomes the
					      // small upload image.
					      Bitmap smallImageBitMap = extras.getParcelable("data");  
						  ByteArrayOutputStream stream = new ByteArrayOutputStream();
						  smallImageBitMap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
						  petSmallImg = Constants.SD+petid+"xp.png";
						  PictureCompress.saveBitmapToSDCard(smallImageBitMap, petSmallImg.substring(petSmallImg.lastIndexOf("/")));
						  pd_wait.show();
						  // Uploads start only after both the large and the small files exist on
						  // disk.
						  new Thread(addPetImageRun).start();
			    	 }
		         }
		   		if(requestCode == REQUEST_CODE){
				// Each result code selects its own extra key, hides the matching hint and fills
				// the matching label.
				if(resultCode == SELECT_AGE){
					String select_age = data.getStringExtra("age");
					wz4.setVisibility(View.INVISIBLE);
					setAge(select_age);
					
				}else if(resultCode == SELECT_NICKNAME){
					String select_nickname = data.getStringExtra("nickName");
					wz2.setVisibility(View.INVISIBLE);
					setNickName(select_nickname);
				}else if(resultCode == SELECT_HOBY){
					String select_hoby = data.getStringExtra("hoby");
					wz5.setVisibility(View.INVISIBLE);
					setHoby(select_hoby);
				}else if(resultCode == SELECT_VARIETY){
					String select_variety = data.getStringExtra("variety");
					wz1.setVisibility(View.INVISIBLE);
					setVariety(select_variety);
				}else if(resultCode == SELECT_GENDER){
					String select_gender = data.getStringExtra("gender");
					wz3.setVisibility(View.INVISIBLE);
					setGender(select_gender);
				}
		        }
			}
		}
	}

	/**
	 * GridView 点击最后一格时添加图片
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	    // Only a tap on the cell one past the last image, where position equals the list size,
	    // opens the upload dialog; taps on images do nothing here.
	    if(position == myAdapter.getList().size()){
	    	showDialog();
	    }
		
	}

}
