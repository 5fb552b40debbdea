// Stand-in for EaseMob EMGroupManager (the user's chat groups on the server): the joined groups, in memory; joinGroup adds one.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

	private static final EMGroupManager sInstance = new EMGroupManager();

	private final Map<String, EMGroup> mGroups = new LinkedHashMap<String, EMGroup>();

	public static EMGroupManager getInstance() {
		return sInstance;
	}

	public void loadAllGroups() {
	}

	public synchronized List<EMGroup> getAllGroups() {
		return new ArrayList<EMGroup>(mGroups.values());
	}

	public synchronized EMGroup getGroup(String groupId) {
		return mGroups.get(groupId);
	}

	/**
	 * Adds the group only in memory with no server request, unlike EaseMob, which joins it on the
	 * server.
	 */
	public synchronized void joinGroup(String groupId) throws EaseMobException {
		if (TextUtils.isEmpty(groupId)) {
			throw new EaseMobException("group id is empty");
		}
		if (!mGroups.containsKey(groupId)) {
			mGroups.put(groupId, new EMGroup(groupId));
		}
	}

	synchronized void clear() {
		mGroups.clear();
	}
}
