// Stand-in for EaseMob EMMessage (one chat message): a text body, its receiver, direction and send status.
package com.easemob.chat;

public class EMMessage {

	public enum Type {
		TXT
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	public Direct direct;
	public Status status = Status.CREATE;
	private MessageBody mBody;
	private String mTo;
	private ChatType mChatType = ChatType.Chat;

	private EMMessage(Direct direct) {
		this.direct = direct;
	}

	/**
	 * The type argument is ignored and not kept, unlike the EaseMob SDK, whose message records its
	 * type.
	 */
	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(Direct.SEND);
	}

	public void addBody(MessageBody body) {
		mBody = body;
	}

	public MessageBody getBody() {
		return mBody;
	}

	public void setReceipt(String to) {
		mTo = to;
	}

	public String getTo() {
		return mTo;
	}

	public void setChatType(ChatType chatType) {
		mChatType = chatType;
	}

	public ChatType getChatType() {
		return mChatType;
	}
}
