/*
 * Serializable holder for one nearby-place entry: image address, title, comment count, address,
 * distance and store type. All six are kept as strings with plain getters and setters, so it can
 * travel in an Intent or Bundle.
 */
package renlania.model;

import java.io.Serializable;

public class AroundBean implements Serializable{
	
	     private String iv_around_title; //图片地址
	     private String tv_store_name;  //标题
	     private String tv_pinglun; //评论数量
	     private String tv_address; //地址
	     /**
	      * Distance and comment count are stored as text, so callers format or parse them
	      * themselves.
	      */
	     private String tv_distance; //距离
	     private String tv_type; //商城,门店
	     
		public String getIv_around_title() {
			return iv_around_title;
		}
		public void setIv_around_title(String iv_around_title) {
			this.iv_around_title = iv_around_title;
		}
		public String getTv_store_name() {
			return tv_store_name;
		}
		public void setTv_store_name(String tv_store_name) {
			this.tv_store_name = tv_store_name;
		}
		public String getTv_pinglun() {
			return tv_pinglun;
		}
		public void setTv_pinglun(String tv_pinglun) {
			this.tv_pinglun = tv_pinglun;
		}
		public String getTv_address() {
			return tv_address;
		}
		public void setTv_address(String tv_address) {
			this.tv_address = tv_address;
		}
		public String getTv_distance() {
			return tv_distance;
		}
		public void setTv_distance(String tv_distance) {
			this.tv_distance = tv_distance;
		}
		public String getTv_type() {
			return tv_type;
		}
		public void setTv_type(String tv_type) {
			this.tv_type = tv_type;
		}
		
		
	     
}
