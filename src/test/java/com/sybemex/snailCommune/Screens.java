package com.sybemex.snailCommune;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sybemex.snailCommune.fusion.Variable;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Runs the app's screens as Android would under Robolectric: starts the activities that the current one
 * starts, finishes the ones that finish (handing results back), and taps and types as a user, printing
 * each screen that opens.
 */
public class Screens {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Intent> requests = new ArrayList<Intent>();
	/** Intents for other apps (camera, gallery, crop) that the current screen started for a result. */
	public final List<ShadowActivity.IntentForResult> external = new ArrayList<ShadowActivity.IntentForResult>();
	public boolean print = true;
	/** Every screen opened, in order. */
	public final List<Activity> opened = new ArrayList<Activity>();
	private int toasts;
	/** How long each sound plays on this host (its MediaPlayer does not decode) */
	public static final int CLIP_MILLIS = 3000;
	/** The services created for the manifest, by class name: the intents the app starts go to them. */
	private final Map<String, Service> created = new HashMap<String, Service>();

	/**
	 * Does the host's part for bound services and the media store (DeviceAlbum): creates each service of the manifest and hands its binder to
	 * bindService.
	 * The host's decoder gives every sound the length of the stand-in's voices (3 s); the device is up for an hour.
	 * Each run starts as a new process of the app: no subscriber of an earlier run is left on the event bus.
	 */
	@SuppressWarnings("unchecked")
	public Screens() {
		Application app = RuntimeEnvironment.getApplication();
		ServiceInfo[] services;
		try {
			services = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
			shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		ShadowSystemClock.advanceBy(Duration.ofHours(1));
		ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
		for (ServiceInfo service : services) {
			try {
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.name);
				Intent intent = new Intent(app, cls);
				Service instance = Robolectric.buildService(cls, intent).create().get();
				created.put(service.name, instance);
				IBinder binder = instance.onBind(intent);
				shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), binder);
			} catch (Exception e) {
				System.out.println("not bindable: " + service.name + " (" + e + ")");
			}
		}
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MILLIS, 0));
		Robolectric.buildContentProvider(DeviceAlbum.class).create(MediaStore.AUTHORITY);
	}

	public Activity launch(Intent intent) throws Exception {
		return open(intent, null);
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Lets the app run for the given time (its looper, timers and the server's answers), following the screens it opens. */
	public Activity settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			if (current() != null) {
				computeScroll(current().getWindow().getDecorView());
			}
			printToasts();
			startServices();
			follow();
		}
		return current();
	}

	/** Lets the app run until the condition holds (at most 30 s), following the screens it opens. */
	public void settleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			settle(50);
		}
	}

	/** What drawing a frame does for views that scroll by themselves (a drawer, a pager): lets them move on. */
	private static void computeScroll(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		view.computeScroll();
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				computeScroll(group.getChildAt(i));
			}
		}
	}

	private void follow() throws Exception {
		Activity top = current();
		if (top == null) {
			return;
		}
		ShadowActivity shadow = shadowOf(top);
		ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent next = forResult != null ? forResult.intent : started;
		if (top.isFinishing()) {
			ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
			Intent request = requests.remove(requests.size() - 1);
			int resultCode = shadow.getResultCode();
			Intent data = shadow.getResultIntent();
			done.pause().stop().destroy();
			Activity below = current();
			if (below != null) {
				if (request != null) {
					shadowOf(below).receiveResult(request, resultCode, data);
				}
				if (!below.isFinishing()) {
					stack.get(stack.size() - 1).resume().windowFocusChanged(true);
				}
				if (next == null) {
					print(below);
				}
			}
		}
		if (next != null && next.getComponent() != null) {
			open(next, forResult != null && forResult.requestCode >= 0 ? next : null);
		} else if (forResult != null) {
			external.add(forResult);
		}
	}

	@SuppressWarnings("unchecked")
	private Activity open(Intent intent, Intent request) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		int singleTop = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
		for (int i = stack.size() - 1; (intent.getFlags() & singleTop) == singleTop && i >= 0; i--) {
			if (stack.get(i).get().getClass() == cls && !stack.get(i).get().isFinishing()) {
				while (stack.size() > i + 1) {
					requests.remove(requests.size() - 1);
					stack.remove(stack.size() - 1).pause().stop().destroy();
				}
				stack.get(i).newIntent(intent);
				print(current());
				return current();
			}
		}
		Activity below = current();
		if (below != null && !below.isFinishing()) {
			stack.get(stack.size() - 1).pause();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
		createSurfaces(controller.get().getWindow().getDecorView());
		stack.add(controller);
		opened.add(controller.get());
		requests.add(request);
		print(controller.get());
		return controller.get();
	}

	/** What the host does once a screen shows: creates the surface of each SurfaceView on it. */
	private static void createSurfaces(View view) {
		if (view instanceof SurfaceView) {
			final ShadowSurfaceView.FakeSurfaceHolder fake = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
			final Rect frame = new Rect(0, 0, Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1));
			SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(Screens.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class},
					(proxy, method, args) -> method.getName().equals("getSurfaceFrame") ? frame : method.invoke(fake, args));
			for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(fake.getCallbacks())) {
				callback.surfaceCreated(holder);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				createSurfaces(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** Answers the oldest intent for another app as that app would, with a result for the current screen. */
	public void answerExternal(int resultCode, Intent data) throws Exception {
		ShadowActivity.IntentForResult request = external.remove(0);
		shadowOf(current()).receiveResult(request.intent, resultCode, data);
		settle(300);
	}

	public void print(Activity activity) {
		if (!print) {
			return;
		}
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		if (activity == current() && overlay() != null) {
			texts.append(" |>");
			collect(overlay(), texts);
		}
		System.out.println("== " + activity.getClass().getName() + texts);
	}

	/** Does the host's part for started services: hands each intent the app started to its service. */
	private void startServices() {
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			Service service = intent.getComponent() == null ? null : created.get(intent.getComponent().getClassName());
			if (service != null) {
				service.onStartCommand(intent, 0, 0);
			}
		}
	}

	/** Prints each toast shown since the last call, as the user reads it. */
	private void printToasts() {
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toasts < shown.size(); toasts++) {
			Toast toast = shown.get(toasts);
			StringBuilder text = new StringBuilder();
			if (toast.getView() != null) {
				collect(toast.getView(), text);
			} else {
				text.append(" | ").append((String) ReflectionHelpers.getField(Shadow.extract(toast), "text"));
			}
			if (print) {
				System.out.println("toast: " + text.substring(Math.min(3, text.length())));
			}
		}
	}

	/** The content of a showing popup or dialog over the current screen, or null. */
	private static View overlay() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			return popup.getContentView();
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
	}

	public String texts() {
		StringBuilder texts = new StringBuilder();
		if (overlay() != null) {
			collect(overlay(), texts);
		}
		collect(current().getWindow().getDecorView(), texts);
		return texts.toString();
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.append(" | ").append(text.toString().trim().replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** The view of that id name ("name#n": the n-th shown one of that id), in a showing dialog first, then in the current screen. */
	public View view(String idName) {
		if (idName.contains("#")) {
			List<View> found = new ArrayList<View>();
			View root = current().getWindow().getDecorView();
			Dialog dialog = ShadowDialog.getLatestDialog();
			withId(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : root, view(idName.substring(0, idName.indexOf('#'))).getId(), found);
			int nth = Integer.parseInt(idName.substring(idName.indexOf('#') + 1));
			if (found.size() < nth) {
				throw new AssertionError("no view " + idName + " on " + current().getClass().getSimpleName());
			}
			return found.get(nth - 1);
		}
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
		View view = overlay() != null ? overlay().findViewById(id) : null;
		if (view == null) {
			view = current().findViewById(id);
		}
		if (view == null) {
			throw new AssertionError("no view " + idName + " on " + current().getClass().getSimpleName());
		}
		return view;
	}

	private static void withId(View view, int id, List<View> found) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view.getId() == id) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				withId(((ViewGroup) view).getChildAt(i), id, found);
			}
		}
	}

	/** Taps the view (a list or grid: its first item) as a finger would: the nearest clickable view from it up (doing nothing when that is disabled), else the list row it is in. */
	public void tap(String idName) throws Exception {
		View view = view(idName);
		press(view instanceof AdapterView && ((ViewGroup) view).getChildCount() > 0 ? ((ViewGroup) view).getChildAt(0) : view);
	}

	/** Taps the showing text (a label, a list row), in a showing popup or dialog first. */
	public void tapText(String text) throws Exception {
		View view = overlay() != null ? find(overlay(), text) : null;
		if (view == null) {
			view = find(current().getWindow().getDecorView(), text);
		}
		if (view == null) {
			throw new AssertionError("no text " + text + " on " + current().getClass().getSimpleName());
		}
		press(view);
	}

	/** Long-presses the list row that shows the text, as a finger held on it would. */
	public void longPressText(String text) throws Exception {
		View view = find(current().getWindow().getDecorView(), text);
		while (view != null && !(view.getParent() instanceof AdapterView)) {
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
		}
		if (view == null) {
			throw new AssertionError("no list row " + text + " on " + current().getClass().getSimpleName());
		}
		view.showContextMenu();
		settle(300);
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void press(View view) throws Exception {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.isClickable()) {
				if (v.isEnabled()) {
					v.performClick();
				}
				break;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				break;
			}
		}
		settle(300);
	}

	/** Swipes the list of that id up as a finger would, until it shows its end (at most 10 swipes). */
	public void scroll(String idName) throws Exception {
		View view = view(idName);
		for (int i = 0; i < 10 && view.canScrollVertically(1); i++) {
			long t = SystemClock.uptimeMillis();
			float x = view.getWidth() / 2f;
			float bottom = view.getHeight() * 0.9f;
			float top = view.getHeight() * 0.1f;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
			for (int step = 1; step <= 10; step++) {
				view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x, bottom - (bottom - top) * step / 10, 0));
			}
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, top, 0));
			settle(500);
		}
	}

	/** Holds a finger on the view for the given time of the app's clock, then lifts it. */
	public void hold(String idName, long millis) throws Exception {
		View view = view(idName);
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		for (long held = 0; held < millis; held += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		settle(300);
	}

	public void type(String idName, String text) {
		((EditText) view(idName)).setText(text);
	}

	/**
	 * Runs the steps "id" (tap; "id#n" the n-th view of that id), "id=text" (type; "id=sms:mobile" types the last SMS code the stand-in sent to
	 * that mobile, as a user reads it), "text:label" (tap the shown label or list row), "scroll:id" (swipe a list to its end), "long:label" (long-press that list row),
	 * "hold:id:ms" (hold a finger on the view), "wait:ms", "back" (the back key), "push:payload" (a Getui push, ' read as "), "offline" and "online" (the server out of reach and back) and
	 * "screen:.activity.Class?key=value&..." (starts a screen of an older version, which nothing in this one opens, with the
	 * String extras its code reads), separated by ';'.
	 */
	public void run(String steps) throws Exception {
		for (String step : steps.split(";")) {
			step = step.trim();
			if (step.isEmpty()) {
				continue;
			}
			System.out.println("-> " + step);
			if (step.startsWith("screen:")) {
				launch(intent(step.substring(7)));
				settle(1000);
			} else if (step.equals("back")) {
				current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				settle(300);
			} else if (step.equals("offline") || step.equals("online")) {
				Variable.SERVER_SOFT_URL = step.equals("offline") ? "http://127.0.0.1:1/snail" : Variable.SERVER_WEB_URL.replace("/web/", "/snail");
			} else if (step.startsWith("push:")) {
				push(step.substring(5).replace('\'', '"'));
			} else if (step.startsWith("wait:")) {
				settle(Long.parseLong(step.substring(5)));
			} else if (step.startsWith("hold:")) {
				String[] hold = step.split(":");
				hold(hold[1], Long.parseLong(hold[2]));
			} else if (step.startsWith("text:")) {
				tapText(step.substring(5));
			} else if (step.startsWith("scroll:")) {
				scroll(step.substring(7));
			} else if (step.startsWith("long:")) {
				longPressText(step.substring(5));
			} else if (step.contains("=")) {
				String text = step.substring(step.indexOf('=') + 1);
				type(step.substring(0, step.indexOf('=')), text.startsWith("sms:") ? StandIn.server().lastVerifyCode(text.substring(4)) : text);
			} else {
				tap(step);
			}
			print(current());
		}
	}

	/** Whether a request's worker thread runs a message loop, which never returns it to its pool. */
	public static boolean workerLooping() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			String trace = Arrays.toString(stack);
			if (trace.contains("android.os.Looper.loop") && trace.contains("com.loopj.android.http.AsyncHttpRequest")) {
				return true;
			}
		}
		return false;
	}

	/** ".activity.Class?key=value&key=value": an intent for that screen of the app with those String extras */
	public static Intent intent(String screen) {
		String[] parts = screen.split("[?&]");
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageName() + parts[0]);
		for (int i = 1; i < parts.length; i++) {
			intent.putExtra(parts[i].substring(0, parts[i].indexOf('=')), parts[i].substring(parts[i].indexOf('=') + 1));
		}
		return intent;
	}

	/** Delivers a push payload as Getui does: the broadcast of the app's push id, to the app's receiver. */
	public void push(String payload) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String appId = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("PUSH_APPID");
		app.sendBroadcast(new Intent("com.igexin.sdk.action." + appId).setPackage(app.getPackageName()).putExtra("action", 10001)
				.putExtra("taskid", "task").putExtra("messageid", "message").putExtra("payload", payload.getBytes("UTF-8")));
		settle(300);
	}

	public void savePng(File file) throws Exception {
		View root = current().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("screenshot: " + file);
	}
}
