/*
 * Filters names by a query, matching either the raw name or a string built from its letters,
 * digits and the pinyin initials of other characters. Both static methods share this logic, one
 * over User nicknames and one over message maps keyed "NickName", and each returns the matching
 * elements in input order without changing the input.
 */
package renlania.activity.contacts;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

import renlania.model.User;

/**
 * name：搜索联系人功能
 */

public class SearchContancts {
    /**
     * 名字里面包含汉字、字母和数字的联系人搜索
     * @param allFriendData 联系人列表
     * @param searchTxt 要查找的内容
     * @return 匹配的联系人
     */
    @SuppressLint("DefaultLocale")
    public static  List<User> getSearchContanctsList(List<User> allFriendData,String searchTxt){
        // A new list is returned even when nothing matches, so callers get an empty list, not
        // null.
        List<User> userList = new ArrayList<User>();
        for (int i=0;i<allFriendData.size();i++){
            StringBuffer sb = new StringBuffer();
            String nickName = allFriendData.get(i).getNickname();
            // Spaces are dropped first, so "A b" is matched as "Ab"; a null nickname gives no initials.
            char[] nickName_ch = (nickName == null ? "" : nickName).replaceAll(" ", "").toCharArray();
            for (int j = 0; j < nickName_ch.length; j++) {
                // The range 'A' to 'z' takes both cases, along with the six symbols between 'Z'
                // and 'a'.
                if (nickName_ch[j] <= 'z' && nickName_ch[j] >= 'A') {
                    //字母
                    sb.append(nickName_ch[j]);
                } else if (nickName_ch[j] <= '9' && nickName_ch[j] >= '0') {
                    //数字
                    sb.append(nickName_ch[j]);
                } else {
                    //汉字
                    String[] nickNameArr = PinyinHelper.toHanyuPinyinStringArray(nickName_ch[j]);
                    if (nickNameArr != null) {
                        for (int k = 0; k < nickNameArr.length; k++) {
                            sb.append(nickNameArr[k].charAt(0));
                        }
                    }
                }
            }
            // Upper-casing makes the initials match case-insensitively; nickname "Tom 2" builds
            // "TOM2", so query "om" matches.
            String nicktoABCString = sb.toString().toUpperCase();
            //取出nickname中含有search的取出
            if (nicktoABCString.contains(searchTxt.toUpperCase()) || (nickName != null && nickName.contains(searchTxt))) {
                userList.add(allFriendData.get(i));
            }
        }
        return userList;
    }

    /**
     * 用于聊天 从消息列表中搜索
     * @param listMsg 消息列表
     * @param searchTxt 要查找的内容
     * @return 匹配的消息
     */
    @SuppressLint("DefaultLocale")
    public static  ArrayList<HashMap<String,String>> getSearchMsgList(ArrayList<HashMap<String,String>> listMsg,String searchTxt){
        ArrayList<HashMap<String,String>> userList = new ArrayList<HashMap<String,String>>();
        for (int i=0;i<listMsg.size();i++) {
            StringBuffer sb = new StringBuffer();
            // Same matching as getSearchMsgList's contact version, keyed on the map's "NickName"
            // entry; a missing one gives no initials.
            String nickName = listMsg.get(i).get("NickName");
            char[] nickName_ch = (nickName == null ? "" : nickName).replaceAll(" ", "").toCharArray();
            for (int j = 0; j < nickName_ch.length; j++) {
                if (nickName_ch[j] <= 'z' && nickName_ch[j] >= 'A') {
                    //字母
                    sb.append(nickName_ch[j]);
                } else if (nickName_ch[j] <= '9' && nickName_ch[j] >= '0') {
                    //数字
                    sb.append(nickName_ch[j]);
                } else {
                    //汉字
                    String[] nickNameArr = PinyinHelper.toHanyuPinyinStringArray(nickName_ch[j]);
                    if (nickNameArr != null) {
                        for (int k = 0; k < nickNameArr.length; k++) {
                            sb.append(nickNameArr[k].charAt(0));
                        }
                    }
                }
            }
            String nicktoABCString = sb.toString().toUpperCase();
            //取出nickname中含有search的的取出
            if (nicktoABCString.contains(searchTxt.toUpperCase()) || (nickName != null && nickName.contains(searchTxt))) {
                userList.add(listMsg.get(i));
            }
        }
        return userList;
    }
}
