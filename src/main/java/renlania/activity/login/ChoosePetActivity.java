/*
 * First registration step: the user taps one of four options and then Next. Each tap records a
 * type string in petType and repaints the options so only the tapped one is highlighted. Next
 * checks that a choice exists. It then opens either the pet step, passing the type under "PZ", or
 * the no-pet step with "nopet" set to true, and closes this screen.
 */
package renlania.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import renlania.application.MyApplication;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;

/**
 * 注册：选择宠物（狗、猫、其他或暂无宠物）。下一步：有宠物到RegistetFourActivity（"PZ"为宠物类型），
 * 暂无宠物到RegistetFiveActivity（"nopet"）
 */
public class ChoosePetActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "ChoosePetActivity";

	private View dog, cat, other, nopat;
	/* 选中的宠物类型：dog、cat、other，或nopet */
	private String petType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_pet);
		MyApplication.getInstance().addActivity(this);
		dog = findViewById(R.id.dog);
		cat = findViewById(R.id.cat);
		other = findViewById(R.id.other);
		nopat = findViewById(R.id.nopat);
		dog.setOnClickListener(this);
		cat.setOnClickListener(this);
		other.setOnClickListener(this);
		nopat.setOnClickListener(this);
		findViewById(R.id.nexthButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dog:
			choose(v, "dog");
			break;
		case R.id.cat:
			choose(v, "cat");
			break;
		case R.id.other:
			choose(v, "other");
			break;
		case R.id.nopat:
			choose(v, "nopet");
			break;
		case R.id.nexthButton:
			PublicMethod.outLog(TAG, "选择的宠物： " + petType);
			// Nothing tapped yet: stay here and prompt.
			if (petType == null) {
				PublicMethod.showMessage(this, "请选择您的宠物");
			} else if ("nopet".equals(petType)) {
				Intent intent = new Intent(this, RegistetFiveActivity.class);
				intent.putExtra("nopet", true);
				startActivity(intent);
				// Closing here keeps Back on the next step from returning to this choice.
				finish();
			} else {
				Intent intent = new Intent(this, RegistetFourActivity.class);
				intent.putExtra("PZ", petType);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	// 标出选中的一项
	private void choose(View chosen, String type) {
		petType = type;
		// Every option is repainted on each tap, so switching from dog to cat clears the dog
		// highlight.
		for (View choice : new View[] { dog, cat, other, nopat }) {
			choice.setBackgroundResource(choice == chosen ? R.color.zhutihuangse : R.color.white);
		}
	}
}
