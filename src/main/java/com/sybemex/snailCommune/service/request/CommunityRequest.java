/*
 * Builds the client calls for the community features: forum lists, following, topic and comment
 * paging, topic detail, likes, votes, and publishing topics and polls. Every method packs its
 * arguments into a map, turns it into one encoded string with Util.setRequest and posts that
 * string. Most methods hand the string to a new Request together with the caller's Handler and
 * Variable.HTTP_TIMEOUT. addTopic and addVote instead send a multipart form through
 * AsyncHttpClient so images can go with it, and their results go to a ResponseHandlerInterface.
 * The class has no fields, so the methods share no state and can be called in any order.
 */
package com.sybemex.snailCommune.service.request;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.util.ListUtil;
import com.sybemex.snailCommune.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class CommunityRequest {

	// 获取社区列表
	public void queryChannel(String uid, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		// TextUtils.isEmpty treats null and "" alike, so a caller without a uid sends a body with
		// no uid key at all rather than an empty value.
		if (!TextUtils.isEmpty(uid)) {
			bodyMap.put("uid", uid);
		}
		String p = Util.setRequest(bodyMap);
		final String url = Variable.SERVER_SOFT_URL + "/community/getForumList";
		// The logged text is the URL with the encoded body appended, for reading in the log only;
		// the body p is passed to sendPostRequest separately below.
		Log.v("url", url + p);
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(p, Variable.HTTP_TIMEOUT);

	}

	// 关注话题
	public void addFollowForum(int uid, int forumId, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		// uid and forumId go in as Integers; cancelFollowForum sends an identical body to a
		// different path, so only the endpoint distinguishes following from unfollowing.
		bodyMap.put("uid", uid);
		bodyMap.put("forumId", forumId);
		String p = Util.setRequest(bodyMap);
		final String url = Variable.SERVER_SOFT_URL
				+ "/community/addFollowForum";
		Log.v("url", url + p);
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(p, Variable.HTTP_TIMEOUT);
	}

	// 取消关注话题
	public void cancelFollowForum(int uid, int forumId, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		bodyMap.put("forumId", forumId);
		String p = Util.setRequest(bodyMap);
		final String url = Variable.SERVER_SOFT_URL
				+ "/community/cancelFollowForum";
		Log.v("url", url + p);
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(p, Variable.HTTP_TIMEOUT);
	}

	// 分页获取最新话题
	public void pageQueryLastTopic(String uid, int page, int size,
			Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(uid)) {
			bodyMap.put("uid", uid);
		}
		// pageIndex and pageSize are sent as given with no range check, so the caller decides
		// whether paging starts at 0 or 1.
		bodyMap.put("pageIndex", page);
		bodyMap.put("pageSize", size);
		String p = Util.setRequest(bodyMap);
		final String url = Variable.SERVER_SOFT_URL
				+ "/community/pageQueryLastTopic";
		Log.v("url", url + p);
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(p, Variable.HTTP_TIMEOUT);
	}

	// 分页查询关注架构话题列表
	public void pageQueryAttentionTopic(String uid, int page, int size,
			Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		// Unlike the other paging calls, uid is put even when it is null or empty, so this key is
		// always present.
		bodyMap.put("uid", uid);
		bodyMap.put("pageIndex", page);
		bodyMap.put("pageSize", size);
		String p = Util.setRequest(bodyMap);
		final String url = Variable.SERVER_SOFT_URL
				+ "/community/pageQueryAttentionTopic";
		Log.v("url", url + p);
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(p, Variable.HTTP_TIMEOUT);
	}

	// 分页查询用户话题
	public void pageQueryUserTopic(String uid, String creatorUid, int page,
			int size, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(uid)) {
			bodyMap.put("uid", uid);
		}
		// uid is optional here, while creatorUid is put whether or not it is empty.
		bodyMap.put("creatorUid", creatorUid);
		bodyMap.put("pageIndex", page);
		bodyMap.put("pageSize", size);
		String p = Util.setRequest(bodyMap);
		final String url = Variable.SERVER_SOFT_URL
				+ "/community/pageQueryUserTopic";
		Log.v("url", url + p);
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(p, Variable.HTTP_TIMEOUT);
	}

	// 分页查询架构话题列表
	public void pageQueryForumTopic(String uid, int forumId, int page,
			int size, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(uid)) {
			bodyMap.put("uid", uid);
		}
		bodyMap.put("forumId", forumId);
		bodyMap.put("pageIndex", page);
		bodyMap.put("pageSize", size);
		String p = Util.setRequest(bodyMap);
		final String url = Variable.SERVER_SOFT_URL
				+ "/community/pageQueryForumTopic";
		Log.v("url", url + p);
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(p, Variable.HTTP_TIMEOUT);
	}

	// 获取话题详情
	public void getTopicDetail(int uid, int topicId, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		bodyMap.put("topicId", topicId);
		String p = Util.setRequest(bodyMap);
		final String url = Variable.SERVER_SOFT_URL
				+ "/community/getTopicDetail";
		Log.v("url", url + p);
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(p, Variable.HTTP_TIMEOUT);
	}

	// 分页查询评论
	public void pageQueryComment(int topicId, int page, int size,
			Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		// Comments are paged by topic only; no uid is sent.
		bodyMap.put("topicId", topicId);
		bodyMap.put("pageIndex", page);
		bodyMap.put("pageSize", size);
		String p = Util.setRequest(bodyMap);
		final String url = Variable.SERVER_SOFT_URL
				+ "/community/pageQueryComment";
		Log.v("url", url + p);
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(p, Variable.HTTP_TIMEOUT);
	}

	// 删除话题
	public void deleteTopic(int creatorUid, int topicId, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		// The owner's id travels as creatorUid, not uid, alongside the topic id.
		bodyMap.put("creatorUid", creatorUid);
		bodyMap.put("topicId", topicId);
		String p = Util.setRequest(bodyMap);
		final String url = Variable.SERVER_SOFT_URL
				+ "/community/deleteTopic";
		Log.v("url", url + p);
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(p, Variable.HTTP_TIMEOUT);
	}

	// 为话题点赞
	public void addDigg(int diggUid, int topicId, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		// The user id is keyed diggUid; cancelDigg posts the same two keys to
		// /community/cancelDigg.
		bodyMap.put("diggUid", diggUid);
		bodyMap.put("topicId", topicId);
		String p = Util.setRequest(bodyMap);
		final String url = Variable.SERVER_SOFT_URL + "/community/addDigg";
		Log.v("url", url + p);
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(p, Variable.HTTP_TIMEOUT);
	}

	// 为话题取消点赞
	public void cancelDigg(int diggUid, int topicId, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("diggUid", diggUid);
		bodyMap.put("topicId", topicId);
		String p = Util.setRequest(bodyMap);
		final String url = Variable.SERVER_SOFT_URL + "/community/cancelDigg";
		Log.v("url", url + p);
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(p, Variable.HTTP_TIMEOUT);
	}

	// 添加评论
	public void addComment(String fromUid, String topicId, String content,
			String parentCommentId, String toUid, Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("fromUid", fromUid);
		bodyMap.put("topicId", topicId);
		bodyMap.put("content", content);
		// A null or empty parentCommentId drops the key from the body; toUid, by contrast, is
		// always put, even when null.
		if (!TextUtils.isEmpty(parentCommentId)) {
			bodyMap.put("parentCommentId", parentCommentId);
		}
		bodyMap.put("toUid", toUid);
		String p = Util.setRequest(bodyMap);
		final String url = Variable.SERVER_SOFT_URL + "/community/addComment";
		Log.v("url", url + p);
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(p, Variable.HTTP_TIMEOUT);
	}

	// 投票
	public void submitVote(int uid, int topicId, String voteItemIds,
			Handler handler) {
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		bodyMap.put("topicId", topicId);
		// All chosen items travel as one string, in whatever format the caller built it.
		bodyMap.put("voteItemIds", voteItemIds);
		String p = Util.setRequest(bodyMap);
		final String url = Variable.SERVER_SOFT_URL + "/community/submitVote";
		Log.v("url", url + p);
		Request request = new Request(url);
		request.setHandler(handler);
		request.sendPostRequest(p, Variable.HTTP_TIMEOUT);
	}

	//发布话题
	public void addTopic(Context context,String creatorUid, String content, String forumIds,
			List<String> serverPathList, ResponseHandlerInterface handler) {

		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("creatorUid", creatorUid);
		bodyMap.put("content", content);
		bodyMap.put("forumIds", forumIds);
		String p = Util.setRequest(bodyMap);
		// The encoded body goes into the single form field param, so the form carries the same
		// string the other methods post as their body.
		RequestParams params = new RequestParams();
		params.put("param", p);
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			// When ListUtil.isEmpty reports the list empty, the else branch sends a text-only
			// form. A non-empty list whose paths all fail the checks below still takes this branch
			// and posts only param.
			if (!ListUtil.isEmpty(serverPathList)) {
				for (String serverPath : serverPathList) {
					if (!Util.isStringEmpty(serverPath)) {
						File file = new File(serverPath);
						// Blank paths and files missing on disk are skipped without notice, so the
						// topic is posted with whichever images remain.
						if (file.exists()) {

							// The form field name is the last path segment: "/sdcard/pic/a.jpg"
							// splits into "", "sdcard", "pic", "a.jpg" and gives "a.jpg". Two
							// paths ending in the same file name therefore produce the same field
							// name.
							String[] tmp = serverPath.split("/");
							String picName = tmp[tmp.length - 1];

							// RequestParams.put with a File declares FileNotFoundException, which
							// is caught at the end of the method; if it is thrown, client.post is
							// never reached and the handler gets no callback.
							params.put(picName, new File(serverPath));
						}
					}
				}
				// Uploads with images get 120 seconds, four times the 30 seconds the text-only
				// branch allows.
				client.setTimeout(120 * 1000);
				client.post(Variable.SERVER_SOFT_URL
						+ "/community/addTopic", params, handler);
			}else{
				// Without images, a multipart entity is built by hand holding only param, marked
				// text/plain in UTF-8 so non-ASCII content such as Chinese text keeps its bytes.
				MultipartEntity multipartEntity = new MultipartEntity();
				try {
					multipartEntity.addPart("param", new StringBody(p,
							"text/plain", Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					// If the StringBody can't be built, the entity is still posted, just without
					// the param part.
					e.printStackTrace();
				}
				client.setTimeout(30 * 1000);
				// This post overload takes the Context and an empty content-type string alongside
				// the hand-built entity.
				client.post(context, Variable.SERVER_SOFT_URL + "/community/addTopic",
						multipartEntity, "", handler);
			}

		} catch (FileNotFoundException e) {
			// Reaching this catch means no request was sent; only the printed stack trace records
			// it.
			e.printStackTrace();
		}
	}
	
	//发布投票
	public void addVote(Context context, String creatorUid,
			String content, int isAnonymous, int isMultiSelect,
			String endTime,List<Map<String, Object>> voteItemList,
			String forumIds, String serverPath,
			ResponseHandlerInterface handler) {

		Map<String, Object> bodyMap = new HashMap<String, Object>();

		bodyMap.put("creatorUid", creatorUid);
		bodyMap.put("content", content);
		bodyMap.put("isAnonymous", isAnonymous);
		bodyMap.put("isMultiSelect", isMultiSelect);
		bodyMap.put("endTime", endTime);
		bodyMap.put("forumIds", forumIds);
		// The nested list of maps is encoded by Util.setRequest together with the flat fields in
		// one body.
		bodyMap.put("voteItemList", voteItemList);
		
		String p = Util.setRequest(bodyMap);
		RequestParams params = new RequestParams();
		params.put("param", p);
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			// A poll carries at most one image; a blank path or a file absent from disk switches
			// to the text-only branch instead of failing.
			if (!Util.isStringEmpty(serverPath) && new File(serverPath).exists()) {

				// Named as in addTopic: the field name is the part after the last '/'.
				String[] tmp = serverPath.split("/");
				String picName = tmp[tmp.length - 1];

				params.put(picName, new File(serverPath));
				client.setTimeout(120 * 1000);
				client.post(Variable.SERVER_SOFT_URL
						+ "/community/addVote", params, handler);
			} else {
				MultipartEntity multipartEntity = new MultipartEntity();
				try {
					multipartEntity.addPart("param", new StringBody(p,
							"text/plain", Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				client.setTimeout(30 * 1000);
				// Both branches post to /community/addVote, so the same endpoint is used with or
				// without an image.
				client.post(context, Variable.SERVER_SOFT_URL + "/community/addVote",
						multipartEntity, "", handler);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
