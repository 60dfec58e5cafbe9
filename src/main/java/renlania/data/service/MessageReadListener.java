/*
 * Callback that MessageReadService calls with each list of Smack messages passed to readMessage.
 */
package renlania.data.service;

import java.util.List;

import org.jivesoftware.smack.packet.Message;

/**
 * Default XMPP message reader
 */
public interface MessageReadListener {
	public void onMessageRead(List<Message> packet);
}
