/*
 * One listed business. Its field names match the response keys, so renaming a field breaks filling
 * it. regions and categories are arrays that may be null.
 */
package renlania.model.dianping;

import java.io.Serializable;

/**
 * 点评的一个商户，字段名即点评接口的键
 */
public class BusinessInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String branch_name;
	private String s_photo_url;
	private String review_count;
	private String avg_rating;
	private String distance;
	private String[] regions;
	private String[] categories;

	public String getName() {
		return name;
	}

	public String getBranch_name() {
		return branch_name;
	}

	public String getS_photo_url() {
		return s_photo_url;
	}

	public String getReview_count() {
		return review_count;
	}

	public String getAvg_rating() {
		return avg_rating;
	}

	public String getDistance() {
		return distance;
	}

	public String[] getRegions() {
		return regions;
	}

	public String[] getCategories() {
		return categories;
	}
}
