/*
 * Smack PacketListener that forwards incoming packets to registered IMessageListerner objects. A
 * Message goes to each listener's onMessage(Message) and a Presence to onMessage(Presence); any
 * other packet type is dropped. Listeners are called in the order they were added, and each is
 * held only once.
 */
package renlania.data.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

import renlania.xmpp.IMessageListerner;

/***
 * 
 *  通过此类将监听到的数据传递给接口
 *
 */
public class MessageRouter implements PacketListener {
	/**
	 * Packets are routed on the connection's thread while screens add and remove themselves; a
	 * copy-on-write list lets them, also from inside onMessage, without an exception.
	 */
	List<IMessageListerner> messageListerners = new CopyOnWriteArrayList<IMessageListerner>();
	
	@Override
	public void processPacket(Packet packet) {
		// The cast before each call chooses the onMessage overload at compile time; without the
		// Presence cast, neither overload would accept a plain Packet.
		if (packet instanceof Message) {
			Message message = (Message)packet;
			for (IMessageListerner messageListerner : messageListerners) {
				if (messageListerners!=null) {
					messageListerner.onMessage(message);
				}
			}
		} else if (packet instanceof Presence) {
			Presence presence = (Presence)packet;
			for (IMessageListerner messageListerner : messageListerners) {
				if (messageListerners!=null) {
					messageListerner.onMessage(presence);
				}
			}
		}
	}

	public void addMessageListener(IMessageListerner messageListerner) {
		// The contains check keeps a duplicate out, so a listener is called only once per packet.
		if (!messageListerners.contains(messageListerner)) {
			messageListerners.add(messageListerner);
		}
	}
	public void removeMessageListener(IMessageListerner messageListerner) {
		if (messageListerners.contains(messageListerner)) {
			messageListerners.remove(messageListerner);
		}
	}
	
}
