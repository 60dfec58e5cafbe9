/*
 * Breed picker with two levels. onCreate parses the breed table from assets into arrNames, then
 * either opens the group named by "PZH" directly or shows the list of groups. group records which
 * level is on screen. At -1 a tap opens that group's breeds; otherwise a tap returns the breed
 * name and closes the screen.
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

import java.io.StringReader;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import renlania.ui.R;
import renlania.utils.common.PublicMethod;
import renlania.utils.xmlhelp.XMLContentHandler;

/**
 * 选择品种：品种表来自xml/petCategory.xml（0 狗，1 猫，2 其他）。
 * "PZH"为宠物大类，可以是"dog"/"cat"/"other"，也可以是类型编号的首位"1"/"2"/"3"；
 * 没有大类时先选大类。以结果码SELECT_VARIETY和"variety"（品种名）返回
 */
public class ChoosePinzhongActivity extends Activity implements AdapterView.OnItemClickListener {

	private static final String TAG = "ChoosePinzhongActivity";

	/**
	 * Returned as the result code itself.
	 */
	public static final int SELECT_VARIETY = 5;

	private String xmlFileName = "xml/petCategory.xml";

	private TextView titleName;
	private ListView pinzhongList;
	/* 每个大类的第0项是大类名，其后为品种名 */
	private String[][] arrNames;
	/* 当前显示的大类，-1 表示在选大类 */
	private int group = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_city_one);
		titleName = (TextView) findViewById(R.id.titleName);
		pinzhongList = (ListView) findViewById(R.id.CityList);
		pinzhongList.setOnItemClickListener(this);
		arrNames = readVarieties();

		String pzh = getIntent().getStringExtra("PZH");
		PublicMethod.outLog(TAG, "PZH: " + pzh);
		// Anything other than the six known values, including a missing extra, falls through to
		// the group list.
		if ("dog".equals(pzh) || "1".equals(pzh)) {
			showGroup(0);
		} else if ("cat".equals(pzh) || "2".equals(pzh)) {
			showGroup(1);
		} else if ("other".equals(pzh) || "3".equals(pzh)) {
			showGroup(2);
		} else {
			showGroups();
		}
	}

	// 读取品种表
	private String[][] readVarieties() {
		String xml = PublicMethod.getFromAssets(this, xmlFileName);
		try {
			SAXParserFactory saxFactory = SAXParserFactory.newInstance();
			// 元素名按localName匹配
			saxFactory.setNamespaceAware(true);
			XMLReader xmlReader = saxFactory.newSAXParser().getXMLReader();
			xmlReader.setContentHandler(new XMLContentHandler());
			xmlReader.parse(new InputSource(new StringReader(xml)));
			// The names are read back through the handler class after parsing, not from the
			// handler instance.
			return XMLContentHandler.getArrNames();
		} catch (Exception e) {
			PublicMethod.outLog(TAG, "品种表读取失败: " + e);
			// A failed read leaves an empty table, so the group list shows no rows.
			return new String[0][];
		}
	}

	// 显示大类
	private void showGroups() {
		group = -1;
		titleName.setText("选择宠物类别");
		String[] groups = new String[arrNames.length];
		for (int i = 0; i < arrNames.length; i++) {
			// Only the first entry of each group goes into the group list, so group row i is
			// arrNames[i].
			groups[i] = arrNames[i][0];
		}
		pinzhongList.setAdapter(new ArrayAdapter<String>(this, R.layout.pinzhong_item, groups));
	}

	// 显示一个大类的品种
	private void showGroup(int index) {
		group = index;
		titleName.setText("选择品种");
		// Entry 0, the group name, is cut off: a group {name, a, b} shows rows a and b.
		pinzhongList.setAdapter(new ArrayAdapter<String>(this, R.layout.pinzhong_item,
				Arrays.copyOfRange(arrNames[index], 1, arrNames[index].length)));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (group < 0) {
			showGroup(position);
			return;
		}
		Intent intent = new Intent();
		// Shifted by one to skip the group name; e.g. group 1, row 0 returns arrNames[1][1].
		intent.putExtra("variety", arrNames[group][position + 1]);
		setResult(SELECT_VARIETY, intent);
		finish();
	}
}
