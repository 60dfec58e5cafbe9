/*
 * Age picker: onCreate builds the list of ages from minAge to maxAge inclusive and shows it;
 * tapping a row returns that age as a string and closes the screen.
 */
package renlania.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import renlania.ui.R;

/**
 * 选择年龄：点选一个年龄（岁数），以结果码SELECT_AGE和"age"返回
 */
public class ChooseAgeActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Sent as the result code, so the caller checks resultCode for this value rather than
	 * RESULT_OK.
	 */
	public static final int SELECT_AGE = 2;

	/* 可选的最小和最大年龄，宠物年龄的子类另设 */
	protected int minAge = 10;
	/**
	 * Field initialisers run before a subclass constructor body, so values a subclass sets there
	 * win; onCreate reads them later.
	 */
	protected int maxAge = 80;
	protected String title = "选择年龄";

	private String[] ages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_city_one);
		((TextView) findViewById(R.id.titleName)).setText(title);
		// Inclusive range: 10 to 80 gives 80 - 10 + 1 = 71 rows.
		ages = new String[maxAge - minAge + 1];
		for (int i = 0; i < ages.length; i++) {
			ages[i] = String.valueOf(minAge + i);
		}
		ListView ageList = (ListView) findViewById(R.id.CityList);
		ageList.setAdapter(new ArrayAdapter<String>(this, R.layout.age_item, ages));
		ageList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// Rows map one-to-one to the array, so the position indexes ages directly.
		intent.putExtra("age", ages[position]);
		setResult(SELECT_AGE, intent);
		finish();
	}
}
