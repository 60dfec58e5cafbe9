/*
 * A reply list response wrapping one page in entity, which may be null.
 */
package renlania.model.circle.replylisy;

/**
 * 回帖列表的应答：entity为一页回帖
 */
public class ReplyList {
	private ReplyEntity entity;

	public ReplyEntity getEntity() {
		return entity;
	}
}
