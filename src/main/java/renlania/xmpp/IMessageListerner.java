/*
 * Callback for incoming XMPP packets, overloaded to take either chat messages or presence updates.
 */
package renlania.xmpp;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

/**
 * Listener for incoming XMPP packets.
 */
public interface IMessageListerner {

    public void onMessage(Message messages);

    public void onMessage(Presence presence);

}
