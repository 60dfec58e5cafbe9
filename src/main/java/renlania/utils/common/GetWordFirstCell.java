/*
 * Builds a lowercase initial-letter key for a string, usable for sorting or lookup. Each CJK
 * ideograph becomes the first letter of its first pinyin reading from pinyin4j. Latin and
 * full-width letters are kept, and every other character becomes '#'. cn2FirstSpell sorts each
 * character with checkType and asks toPinYin only for ideographs.
 */
package renlania.utils.common;

import android.annotation.SuppressLint;
import android.util.Log;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** 
 * 获取汉字串拼音首字母，英文字符不变 
 * 用于汉字注释首字母查询、排序 
 */  
public class GetWordFirstCell {
	  
    /** 获取汉字串的拼音首字母。 */  
    @SuppressLint("DefaultLocale") 
	public static String cn2FirstSpell(String chinese) {  
        StringBuffer pybf = new StringBuffer();  
        // Trimming first keeps leading and trailing spaces from adding '#'. A null argument throws
        // here.
        char[] arr = chinese.toString().trim().toCharArray();  
  
        for (int i = 0; i < arr.length; ++i) {  
            // Logs every character at debug level.
            Log.d("NEVER",String.valueOf(arr[i]));
            CharType ct = checkType(arr[i]);  
            if (ct == CharType.CHINESE) {  
                // 多音字"阿"固定取首字母A
                if (arr[i] == 0x963F) {
                    pybf.append("A");  
                }
                else {  
                    String[] pinyins = toPinYin(arr[i]);
                    // An ideograph that pinyin4j has no reading for adds nothing, so the key can
                    // be shorter than the input.
                    if (pinyins != null ){ 
                        pybf.append(pinyins[0].charAt(0));  
                    }   
                }  
            } else if (ct == CharType.LETTER) {  
                // LETTER also covers full-width letters and Latin-1 letters. They are appended
                // unchanged and lowercased at the end.
                pybf.append(arr[i]);  
                        
            } else {  
                // Digits, punctuation, spaces and OTHER all collapse to '#'. For example, "张3a"
                // gives "z#a".
                pybf.append("#");  
            }  
        }     
        return pybf != null ? pybf.toString().toLowerCase().trim() : "";
    }   
    
    /** 
     * 字符类型 
     */  
    enum CharType {  
        /** 分隔符 */  
        DELIMITER,  
        /** 数字 */  
        NUM,  
        /** 字母或字母重音符 */  
        LETTER,  
        /** 其他 */  
        OTHER,  
        /** 中日韩文字 */  
        CHINESE  
    }  
      
    /** 取得字符类型 */  
    private static CharType checkType(char c) {  
        CharType ct;  
        // The ideograph range checked here, 0x4E00–0x9FBB, is the same one toPinYin uses before
        // calling pinyin4j.
        if (c >= 0x4E00 && c <= 0x9FBB) {// 中日韩字符  
            ct = CharType.CHINESE;  
        } else if (c >= 0xFF00 && c <= 0xFFEF) {// 全型半型字符  
            // Within the full-width block only A–Z and a–z count as letters, and 0–9
            // (0xFF10–0xFF19) as digits. Everything else there is a delimiter.
            if ((c >= 0xFF21 && c <= 0xFF3A) || (c >= 0xFF41 && c <= 0xFF5A))  
                ct = CharType.LETTER;  
            else if (c >= 0xFF10 && c <= 0xFF19)  
                ct = CharType.NUM;  
            else  
                ct = CharType.DELIMITER;  
        } else if (c >= 0x0021 && c <= 0x007E) { // 基本拉丁字母、数字、标点符号、一般符号  
            if (c >= 0x0030 && c <= 0x0039)  
                ct = CharType.NUM;  
            else if ((c >= 0x0041 && c <= 0x005A)  
                    || (c >= 0x0061 && c <= 0x007A))  
                ct = CharType.LETTER;  
            else  
                ct = CharType.DELIMITER;  
        } else if (c >= 0x00A1 && c <= 0x00FF) { // 拉丁字母的补充-1  
            // The whole range 0xC0–0xFF counts as letters, and 0xA1–0xBF as delimiters.
            if (c >= 0x00C0 && c <= 0x00FF)  
                ct = CharType.LETTER;  
            else  
                ct = CharType.DELIMITER;  
        } else { // 其他字符  
            // This includes space and control characters below 0x21, 0x7F–0xA0, and all non-CJK
            // scripts outside the ranges above.
            ct = CharType.OTHER;  
        }  
        return ct;  
    }  
      
    /** 单个汉字转成拼音 
     *  @Return  null if failed*/  
    public static String[] toPinYin(char hanzi) {  
        // Output is lowercase, without tones, with ü as a Unicode character. A fresh format is
        // built on every call.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();  
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);  
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE); // 首字母不带声调（ài 取 a）  
        format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);  
        String[] pinyinArray = null;
		try {  
		    // A non-ideograph returns null without calling pinyin4j. A format exception is printed
		    // and also gives null.
		    if (hanzi >= 0x4E00 && hanzi <= 0x9FBB) { // 汉字  
		        pinyinArray = PinyinHelper.toHanyuPinyinStringArray(hanzi,format);
		    }  
		} catch (BadHanyuPinyinOutputFormatCombination e) {  
		    e.printStackTrace();  
		} 
        return pinyinArray;  
    }  
}
