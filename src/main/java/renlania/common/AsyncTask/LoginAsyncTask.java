/*
 * Logs a user in on a background thread and acts on the JSON reply on the UI thread. On success it
 * saves the user name, passes the token, user id and chat server address and name to
 * MyApplication.postLogin, and then starts MainActivity. A reply whose success field is "false"
 * only shows a wrong-password message.
 */
package renlania.common.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import renlania.activity.MainActivity;
import renlania.application.MyApplication;
import renlania.constants.Constants;
import renlania.data.service.HttpService;
import renlania.model.HttpUser;
import renlania.utils.common.CommonsharedPreferences;
import renlania.utils.common.PublicMethod;

/**
 * Credentials come from the constructor, not from execute() arguments.
 */
public class LoginAsyncTask extends AsyncTask<String, Integer, String> {
	private CommonsharedPreferences  sp;
	private Context contxt;
	private ProgressDialog pd_wait;
	private String userName;
	private String pwd;
	
	public LoginAsyncTask(Context context,String userName, String pwd){
		this.contxt = context;
		pd_wait = new ProgressDialog(contxt);
		this.userName = userName;
		this.pwd = pwd;
		sp = new CommonsharedPreferences(contxt);
	}
	@Override
	protected String doInBackground(String... args) {
		// The network call runs off the UI thread; its string result is handed to onPostExecute.
		return HttpService.getLoginfromNet(userName,pwd);
	}
	
	@Override
	protected void onPostExecute(String result) {
		// An empty reply is ignored with no message shown.
		if(!"".equals(result)){
			try {
				JSONObject object=new JSONObject(result);
				// Only the exact string "false" counts as failure; any other value takes the
				// success path.
				if(object.getString(Constants.SUCCESS).toString().equals("false")){
					PublicMethod.showMessage(contxt, "请输入正确密码");
				}else{
					JSONObject jsonObENTITY=object.getJSONObject(Constants.ENTITY);
					// The token and user id are read from entity.authenticationToken, and the chat
					// server address and name from entity.chatserver.
					JSONObject objectjieguo=new JSONObject(jsonObENTITY.getJSONObject("authenticationToken").toString());
					String token = objectjieguo.getString("token").toString();//token的值
					String userid=objectjieguo.getString("userid").toString();
					JSONObject chatserver= jsonObENTITY.getJSONObject("chatserver");
					String xmppServer = chatserver.getString("address");
					String domain = chatserver.getString("name");
					PublicMethod.showMessage(contxt, "登陆成功");
					// The static HttpUser.Username is set before the preferences are written and
					// before postLogin, so both see the new name.
					HttpUser.Username = userName;
					sp.saveUserName(HttpUser.Username);
					MyApplication.getInstance().postLogin(userid,token,xmppServer,domain);
					Intent intent = new Intent(contxt, MainActivity.class);
					// Starting MainActivity needs a Context able to launch activities, normally
					// the calling Activity.
					contxt.startActivity(intent);
				}
			} catch (JSONException e) {
			}
		}
		super.onPostExecute(result);
	}
	
}
