/*
 * Each test builds its screens through AppTestBase and checks what a user sees. Expected names,
 * shares and ranges come from the stub server's cases, and a located city comes from system
 * properties that the location client reads. Results arrive from background replies, so every step
 * that leaves a screen waits through open before it checks anything.
 */
package com.ralrevo.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralrevo.com.R;
import com.ralrevo.com.domain.MyLocation;
import com.ralrevo.com.domain.TheraReg;
import com.ralrevo.com.utils.GsonUtil;

import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** One test for each thing the app offers, through its own screens. */
public class JobsTest extends AppTestBase {

	/**
	 * NATIVE graphics make the draw below produce real pixels for the screenshot.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void start_showsHomeAndGuideOnce_andLeavesScreenshot() throws Exception {
		// Set before home(), since the located city is already expected once it returns.
		System.setProperty("location.city", "成都");
		System.setProperty("location.province", "四川省");
		MainActivity home = home();
		assertEquals("首页", text(home, R.id.txt_title));
		assertEquals("成都", MyLocation.locity);
		assertEquals("四川省", MyLocation.loprovince);
		assertEquals(View.VISIBLE, shown(home, R.id.iv_yindaoye));
		click(home, R.id.iv_yindaoye);
		assertEquals(View.GONE, shown(home, R.id.iv_yindaoye));
		// A new home screen also hides the guide, so the dismissal is kept beyond the activity
		// instance.
		assertEquals(View.GONE, shown(home(), R.id.iv_yindaoye));

		View root = home.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// Written relative to the working directory; target must already exist.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void nameSuggestions_listMatchingNamesOnEveryScreen_changingOnlyOnTheMainThread() throws Exception {
		// All six screens are built first, so the second loop can type on each one before any
		// reply is handled.
		Activity[] screens = allScreens();
		String both = Arrays.asList(DISEASE, PROCEDURE).toString();
		for (Activity screen : screens) {
			type(screen, "阑尾");
			// Suggestions come from a background reply, so this waits until the procedure name
			// appears.
			waitFor(() -> suggestions(screen).contains(PROCEDURE));
			assertEquals(screen.getClass().getName(), both, suggestions(screen));
		}
		// The next replies come in on background threads while the main thread is held: the names
		// that the box and the search button read must not change until it runs.
		for (Activity screen : screens) {
			// Typing a narrower word sends new requests, but the main looper is not idled here.
			type(screen, "阑尾切");
		}
		// Gives the replies time to arrive while nothing on the main thread runs.
		Thread.sleep(1000);
		for (Activity screen : screens) {
			// getField finds only public fields, so each screen class needs a public suggest. It
			// must still hold both names, because only main-thread work may change it.
			assertEquals(screen.getClass().getName(), both,
					screen.getClass().getField("suggest").get(screen).toString());
		}
	}

	/**
	 * Formats the box's adapter like List.toString so that it compares with both; a missing
	 * adapter gives "[]".
	 */
	private static String suggestions(Activity screen) {
		ListAdapter adapter = ((AutoCompleteTextView) screen.findViewById(R.id.autoCompleteTextView1))
				.getAdapter();
		StringBuilder names = new StringBuilder("[");
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			names.append(i == 0 ? "" : ", ").append(adapter.getItem(i));
		}
		return names.append("]").toString();
	}

	@Test
	public void search_opensDiseaseOrProcedureQuery_andClosesTheOldScreen() {
		for (Activity screen : allScreens()) {
			search(screen, DISEASE);
			// open consumes the started intent, so the procedure search that follows waits for its
			// own.
			assertEquals(DISEASE, text(open(screen, CostQueryActivity.class), R.id.tv_diseaseName));
			search(screen, PROCEDURE);
			assertEquals(PROCEDURE, text(open(screen, OperitionCostActivity.class), R.id.tv_operName));
			// Every screen but the home screen finishes once it starts a query.
			assertEquals(screen.getClass().getName(), !(screen instanceof MainActivity), screen.isFinishing());
		}
	}

	@Test
	public void diseaseCostQuery_showsTheChosenMixAndItsRanges() {
		CostQueryActivity query = diseaseQuery();
		assertEquals(DISEASE, text(query, R.id.tv_diseaseName));
		// The first treatment starts checked, with Beijing as the city.
		assertEquals("保守治疗", text(query, R.id.rb_treament_01));
		assertEquals("35.00%", text(query, R.id.tv_treament_01));
		assertEquals("65.00%", text(query, R.id.tv_treament_02));
		assertTrue(checked(query, R.id.rb_treament_01));
		// Only two treatments are filled, so the third row stays hidden.
		assertEquals(View.GONE, shown(query, R.id.ll_treament_03));
		assertEquals("腹膜炎", text(query, R.id.cb_compl_01));
		assertEquals(View.GONE, shown(query, R.id.cb_compl_03));
		assertTrue(checked(query, R.id.rb_city_bj));

		click(query, R.id.rb_treament_02);
		click(query, R.id.cb_compl_01);
		click(query, R.id.tv_inquiry);
		DisCostResult result = open(query, DisCostResult.class);
		assertEquals("北京就医", text(result, R.id.tv_result_city));
		assertEquals(DISEASE, text(result, R.id.tv_result_disname));
		assertEquals("腹腔镜阑尾切除", text(result, R.id.tv_result_displan));
		assertEquals("腹膜炎", text(result, R.id.tv_result_com01));
		assertEquals(View.GONE, shown(result, R.id.tv_result_com02));
		// The first range is named by its upper bound, middle ones by both bounds, and the last by
		// its lower bound.
		assertEquals("21000元以下", text(result, R.id.tv_result_cost01));
		assertEquals("21000元--26000元", text(result, R.id.tv_result_cost02));
		assertEquals("26000元以上", text(result, R.id.tv_result_cost03));
		assertEquals(View.GONE, shown(result, R.id.ll_result_cost04));
		assertEquals(R.drawable.pree33, bar(result, R.id.iv_result_cost01));
		assertEquals("10天以下", text(result, R.id.tv_result_day01));
		assertEquals("12天以上", text(result, R.id.tv_result_day03));
		assertEquals(R.drawable.pree33, bar(result, R.id.iv_result_day03));

		// Opened without a treatment on record, the query still goes out, with no treatment.
		TheraReg untreated = GsonUtil.jsonToBean("{\"retDat\":{\"disease\":[{\"dsName\":\"病\",\"dsIcd\":\"d\","
				+ "\"flag\":\"0\"}],\"treatment\":[],\"complication\":[]}}", TheraReg.class);
		// Runs once with a reply whose treatment list is empty and once with no intent at all;
		// each time the result opens with its first cost row hidden.
		for (Intent intent : new Intent[] { new Intent().putExtra("therareg", untreated), null }) {
			query = start(CostQueryActivity.class, intent);
			click(query, R.id.tv_inquiry);
			assertEquals(View.GONE, shown(open(query, DisCostResult.class), R.id.ll_result_cost01));
		}
	}

	@Test
	public void procedureCostQuery_sendsTheCheckedComplications() {
		OperitionCostActivity query = procedureQuery();
		assertEquals("切口感染", text(query, R.id.cb_pcompl_01));
		assertEquals("肠粘连", text(query, R.id.cb_pcompl_02));
		assertEquals(View.GONE, shown(query, R.id.cb_pcompl_03));
		click(query, R.id.cb_pcompl_01);
		click(query, R.id.tv_inquiry);
		OperitionCostShowActivity result = open(query, OperitionCostShowActivity.class);
		assertEquals("北京就医", text(result, R.id.tv_result_city));
		assertEquals(PROCEDURE, text(result, R.id.tv_result_disname));
		assertEquals("切口感染", text(result, R.id.tv_result_pcompls01));
		assertEquals(View.GONE, shown(result, R.id.tv_result_pcompls02));
		// 北京's cases with 切口感染 cost 16000 and 22000 yuan, and took 9 and 12 days.
		assertEquals("22000元以下", text(result, R.id.tv_result_cost01));
		// There are only two ranges and both labels name 22000, so the first range ends where the
		// second begins.
		assertEquals("22000元以上", text(result, R.id.tv_result_cost02));
		assertEquals("12天以下", text(result, R.id.tv_result_day01));
		assertEquals("12天以上", text(result, R.id.tv_result_day02));
		assertEquals(View.GONE, shown(result, R.id.ll_result_day03));
	}

	@Test
	public void changeCity_picksACityFromTheListForTheNextQuery() {
		CostQueryActivity query = diseaseQuery();
		click(query, R.id.tv_chagecity);
		// Taking the request from the for-result queue leaves it in the plain queue too, so the
		// next line drains it before open reads that queue.
		IntentForResult request = shadowOf(query).getNextStartedActivityForResult();
		shadowOf(query).getNextStartedActivity();
		assertEquals(QuickIndexActivity.class.getName(), request.intent.getComponent().getClassName());
		// The list is started from the request itself, and 杭州 is tapped.
		Activity list = pickCity(start(QuickIndexActivity.class, request.intent), "杭州");
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		// Hands the list's result back the way the system would.
		shadowOf(query).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		// The picked city fills the rb_city_bqd slot and becomes the checked city.
		assertTrue(checked(query, R.id.rb_city_bqd));
		assertFalse(checked(query, R.id.rb_city_bj));
		assertEquals("杭州", text(query, R.id.rb_city_bqd));

		click(query, R.id.rb_treament_02);
		click(query, R.id.tv_inquiry);
		DisCostResult result = open(query, DisCostResult.class);
		assertEquals("杭州就医", text(result, R.id.tv_result_city));
		assertEquals("12000元以下", text(result, R.id.tv_result_cost01));
	}

	/**
	 * Clicks the first row whose item equals city, passing a freshly built row view, since
	 * performItemClick needs a view but the list may have no laid-out children. Throws if the city
	 * is missing.
	 */
	static Activity pickCity(QuickIndexActivity list, String city) {
		ListView cities = (ListView) list.findViewById(R.id.lv_content);
		for (int i = 0; i < cities.getCount(); i++) {
			if (city.equals(cities.getItemAtPosition(i))) {
				cities.performItemClick(cities.getAdapter().getView(i, null, cities), i, i);
				return list;
			}
		}
		throw new AssertionError(city + " is not in the list");
	}

	@Test
	public void locatedCity_isPreselectedOnBothQueryScreens() {
		// Only the city is set; the province was cleared before the test.
		System.setProperty("location.city", "成都");
		CostQueryActivity disease = diseaseQuery();
		assertTrue(checked(disease, R.id.rb_city_user));
		assertFalse(checked(disease, R.id.rb_city_bj));
		assertEquals("成都", text(disease, R.id.rb_city_user));
		OperitionCostActivity procedure = procedureQuery();
		assertTrue(checked(procedure, R.id.rb_city_user));
		click(procedure, R.id.tv_inquiry);
		// The located city, not Beijing, is what the query sends.
		assertEquals("成都就医", text(open(procedure, OperitionCostShowActivity.class), R.id.tv_result_city));
	}

	@Test
	public void offlineQuery_saysSoAndSendsNothing() {
		// Both screens are built while online, since the array is filled before the loop turns the
		// network off.
		for (Activity query : new Activity[] { diseaseQuery(), procedureQuery() }) {
			offline();
			click(query, R.id.tv_inquiry);
			assertEquals("网络连接断开", ShadowToast.getTextOfLatestToast());
			// Gives any reply time to land before checking that no result opened.
			settle();
			assertNull(shadowOf(query).getNextStartedActivity());
		}
	}

	@Test
	public void personalCenter_opensFromTheAvatarOnEveryScreen_andCloses() {
		for (Activity screen : new Activity[] { home(), diseaseQuery(), procedureQuery(), diseaseResult(),
				procedureResult() }) {
			click(screen, R.id.btn_right);
			assertEquals("个人中心", text(open(screen, PersonalCenterActivity.class), R.id.txt_title));
		}
		// A center opened directly closes by its exit button, and also when a search leaves it.
		PersonalCenterActivity center = start(PersonalCenterActivity.class, null);
		click(center, R.id.tv_exit);
		assertTrue(center.isFinishing());
		center = start(PersonalCenterActivity.class, null);
		search(center, DISEASE);
		open(center, CostQueryActivity.class);
		assertTrue(center.isFinishing());
	}

	@Test
	public void exit_asksOnTheHomeScreen_andTheLeftButtonClosesOtherScreens() {
		MainActivity home = home();
		// Back on the home screen asks first instead of closing.
		home.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getTitle().toString().startsWith("是否退出"));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Dialog button handlers are posted, so the looper must run before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(home.isFinishing());
		click(home, R.id.imgbtn_left);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());

		// Other screens close at once on the left button, with no dialog.
		for (Activity screen : new Activity[] { start(PersonalCenterActivity.class, null), diseaseQuery(),
				procedureQuery(), diseaseResult(), procedureResult() }) {
			click(screen, R.id.imgbtn_left);
			assertTrue(screen.getClass().getName(), screen.isFinishing());
		}
	}
}
