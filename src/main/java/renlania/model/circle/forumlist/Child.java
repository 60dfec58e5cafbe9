/*
 * A serializable circle entry. It can be passed between screens, and only the follow flag can
 * change after loading.
 */
package renlania.model.circle.forumlist;

import java.io.Serializable;

/**
 * 圈子：atte为"true"/"false"(是否已关注)，其余计数为数字文本
 */
public class Child implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String logoImg;
	/**
	 * A text flag, not a boolean, so callers compare it with "true" or "false".
	 */
	private String atte;
	private String totalAtte;
	private String totalCount;
	private String totalReply;
	private String totalToday;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogoImg() {
		return logoImg;
	}

	public String getAtte() {
		return atte;
	}

	/**
	 * The only setter, so a follow or unfollow can update the shown state without reloading the
	 * entry.
	 */
	public void setAtte(String atte) {
		this.atte = atte;
	}

	public String getTotalAtte() {
		return totalAtte;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public String getTotalReply() {
		return totalReply;
	}

	public String getTotalToday() {
		return totalToday;
	}
}
