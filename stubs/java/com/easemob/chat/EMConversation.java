// Stand-in for EaseMob EMConversation (the messages exchanged with one user or group, kept by the SDK): keeps them in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final List<EMMessage> mMessages = new ArrayList<EMMessage>();

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(mMessages);
	}

	public synchronized void addMessage(EMMessage message) {
		mMessages.add(message);
	}
}
