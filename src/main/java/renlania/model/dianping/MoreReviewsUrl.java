/*
 * Carries only the address for viewing more reviews, and is Serializable so it can travel inside
 * serialized data.
 */
package renlania.model.dianping;

import java.io.Serializable;

/**
 * 查看更多点评, 的url
 */
public class MoreReviewsUrl implements Serializable{
	
	private String more_reviews_url;//查看更多点评的url地址

	public String getMore_reviews_url() {
		return more_reviews_url;
	}

	public void setMore_reviews_url(String more_reviews_url) {
		this.more_reviews_url = more_reviews_url;
	}
	
}
