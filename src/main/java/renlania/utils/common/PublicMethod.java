package renlania.utils.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import renlania.application.MyApplication;
import renlania.constants.Constants;
import renlania.ui.R;

/**
 * 公用方法：日志、提示、消息类型、圈子内容(图片标记、表情、HTML)、图片列表等
 */
public final class PublicMethod {
	// 发布、回复时等待的最长时间，到时向Handler发送what为1的消息
	private static final long TIME_OUT = 30 * 1000;
	// SD卡上至少要有的空间(字节)
	private static final long MIN_SPACE = 1024 * 1024;
	// 文字里表情的大小
	private static final int FACE_SIZE = 25;
	// 圈子内容中本地图片的标记：[图片路径]
	private static final Pattern IMG_MARK = Pattern.compile("\\[([^\\[\\]]+)\\]");
	// 标签的颜色
	private static final int[] COLORS = { Color.rgb(0xE5, 0x5B, 0x3C), Color.rgb(0x3E, 0x62, 0xA6),
			Color.rgb(0x2E, 0x9E, 0x5B), Color.rgb(0xD4, 0x8A, 0x1E), Color.rgb(0x9B, 0x4D, 0xCA),
			Color.rgb(0x1B, 0x9A, 0xAA) };
	private static final Random RANDOM = new Random();

	private PublicMethod() {
	}

	public static void outLog(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void outLogInfo(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	// 提示，在其他线程调用时转到主线程显示
	public static void showMessage(final Context context, final String msg) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/* 消息类型 */
	public static boolean isSayHello(String type) {
		return Constants.SAYHELLO.equals(type);
	}

	public static boolean isNormalChat(String type) {
		return Constants.NORMALCHAT.equals(type);
	}

	public static boolean isREPLY(String type) {
		return Constants.REPLY.equals(type);
	}

	public static boolean isZANDYNAMIC(String type) {
		return Constants.ZANDYNAMIC.equals(type);
	}

	public static boolean isDynamic(String type) {
		return Constants.DYNAMIC.equals(type);
	}

	/* 图片列表：逗号分隔的"小图_大图,"，空项不计 */
	// 第index项
	public static String getDeleteImageName(String list, int index) {
		List<String> items = splitList(list);
		return index >= 0 && index < items.size() ? items.get(index) : "";
	}

	// 把第index项换成message，message为空时删去这一项
	public static String replaceMessage(String list, String message, int index) {
		List<String> items = splitList(list);
		if (index >= 0 && index < items.size()) {
			if (message == null || message.length() == 0) {
				items.remove(index);
			} else {
				items.set(index, message);
			}
		}
		StringBuilder result = new StringBuilder();
		for (String item : items) {
			result.append(item).append(",");
		}
		return result.toString();
	}

	private static List<String> splitList(String list) {
		List<String> items = new ArrayList<String>();
		if (list != null) {
			for (String item : list.split(",")) {
				if (item.length() != 0) {
					items.add(item);
				}
			}
		}
		return items;
	}

	/* 圈子内容：编辑框的文字中，图片为[图片路径]，表情为表情表的文字代码 */
	// 内容中图片的个数
	public static int getImgCountFromContent(String content) {
		return convertNormalStringToSpannableString(content).size();
	}

	// 内容中按顺序出现的图片路径
	public static List<String> convertNormalStringToSpannableString(String content) {
		List<String> paths = new ArrayList<String>();
		if (content != null) {
			Matcher matcher = IMG_MARK.matcher(content);
			while (matcher.find()) {
				paths.add(matcher.group(1));
			}
		}
		return paths;
	}

	// 文字转为HTML：换行为<br/>
	public static String getHtmlContext(String content) {
		return content == null ? "" : content.replace("\n", "<br/>");
	}

	// 文字转为HTML：第i个图片标记换成第i个图片地址的<img>，宽width，按align对齐
	public static String getHtmlContext(String content, String align, int width, List<String> imgUrls) {
		if (content == null) {
			return "";
		}
		Matcher matcher = IMG_MARK.matcher(content);
		StringBuffer html = new StringBuffer();
		int i = 0;
		while (matcher.find()) {
			String img = "";
			if (i < imgUrls.size()) {
				img = "<p align=\"" + align + "\"><img src=\"" + imgUrls.get(i) + "\" width=\"" + width + "\"/></p>";
			}
			i++;
			matcher.appendReplacement(html, Matcher.quoteReplacement(img));
		}
		matcher.appendTail(html);
		return getHtmlContext(html.toString());
	}

	// 帖子内容中的表情代码换成表情图片的<img>
	public static String getFaceFromHtmlContext(String content) {
		if (content == null) {
			return "";
		}
		MyApplication app = MyApplication.getInstance();
		for (Map.Entry<String, Integer> face : app.getFaceMap().entrySet()) {
			if (content.contains(face.getKey())) {
				String src = "file:///android_res/drawable/" + app.getResources().getResourceEntryName(face.getValue()) + ".png";
				content = content.replace(face.getKey(), "<img src=\"" + src + "\" width=\"" + FACE_SIZE + "\" height=\"" + FACE_SIZE + "\"/>");
			}
		}
		return content;
	}

	// 给WebView显示的完整页面
	public static String getHtmlContext2(String html) {
		return "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/></head><body>"
				+ getHtmlContext(html) + "</body></html>";
	}

	// 标题后的图标：精华、置顶、话题
	public static String getResourceImg(String isEute, String isTop, String type) {
		String img = "";
		if (Constants.TRUE.equals(isEute)) {
			img += " <img src=\"" + R.drawable.circle_cream_icon + "\"/>";
		}
		if (Constants.TRUE.equals(isTop)) {
			img += " <img src=\"" + R.drawable.circle_stick_icon + "\"/>";
		}
		if (Constants.TOPIC.equals(type)) {
			img += " <img src=\"" + R.drawable.circle_huati_title_icon + "\"/>";
		}
		return img;
	}

	// HTML转为文字，<img>的src为图片的资源id
	public static Spanned getSpanned(final Context context, String html) {
		return Html.fromHtml(html, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Drawable drawable = context.getResources().getDrawable(Integer.parseInt(source));
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				return drawable;
			}
		}, null);
	}

	// 文字中的表情代码显示为表情图片
	public static SpannableString analysisFace(Context context, String text) {
		if (text == null) {
			text = "";
		}
		SpannableString spannable = new SpannableString(text);
		for (Map.Entry<String, Integer> face : MyApplication.getInstance().getFaceMap().entrySet()) {
			String code = face.getKey();
			for (int start = text.indexOf(code); start >= 0; start = text.indexOf(code, start + code.length())) {
				Drawable drawable = context.getResources().getDrawable(face.getValue());
				drawable.setBounds(0, 0, FACE_SIZE, FACE_SIZE);
				spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, start + code.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	// 读取assets下的文件
	public static String getFromAssets(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			outLog("PublicMethod", "getFromAssets " + fileName + ": " + e);
			return "";
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	// 限制输入的长度
	public static void imposeTxt(EditText editText, int maxLength) {
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	// SD卡可用且有空间，否则提示
	public static boolean isAvailableSpace(Context context) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			showMessage(context, "没有SD卡，无法保存图片");
			return false;
		}
		if (Environment.getExternalStorageDirectory().getUsableSpace() < MIN_SPACE) {
			showMessage(context, "SD卡空间不足");
			return false;
		}
		return true;
	}

	// 等待超时后向handler发送what为1的消息
	public static void timeOut(Handler handler) {
		handler.sendEmptyMessageDelayed(1, TIME_OUT);
	}

	public static void timeCancel(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/* 标签的颜色 */
	// 颜色的个数
	public static int getCcolor() {
		return COLORS.length;
	}

	// 前count个颜色中随机的一个
	public static int getRandomColor(int count) {
		return COLORS[RANDOM.nextInt(count)];
	}
}
