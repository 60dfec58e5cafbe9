/*
 * Three entry points share one check before mapping the whole response string onto a model class
 * with JsonUtils.resultData. The input must be non-empty, its "success" value must read "true",
 * and the text must contain a non-empty "entity". If any check fails, the method returns null.
 */
package renlania.utils.common;

import android.text.TextUtils;

import renlania.model.PetKonwledge.ArticalDetailBean;
import renlania.model.PetKonwledge.PetChildVariety;
import renlania.model.PetKonwledge.PetParentVariety;
import renlania.utils.jaon.JsonUtils;

public class PetVarietyListParser {


	public static PetParentVariety ParserJsonList(String JsonStr) {


		PetParentVariety ppv=null;
		if (JsonStr != null && !"".equals(JsonStr)) {
			if(JsonUtils.readjsonString("success",JsonStr).equals("true")){
					// The raw contains test is only a cheap pre-check. The readjsonString call
					// confirms that "entity" has a non-empty value.
					if(JsonStr.contains("entity")&& !TextUtils.isEmpty(JsonUtils.readjsonString("entity", JsonStr))){
						// The whole response, not only "entity", is passed to the mapper.
						ppv= JsonUtils.resultData(JsonStr, PetParentVariety.class);

					}
			}
		}

		return ppv;
	}

	public static PetChildVariety ParserChildJsonList(String JsonStr) {


		PetChildVariety pcv=null;
		if (JsonStr != null && !"".equals(JsonStr)) {
			if(JsonUtils.readjsonString("success",JsonStr).equals("true")){
				if(JsonStr.contains("entity")&& !TextUtils.isEmpty(JsonUtils.readjsonString("entity", JsonStr))){
					pcv= JsonUtils.resultData(JsonStr, PetChildVariety.class);

				}
			}
		}

		return pcv;
	}
	public static ArticalDetailBean parserArticalDetail(String JsonStr) {


		ArticalDetailBean adb=null;
		if (JsonStr != null && !"".equals(JsonStr)) {
			if(JsonUtils.readjsonString("success",JsonStr).equals("true")){
				if(JsonStr.contains("entity")&& !TextUtils.isEmpty(JsonUtils.readjsonString("entity", JsonStr))){
					adb= JsonUtils.resultData(JsonStr, ArticalDetailBean.class);

				}
			}
		}

		return adb;
	}

}
