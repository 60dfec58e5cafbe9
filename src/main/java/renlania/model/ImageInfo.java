/*
 * One image's small and big file ids as strings. It is serializable so it can travel inside User
 * and Pet lists. id has only a setter.
 */
package renlania.model;

import java.io.Serializable;

/**
 * 一张图片：小图与大图的文件id
 */
public class ImageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int[][] id;
	private String smallImage;
	private String bigImage;

	public void setId(int[][] id) {
		this.id = id;
	}

	public String getSmallImage() {
		return smallImage;
	}

	public void setSmallImage(String smallImage) {
		this.smallImage = smallImage;
	}

	public String getBigImage() {
		return bigImage;
	}

	public void setBigImage(String bigImage) {
		this.bigImage = bigImage;
	}
}
