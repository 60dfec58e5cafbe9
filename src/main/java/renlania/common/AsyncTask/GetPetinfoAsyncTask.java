/*
 * Fetches the user's pets from the server off the UI thread, saves each pet to the local database,
 * and starts downloads for any pet avatar files not yet on external storage. Constructing the
 * object starts OpenAsynctask at once. doInBackground calls open, and onPostExecute runs on the UI
 * thread: it passes a non-empty result to SaveDataToDB and exits the application otherwise. Parsed
 * values live in instance fields that are never reset, so a pet lacking a key is saved with the
 * previous pet's value for it.
 */
package renlania.common.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renlania.application.MyApplication;
import renlania.constants.Constants;
import renlania.data.dbhelp.DbHelper;
import renlania.data.service.HttpService;
import renlania.utils.common.CommonsharedPreferences;
import renlania.utils.common.PublicMethod;

public class GetPetinfoAsyncTask{
	private String TAG="GetPetinfoAsyncTask";
	private CommonsharedPreferences sp;
	private String success;
	private Context context;
	private String img;
	private String birthday;
	private String gender;
	private String ids;
	private String nickName;
	private String trait;
	private String type;
	private String userId;
	private String entity;
	protected static final int UPDATE = 0;
	
	

	   /**
	    * The task starts inside the constructor, so building the object is enough to trigger the
	    * request; the URL passed in is never read by open.
	    */
	   public GetPetinfoAsyncTask(Context context) {
		   this.context=context;
		   new OpenAsynctask().execute(new String[] {"http://www.server.example/pet-hub/request" });
	}
	   
		
		/**
		 * The url argument is ignored; the response string comes from
		 * HttpService.getPetfromgetPetinfo().
		 */
		public String open(String url) {
			 sp=new CommonsharedPreferences(context);
			return HttpService.getPetfromgetPetinfo();
		}
		
		/**
		 * Expects a JSON object whose ENTITY value is a JSON array of pets; it runs on the UI
		 * thread, which the Toast needs.
		 */
		private void SaveDataToDB(String result){
			DbHelper db = MyApplication.getInstance().getDbHelper();
			
			try {
				JSONObject jsonOb=new JSONObject(result);
				if(jsonOb.has(Constants.SUCCESS)){
					success=jsonOb.getString(Constants.SUCCESS).toString();
				}
				{
					PublicMethod.outLog(TAG, "AppFinal.SUCCESS: "+success);
				}
				// Showing the toast does not stop parsing; the entity is still read and saved. A
				// missing SUCCESS key on the first call leaves success null, so equals throws and
				// onPostExecute's catch handles it.
				if(success.equals("false"))//请求失败
				{			
					Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
				}
				if(jsonOb.has(Constants.ENTITY)){
					entity=jsonOb.getString(Constants.ENTITY).toString();
				}
				{
					PublicMethod.outLog(TAG, "AppFinal.ENTITY: "+entity);
				}
				JSONArray jsonObENTITY=new JSONArray(entity);
				PublicMethod.outLog(TAG, "宠物个数： "+jsonObENTITY.length());
				// Each array element becomes one SavePetsInfo call, in array order.
				for(int i=0;i<jsonObENTITY.length();i++){
					if(jsonObENTITY.getJSONObject(i).has("id")){
						ids=jsonObENTITY.getJSONObject(i).getString("id");
					}
				
					if(jsonObENTITY.getJSONObject(i).has("type")){
						type=jsonObENTITY.getJSONObject(i).getString("type");
					}
					if(jsonObENTITY.getJSONObject(i).has("userid")){
						userId=jsonObENTITY.getJSONObject(i).getString("userid");
					}
					if(jsonObENTITY.getJSONObject(i).has("nickname")){
						nickName=jsonObENTITY.getJSONObject(i).getString("nickname");
					}
					if(jsonObENTITY.getJSONObject(i).has("birthdate")){
						birthday=jsonObENTITY.getJSONObject(i).getString("birthdate");
					}
					if(jsonObENTITY.getJSONObject(i).has("gender")){
						gender=jsonObENTITY.getJSONObject(i).getString("gender");
					}
					if(jsonObENTITY.getJSONObject(i).has("img")){
						img=jsonObENTITY.getJSONObject(i).getString("img");
					}
					PublicMethod.outLog(TAG, "Img: "+img);
					PublicMethod.outLog(TAG, "Petid: "+ids);
					// img holds comma-separated "small_big" id pairs, e.g. "a1_b1,a2_b2" gives two
					// pairs; the first checks files SD+id+"_a1_xp.png" and SD+id+"_b1_dp.png". An
					// entry without "_" throws an index exception that ends the whole loop.
					if((img.length()!=0)){
						String[] arrEveryImg=img.split(",");
						int length=arrEveryImg.length;
						String lastImg=arrEveryImg[length-1];//获取到最后一个图片了
						String lastImgAgain=arrEveryImg[length-1];//最后一个地址
						for(int j=0;j<length;j++){
							String arrImgs=arrEveryImg[j];
							String[] ArrOneImg=arrImgs.split("_");//截取小图和大图
							String arrSmallImg=ArrOneImg[0];//小图
							String arrBigImg=arrImgs.split("_")[1];//大图
							PublicMethod.outLog(TAG, "小图是： "+arrSmallImg);
							PublicMethod.outLog(TAG, "大图是： "+arrBigImg);
							File pictureX=new File(Constants.SD+ids+"_"+arrSmallImg+"_"+"xp.png");//小头像
							File pictureD=new File(Constants.SD+ids+"_"+arrBigImg+"_"+"dp.png");//大头像
							PublicMethod.outLog("File: ", pictureX+"     "+pictureD);
							
							// A download is requested only when the local file is absent, so
							// images already on disk are not fetched again.
							if(!pictureX.exists()){
								PublicMethod.outLog(TAG, "开始下载宠物头像");
								new LoadImageAsyncTask(ids+" X&"+2+"@"+"http://www.server.example/pet-file-server/get/"+arrSmallImg);// 小头像
							}
							if(!pictureD.exists()){
								PublicMethod.outLog(TAG, "开始下载宠物头像");
								new LoadImageAsyncTask(ids+" D&"+2+"@"+"http://www.server.example/pet-file-server/get/"+arrBigImg);// 大头像
							}
							
						}
					}else{
						PublicMethod.outLog(TAG, "宠物暂无图片");
					}
					if(jsonObENTITY.getJSONObject(i).has("trait")){
						trait=jsonObENTITY.getJSONObject(i).getString("trait");
					}
				
					// The img string is stored as received, not split into its pairs.
					db.SavePetsInfo(birthday,gender,ids,img,nickName,trait,type,userId);
				}	
		
			} catch (JSONException e) { 
				PublicMethod.outLog(TAG, "GetPetinfo_SaveDataToDB_Json 3333"+e.getMessage());
			}
		
		}

		class OpenAsynctask extends AsyncTask<String, Integer, String>{
			@Override
			protected String doInBackground(String... params) {
				return open(params[0]);
			}
			
			@Override
			protected void onPostExecute(String result) {
				// A null or empty response is treated as the server being unavailable, and the
				// whole application is closed.
				if(result!=null&&result.length()!=0){
					try {
						PublicMethod.outLog(TAG, "获取宠物得到的结果是"+result);
						SaveDataToDB(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onPostExecute(result);	
				}else{
					PublicMethod.outLog(TAG, "服务器检修中");
					MyApplication.getInstance().exit();
				}	
			}
		}
		
	}
