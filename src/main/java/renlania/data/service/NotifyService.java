/*
 * Listener that sends an ACTION_SHOW_NOTIFICATION broadcast for each incoming Message, with a
 * title built from the sender id and an empty message; presences are ignored.
 * NotificationReceiver, registered by MsgService, turns that broadcast into a visible
 * notification.
 */
package renlania.data.service;

import android.content.Context;
import android.content.Intent;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

import renlania.constants.Constants;
import renlania.xmpp.IMessageListerner;

public class NotifyService implements IMessageListerner {
    private Context mContext;

    public NotifyService(Context context) {
            mContext = context;
	}
    
	@Override
	public void onMessage(Message message) {
        
	    String msg = "";
        
	    // The title is the sender id before "@". A sender with no "@" is the server itself, no user.
	    if (message.getFrom().indexOf("@") < 0) {
	        return;
	    }
	    msg = message.getFrom().substring(0, message.getFrom().indexOf("@"));

	    // For "user42@server" the title becomes "user42给你发来1条消息".
	    msg = msg + "给你发来1条消息";

        sendNotifi(msg, "");
	}
    
	@Override
	public void onMessage(Presence message) {
	}

    /***
     * 消息通知处理
     * 
     * @param msgTitle
     *            通知标题
     * @param msgContent
     *            通知内容
     */
    private void sendNotifi(String msgTitle, String msgContent) {
        Intent intent = new Intent(Constants.ACTION_SHOW_NOTIFICATION);
        intent.putExtra(Constants.NOTIFICATION_TITLE, msgTitle);
        intent.putExtra(Constants.NOTIFICATION_MESSAGE, msgContent);
        // The broadcast intent names no receiver, so every receiver registered for this action
        // gets it, including the one MsgService registers.
        mContext.sendBroadcast(intent);
    }
}
