/*
 * Runs the start-up request once the app opens. On the worker thread it fetches the start-up reply
 * through HttpService. On the UI thread it reads the auth token and chat server from that reply,
 * logs the session in through MyApplication.postLogin, and stores the reported petVersion in
 * shared preferences.
 */
package renlania.common.AsyncTask;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import renlania.application.MyApplication;
import renlania.constants.Constants;
import renlania.data.service.HttpService;
import renlania.model.HttpUser;
import renlania.utils.common.PublicMethod;

/**
 * 开机之后需要执行的一组AsyncTask
 *
 */
public class OpenAsyncTask {
	private String TAG = "OpenActivity";
	protected static final int UPDATE = 0;
	/**
	 * Creating the object is what starts the request.
	 */
	public OpenAsyncTask(){
		new OpenAsynctask().execute("http://service.example/hub/request");
	}
	class OpenAsynctask extends AsyncTask<String, Integer, String>{
	    @Override
	    protected String doInBackground(String... params) {
	    	// The network call ignores the execute() argument.
	    	return HttpService.getOpenfromNet();
	    }

		@Override
		protected void onPostExecute(String result) {
			open(result);
		}
	}

	/**
	 * Runs on the UI thread from onPostExecute. Any missing key raises JSONException, which is
	 * printed and otherwise ignored. postLogin runs before the version is read, so a reply without
	 * "version" still logs in.
	 */
	public void open(String result) {
		// Logs the stored version before it is overwritten below.
		PublicMethod.outLog(TAG, "share里的旧版本号是： "+HttpUser.versionNane);
		try {
			JSONObject jsonOb = new JSONObject(result);
			String SUCCESS = jsonOb.getString(Constants.SUCCESS).toString();
			if(!"false".equals(SUCCESS)){
				// The entity is read with getString and parsed again, so this works whether the
				// server sends it as an object or as a JSON string.
				String ENTITY = jsonOb.getString(Constants.ENTITY).toString();
				JSONObject jsonObENTITY = new JSONObject(ENTITY);
				JSONObject token = jsonObENTITY.getJSONObject("authenticationToken");
				String tokenString = token.getString("token");
				
				JSONObject chatserver = jsonObENTITY.getJSONObject("chatserver");
				String xmppServer = chatserver.getString("address");
				String domain = chatserver.getString("name");
				String userid = token.getString("userid");
				MyApplication.getInstance().postLogin(userid,tokenString,xmppServer,domain);
				JSONObject version = jsonObENTITY.getJSONObject("version");
				String versionName = version.getString("petVersion");
				PublicMethod.outLog(TAG, "取到的新版本号是： "+versionName);
				MyApplication.getInstance().getSp().saveversionNane(versionName);
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
