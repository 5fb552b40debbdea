// Stand-in for EaseMob EMGroup (a chat group on the server): its id.
package com.easemob.chat;

public class EMGroup {

	private final String mGroupId;

	EMGroup(String groupId) {
		mGroupId = groupId;
	}

	public String getGroupId() {
		return mGroupId;
	}
}
