package renlania.activity.circle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class PatchView_New extends TextView {
	private String showString;//显示的字符串
	private ShapeDrawable mShapeDrawable;
	private RectF mRect;
	private String realString;
	private int mColor = Color.YELLOW;// 默认背景颜色
	private static final float ELLIPSIZE_COEFFICIENT = 3 * 4;
	private static final String TAG = "lxy";
	private int _num;
	//创建两个构造方法
	public PatchView_New(Context context) {
		super(context);
		setWillNotDraw(false);
		drawDefaultBGColor();//绘制默认的颜色
		setSingleLine(true);//设置单行
	}
	public PatchView_New(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		drawDefaultBGColor();
		setSingleLine(true);
	}
	/**
	 * 绘制控件
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mRect == null) {
			mRect = new RectF();
		}
		mRect.right = getRight() - getLeft();
		mRect.bottom = getBottom() - getTop();//得到四个点
		// The text is ellipsized only once per new text or colour; both setters reset _num to 0 so
		// the next draw redoes it.
		if (_num < 1) {
			_num++;
			//有时RectF大小为0
			if (mRect.width() != 0 && mRect.height() != 0){
	            //获取可显示的省略字符串
	            showString = getRightDisplayString(realString, getAvail());
	            setText(showString);
			}
		}
	}
	// default background
	public void drawDefaultBGColor() {
		if (mShapeDrawable == null) {
			mShapeDrawable = new ShapeDrawable();
		}
		// 重写方法自定义形状
		MyShape mMyShape = new MyShape();
		mShapeDrawable.setShape(mMyShape);
		setBackgroundDrawable(mShapeDrawable);//为控件设置背景颜色
	}
	/**
	 * 传递参数方法
	 * @param headStr unused
	 * @param centerStr
	 *            :the real content (which will show in the bg rect)
	 * @param tailStr unused
	 */
	public void setMultiViewText(String headStr, String centerStr, String tailStr) {
		_num = 0;
		realString = centerStr;
		setText(realString);
	}
	/**
	 * 设置背景,绘制时设置背景颜色
	 * @param color
	 *            center view color
	 */
	public void setCenterViewBGColor(int color) {
		_num = 0;
		mColor = color;

	}
	/**
	 *  figure out the str which can be setText
	 */
	private String getRightDisplayString(String real, float availwidth) {
		// Null or empty text gives "", and long text is cut in the middle.
		return TextUtils.isEmpty(real) ? "" : TextUtils.ellipsize(
				real, new TextPaint(), availwidth, TextUtils.TruncateAt.valueOf("MIDDLE")).toString();
	}
	/**
	 *  get the String width that is allowed
	 */
	private float getAvail() {
		// Width times 12 divided by text size, e.g. 100 px wide at 24 px text gives 50.
		return (mRect.width() * ELLIPSIZE_COEFFICIENT) / getTextSize();
	}

	/**
	 * 绘制方法实现位置，位于类内
	 */
	private class MyShape extends Shape {
		
		@Override
		public void draw(Canvas canvas, Paint paint) {
			paint.setColor(mColor);
			// The background can draw before onDraw has made mRect, so it is created here as well.
			if (mRect == null) {
				mRect = new RectF();
			}
			// Draws the background with corner radius 8 in the current mColor.
			canvas.drawRoundRect(mRect, 8, 8, paint);		//创建圆角矩形
		}
	}
}
