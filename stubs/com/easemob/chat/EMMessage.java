// Stand-in for Easemob's EMMessage: one text message kept by EMChatManager.
package com.easemob.chat;

public class EMMessage {
	private final String from;
	private final String to;
	private final String text;
	private final long msgTime;

	public EMMessage(String from, String to, String text, long msgTime) {
		this.from = from;
		this.to = to;
		this.text = text;
		this.msgTime = msgTime;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	/** Milliseconds since 1970. */
	public long getMsgTime() {
		return msgTime;
	}
}
