/*
 * A serializable business list response with no fields of its own.
 */
package renlania.model.dianping;

import java.io.Serializable;

/**
 * 点评的商户列表应答
 */
public class DianPingListInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
