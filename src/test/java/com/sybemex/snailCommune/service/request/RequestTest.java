/*
 * Tests the HTTP layer end to end: Request, a hand-built ConnectionTask queued on ConnectionLogic,
 * and the typed SnailRequest callback. Results arrive as Messages on a main-looper Handler, and
 * each one is copied into messages; awaitMessage waits for the first copy and returns it. The
 * tests expect what 300 with the response body, 310 when nothing listens on the port, and 311
 * exactly once when the server never answers. SnailRequest is checked for both its success path
 * and its error-code path.
 */
package com.sybemex.snailCommune.service.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.MainManager;
import com.sybemex.snailCommune.model.address.CommonInfo;
import com.sybemex.snailCommune.service.http.ConnectionLogic;
import com.sybemex.snailCommune.service.http.ConnectionTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {
	static {
		StandIn.server();
	}

	private final List<Message> messages = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The looper recycles a Message once handleMessage returns, so a copy is kept; keeping
			// msg itself would leave a message with cleared fields.
			messages.add(Message.obtain(msg));
		}
	};

	private Message awaitMessage() throws Exception {
		StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !messages.isEmpty();
			}
		});
		// Only the first message is returned, and any later ones stay in the list for count
		// checks.
		return messages.get(0);
	}

	@Test
	public void postAnswers300WithTheBody() throws Exception {
		Request request = new Request(Variable.SERVER_SOFT_URL + "/system/getCityList");
		request.setHandler(handler);
		request.sendPostRequest("{}", Variable.HTTP_TIMEOUT);
		Message msg = awaitMessage();
		assertEquals(300, msg.what);
		// The body is used as the failure message, so a failing assertion shows what the server
		// sent.
		assertTrue((String) msg.obj, ((String) msg.obj).contains("\"isSuccess\":\"T\""));
	}

	@Test
	public void nothingListeningAnswers310() throws Exception {
		// Binding to port 0 gets a free port, and closing it right away leaves that port with
		// nothing listening, so the connection is refused.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		Request request = new Request("http://127.0.0.1:" + port + "/snail/system/getCityList");
		request.setHandler(handler);
		request.sendPostRequest("{}", Variable.HTTP_TIMEOUT);
		assertEquals(310, awaitMessage().what);
	}

	@Test
	public void silentServerAnswers311Once() throws Exception {
		// This socket is bound but never accepts or replies, so the request can only end by timing
		// out.
		ServerSocket silent = new ServerSocket(0);
		try {
			Request request = new Request();
			request.setHandler(handler);
			ConnectionTask task = new ConnectionTask(request, 300, handler);
			// The task is built by hand, so the timer it needs must be given to it here.
			task.setTimer(MainManager.timer);
			task.setHttpUrl("http://127.0.0.1:" + silent.getLocalPort() + "/snail/system/getCityList");
			task.setRequestType(1);
			ConnectionLogic.getInstance().addRequest(task);
			assertEquals(311, awaitMessage().what);
			// After a 500 ms pause and one more StandIn.waitFor pass, messages must still hold
			// exactly one entry, so no retry or late reply may report again.
			Thread.sleep(500);
			StandIn.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return true;
				}
			});
			assertEquals(1, messages.size());
		} finally {
			// Closed in finally so the port is freed even when an assertion fails.
			silent.close();
		}
	}

	@Test
	public void snailRequestGivesDataOnTAndTheErrorCodeOnF() throws Exception {
		// Both requests share this list: a success adds isSuccess and a failure adds the error
		// message. The check uses contains, so callback order does not matter.
		final List<Object> results = new ArrayList<Object>();
		SnailRequest.SnailCallback<CommonInfo> callback = new SnailRequest.SnailCallback<CommonInfo>() {
			@Override
			public void onSuccess(CommonInfo info) {
				results.add(info.getIsSuccess());
			}

			@Override
			public void onFail(int code, String msg) {
				results.add(msg);
			}
		};
		new SnailRequest<CommonInfo>().sendPostRequest(Variable.SERVER_SOFT_URL + "/system/getVerifyCode",
				"{\"mobile\":\"13800000009\",\"verifyType\":\"1\"}", CommonInfo.class, callback);
		// A five-digit mobile is expected to fail with ILLEGAL_MOBILE and not to reach onSuccess.
		new SnailRequest<CommonInfo>().sendPostRequest(Variable.SERVER_SOFT_URL + "/system/getVerifyCode",
				"{\"mobile\":\"12345\",\"verifyType\":\"1\"}", CommonInfo.class, callback);
		StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return results.size() == 2;
			}
		});
		assertTrue(results.toString(), results.contains("T"));
		assertTrue(results.toString(), results.contains("ILLEGAL_MOBILE"));
	}
}
