/*
 * One page of replies in data. The getter returns null if unset.
 */
package renlania.model.circle.replylisy;

import java.util.List;

/**
 * 一页回帖：data为本页的回帖
 */
public class ReplyEntity {
	private List<ReplyData> data;

	public List<ReplyData> getData() {
		return data;
	}
}
