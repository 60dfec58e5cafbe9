package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Stand-in for the customised smack Message that the app was built on, which can't be had: smack
 * 3.2.1's message (type, subjects, bodies, thread, language and its XML form, as smack's own
 * classes call them) with the app's eight fields. Those travel as packet properties, which smack
 * writes into the XML and reads back when it parses a message; the property names are the field
 * names: msgtype, msgTime, fromNickname, fromHeadImg, contentType, mContent, contentID, picID.
 */
public class Message extends Packet {

	private Type type = Type.normal;
	private String thread = null;
	private String language;
	private final List<Subject> subjects = new ArrayList<Subject>();
	private final List<Body> bodies = new ArrayList<Body>();

	public Message() {
	}

	public Message(String to) {
		setTo(to);
	}

	public Message(String to, Type type) {
		setTo(to);
		this.type = type;
	}

	// 消息类型：sayHello、normalchat、reply、zanDynamic
	public String getMsgtype() {
		return (String) getProperty("msgtype");
	}

	// 发送时间（毫秒数）
	public String getMsgTime() {
		return (String) getProperty("msgTime");
	}

	public String getFromNickname() {
		return (String) getProperty("fromNickname");
	}

	// 发送者的头像（图片列表）
	public String getFromHeadImg() {
		return (String) getProperty("fromHeadImg");
	}

	public String getContentType() {
		return (String) getProperty("contentType");
	}

	public String getmContent() {
		return (String) getProperty("mContent");
	}

	public String getContentID() {
		return (String) getProperty("contentID");
	}

	public String getPicID() {
		return (String) getProperty("picID");
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		if (type == null) {
			throw new IllegalArgumentException("Type cannot be null.");
		}
		this.type = type;
	}

	public String getSubject() {
		return getSubject(null);
	}

	public String getSubject(String language) {
		Subject subject = find(subjects, determineLanguage(language));
		return subject == null ? null : subject.subject;
	}

	public void setSubject(String subject) {
		if (subject == null) {
			removeSubject("");
			return;
		}
		addSubject(null, subject);
	}

	public Subject addSubject(String language, String subject) {
		Subject messageSubject = new Subject(determineLanguage(language), subject);
		// Unlike smack 3.2.1, where addSubject only adds to a set and two subjects of one language
		// can both stay, this removes the subject already held for the language, so the newest
		// replaces it.
		subjects.remove(find(subjects, messageSubject.language));
		subjects.add(messageSubject);
		return messageSubject;
	}

	public boolean removeSubject(String language) {
		return subjects.remove(find(subjects, determineLanguage(language)));
	}

	public String getBody() {
		return getBody(null);
	}

	public String getBody(String language) {
		Body body = find(bodies, determineLanguage(language));
		return body == null ? null : body.message;
	}

	public void setBody(String body) {
		if (body == null) {
			removeBody("");
			return;
		}
		addBody(null, body);
	}

	public Body addBody(String language, String body) {
		Body messageBody = new Body(determineLanguage(language), body);
		// The same holds for bodies: the newest body of a language replaces the old one, where
		// smack 3.2.1 can keep both.
		bodies.remove(find(bodies, messageBody.language));
		bodies.add(messageBody);
		return messageBody;
	}

	public boolean removeBody(String language) {
		return bodies.remove(find(bodies, determineLanguage(language)));
	}

	public String getThread() {
		return thread;
	}

	public void setThread(String thread) {
		this.thread = thread;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	private String determineLanguage(String language) {
		language = "".equals(language) ? null : language;
		if (language == null) {
			return this.language != null ? this.language : getDefaultLanguage();
		}
		return language;
	}

	private static <T extends Text> T find(List<T> texts, String language) {
		for (T text : texts) {
			if (text.language.equals(language)) {
				return text;
			}
		}
		return null;
	}

	public String toXML() {
		StringBuilder buf = new StringBuilder("<message");
		if (getXmlns() != null) {
			buf.append(" xmlns=\"").append(getXmlns()).append("\"");
		}
		if (language != null) {
			buf.append(" xml:lang=\"").append(language).append("\"");
		}
		if (getPacketID() != null) {
			buf.append(" id=\"").append(getPacketID()).append("\"");
		}
		if (getTo() != null) {
			buf.append(" to=\"").append(StringUtils.escapeForXML(getTo())).append("\"");
		}
		if (getFrom() != null) {
			buf.append(" from=\"").append(StringUtils.escapeForXML(getFrom())).append("\"");
		}
		if (type != Type.normal) {
			buf.append(" type=\"").append(type).append("\"");
		}
		buf.append(">");
		// Texts are written in the order they were added, whereas smack 3.2.1 writes the
		// default-language subject and body ahead of the others.
		appendTexts(buf, "subject", subjects);
		appendTexts(buf, "body", bodies);
		if (thread != null) {
			buf.append("<thread>").append(thread).append("</thread>");
		}
		if (type == Type.error && getError() != null) {
			buf.append(getError().toXML());
		}
		// 扩展与自定义字段（属性）
		buf.append(getExtensionsXML());
		buf.append("</message>");
		return buf.toString();
	}

	private void appendTexts(StringBuilder buf, String element, List<? extends Text> texts) {
		String defaultLanguage = determineLanguage(null);
		for (Text text : texts) {
			buf.append("<").append(element);
			if (!text.language.equals(defaultLanguage)) {
				buf.append(" xml:lang=\"").append(text.language).append("\"");
			}
			buf.append(">").append(StringUtils.escapeForXML(text.value())).append("</").append(element).append(">");
		}
	}

	private abstract static class Text {
		final String language;

		Text(String language) {
			if (language == null) {
				throw new NullPointerException("Language cannot be null.");
			}
			this.language = language;
		}

		abstract String value();

		public String getLanguage() {
			return language;
		}
	}

	public static class Subject extends Text {
		private final String subject;

		private Subject(String language, String subject) {
			super(language);
			if (subject == null) {
				throw new NullPointerException("Subject cannot be null.");
			}
			this.subject = subject;
		}

		String value() {
			return subject;
		}

		public String getSubject() {
			return subject;
		}
	}

	public static class Body extends Text {
		private final String message;

		private Body(String language, String message) {
			super(language);
			if (message == null) {
				throw new NullPointerException("Message cannot be null.");
			}
			this.message = message;
		}

		String value() {
			return message;
		}

		public String getMessage() {
			return message;
		}
	}

	public enum Type {
		normal, chat, groupchat, headline, error;

		public static Type fromString(String name) {
			try {
				return Type.valueOf(name);
			} catch (Exception e) {
				return normal;
			}
		}
	}
}
