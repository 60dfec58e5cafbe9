/*
 * Converts pet variety codes to Chinese display names and back. Codes are grouped as dogs (1xxx),
 * cats (2xxx) and small pets (3xxx). Neither method uses else, so every if is tested and the last
 * match wins. Both methods call equals on their argument, so they need a non-null input.
 */
package renlania.activity.personalCenter;

public class PetVariety {
	
	/**
	 * 将服务器上的宠物数据格式转化成界面显示
	 * @param type
	 */
	public final static String setPetVarity(String type){
		// Starts empty, so an unrecognised code returns the empty string rather than null.
		String Type = "";
		//当0  或  -1  时，默认为金毛
		if(type.equals("0")||type.equals("-1")){
			Type="金毛";
		}
		//狗
		if(type.equals("1001")||type.equals("01001")){
			Type="金毛";
		}
		if(type.equals("1002")||type.equals("01002")){
			Type="萨摩耶";
		}
		if(type.equals("1003")||type.equals("01003")){
			Type="贵宾/泰迪";
		}
		if(type.equals("1004")||type.equals("01004")){
			Type="约克夏";
		}
		if(type.equals("1005")||type.equals("01005")){
			Type="拉布拉多";
		}
		if(type.equals("1006")||type.equals("01006")){
			Type="哈士奇";
		}
		if(type.equals("1007")||type.equals("01007")){
			Type="喜乐蒂";
		}
		if(type.equals("1008")||type.equals("01008")){
			Type="雪纳瑞";
		}
		if(type.equals("1009")||type.equals("01009")){
			Type="比熊";
		}
		if(type.equals("1010")||type.equals("01010")){
			Type="博美";
		}
		if(type.equals("1011")||type.equals("01011")){
			Type="边境牧羊犬";
		}
		if(type.equals("1012")||type.equals("01012")){
			Type="格兰牧羊犬";
		}
		if(type.equals("1013")||type.equals("01013")){
			Type="德国牧羊犬";
		}
		if(type.equals("1014")||type.equals("01014")){
			Type="吉娃娃";
		}
		if(type.equals("1015")||type.equals("01015")){
			Type="比格";
		}
		if(type.equals("1016")||type.equals("01016")){
			Type="松狮";
		}
		if(type.equals("1017")||type.equals("01017")){
			Type="巴哥犬";
		}
		if(type.equals("1018")||type.equals("01018")){
			Type="柴犬";
		}
		if(type.equals("1019")||type.equals("01019")){
			Type="阿拉斯加";
		}
		if(type.equals("1020")||type.equals("01020")){
			Type="贝灵顿梗";
		}
		if(type.equals("1021")||type.equals("01021")){
			Type="柯基";
		}
		if(type.equals("1022")||type.equals("01022")){
			Type="可卡";
		}
		if(type.equals("1023")||type.equals("01023")){
			Type="串串";
		}
		if(type.equals("1024")||type.equals("01024")){
			// Codes 1024, 2006 and 3006 all give this same name, so the name alone does not show
			// which group a pet came from.
			Type="其他";
		}
		//猫
		if(type.equals("2001")||type.equals("02001")){
			Type="美国短毛猫";
		}
		if(type.equals("2002")||type.equals("02002")){
			Type="异国短毛猫";
		}
		if(type.equals("2003")||type.equals("02003")){
			Type="贵英国短毛猫";
		}
		if(type.equals("2004")||type.equals("02004")){
			Type="苏格兰折耳猫";
		}
		if(type.equals("2005")||type.equals("02005")){
			Type="暹罗猫";
		}
		if(type.equals("2006")||type.equals("02006")){
			Type="其他";
		}
		//小宠物
		if(type.equals("3001")||type.equals("03001")){
			Type="水族";
		}
		if(type.equals("3002")||type.equals("03002")){
			Type="兔子";
		}
		if(type.equals("3003")||type.equals("03003")){
			Type="仓鼠";
		}
		if(type.equals("3004")||type.equals("03004")){
			Type="宠物鸟";
		}
		if(type.equals("3005")||type.equals("03005")){
			Type="两栖及爬行类";
		}
		if(type.equals("3006")||type.equals("03006")){
			Type="其他";
		}
		
		return Type;
	}
	
	
	public final static String getPetVarity(String mType){
		// Starts null, so a name with no match returns null, unlike setPetVarity, which returns
		// the empty string.
		String typevariety = null ;
		//狗
		if(mType.equals("金毛")){
			typevariety = "1001";
		}
		if(mType.equals("萨摩耶")){
			typevariety = "1002";
		}
		if(mType.equals("贵宾/泰迪")){
			typevariety = "1003";
		}
		if(mType.equals("约克夏")){
			typevariety = "1004";
		}
		if(mType.equals("拉布拉多")){
			typevariety = "1005";
		}
		if(mType.equals("哈士奇")){
			typevariety = "1006";
		}
		if(mType.equals("喜乐蒂")){
			typevariety = "1007";
		}
		if(mType.equals("雪纳瑞")){
			typevariety = "1008";
		}
		if(mType.equals("比熊")){
			typevariety = "1009";
		}
		if(mType.equals("博美")){
			typevariety = "1010";
		}
		if(mType.equals("边境牧羊犬")){
			typevariety = "1011";
		}
		if(mType.equals("格兰牧羊犬")){
			typevariety = "1012";
		}
		if(mType.equals("德国牧羊犬")){
			typevariety = "1013";
		}
		if(mType.equals("吉娃娃")){
			typevariety = "1014";
		}
		if(mType.equals("比格")){
			typevariety = "1015";
		}
		if(mType.equals("松狮")){
			typevariety = "1016";
		}
		if(mType.equals("巴哥犬")){
			typevariety = "1017";
		}
		if(mType.equals("柴犬")){
			typevariety = "1018";
		}
		if(mType.equals("阿拉斯加")){
			typevariety = "1019";
		}
		if(mType.equals("贝灵顿梗")){
			typevariety = "1020";
		}
		if(mType.equals("柯基")){
			typevariety = "1021";
		}
		if(mType.equals("可卡")){
			typevariety = "1022";
		}
		if(mType.equals("串串")){
			typevariety = "1023";
		}
		// This name is also matched at the cat and small-pet checks further down. Since every if
		// runs, the last one wins, so this name always returns "3006", never "1024" or "2006".
		if(mType.equals("其他")){
			typevariety = "1024";
		}
		//猫
		if(mType.equals("美国短毛猫")){
			typevariety = "2001";
		}
		if(mType.equals("异国短毛猫")){
			typevariety = "2002";
		}
		if(mType.equals("贵英国短毛猫")){
			typevariety = "2003";
		}
		if(mType.equals("苏格兰折耳猫")){
			typevariety = "2004";
		}
		if(mType.equals("暹罗猫")){
			typevariety = "2005";
		}	
		if(mType.equals("其他")){
			typevariety = "2006";
		}
	
		if(mType.equals("水族")){
			typevariety = "3001";
		}
		if(mType.equals("兔子")){
			typevariety = "3002";
		}
		if(mType.equals("仓鼠")){
			typevariety = "3003";
		}
		if(mType.equals("宠物鸟")){
			typevariety = "3004";
		}
		if(mType.equals("两栖及爬行类")){
			typevariety = "3005";
		}
		
		if(mType.equals("其他")){
			typevariety = "3006";
		}
	
		// setPetVarity has no case for 3007, so converting this code back gives the empty string.
		if(mType.equals("龙猫")){
			typevariety = "3007";
		}
		return typevariety;
	}
	
}
