/*
 * Pairs an image's source path with a Bitmap made for display, so the path stays at hand alongside
 * the decoded picture.
 */
package renlania.model.circle.imagedispose;

import android.graphics.Bitmap;

public class SmallImage {
	private String imagePath;//图片原始位置
	private Bitmap smallBitmap;//能正确显示的小图了
	
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public Bitmap getSmallBitmap() {
		return smallBitmap;
	}
	/**
	 * The Bitmap is kept by reference. This class never recycles it, so whoever holds the pair
	 * decides when its memory is freed.
	 */
	public void setSmallBitmap(Bitmap smallBitmap) {
		this.smallBitmap = smallBitmap;
	}
	@Override
	public String toString() {
		return "SmallImage [imagePath=" + imagePath + ", smallBitmap="
				+ smallBitmap + "]";
	}
	
	
}
