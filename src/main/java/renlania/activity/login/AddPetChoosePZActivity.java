package renlania.activity.login;

/**
 * 添加宠物时选择品种：不带"PZH"打开ChoosePinzhongActivity的选择，先选大类，再选品种
 */
public class AddPetChoosePZActivity extends ChoosePinzhongActivity {
}
