/*
 * One server serves every test in a class, and before each test the static base URL and located
 * city are reset. The helpers act as a user would, then read back text, checked state, visibility
 * or a share bar's drawable. waitFor idles the main looper while it polls, since replies from
 * background threads reach the views only when their posted work runs.
 */
package com.ralrevo.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrevo.com.R;
import com.ralrevo.com.domain.BaseUrl;
import com.ralrevo.com.domain.MyLocation;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.CostServer;

/** Runs the app under Robolectric against the stub server, started on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Names that the stub data answers as a disease and as a procedure, so searching them opens
	 * CostQueryActivity and OperitionCostActivity.
	 */
	static final String DISEASE = "急性阑尾炎", PROCEDURE = "阑尾切除术";
	static CostServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the server take a free port. The data path is relative, so the tests must
		// run from the directory that holds stubs/.
		server = new CostServer(0, Paths.get("stubs/server/cases.tsv"));
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointAtServer() {
		// Reset for every test, since some tests point the app at other ports.
		BaseUrl.Baseurl = "http://localhost:" + server.port() + "/";
		MyLocation.locity = null;
		MyLocation.loprovince = null;
		// LocationClient's start() reads these properties, so a city set by one test must not
		// reach the next.
		System.clearProperty("location.city");
		System.clearProperty("location.province");
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// Runs posted main-thread work, such as a reply's callback; without it the condition
			// would never change.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets replies that are on their way arrive, so that a test can see that none did. */
	static void settle() {
		// Polls on the clock only, so this idles the looper for about half a second.
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static MainActivity home() {
		return start(MainActivity.class, null);
	}

	/** Waits for the screen that from starts, checks its type and opens it. */
	static <T extends Activity> T open(Activity from, Class<T> type) {
		// peek leaves the intent queued; getNext then consumes it, so the next open waits for a
		// new one.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Robolectric only records the started intent, so the screen is built here from it.
		return start(type, intent);
	}

	static void type(Activity screen, String text) {
		((TextView) screen.findViewById(R.id.autoCompleteTextView1)).setText(text);
	}

	static void search(Activity screen, String name) {
		type(screen, name);
		click(screen, R.id.search_button);
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static boolean checked(Activity screen, int id) {
		return ((CompoundButton) screen.findViewById(id)).isChecked();
	}

	static int shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility();
	}

	static int bar(Activity screen, int id) {
		// Gives the resource id that the image's drawable came from, to compare with R.drawable
		// ids such as pree33.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static void offline() {
		// With no active network info the app sees no connection, though sockets to the local
		// server still work.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	static CostQueryActivity diseaseQuery() {
		MainActivity home = home();
		search(home, DISEASE);
		return open(home, CostQueryActivity.class);
	}

	static OperitionCostActivity procedureQuery() {
		MainActivity home = home();
		search(home, PROCEDURE);
		return open(home, OperitionCostActivity.class);
	}

	static DisCostResult diseaseResult() {
		CostQueryActivity query = diseaseQuery();
		click(query, R.id.tv_inquiry);
		return open(query, DisCostResult.class);
	}

	/** The six screens that have a search box, each reached the way the app reaches it. */
	static Activity[] allScreens() {
		return new Activity[] { home(), start(PersonalCenterActivity.class, null), diseaseQuery(), procedureQuery(),
				diseaseResult(), procedureResult() };
	}

	static OperitionCostShowActivity procedureResult() {
		OperitionCostActivity query = procedureQuery();
		click(query, R.id.tv_inquiry);
		return open(query, OperitionCostShowActivity.class);
	}
}
