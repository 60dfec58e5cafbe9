/*
 * One picture. Width, height and click count arrive as text and must be parsed by the caller
 * before any arithmetic.
 */
package renlania.model.beautifulpic;

/**
 * 一张美图：宽高为数字文本
 */
public class PictureBeanForOne {
	private String id;
	private String width;
	private String height;
	private String totalClick;

	public String getId() {
		return id;
	}

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}

	public String getTotalClick() {
		return totalClick;
	}
}
