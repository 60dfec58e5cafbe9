/*
 * A serializable review list response with no fields of its own.
 */
package renlania.model.dianping;

import java.io.Serializable;

/**
 * 点评的评论列表应答
 */
public class PingLunListInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
