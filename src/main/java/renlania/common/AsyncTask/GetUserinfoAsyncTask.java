/*
 * Loads the profile of the user named in HttpUser.Username off the UI thread, saves it to the
 * local database, copies nickname and city into static HttpUser fields, and starts downloads for
 * missing avatar files. Constructing the object starts OpenAsynctask. Its doInBackground calls
 * open; onPostExecute passes a non-empty result to SaveDataToDB and exits the application
 * otherwise. downloadImag reads the avatar string from the ImgIcon field set during parsing, so it
 * must run after that field is assigned.
 */
package renlania.common.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import renlania.application.MyApplication;
import renlania.constants.Constants;
import renlania.data.dbhelp.DbHelper;
import renlania.data.service.HttpService;
import renlania.model.HttpUser;
import renlania.utils.common.CommonsharedPreferences;
import renlania.utils.common.PublicMethod;

public class GetUserinfoAsyncTask{

	private String TAG="GetUserinfoAsyncTask";
	private CommonsharedPreferences sp;
	private String success;
	private Context context;
	private String ImgIcon;
	private String city;
 	String UserBirthDate;
	String UserCity;
	String UserGender;
	String UserId;
	String UserName;
	String UserNickName;
	String UserSign;
	private String userHobby;
	private Handler handler;
	private Double longitude,latitude;
	protected static final int UPDATE = 0;
	private String entity;
 	
	
	   public GetUserinfoAsyncTask(Context context) {
		   this.context=context;
		   new OpenAsynctask().execute(new String[] {"http://www.server.example/pet-hub/request" });//获取用户信息
	}
	   
	
		/**
		 * HttpUser.Username must be set before construction, since the background thread reads it
		 * here; the url argument is ignored.
		 */
		public String open(String url) {
			 sp=new CommonsharedPreferences(context);
			 return HttpService.getJsonBygetUserinfo(HttpUser.Username);
		}
		
		private void SaveDataToDB(final String result){
			DbHelper db = MyApplication.getInstance().getDbHelper();
			
			PublicMethod.outLog(TAG, result);
			try {
				JSONObject jsonOb=new JSONObject(result);
				if(jsonOb.has(Constants.SUCCESS)){
					success=jsonOb.getString(Constants.SUCCESS).toString();
				}
				PublicMethod.outLog(TAG, "AppFinal.SUCCESS: "+success);
				// The null-safe comparison means a response without SUCCESS is handled as a
				// success; only the exact string "false" skips parsing.
				if("false".equals(success))//请求失败
				{			
					
				}else{
				
					if(jsonOb.has(Constants.ENTITY)){
						entity=jsonOb.getString(Constants.ENTITY).toString();
					}
					PublicMethod.outLog(TAG, "AppFinal.ENTITY: "+entity);
					
					// Unlike the pet task, ENTITY here is a single JSON object.
					JSONObject jsonObENTITY=new JSONObject(entity);
						 if(jsonObENTITY.has("signature")){
							UserSign=jsonObENTITY.getString("signature");
						 }
						 
						 if(jsonObENTITY.has("username")){
							 UserName=jsonObENTITY.getString("username");
						 }
						 if(jsonObENTITY.has("id")){
							 UserId=jsonObENTITY.getString("id");	
						 }
						 if(jsonObENTITY.has("img")){
							 ImgIcon=jsonObENTITY.getString("img");
							 PublicMethod.outLog(TAG, "主人的头像id: "+ImgIcon);
							 // Relies on "id" having been read just above; without it UserId is
							 // null or left from an earlier call, and file names use that value.
							 downloadImag(UserId);	
						 }else{
							 PublicMethod.outLog(TAG, "主人暂无图片");
							 // An empty string rather than null is saved when the server sends no
							 // image.
							 ImgIcon="";
						 }
						 
						 if(jsonObENTITY.has("nickname")){
							 UserNickName=jsonObENTITY.getString("nickname");//昵称
						 }
						 if(jsonObENTITY.has("birthdate")){
							 UserBirthDate=jsonObENTITY.getString("birthdate");//生日
						 }
						 if(jsonObENTITY.has("gender")){
							 UserGender=jsonObENTITY.getString("gender");
						 }
						 if(jsonObENTITY.has("city")){
							 UserCity=jsonObENTITY.getString("city");
						 }
						 // The static HttpUser fields are updated before the database save, so
						 // they change even if saving later fails.
						 HttpUser.Nicname=UserNickName;
						 HttpUser.city=UserCity;
						 PublicMethod.outLog(TAG, HttpUser.Nicname+"  "+HttpUser.city);
						 
						if(jsonObENTITY.has("hobby")){
							userHobby=jsonObENTITY.getString("hobby");//获取到主人爱好了
						}
						// longitude and latitude are boxed Doubles that stay null when absent;
						// getDouble throws JSONException for a non-numeric value, which skips the
						// save.
						if(jsonObENTITY.has("longitude")){
							longitude=jsonObENTITY.getDouble("longitude");
						}
						if(jsonObENTITY.has("latitude")){
							latitude=jsonObENTITY.getDouble("latitude");
						}
						// Reads the same "city" key as UserCity; this copy is the one passed to
						// SaveUserInfo.
						if(jsonObENTITY.has("city")){
							city=jsonObENTITY.getString("city");
						}
						long i = db.SaveUserInfo(UserName, UserNickName, UserSign,
								UserBirthDate, UserGender, userHobby, UserId, ImgIcon, latitude, longitude,
								city);
					
					// Logs the long value returned by SaveUserInfo.
					PublicMethod.outLog(TAG, "存数据库中： "+i);
				}				
			} catch (JSONException e) { 
				PublicMethod.outLog(TAG, "Userinfo_SaveDataToDB_Json 2222"+e.getMessage());
			}
		
		}

		/**
		 * Parses the same "small_big,small_big" format as pet images but names files with xu/du
		 * suffixes. Any exception, such as an entry lacking "_", is shown through
		 * PublicMethod.showMessage instead of propagating.
		 */
		private void downloadImag(String userId) {
			
			try{
		    	if(ImgIcon!=null&&!"".equals(ImgIcon)){
		    		if(((ImgIcon.length()!=0))){
						String[] arrEveryImg=ImgIcon.split(",");
						int length=arrEveryImg.length;
						String lastImg=arrEveryImg[length-1];//获取到最后一个图片了
						
						String lastImgAgain=arrEveryImg[length-1];
						
						for(int i=0;i<length;i++){
							String arrImgs=arrEveryImg[i];
							String[] ArrOneImg=arrImgs.split("_");//截取小图和大图
							String arrSmallImg=ArrOneImg[0];//小图id
							String arrBigImg=arrImgs.split("_")[1];//大图的id
							PublicMethod.outLog(TAG, "小图是： "+arrSmallImg);
							PublicMethod.outLog(TAG, "大图是： "+arrBigImg);
							File pictureX=new File(Constants.SD+userId+"_"+arrSmallImg+"_"+"xu.png");
							File pictureD=new File(Constants.SD+userId+"_"+arrBigImg+"_"+"du.png");
							
							if(!pictureX.exists()){
								PublicMethod.outLog(TAG, "开始下载主人小头像");
								// The number before "@" here is 1, where the pet task passes 2.
								new LoadImageAsyncTask(userId+" X&"+1+"@"+"http://www.server.example/pet-file-server/get/"+arrSmallImg);// 小头像
							}
							if(!pictureD.exists()){
								PublicMethod.outLog(TAG, "开始下载主人大头像");
								new LoadImageAsyncTask(userId+" D&"+1+"@"+"http://www.server.example/pet-file-server/get/"+arrBigImg);// 大头像
								
							}
						}
						
					}
		    	}
			}catch(Exception ex){
				PublicMethod.showMessage(context,ex.getMessage());
			}
				
		}

		
		class OpenAsynctask extends AsyncTask<String, Integer, String>{
			@Override
			protected String doInBackground(String... params) {
				return open(params[0]);
			}
			
			@Override
			protected void onPostExecute(String result) {
				// A null or empty response closes the application, the same as in the pet task.
				if(result!=null&&result.length()!=0){
					try {
						PublicMethod.outLog(TAG, "获取用户信息得到的结果是"+result);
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
