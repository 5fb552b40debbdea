// Stand-in for EaseMob EMChatOptions (the chat client's options): keeps the groups whose notifications are off.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMChatOptions {

	private List<String> mGroupsOfNotificationDisabled = new ArrayList<String>();

	public void setGroupsOfNotificationDisabled(List<String> groupIds) {
		mGroupsOfNotificationDisabled = groupIds == null ? new ArrayList<String>() : new ArrayList<String>(groupIds);
	}

}
