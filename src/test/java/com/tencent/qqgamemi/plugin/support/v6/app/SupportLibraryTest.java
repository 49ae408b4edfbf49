/*
 * Drives float panels through a plug-in's support library under Robolectric: launch modes, results
 * between panels and from activities, managed dialogs, lifecycle callbacks, the back key and
 * outside touches, and the screenshot toolbar's window and drag. Panel subclasses record each
 * instance in made and each lifecycle step in events, two static lists cleared before every test.
 * Most tests call startSupportPlugin to attach and create a plug-in and show a root panel, then
 * open further panels from that root. They count the records kept by the default FloatViewManager.
 * open idles the main looper after the start and reports the panel made, or null when none was.
 */
package com.tencent.qqgamemi.plugin.support.v6.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.component.plugin.PluginHelper;
import com.tencent.component.plugin.PluginHostActivity;
import com.tencent.component.plugin.PluginInfo;
import com.tencent.component.plugin.PluginManager;
import com.tencent.qqgamemi.plugin.QmiPlugin;
import com.tencent.qqgamemi.plugin.support.v6.app.dialog.SupportDialog;
import com.tencent.qqgamemi.screenshotplugin.PluginTestBase;
import com.tencent.qqgamemi.screenshotplugin.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The float-panel support library as any plug-in uses it (a bare SupportPlugin here), and
 * the screenshot plug-in's own movable and not-full-screen panels.
 */
public class SupportLibraryTest extends PluginTestBase {

	/**
	 * Static because the library builds most panels from the intent's class rather than the test
	 * doing so; each constructor appends itself here for the test to find.
	 */
	static final List<Panel> made = new ArrayList<Panel>();
	/**
	 * Lifecycle steps of every Panel and, in the callbacks test, of the registered callbacks, in
	 * the order they ran.
	 */
	static final List<String> events = new ArrayList<String>();

	/**
	 * Each lifecycle override calls super first and then records, so events follow the library's
	 * own order of steps.
	 */
	public static class Panel extends FloatPanel {
		final List<Intent> newIntents = new ArrayList<Intent>();
		final List<SupportDialog> dialogs = new ArrayList<SupportDialog>();
		String result;
		Intent resultData;

		public Panel(Context context) {
			super(context);
			// A 10 x 10 content view gives the window a known size: the outside-touch test taps at
			// 5,5 inside it and at 200,200 outside it.
			setContentView(new View(context), new FrameLayout.LayoutParams(10, 10));
			made.add(this);
		}

		protected void onCreate() { super.onCreate(); events.add("onCreate"); }
		protected void onStart() { super.onStart(); events.add("onStart"); }
		protected void onStop() { super.onStop(); events.add("onStop"); }
		protected void onDestroy() { super.onDestroy(); events.add("onDestroy"); }
		/**
		 * Counts intents handed to an existing panel by single-top and single-task launches
		 * instead of a new panel.
		 */
		protected void onNewIntent(FloatViewIntent intent) { newIntents.add(intent); }

		/**
		 * The prefix tells which path delivered the result; for example request 5 with RESULT_OK
		 * reads "panel 5 -1".
		 */
		protected void onFloatPanelResult(int requestCode, int resultCode, Intent data) {
			result = "panel " + requestCode + " " + resultCode;
			resultData = data;
		}

		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			result = "activity " + requestCode + " " + resultCode;
			resultData = data;
		}

		/**
		 * A new dialog on every call, so the list's size shows how many times the library asked
		 * for one.
		 */
		protected SupportDialog onCreateDialog(int id) {
			dialogs.add(new SupportDialog(this));
			return dialogs.get(dialogs.size() - 1);
		}
	}

	/**
	 * A and B differ only by class, so launch modes that look for a panel of the same class can
	 * tell them apart.
	 */
	public static class A extends Panel {
		public A(Context context) { super(context); }
	}

	public static class B extends Panel {
		public B(Context context) { super(context); }
	}

	/**
	 * Counts onPanelClick calls so a test can tell a click from a drag.
	 */
	public static class Icon extends MovableFloatPanel {
		int clicks;

		public Icon(Context context) {
			super(context);
			setContentView(new View(context), new FrameLayout.LayoutParams(10, 10));
		}

		protected void onPanelClick() { clicks++; }
	}

	private SupportPlugin support;
	private A root;

	@Before
	public void clear() {
		made.clear();
		events.clear();
	}

	/** A plug-in on the support library, created by the host, with one panel shown. */
	private void startSupportPlugin() {
		PluginInfo info = new PluginInfo();
		info.pluginId = "any.plugin";
		support = new SupportPlugin();
		support.attach(app, info, new PluginHelper(300), new PluginManager());
		support.onCreate();
		// The root panel is made directly; it is the caller for every open and the first record.
		root = new A(app);
		root.show();
	}

	private Panel open(Class<? extends Panel> type, int launchMode) {
		int before = made.size();
		FloatViewIntent intent = new FloatViewIntent(app, type);
		intent.setLaunchMode(launchMode);
		root.startFloatPanel(intent);
		shadowOf(Looper.getMainLooper()).idle();
		// Null when the launch reused an existing panel or started nothing.
		return made.size() > before ? made.get(made.size() - 1) : null;
	}

	private int records() {
		// Number of panels the default manager keeps, the root included.
		return FloatViewManager.getDefaultViewManager().getFloatViewSize();
	}

	@Test
	public void launchModes() {
		startSupportPlugin();
		Panel b1 = open(B.class, FloatViewIntent.LAUNCH_MODE_STANDARD);
		Panel b2 = open(B.class, FloatViewIntent.LAUNCH_MODE_STANDARD);
		assertNotSame(b1, b2);
		// Root, b1 and b2: standard mode adds a record each time, even for a class already open.
		assertEquals(3, records());
		assertTrue(windows().contains(b2.getViewContainer()));

		// Single top: reused while on top, a new one otherwise.
		assertNull(open(B.class, FloatViewIntent.LAUNCH_MODE_SINGLE_TOP));
		// b2 is on top, so single top hands it the intent instead of making a panel.
		assertEquals(1, b2.newIntents.size());
		Panel a = open(A.class, FloatViewIntent.LAUNCH_MODE_SINGLE_TOP);
		assertTrue(a instanceof A);
		// b2, not an A, is on top, so single top makes a new A: four records.
		assertEquals(4, records());

		// Single task: everything above the newest B finishes, and that B gets the intent.
		assertNull(open(B.class, FloatViewIntent.LAUNCH_MODE_SINGLE_TASK));
		// The new A sat above b2, so single task finished it and removed its window; b2, the
		// newest B, gets the intent, b1 none, and the count falls back to three.
		assertTrue(a.isFinishing());
		assertFalse(windows().contains(a.getViewContainer()));
		assertEquals(2, b2.newIntents.size());
		assertTrue(b1.newIntents.isEmpty());
		assertEquals(3, records());

		// An unknown launch mode starts nothing.
		assertNull(open(B.class, 7));
		// 7 is none of the three launch-mode constants.
		assertEquals(3, records());
	}

	@Test
	public void panelResultReachesTheCaller() {
		startSupportPlugin();
		FloatViewIntent intent = new FloatViewIntent(app, B.class);
		root.startFloatPanelForResult(intent, 5);
		Panel b = made.get(made.size() - 1);
		Intent data = new Intent().putExtra("k", "v");
		// Finishing b hands its result to the panel that started it: root's onFloatPanelResult
		// gets request code 5, RESULT_OK read as -1, and the very same Intent object.
		b.setResult(FloatPanel.RESULT_OK, data);
		b.finish();
		assertEquals("panel 5 -1", root.result);
		assertSame(data, root.resultData);
	}

	@Test
	public void activityResultThroughDispatcherMovesPanelsBackAndFront() {
		startSupportPlugin();
		Panel b = open(B.class, FloatViewIntent.LAUNCH_MODE_STANDARD);
		Intent target = new Intent("some.action.PICK");
		root.startActivityForResult(true, target, 9);

		// The activity is not started from the panel directly: the plug-in launches
		// PluginHostActivity, which then starts the target for a result.
		Intent host = shadowOf(app).getNextStartedActivity();
		assertEquals(PluginHostActivity.class.getName(), host.getComponent().getClassName());
		// Building and setting up the host activity makes it start the target; idling runs any
		// posted work before the checks.
		Activity activity = Robolectric.buildActivity(PluginHostActivity.class, host).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("some.action.PICK", started.intent.getAction());
		// While the started activity runs, both panels' windows are GONE.
		assertEquals(View.GONE, root.getViewContainer().getVisibility());
		assertEquals(View.GONE, b.getViewContainer().getVisibility());

		Intent data = new Intent().putExtra("picked", 1);
		// Delivering the result calls root's onActivityResult with request 9, makes both windows
		// visible again and finishes the host activity.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
		assertEquals("activity 9 -1", root.result);
		assertEquals(1, root.resultData.getIntExtra("picked", 0));
		assertEquals(View.VISIBLE, root.getViewContainer().getVisibility());
		assertEquals(View.VISIBLE, b.getViewContainer().getVisibility());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void managedDialogs() {
		startSupportPlugin();
		root.showDialog(1);
		// A second show of the same id reuses the dialog made first, so onCreateDialog runs once.
		root.showDialog(1);
		assertEquals(1, root.dialogs.size());
		assertTrue(root.dialogs.get(0).isShowing());
		// dismiss hides the dialog but keeps it; the next show reuses it without a new
		// onCreateDialog.
		root.dismissDialog(1);
		assertFalse(root.dialogs.get(0).isShowing());
		root.showDialog(1);
		assertEquals(1, root.dialogs.size());
		assertTrue(root.dialogs.get(0).isShowing());
		// remove drops the dialog, so the following show has to create a second one.
		root.removeDialog(1);
		assertFalse(root.dialogs.get(0).isShowing());
		root.showDialog(1);
		assertEquals(2, root.dialogs.size());
	}

	@Test
	public void lifecycleCallbacksSeePanelsAndTask() {
		startSupportPlugin();
		// Drops the root panel's own onCreate and onStart so the list begins with b's steps.
		events.clear();
		support.registerFloatViewLifecycleCallbacks(new QmiPlugin.FloatViewLifecycleCallbacks() {
			public void onFLoatViewCreated(Object panel) { events.add("created"); }
			public void onFloatViewStarted(Object panel) { events.add("started"); }
			public void onFloatViewStopped(Object panel) { events.add("stopped"); }
			public void onFloatViewDestroyed(Object panel) { events.add("destroyed"); }
		});
		support.registerFloatViewTaskLifecycleCallbacks(new QmiPlugin.FloatViewTaskLifecycleCallbacks() {
			public void onMoveTaskToBack() { events.add("back"); }
			public void onBroughtTaskToFront() { events.add("front"); }
		});
		Panel b = open(B.class, FloatViewIntent.LAUNCH_MODE_STANDARD);
		// Going to the background stops both open panels and then reports "back"; the business
		// lifecycle call with code 1 and this app's package starts both again and ends with
		// "front".
		support.onEnterBackground();
		support.onBusinessLifeCycle(1, app.getPackageName());
		b.finish();
		// Each panel step comes just before its callback; two panels are open, hence two onStop
		// and two onStart pairs.
		assertEquals(Arrays.asList("onCreate", "created", "onStart", "started",
				"onStop", "stopped", "onStop", "stopped", "back",
				"onStart", "started", "onStart", "started", "front",
				"onDestroy", "destroyed"), events);
	}

	@Test
	public void backKeyAndTouchOutsideFinish() {
		startSupportPlugin();
		Panel b = open(B.class, FloatViewIntent.LAUNCH_MODE_STANDARD);
		View window = b.getViewContainer();
		// The key down alone leaves the panel open; only the key up finishes it and removes its
		// window.
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(b.isFinishing());
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(b.isFinishing());
		assertFalse(windows().contains(window));

		Panel keeps = open(B.class, FloatViewIntent.LAUNCH_MODE_STANDARD);
		// Without setFinishOnTouchOutside, a touch outside the 10 x 10 content does not finish the
		// panel.
		keeps.getViewContainer().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0));
		assertFalse(keeps.isFinishing());
		keeps.setFinishOnTouchOutside(true);
		// Even with the flag set, a touch inside the content keeps it open.
		keeps.getViewContainer().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertFalse(keeps.isFinishing());
		keeps.getViewContainer().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0));
		assertTrue(keeps.isFinishing());
	}

	@Test
	public void toolbarWrapsContentAndMovablePanelDragsOrClicks() throws Exception {
		// The screenshot plug-in's toolbar window wraps its content and lets touches outside it
		// through to the window below.
		start(300);
		WindowManager.LayoutParams toolbar = (WindowManager.LayoutParams) shown(R.id.btn_cap).getLayoutParams();
		assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, toolbar.width);
		assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, toolbar.height);
		assertTrue((toolbar.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) != 0);

		Icon icon = new Icon(app);
		icon.show();
		View window = icon.getViewContainer();
		WindowManager.LayoutParams l = (WindowManager.LayoutParams) window.getLayoutParams();
		int x = l.x;
		int y = l.y;
		// The move is 100 right and 200 down from the down point, past the touch slop, so the
		// window moves by exactly that offset and the up counts no click.
		touch(window, MotionEvent.ACTION_DOWN, 2, 2);
		touch(window, MotionEvent.ACTION_MOVE, 102, 202);
		touch(window, MotionEvent.ACTION_UP, 102, 202);
		l = (WindowManager.LayoutParams) window.getLayoutParams();
		assertEquals(x + 100, l.x);
		assertEquals(y + 200, l.y);
		assertEquals(0, icon.clicks);
		// Down and up at the same point never pass the slop, so the up counts as one click.
		touch(window, MotionEvent.ACTION_DOWN, 3, 3);
		touch(window, MotionEvent.ACTION_UP, 3, 3);
		assertEquals(1, icon.clicks);
	}

	private static void touch(View window, int action, float x, float y) {
		// Event and down times are 0 and the meta state is 0; the view gets x and y as given.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}
}
