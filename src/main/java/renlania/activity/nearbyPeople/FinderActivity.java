/*
 * Discover hub: each of four entries opens another screen. The nearby-people and nearby-pets
 * entries share one screen and choose its mode through a saved flag written just before it starts.
 * The picture and breed entries start their screens directly.
 */
package renlania.activity.nearbyPeople;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import renlania.ui.R;

/**
 * "发现"页：附近的人、附近的宠物、萌宠美图、宠物品种
 */
public class FinderActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_finder);

		findViewById(R.id.nearbyPeople).setOnClickListener(this);
		findViewById(R.id.nearbyPet).setOnClickListener(this);
		findViewById(R.id.nearByPetPic).setOnClickListener(this);
		findViewById(R.id.nearByPetInfo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nearbyPeople:
			showAround(true);
			break;
		case R.id.nearbyPet:
			showAround(false);
			break;
		case R.id.nearByPetPic:
			startActivity(new Intent(this, PetPictureActivity.class));
			break;
		case R.id.nearByPetInfo:
			startActivity(new Intent(this, PetPingZhongActivity.class));
			break;
		}
	}

	/**
	 * 附近的人与附近的宠物是同一个界面，它从共享参数"isShowUser"读取展示哪一种
	 */
	private void showAround(boolean isShowUser) {
		SharedPreferences.Editor ed = getSharedPreferences("pet", MODE_PRIVATE).edit();
		ed.putBoolean("isShowUser", isShowUser);
		// commit writes synchronously, so the flag is saved before the next screen starts and
		// reads it.
		ed.commit();
		startActivity(new Intent(this, ThreeActivityForAround.class));
	}
}
