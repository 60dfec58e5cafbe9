/*
 * Holds a picture list response: sn, a String success flag and a PictureBeanForAll entity.
 */
package renlania.model.beautifulpic;

public class PictureListBean {
	/**
	 * These fields are package-private, so classes in this package can reach them without the
	 * getters.
	 */
	String sn;
	String success;
	PictureBeanForAll entity;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public PictureBeanForAll getEntity() {
		return entity;
	}

	public void setEntity(PictureBeanForAll entity) {
		this.entity = entity;
	}

	@Override
	public String toString() {
		return "PictureListBean [sn=" + sn + ", success=" + success
				+ ", entity=" + entity + "]";
	}

}
