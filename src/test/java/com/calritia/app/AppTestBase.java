package com.calritia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calritia.app.controller.LoginManager;
import com.calritia.app.model.ResultInfo;
import com.calritia.app.model.UserInfo;
import com.calritia.app.request.ContentListener;
import com.calritia.app.request.IRequestConst;
import com.calritia.app.ui.LoginActivity;
import com.calritia.app.ui.StartActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import apiserver.ApiServer;

/** Starts the replacement API server for each test and points the app at it; the helpers the job tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** The seed member with a wedding order and messages (the hotel and tools bases name their own), and the members' password. */
	static final String MOBILE = "13800000000", NICKNAME = "小美", PASSWORD = "123456";

	protected ApiServer mServer;

	@Before
	public void startServer() throws Exception {
		// A fresh server per test means no test sees another's records. Its address goes into the
		// static BASE_URL before any screen is built, so every request the app makes reaches it.
		mServer = new ApiServer();
		IRequestConst.BASE_URL = mServer.start();
	}

	@After
	public void stopServer() {
		mServer.stop();
		// Cleared so that nothing run after this test reaches the address of a server that has
		// stopped.
		IRequestConst.BASE_URL = null;
	}

	/** Runs the paused main looper until the condition holds, at most 10 s. */
	protected static void waitFor(BooleanSupplier condition) {
		// The deadline uses wall-clock time, not looper time, because the answers come from
		// outside the main looper and idling does not advance them.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each turn first runs everything posted to the main looper, so delivered callbacks
			// have run before the condition is read. A condition that already holds returns
			// without any sleep.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition always gets one more check before the timeout fails the test.
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				// A short pause between polls lets the server's threads progress without a busy
				// spin.
				Thread.sleep(30);
			} catch (InterruptedException e) {
				// Rethrown unchecked so that callers need no throws clause.
				throw new RuntimeException(e);
			}
		}
	}

	protected static void idle(long ms) {
		// This advances the paused looper's clock and runs delayed tasks that fall due within ms.
		// It does not wait in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// ---- the app's start and log-in ----

	/** The app's start: StartActivity fetches the config and stores it (config.bin) as at every launch. */
	protected static void startApp() {
		Robolectric.buildActivity(StartActivity.class).setup();
		// The stored file is the sign that the config fetch has finished.
		waitFor(() -> new File(ConfigManager.getFilePath("config.bin")).exists());
	}

	/** The splash downloads the config; answers the screen it opens after 2 s. */
	protected static Intent launch() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// A non-empty value means the downloaded config has been loaded.
		waitFor(() -> !ConfigManager.instance().getString("weddingBookUrl").isEmpty());
		// Just past the splash's 2 s delay, so the delayed start and finish have run.
		idle(2100);
		assertTrue(start.isFinishing());
		// This is null if the splash opened no screen.
		return shadowOf(start).getNextStartedActivity();
	}

	/** Runs a manager call (to set up data) and waits for its answer: the result; an error fails the test. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected static <T> T answer(Consumer<ContentListener> call) {
		// Single-slot arrays let the anonymous listener write results that the lambda-captured
		// locals could not hold.
		Object[] answer = new Object[2]; // the result, the error
		boolean[] done = { false };
		call.accept(new ContentListener() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onSuccess(Object result) {
				answer[0] = result;
				done[0] = true;
			}

			@Override
			public void onError(String status, String message) {
				// Status and message are joined so that a failing assert shows both.
				answer[1] = status + " " + message;
				done[0] = true;
			}
		});
		waitFor(() -> done[0]);
		// A non-null error fails the test, with the error as the message. A null result with no
		// error passes.
		assertNull((String) answer[1], answer[1]);
		// Unchecked cast: a mismatched T only fails where the caller uses the value.
		return (T) answer[0];
	}

	/** Adds the member (when new) and logs in through LoginManager as LoginActivity does. */
	protected void logIn(String mobile, String nickname) {
		mServer.addMember(mobile, PASSWORD, nickname);
		ResultInfo<UserInfo> result = answer(l -> LoginManager.instance().login(mobile, PASSWORD, l));
		ConfigManager.instance().setUser(result.getInfo());
	}

	/** Logs in on the log-in screen (opened with the intent, or null) and answers it once it has answered. */
	protected static LoginActivity logInOnScreen(Intent intent, String mobile, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		type(login, R.id.mobile, mobile);
		type(login, R.id.pwd, password);
		// The count is taken before the click so that only the toast the log-in answer shows ends
		// the wait. Success and failure both show one.
		int toasts = ShadowToast.shownToastCount();
		click(login, R.id.login);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		return login;
	}

	/** Logs the member in on the LoginActivity the screen opened for a result, and hands the result back. */
	protected void logInFor(Activity screen, String mobile, String nickname) {
		// This is null, and the next line throws, if the screen opened nothing for a result.
		ShadowActivity.IntentForResult forResult = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), forResult.intent.getComponent().getClassName());
		mServer.addMember(mobile, PASSWORD, nickname);
		LoginActivity login = logInOnScreen(forResult.intent, mobile, PASSWORD);
		// The wait is for the finish, not just the toast, so the result code and intent are set
		// before they are read.
		waitFor(login::isFinishing);
		// Delivers the log-in screen's result to onActivityResult, as the system would.
		shadowOf(screen).receiveResult(forResult.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	// ---- acting on screens ----

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Asserts the screen started next, with these extras (name, value, ...). */
	protected static void assertStarted(Activity from, Class<?> cls, String... extras) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		for (int i = 0; i < extras.length; i += 2) {
			// Extras come in name/value pairs, and an odd count throws. Values are compared
			// through String.valueOf, so an int extra matches its digits and a missing one matches
			// "null".
			assertEquals(extras[i + 1], String.valueOf(next.getExtras().get(extras[i])));
		}
	}

	/** Opens the share dialog with the button and taps one of its items. */
	protected static void share(Activity a, int button, int item) {
		a.findViewById(button).performClick();
		latestDialog().findViewById(item).performClick();
	}

	/** Opens the filter tab's drop-down and answers its content. */
	protected static View openPopup(View tab) {
		tab.performClick();
		// This takes the latest popup in the whole app, so the tab itself must have shown one.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	/** Opens the tab's drop-down, taps the text in the group, taps outside (the shade), and answers the drop-down opened again. */
	protected static View tapThenOutside(View tab, int group, String text) {
		View popup = openPopup(tab);
		tap(popup.findViewById(group), text);
		((ViewGroup) popup).getChildAt(1).performClick();
		// Opened again so the caller can read what the drop-down kept after it was dismissed.
		return openPopup(tab);
	}

	/** Whether a view with the id is on screen (hidden tab pages may hold the same ids). */
	protected static boolean shown(Activity a, int id) {
		return shownView(a.getWindow().getDecorView(), id) != null;
	}

	/** The view with the id that is on screen under v, or null. */
	protected static View shownView(View v, int id) {
		// isShown is false if this view or any ancestor is not visible, which skips the ids on
		// hidden pages.
		if (v.getId() == id && v.isShown()) {
			return v;
		}
		// Depth-first in child order, and the first match wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = shownView(((ViewGroup) v).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The first view showing the text under root (a label, or the row holding it), or null. */
	protected static View child(View root, String text) {
		// Matches the whole text exactly; a label that only contains the text does not match.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = child(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected static void tap(View root, String text) {
		View v = child(root, text);
		assertNotNull("no view showing " + text, v);
		v.performClick();
	}

	/** The first view of that class under root, or null. */
	protected static <T extends View> T findView(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = findView(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A downward drag from the top, as the user pulls to refresh. */
	protected static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Moves run from y 40 to 610 in 30 px steps, 20 events, with each event time offset equal
		// to its y in ms. That is a 600 px pull over 700 ms.
		for (int y = 40; y <= 610; y += 30) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 10, 610, 0));
	}

	/** A slow finger drag over the view, from fromY to toY. */
	protected static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// Horizontal centre. This is 0 if the view has not been laid out.
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten equal steps, 200 ms apart. From 100 to 600, for example, these are 150, 200, …
			// 600 by 2000 ms. The release comes 1 s later at the same y, so it carries no fling
			// speed.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, x, toY, 0));
		// An always-true condition is one idle pass, which runs what the drag posted.
		waitFor(() -> true);
	}

	// ---- lists ----

	/** The list wrapped by the pull-to-refresh view with the id. */
	protected static ListView list(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	/** Data rows of a list, between its headers and its footers. */
	protected static int count(ListView lv) {
		// A list with no adapter counts as empty. Header and footer rows, such as the refresh
		// header and load-more footer, are taken off.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The row view of data index i, as the list draws it. */
	protected static View row(ListView lv, int i) {
		// getView with no recycled view builds a fresh row from the adapter's data. This is not
		// the view on screen.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** Scrolls a list back to its very top (its first, header row shown). */
	protected static void scrollToTop(ListView lv) {
		// At most 50 half-height steps, stopping once position 0 is first and its top is not cut
		// off. getChildAt(0) needs at least one row laid out.
		for (int i = 0; i < 50 && (lv.getFirstVisiblePosition() > 0 || lv.getChildAt(0).getTop() < 0); i++) {
			lv.scrollListBy(-lv.getHeight() / 2);
			idle(20);
		}
	}

	/** Stands in for a device content provider: answers no type and changes nothing; a test gives its query. */
	public abstract static class TestProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
