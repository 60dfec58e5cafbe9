/*
 * City picker over the fixed CITYS list. onCreate shows the names in the shared list layout. A tap
 * returns the chosen name under "city" with result code SELECT_CITY, then closes the screen.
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
 * 选择城市：点选一个城市，以结果码SELECT_CITY和"city"返回
 */
public class ChooseCityOneActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Used as the result code itself, so the caller compares resultCode with 1.
	 */
	public static final int SELECT_CITY = 1;

	/**
	 * The order here is the order shown, and a row's position indexes this array.
	 */
	private static final String[] CITYS = { "北京", "上海", "天津", "重庆", "广州", "深圳", "杭州", "南京",
			"苏州", "武汉", "成都", "西安", "长沙", "郑州", "济南", "青岛", "大连", "沈阳", "长春", "哈尔滨",
			"石家庄", "太原", "呼和浩特", "合肥", "福州", "厦门", "南昌", "南宁", "海口", "贵阳", "昆明", "拉萨",
			"兰州", "西宁", "银川", "乌鲁木齐", "宁波", "无锡", "东莞", "佛山", "香港", "澳门", "台北" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_city_one);
		((TextView) findViewById(R.id.titleName)).setText("选择城市");
		ListView cityList = (ListView) findViewById(R.id.CityList);
		cityList.setAdapter(new ArrayAdapter<String>(this, R.layout.city_item, CITYS));
		cityList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The name is returned as shown; no code or id goes back.
		intent.putExtra("city", CITYS[position]);
		setResult(SELECT_CITY, intent);
		finish();
	}
}
