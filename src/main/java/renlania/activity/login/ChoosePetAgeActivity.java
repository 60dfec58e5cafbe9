/*
 * Pet age picker that narrows ChooseAgeActivity's range to 1 through 20, giving 20 rows.
 */
package renlania.activity.login;

/**
 * 选择宠物年龄：同ChooseAgeActivity，年龄为1到20岁
 */
public class ChoosePetAgeActivity extends ChooseAgeActivity {

	public ChoosePetAgeActivity() {
		minAge = 1;
		maxAge = 20;
		title = "选择宠物年龄";
	}
}
