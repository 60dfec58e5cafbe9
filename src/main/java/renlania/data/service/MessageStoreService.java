/*
 * Listener that stores incoming XMPP messages through DbHelper according to their msgtype, as
 * checked by PublicMethod. Say-hello, normal chat and reply messages are stored; any other type
 * stores nothing, and presences are ignored. The sender id is the part of the "from" address
 * before "@". For a say-hello from someone the user has already greeted, it accepts the friend
 * request through XmppService, sends a reply, removes the stored greeting and updates that user,
 * instead of storing a new greeting.
 */
package renlania.data.service;

import android.content.Context;

import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

import renlania.application.MyApplication;
import renlania.constants.Constants;
import renlania.data.dbhelp.DbHelper;
import renlania.model.HttpUser;
import renlania.model.ImageInfo;
import renlania.utils.common.OneUserInfoJsonParser;
import renlania.utils.common.PublicMethod;
import renlania.utils.date.MyDate;
import renlania.xmpp.IMessageListerner;

/***
 * 
 *  接收 XMPP 返回过来的数据
 *     
 *
 */
public class MessageStoreService implements IMessageListerner {

	private DbHelper dbHelper;
	private Context mContext;
	public boolean hasSayHelloToHe = false;//判断是否向此人之前发出过打招呼，打招呼时添加好友发过来的消息

	public MessageStoreService(Context context) {
		// The DbHelper is taken from the application singleton once, here, so MyApplication must
		// be ready before this listener is created.
		this.dbHelper = MyApplication.getInstance().getDbHelper();
		mContext = context;
	}

	@Override
	public void onMessage(Message message) {
		// The checks run in order and the first match wins; a type that matches none of the three
		// branches stores nothing.
		if (PublicMethod.isSayHello(message.getMsgtype())) {//打招呼统一存到一个表中
			handlerSayHello(message);
		} else if (PublicMethod.isNormalChat(message.getMsgtype())) {//聊天
			handlerNormalChat(message);
		} else if (PublicMethod.isREPLY(message.getMsgtype())) {//回复
			handlerReply(message);
		} else {//赞消息不做处理
			PublicMethod.isZANDYNAMIC(message.getMsgtype());
		}
	}

	@Override
	public void onMessage(Presence message) {
	}

	/**
	 * 处理回复消息的来接收到的消息
	 *
	 * @param customMes
	 */
	private void handlerReply(Message customMes) {
		hanlderZanDynamiOrReplay(customMes);
	}

	/**
	 * 处理赞消息
	 * 
	 * @param customMes
	 */
	private void handlerZanDynamic(Message customMes) {
		hanlderZanDynamiOrReplay(customMes);
	}

	/**
	 * 处理回复和赞来接收到的消息
	 * 
	 * @param customMes
	 */
	private void hanlderZanDynamiOrReplay(Message customMes) {
		// The sender id is the text before "@": "user42@server/res" gives "user42". A "from" value
		// with no "@" makes indexOf return -1, and substring then throws
		// StringIndexOutOfBoundsException.
		String userId = customMes.getFrom().substring(0, customMes.getFrom().indexOf("@"));
		String fromUserName = customMes.getFromNickname();
		String msgContent = customMes.getBody();
		String msgTime = customMes.getMsgTime();

		String fromImg = customMes.getFromHeadImg();
		String msgtype = customMes.getMsgtype();
		String contentType = customMes.getContentType();
		String contents = customMes.getmContent();
		String contentID = customMes.getContentID();
		String picID = customMes.getPicID();
		List<ImageInfo> imgs = OneUserInfoJsonParser.parserHeadImg(fromImg);
		// Only the first parsed head image is used; a replier without one has none.
		String imgUrl = imgs.isEmpty() ? "" : imgs.get(0).getSmallImage();

		// A message is stored only when it is from someone other than the signed-in user and its
		// contentType is not "dynamic"; the message time is converted with MyDate.dateToStrLong
		// first.
		if (!userId.equals(HttpUser.Username) && !contentType.equals("dynamic")) {
			dbHelper.saveMsg(userId, fromUserName, msgContent, imgUrl, MyDate.dateToStrLong(msgTime), Constants.TRUE, Constants.FALSE, msgtype, contentType, contents, contentID, picID);
		}
	}

	/**
	 * 处理正常的聊天消息
	 * 
	 * @param customMes
	 */
	private void handlerNormalChat(Message customMes) {
		String userId = customMes.getFrom().substring(0, customMes.getFrom().indexOf("@"));
		// Chat messages are stored with an empty nickname and image, using the same sender-id rule
		// as replies.
		dbHelper.saveMsg(userId, "", customMes.getBody(), "", MyDate.dateToStrLong(customMes.getMsgTime()), Constants.TRUE, Constants.FALSE, customMes.getMsgtype());
	}

	/**
	 * 打招呼消息处理
	 * 
	 * @param customMes
	 */
	private void handlerSayHello(Message customMes) {
		String from = customMes.getFrom();
		String userId = from.substring(0, customMes.getFrom().indexOf("@"));
		// The shared field records whether a greeting to this sender is already stored; the lookup
		// uses the trimmed id.
		hasSayHelloToHe = dbHelper.selectGreetToUserName(userId.trim());
		if (hasSayHelloToHe) {
			hasSayHelloHandleMethod(userId);
		} else {
			dbHelper.saveGreetInfo(userId, "", "", MyDate.dateToStrLong(customMes.getMsgTime()), Constants.FALSE, Constants.FALSE);
		}
	}

	/**
	 * 处理此人已向他打过招呼
	 * 
	 * @param userName
	 */
	private void hasSayHelloHandleMethod(String userName) {
		// The order is: accept the friend request, send the "we are friends" message, then remove
		// the stored greeting and update the user record.
		XmppService.getInstance().aggreeAddFriend(userName);
		XmppService.getInstance().sendMsg(userName, "我是" + HttpUser.Nicname + "，我们已经是朋友啦！");
		// The field is reset here, so it stays true only while one say-hello is being handled.
		if (hasSayHelloToHe) {
			hasSayHelloToHe = false;
			dbHelper.deleteGreetToUserName(userName);
			MyApplication.getInstance().getUserService().updateUser(userName, "");
		}
	}
}
