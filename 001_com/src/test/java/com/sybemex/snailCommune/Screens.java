package com.sybemex.snailCommune;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the app's screens as Android would under Robolectric: starts the activities that the current one
 * starts, finishes the ones that finish (handing results back), and taps and types as a user, printing
 * each screen that opens.
 */
public class Screens {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Intent> requests = new ArrayList<Intent>();
	/** The services of the manifest, running, by class name: startService hands them its intent. */
	private final Map<String, Service> running = new HashMap<String, Service>();
	private int startId;
	/** Intents for other apps (camera, gallery, crop) that the current screen started for a result. */
	public final List<ShadowActivity.IntentForResult> external = new ArrayList<ShadowActivity.IntentForResult>();
	public boolean print = true;
	private int toasts;
	/** How long each sound plays on this host (its MediaPlayer does not decode) */
	public static final int CLIP_MILLIS = 3000;
	private static final String PIXEL_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGN4MMEBAAQEAbHDsTUfAAAAAElFTkSuQmCC";

	/**
	 * Does the host's part: a device up for an hour, sounds that play, pictures in MediaStore, and for
	 * services, creates each service of the manifest, hands its binder to bindService and the intents of
	 * startService to it. A service that cannot be created before it is started (DriveModeService) is left out.
	 */
	@SuppressWarnings("unchecked")
	public Screens() {
		Application app = RuntimeEnvironment.getApplication();
		ServiceInfo[] services;
		try {
			services = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		ShadowSystemClock.advanceBy(Duration.ofHours(1));
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(CLIP_MILLIS, 0);
			}
		});
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Photos());
		File photo = new File(Photos.folder(), "IMG_0001.png");
		if (!photo.exists()) {
			photo.getParentFile().mkdirs();
			try {
				Files.write(photo.toPath(), Base64.getDecoder().decode(PIXEL_PNG));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		for (ServiceInfo service : services) {
			try {
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.name);
				Intent intent = new Intent(app, cls);
				Service created = Robolectric.buildService(cls, intent).create().get();
				IBinder binder = created.onBind(intent);
				running.put(service.name, created);
				shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), binder);
			} catch (Exception e) {
				System.out.println("not bindable: " + service.name + " (" + e + ")");
			}
		}
	}

	/** The device's pictures as MediaStore lists them: the files of one folder (holding one photo to begin with). */
	public static class Photos extends ContentProvider {
		public static File folder() {
			return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			File[] files = folder().listFiles();
			for (File file : files == null ? new File[0] : files) {
				cursor.addRow(new Object[] {file.getAbsolutePath()});
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/*";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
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
			follow();
		}
		return current();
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
		for (Intent command; (command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			Service service = command.getComponent() == null ? null : running.get(command.getComponent().getClassName());
			if (service != null) {
				service.onStartCommand(command, 0, ++startId);
			}
		}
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
					stack.get(stack.size() - 1).resume();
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
		Activity below = current();
		if (below != null && !below.isFinishing()) {
			stack.get(stack.size() - 1).pause();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		stack.add(controller);
		requests.add(request);
		print(controller.get());
		return controller.get();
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

	/** The view of that id name, in a showing popup or dialog first, then in the current screen. */
	public View view(String idName) {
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

	/** Taps the view as a finger would: the nearest clickable view from it up (doing nothing when that is disabled), else the list row it is in. */
	public void tap(String idName) throws Exception {
		press(view(idName));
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

	public void type(String idName, String text) {
		((EditText) view(idName)).setText(text);
	}

	/**
	 * Runs the steps "id" (tap), "id=text" (type; "id=sms:mobile" types the last SMS code the stand-in sent to
	 * that mobile, as a user reads it), "text:label" (tap the shown label or list row), "scroll:id" (swipe a list to
	 * its end), "wait:ms", "back" and
	 * "screen:.activity.Class?key=value&..." (starts a screen of an older version, which nothing in this one opens,
	 * with the String extras its code reads), separated by ';'.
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
				current().onBackPressed();
				settle(300);
			} else if (step.startsWith("wait:")) {
				settle(Long.parseLong(step.substring(5)));
			} else if (step.startsWith("text:")) {
				tapText(step.substring(5));
			} else if (step.startsWith("scroll:")) {
				scroll(step.substring(7));
			} else if (step.contains("=")) {
				String text = step.substring(step.indexOf('=') + 1);
				type(step.substring(0, step.indexOf('=')), text.startsWith("sms:") ? StandIn.server().lastVerifyCode(text.substring(4)) : text);
			} else {
				tap(step);
			}
			print(current());
		}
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
