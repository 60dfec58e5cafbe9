/*
 * Keeps each MessageReadListener once and hands every list given to readMessage to all of them, in
 * the order they were added, on the caller's thread. The copy-on-write list lets listeners be
 * added or removed while a dispatch is running.
 */
package renlania.data.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.packet.Message;

/**
 * Message reader
 */
public class MessageReadService {
	private List<MessageReadListener> messageReadListeners =new CopyOnWriteArrayList<MessageReadListener>();
	public void readMessage(List<Message> packet){
		for (MessageReadListener listener : messageReadListeners) {
			listener.onMessageRead(packet);
		}
	}
	public void addMessageReadListener(MessageReadListener listener){
		// The contains check keeps a listener from being added twice, which would deliver each
		// list to it twice.
		if (!messageReadListeners.contains(listener)) {
			messageReadListeners.add(listener);
		}
	}
	public void removeMessageReadListener(MessageReadListener listener){
		if (messageReadListeners.contains(listener)) {
			messageReadListeners.remove(listener);
		}
	}
}
