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
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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

	/**
	 * Does the host's part for bound services: creates each service of the manifest and hands its binder to
	 * bindService. A service that cannot be created before it is started (DriveModeService) is left out.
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
		for (ServiceInfo service : services) {
			try {
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.name);
				Intent intent = new Intent(app, cls);
				IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
				shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), binder);
			} catch (Exception e) {
				System.out.println("not bindable: " + service.name + " (" + e + ")");
			}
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
				if (next == null && !below.isFinishing()) {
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
		Activity below = current();
		if (below != null && !below.isFinishing()) {
			stack.get(stack.size() - 1).pause();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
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
		System.out.println("== " + activity.getClass().getName() + texts);
	}

	public String texts() {
		StringBuilder texts = new StringBuilder();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			collect(dialog.getWindow().getDecorView(), texts);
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

	/** The view of that id name, in a showing dialog first, then in the current screen. */
	public View view(String idName) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
		if (view == null) {
			view = current().findViewById(id);
		}
		if (view == null) {
			throw new AssertionError("no view " + idName + " on " + current().getClass().getSimpleName());
		}
		return view;
	}

	/** Taps the view as a finger would: the nearest clickable view from it up (doing nothing when that is disabled), or the list row it is in. */
	public void tap(String idName) throws Exception {
		press(view(idName));
	}

	/** Taps the showing text (a label, a list row), in a showing dialog first. */
	public void tapText(String text) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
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
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				break;
			}
			if (v.isClickable()) {
				if (v.isEnabled()) {
					v.performClick();
				}
				break;
			}
		}
		settle(300);
	}

	public void type(String idName, String text) {
		((EditText) view(idName)).setText(text);
	}

	/**
	 * Runs the steps "id" (tap), "id=text" (type; "id=sms:mobile" types the last SMS code the stand-in sent to
	 * that mobile, as a user reads it), "text:label" (tap the shown label or list row), "long:label" (long-press that list row) and "wait:ms", separated by ';'.
	 */
	public void run(String steps) throws Exception {
		for (String step : steps.split(";")) {
			step = step.trim();
			if (step.isEmpty()) {
				continue;
			}
			System.out.println("-> " + step);
			if (step.startsWith("wait:")) {
				settle(Long.parseLong(step.substring(5)));
			} else if (step.startsWith("text:")) {
				tapText(step.substring(5));
			} else if (step.startsWith("long:")) {
				longPressText(step.substring(5));
			} else if (step.contains("=")) {
				String text = step.substring(step.indexOf('=') + 1);
				type(step.substring(0, step.indexOf('=')), text.startsWith("sms:") ? StandIn.server().lastVerifyCode(text.substring(4)) : text);
			} else {
				tap(step);
			}
			print(current());
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (print && dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == current()) {
				StringBuilder texts = new StringBuilder();
				collect(dialog.getWindow().getDecorView(), texts);
				System.out.println("== dialog" + texts);
			}
		}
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
