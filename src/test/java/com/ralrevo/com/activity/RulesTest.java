/*
 * Each test pushes one rule to its edge: bad search input, unknown routing flags, row limits,
 * range labels and share bars, empty or failed replies, and missing city data. Some tests build
 * replies by hand, either from a local HttpServer or by passing parsed JSON straight into a
 * screen's intent, to reach cases the stub server's data lacks.
 */
package com.ralrevo.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ralrevo.com.R;
import com.ralrevo.com.domain.BaseUrl;
import com.ralrevo.com.domain.ProceduresCost;
import com.ralrevo.com.domain.TheraReg;
import com.ralrevo.com.utils.GsonUtil;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths that the jobs rest on. */
public class RulesTest extends AppTestBase {

	/**
	 * Counts toasts first and waits for a new one, since some toasts follow a background reply and
	 * the latest text alone could be stale.
	 */
	private static void expectToast(String text, Runnable action) {
		int before = ShadowToast.shownToastCount();
		action.run();
		waitFor(() -> ShadowToast.shownToastCount() > before);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchInput_refusesPercentAndEmpty_andReportsNoMatchAndNoServer() throws Exception {
		int deadPort;
		// Binds a free port and closes it at once, so nothing listens there and requests to it
		// fail.
		try (ServerSocket socket = new ServerSocket(0)) {
			deadPort = socket.getLocalPort();
		}
		for (Activity screen : allScreens()) {
			// Refused before any request is sent: a percent sign, then input that is only spaces.
			expectToast("请不要输入特殊字符", () -> search(screen, "50%"));
			expectToast("请输入要查询的疾病或手术的名称", () -> search(screen, "   "));
			// An unknown name reaches the server and gets the no-match toast.
			expectToast("未查询到相关疾病或手术", () -> search(screen, "不存在的病"));
			BaseUrl.Baseurl = "http://localhost:" + deadPort + "/";
			expectToast("获取数据失败", () -> search(screen, DISEASE));
			// Restores the base URL before the next screen.
			pointAtServer();
			shadowOf(Looper.getMainLooper()).idle();
			// None of the four searches opened a screen.
			assertNull(screen.getClass().getName(), shadowOf(screen).getNextStartedActivity());
			assertFalse(screen.isFinishing());
		}
	}

	@Test
	public void searchRouting_opensNothingForAnUnknownFlag() throws Exception {
		AtomicInteger answered = new AtomicInteger();
		HttpServer other = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		other.createContext("/", exchange -> {
			// Every path gets the same body: one entry whose flag, "2", is neither disease nor
			// procedure.
			byte[] body = "{\"retDat\":{\"disease\":[{\"dsName\":\"x\",\"dsIcd\":\"x\",\"flag\":\"2\"}]}}"
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
			// Counted only after close, so once the test sees the count, the reply has been sent.
			if (exchange.getRequestURI().getPath().endsWith("queryDiseaseOrProcedure")) {
				answered.incrementAndGet();
			}
		});
		other.start();
		try {
			// Built against the stub server first, since reaching these screens needs real
			// replies.
			Activity[] screens = allScreens();
			BaseUrl.Baseurl = "http://localhost:" + other.getAddress().getPort() + "/";
			for (Activity screen : screens) {
				int before = answered.get();
				search(screen, "x");
				// Waits for the routing request, then lets its reply be handled before checking
				// that nothing opened.
				waitFor(() -> answered.get() > before);
				settle();
				assertNull(screen.getClass().getName(), shadowOf(screen).getNextStartedActivity());
				assertFalse(screen.isFinishing());
			}
		} finally {
			other.stop(0);
		}
	}

	@Test
	public void queryScreens_showAtMostTenRows_andRoundTheShareToTwoPlaces() {
		StringBuilder treatments = new StringBuilder(), complications = new StringBuilder();
		// Twelve treatments, each with share 0.3456, and twelve complications whose objects carry
		// both the disease keys and the procedure keys.
		for (int i = 1; i <= 12; i++) {
			String sep = i == 1 ? "" : ",";
			treatments.append(sep).append("{\"tmIcd\":\"t" + i + "\",\"tmName\":\"治疗" + i + "\",\"tmPc\":0.3456}");
			complications.append(sep).append("{\"complId\":\"c" + i + "\",\"complName\":\"并发症" + i
					+ "\",\"pcomplId\":\"p" + i + "\",\"pcomplName\":\"并发症" + i + "\"}");
		}
		String c = complications.toString();
		String json = "{\"retDat\":{\"disease\":[{\"dsName\":\"病\",\"dsIcd\":\"d\",\"flag\":\"0\"}],\"treatment\":["
				+ treatments + "],\"complication\":[" + c + "],\"pcomplication\":[" + c.replace("\"c", "\"p") + "]}}";
		Intent intent = new Intent().putExtra("therareg",
				GsonUtil.jsonToBean(json, TheraReg.class));
		CostQueryActivity disease = start(CostQueryActivity.class, intent);
		// 0.3456 is shown rounded to two places as 35.00%.
		assertEquals("35.00%", text(disease, R.id.tv_treament_01));
		// Rows up to the tenth are filled and shown, out of twelve sent.
		assertEquals("治疗10", text(disease, R.id.rb_treament_10));
		assertEquals(View.VISIBLE, shown(disease, R.id.ll_treament_10));
		assertEquals("并发症10", text(disease, R.id.cb_compl_10));
		assertEquals(View.VISIBLE, shown(disease, R.id.cb_compl_10));
		OperitionCostActivity procedure = start(OperitionCostActivity.class, intent);
		assertEquals("并发症10", text(procedure, R.id.cb_pcompl_10));
		assertEquals(View.VISIBLE, shown(procedure, R.id.cb_pcompl_10));
	}

	@Test
	public void queries_sendOnlyTheCheckedComplications() {
		CostQueryActivity disease = diseaseQuery();
		click(disease, R.id.rb_treament_02);
		click(disease, R.id.cb_compl_01);
		click(disease, R.id.cb_compl_02);
		click(disease, R.id.tv_inquiry);
		DisCostResult both = open(disease, DisCostResult.class);
		// With both complications checked only one range comes back, so the second row is hidden.
		assertEquals("26000元以下", text(both, R.id.tv_result_cost01));
		assertEquals(View.GONE, shown(both, R.id.ll_result_cost02));

		OperitionCostActivity procedure = procedureQuery();
		click(procedure, R.id.tv_inquiry);
		OperitionCostShowActivity none = open(procedure, OperitionCostShowActivity.class);
		// With no complication checked there are five ranges, from 12000元以下 up to 18000元以上.
		assertEquals("12000元以下", text(none, R.id.tv_result_cost01));
		assertEquals("18000元以上", text(none, R.id.tv_result_cost05));
		// The same query screen is reused; its earlier intent was consumed, so the next open waits
		// for this one.
		click(procedure, R.id.cb_pcompl_01);
		click(procedure, R.id.cb_pcompl_02);
		click(procedure, R.id.tv_inquiry);
		OperitionCostShowActivity two = open(procedure, OperitionCostShowActivity.class);
		assertEquals("22000元以下", text(two, R.id.tv_result_cost01));
		assertEquals(View.GONE, shown(two, R.id.ll_result_cost02));
	}

	@Test
	public void procedureQuery_staysWhenNoCaseMatches() {
		OperitionCostActivity procedure = procedureQuery();
		click(procedure, R.id.cb_pcompl_01);
		// No Shanghai case has 切口感染, so the query opens nothing and the screen stays.
		click(procedure, R.id.rb_city_sh);
		click(procedure, R.id.tv_inquiry);
		settle();
		assertNull(shadowOf(procedure).getNextStartedActivity());
	}

	/**
	 * For example, range("day", 3, 3, 1.0) gives {"dayLow":3,"dayUp":3,"dayPc":1.0}.
	 */
	private static String range(String kind, int low, int up, double share) {
		return "{\"" + kind + "Low\":" + low + ",\"" + kind + "Up\":" + up + ",\"" + kind + "Pc\":" + share + "}";
	}

	private static String ranges(String cost, String day) {
		return "\"hosplzCostRange\":[" + cost + "],\"hosplzDayRange\":[" + day + "]";
	}

	/** Opens both result screens on the same ranges, the way the query screens hand them on. */
	private static Activity[] results(String cost, String day) {
		// The disease screen takes the raw reply text as msgs, and the procedure screen takes a
		// parsed ProceduresCost; both also need a city and complication names.
		Intent disease = new Intent().putExtra("msgs", "{\"retDat\":{" + ranges(cost, day) + "}}")
				.putExtra("city", "北京").putExtra("compNames", new ArrayList<String>(Arrays.asList("腹膜炎")));
		// Renames the disease keys to the procedure reply's keys.
		String procedureJson = "{\"retDat\":{" + ranges(cost, day).replace("hosplzCostRange", "procdCostList")
				.replace("hosplzDayRange", "procdDayList") + "}}";
		Intent procedure = new Intent().putExtra("city", "北京")
				.putExtra("pcompNames", new ArrayList<String>(Arrays.asList("切口感染")))
				.putExtra("proceduresCost", GsonUtil.jsonToBean(procedureJson, ProceduresCost.class));
		return new Activity[] { start(DisCostResult.class, disease),
				start(OperitionCostShowActivity.class, procedure) };
	}

	@Test
	public void resultScreens_labelASingleRangeAsItsUpperBound() {
		// One range from 5000 to 5000 with share 1.0 is named by its upper bound and drawn with
		// pree100.
		for (Activity result : results(range("cost", 5000, 5000, 1.0), range("day", 3, 3, 1.0))) {
			assertEquals("5000元以下", text(result, R.id.tv_result_cost01));
			assertEquals("3天以下", text(result, R.id.tv_result_day01));
			assertEquals(View.GONE, shown(result, R.id.ll_result_cost02));
			assertEquals(R.drawable.pree100, bar(result, R.id.iv_result_cost01));
		}
	}

	@Test
	public void resultScreens_showFiveOfMoreRanges_theFifthAsAMiddleRange() {
		StringBuilder cost = new StringBuilder(), day = new StringBuilder();
		// Six ranges run from 0–1000 up to 5000–6000. The fifth, 4000–5000, is labelled as a
		// middle range with both bounds.
		for (int i = 0; i < 6; i++) {
			cost.append(i == 0 ? "" : ",").append(range("cost", 1000 * i, 1000 * (i + 1), 0.1));
			day.append(i == 0 ? "" : ",").append(range("day", i, i + 1, 0.1));
		}
		for (Activity result : results(cost.toString(), day.toString())) {
			assertEquals(View.VISIBLE, shown(result, R.id.ll_result_cost05));
			assertEquals("4000元--5000元", text(result, R.id.tv_result_cost05));
			assertEquals("4天--5天", text(result, R.id.tv_result_day05));
		}
	}

	@Test
	public void resultScreens_pickTheShareBar_withDefaultsForUnlistedShares() {
		String cost = range("cost", 1000, 2000, 0.237) + "," + range("cost", 2000, 3000, 0.22) + ","
				+ range("cost", 3000, 4000, 0.543);
		String day = range("day", 1, 2, 0.6) + "," + range("day", 2, 3, 0.22) + "," + range("day", 3, 4, 0.18);
		// 0.237 gives pree23, 0.6 gives pree60 and 0.18 gives pree18, while 0.22 and 0.543, which
		// have no bar of their own, get pree10.
		for (Activity result : results(cost, day)) {
			assertEquals(R.drawable.pree23, bar(result, R.id.iv_result_cost01));
			assertEquals(R.drawable.pree10, bar(result, R.id.iv_result_cost02));
			assertEquals(R.drawable.pree10, bar(result, R.id.iv_result_cost03));
			assertEquals(R.drawable.pree60, bar(result, R.id.iv_result_day01));
			assertEquals(R.drawable.pree10, bar(result, R.id.iv_result_day02));
			assertEquals(R.drawable.pree18, bar(result, R.id.iv_result_day03));
			assertEquals("3000元以上", text(result, R.id.tv_result_cost03));
			assertEquals("2天--3天", text(result, R.id.tv_result_day02));
		}
	}

	@Test
	public void diseaseResult_showsNoRowsForAFalseReply() {
		// "false" cannot be read as a DiseaseCost, so jsonToBean yields null; the city still shows
		// and every row stays hidden.
		DisCostResult result = start(DisCostResult.class, new Intent().putExtra("msgs", "false")
				.putExtra("city", "北京").putExtra("compNames", new ArrayList<String>()));
		assertEquals("北京就医", text(result, R.id.tv_result_city));
		assertEquals(View.GONE, shown(result, R.id.ll_result_cost01));
		assertEquals(View.GONE, shown(result, R.id.ll_result_day01));
	}

	@Test
	public void locatedCitySlot_withoutACity_keepsBeijing_andRefusesToQuery() {
		// No location.city is set, so the located-city slot starts unchecked.
		for (Activity query : new Activity[] { diseaseQuery(), procedureQuery() }) {
			assertTrue(checked(query, R.id.rb_city_bj));
			assertFalse(checked(query, R.id.rb_city_user));
			click(query, R.id.rb_city_user);
			assertFalse(checked(query, R.id.rb_city_bj));
			// Choosing that empty slot is allowed, but querying is refused with a toast.
			expectToast("未获取到您当前城市,请手动选择", () -> click(query, R.id.tv_inquiry));
			settle();
			assertNull(shadowOf(query).getNextStartedActivity());
		}
	}

	@Test
	public void cityList_backingOutReturnsNoCity() {
		for (Activity query : new Activity[] { diseaseQuery(), procedureQuery() }) {
			click(query, R.id.tv_chagecity);
			IntentForResult request = shadowOf(query).getNextStartedActivityForResult();
			QuickIndexActivity list = start(QuickIndexActivity.class, request.intent);
			// Backing out sets RESULT_CANCELED and no data, which the query screen then receives
			// as the system would send it.
			list.onBackPressed();
			assertTrue(list.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
			assertNull(shadowOf(list).getResultIntent());
			shadowOf(query).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
			assertTrue(checked(query, R.id.rb_city_bj));
			assertFalse(checked(query, R.id.rb_city_bqd));
			// Beijing stays checked and the picked-city slot stays empty.
			assertEquals("", text(query, R.id.rb_city_bqd));
		}
	}

	@Test
	public void start_withoutANetwork_warnsAndStillSearches() {
		// Goes offline before the home screen starts, so its warning shows. Offline changes only
		// what ConnectivityManager reports, so the search still reaches the local server.
		offline();
		MainActivity home = home();
		assertEquals("请检查网络是否连接", ShadowToast.getTextOfLatestToast());
		search(home, DISEASE);
		open(home, CostQueryActivity.class);
	}
}
