/*
 * One chat line holding an id, text, time and a left flag for received messages. It uses plain
 * getters and setters with no checks.
 */
package renlania.model;

import java.util.Date;

/**
 * 聊天记录的一条：left为对方发来的消息
 */
public class MyMessage {
	private int id;
	private String msg;
	private Date date;
	private boolean left;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public boolean isLeft() {
		return left;
	}

	public void setLeft(boolean left) {
		this.left = left;
	}
}
