/*
 * Holds one review entirely as Strings, including its scores and creation time, so nothing is
 * parsed here and callers convert values themselves. It is Serializable without a declared
 * serialVersionUID, so the runtime derives one from the class shape. Adding, removing or renaming
 * a field therefore stops older serialized copies from being read back.
 */
package renlania.model.dianping;

import java.io.Serializable;

//产品评论 的JSON 的java对象
/**
 * 单独的一条评论的JSON解析,对应的entity
 */
public class PingLunBean implements Serializable{

	private String review_id;//评论的id
	private String user_nickname;//用户昵称
	private String created_time;//创建时间
	private String text_excerpt;//评论内容
	/**
	 * Kept as text, so a value such as "4" must go through Integer.parseInt or similar before any
	 * arithmetic. A null here means it was never set.
	 */
	private String review_rating;//评论的分数
	private String rating_img_url;//评论的星级图片
	private String rating_s_img_url;//评论的星级略缩图
	/**
	 * These three scores get no conversion either. Each getter returns exactly what its setter
	 * stored.
	 */
	private String product_rating;
	private String decoration_rating;
	private String service_rating;
	private String review_url;//点评的url
	
	public String getReview_id() {
		return review_id;
	}
	public void setReview_id(String review_id) {
		this.review_id = review_id;
	}
	public String getUser_nickname() {
		return user_nickname;
	}
	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}
	public String getCreated_time() {
		return created_time;
	}
	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}
	public String getText_excerpt() {
		return text_excerpt;
	}
	public void setText_excerpt(String text_excerpt) {
		this.text_excerpt = text_excerpt;
	}
	public String getReview_rating() {
		return review_rating;
	}
	public void setReview_rating(String review_rating) {
		this.review_rating = review_rating;
	}
	public String getRating_img_url() {
		return rating_img_url;
	}
	public void setRating_img_url(String rating_img_url) {
		this.rating_img_url = rating_img_url;
	}
	public String getRating_s_img_url() {
		return rating_s_img_url;
	}
	public void setRating_s_img_url(String rating_s_img_url) {
		this.rating_s_img_url = rating_s_img_url;
	}
	public String getProduct_rating() {
		return product_rating;
	}
	public void setProduct_rating(String product_rating) {
		this.product_rating = product_rating;
	}
	public String getDecoration_rating() {
		return decoration_rating;
	}
	public void setDecoration_rating(String decoration_rating) {
		this.decoration_rating = decoration_rating;
	}
	public String getService_rating() {
		return service_rating;
	}
	public void setService_rating(String service_rating) {
		this.service_rating = service_rating;
	}
	public String getReview_url() {
		return review_url;
	}
	public void setReview_url(String review_url) {
		this.review_url = review_url;
	}
	
}
