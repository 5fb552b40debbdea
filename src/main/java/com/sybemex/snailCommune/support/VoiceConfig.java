/*
 * Immutable set of voice-queue settings built through the nested Builder. All Builder fields start
 * at -1 except checkChannel, which starts at 1. createDefault sets only the channel id and
 * checkChannel 1, leaving gender, nearby and count at -1.
 */
package com.sybemex.snailCommune.support;

import android.content.Context;

public class VoiceConfig {

	private final int listenForGender;
    private final int receiverNearBy;
    private final long channelId;
    private final int count;
    private final int checkChannel;
    
    private VoiceConfig(Builder builder){
    	listenForGender = builder.listenForGender;
        receiverNearBy = builder.receiverNearBy;
        channelId = builder.channelId;
        count = builder.count;
        checkChannel = builder.checkChannel;
    }

	public int getListenForGender() {
		return listenForGender;
	}
	public int getReceiverNearBy() {
		return receiverNearBy;
	}
	public long getChannelId() {
		return channelId;
	}
	public int getCount() {
		return count;
	}
	public int getCheckChannel() {
		return checkChannel;
	}

	/**
	 * With checkChannel 1, VoiceController.config resets its queue only when this channel id is
	 * non-negative and differs from the one already in use.
	 */
	public static VoiceConfig createDefault(Context context,long channelId){
		return new Builder(context).channelId(channelId).checkChannle(1).build();
	}
    	
    public static class Builder{
    	
    	private Context mContext;
    	private int listenForGender = -1;
        private int receiverNearBy = -1;
        private long channelId = -1;
        private int count = -1;
        private int checkChannel = 1;
		public Builder(Context context) {
			super();
			// Stores the application context; build never reads it, so it is not carried into the
			// VoiceConfig.
			this.mContext = context.getApplicationContext();
		}

		public Builder listenForGender(int listenForGender) {
			this.listenForGender = listenForGender;
			return this;
		}

		public Builder receiverNearBy(int receiverNearBy) {
			this.receiverNearBy = receiverNearBy;
			return this;
		}

		public Builder channelId(long channelId) {
			this.channelId = channelId;
			return this;
		}

		public Builder count(int count) {
			this.count = count;
			return this;
		}
		
		public Builder checkChannle(int checkChannel) {
			this.checkChannel = checkChannel;
			return this;
		}

		public VoiceConfig build() {
			return new VoiceConfig(this);
		}
    }
}
