/*
 * Asks the server whether a verification code is required and stores the answer in the static
 * HttpUser.isNeedVerification. The flag ends up false only when the response has success "true"
 * and entity.verifyCode equal to "disable"; every other outcome, including parse errors, sets it
 * true. Callers must execute the task themselves.
 */
package renlania.common.AsyncTask;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import renlania.data.service.HttpService;
import renlania.model.HttpUser;

/**
 * 进入响应界面前的判断，保存程序全局的HttpUser.isNeedVerification变量
 */
public class IsNeedVerificationCodeAsyncTask extends AsyncTask<String, Integer, String> {

	@Override
	protected String doInBackground(String... params) {
		return HttpService.getDateFromNetByOpenNew();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		String verifyCode = isNeedVersionCodeJsonParser(result);
		
		// A null verifyCode from a failed parse also falls into the else branch, so verification
		// stays required.
		if("disable".equals(verifyCode)){
			HttpUser.isNeedVerification= false;
		}
		else{
			HttpUser.isNeedVerification = true;
		}
		
	}
	
	
	
	/**
	 * 获取isNeedVersionCode从Json数据
	 * @param json 服务器返回的Json数据
	 * @return String  isNeedVersionCode
	 */
	private String isNeedVersionCodeJsonParser(String json){
		
		String verifyCode = null;
		
		try {
			JSONObject jsonObj = new JSONObject(json);
			//判断是否包含success项，且是否为true
			String success="";
			if(jsonObj.has("success")){
				success = jsonObj.getString("success");
			}
			// getString converts a boolean JSON true to the string "true", so both forms pass.
			if("true".equals(success)){
				//判断是否包含entity项
				if(jsonObj.has("entity")){
					// getJSONObject throws if entity is not an object, which leads to a null
					// return.
					JSONObject entityObj =  jsonObj.getJSONObject("entity");
					if(entityObj.has("verifyCode")){
						verifyCode = entityObj.getString("verifyCode");
					}
				}
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return verifyCode;
	}

}
