// Stand-in for the cost query service that the app calls (the real one can't be had here): the four
// GET services under BaseUrl.Baseurl, each answer worked out from the hospital cases in cases.tsv.
// Start it on its own with the command in README.md; the tests start it on a port of their own.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class CostServer {
	/** A disease (flag "0") or a procedure (flag "1"). */
	private static class Item {
		String icd, name, flag;
		List<String[]> treatments = new ArrayList<String[]>();
		List<String[]> complications = new ArrayList<String[]>();
	}

	private static class Case {
		String icd, treatment, city;
		List<String> complications;
		int cost, days;
	}

	private final List<Item> items = new ArrayList<Item>();
	private final List<Case> cases = new ArrayList<Case>();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final HttpServer server;

	public CostServer(int port, Path data) throws IOException {
		Map<String, Item> byIcd = new HashMap<String, Item>();
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t");
			if (f[0].equals("D") || f[0].equals("P")) {
				Item item = new Item();
				item.icd = f[1];
				item.name = f[2];
				item.flag = f[0].equals("D") ? "0" : "1";
				items.add(item);
				byIcd.put(item.icd, item);
			} else if (f[0].equals("T")) {
				byIcd.get(f[1]).treatments.add(new String[] { f[2], f[3] });
			} else if (f[0].equals("C")) {
				byIcd.get(f[1]).complications.add(new String[] { f[2], f[3] });
			} else {
				Case c = new Case();
				c.icd = f[1];
				c.treatment = f[2];
				c.complications = f[3].equals("-") ? new ArrayList<String>() : Arrays.asList(f[3].split(","));
				c.city = f[4];
				c.cost = Integer.parseInt(f[5]);
				c.days = Integer.parseInt(f[6]);
				cases.add(c);
			}
		}
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim());
			}
		}
		String path = exchange.getRequestURI().getPath();
		Object reply;
		if (path.endsWith("/queryDiseaseName")) {
			reply = names(q.getOrDefault("dsName", ""));
		} else if (path.endsWith("/queryDiseaseOrProcedure")) {
			reply = item(q.getOrDefault("dsName", ""), q.getOrDefault("flag", ""));
		} else if (path.endsWith("/queryDiseaseCost")) {
			reply = cost(q.get("dsIcd"), q.get("tmIcd"), q.getOrDefault("complIds", ""), q.get("city"),
					"hosplzCostRange", "hosplzDayRange");
		} else if (path.endsWith("/queryProceduresCost")) {
			reply = cost(q.get("procdIcd"), "-", q.getOrDefault("pcomplIds", ""), q.get("city"),
					"procdCostList", "procdDayList");
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		// A body of false is how the service says that nothing matched.
		byte[] body = (reply == null ? "false" : gson.toJson(reply)).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The names that contain text, as DiseaseName. */
	private Object names(String text) {
		List<Object> found = new ArrayList<Object>();
		for (Item item : items) {
			if (item.name.contains(text)) {
				found.add(map("dsName", item.name, "flag", item.flag));
			}
		}
		return map("retDat", map("disease", found));
	}

	/** The disease or procedure of that name (of either kind when flag is empty), as TheraReg. */
	private Object item(String name, String flag) {
		for (Item item : items) {
			if (item.name.equals(name) && (flag.isEmpty() || flag.equals(item.flag))) {
				Map<String, Object> retDat = map("disease",
						List.of(map("dsName", item.name, "dsIcd", item.icd, "flag", item.flag)));
				List<Object> complications = new ArrayList<Object>();
				if (item.flag.equals("0")) {
					int all = 0;
					for (Case c : cases) {
						all += c.icd.equals(item.icd) ? 1 : 0;
					}
					List<Object> treatments = new ArrayList<Object>();
					for (String[] t : item.treatments) {
						int treated = 0;
						for (Case c : cases) {
							treated += c.icd.equals(item.icd) && c.treatment.equals(t[0]) ? 1 : 0;
						}
						treatments.add(map("tmIcd", t[0], "tmName", t[1], "tmPc", all == 0 ? 0.0 : treated / (double) all));
					}
					for (String[] c : item.complications) {
						complications.add(map("complId", c[0], "complName", c[1]));
					}
					retDat.put("treatment", treatments);
					retDat.put("complication", complications);
				} else {
					for (String[] c : item.complications) {
						complications.add(map("pcomplId", c[0], "pcomplName", c[1]));
					}
					retDat.put("pcomplication", complications);
				}
				return map("retDat", retDat);
			}
		}
		return null;
	}

	/**
	 * The cases of icd, treated that way, in that city, with every complication listed in ids ("[a, b]"
	 * or "{a,b}"): their costs and stays in ranges, or null when there is no such case.
	 */
	private Object cost(String icd, String treatment, String ids, String city, String costKey, String dayKey) {
		List<String> required = new ArrayList<String>();
		for (String id : ids.replaceAll("[\\[\\]{}]", "").split(",")) {
			if (!id.trim().isEmpty()) {
				required.add(id.trim());
			}
		}
		List<Integer> costs = new ArrayList<Integer>();
		List<Integer> days = new ArrayList<Integer>();
		for (Case c : cases) {
			if (c.icd.equals(icd) && c.treatment.equals(treatment) && c.city.equals(city)
					&& c.complications.containsAll(required)) {
				costs.add(c.cost);
				days.add(c.days);
			}
		}
		if (costs.isEmpty()) {
			return null;
		}
		return map("retDat", map(costKey, ranges(costs, "cost"), dayKey, ranges(days, "day")));
	}

	/**
	 * Splits the values into at most five ranges in rising order: the distinct values are shared out
	 * among the ranges, each range runs from its first value up to the next range's first value (the
	 * last one up to the largest value), and each gets the share of the values that fall into it.
	 */
	private static List<Object> ranges(List<Integer> values, String prefix) {
		List<Integer> distinct = new ArrayList<Integer>(new TreeSet<Integer>(values));
		int n = distinct.size(), k = Math.min(5, n);
		List<Object> out = new ArrayList<Object>();
		for (int g = 0; g < k; g++) {
			int low = distinct.get(g * n / k);
			boolean last = g == k - 1;
			int up = last ? distinct.get(n - 1) : distinct.get((g + 1) * n / k);
			int in = 0;
			for (int v : values) {
				in += v >= low && (last ? v <= up : v < up) ? 1 : 0;
			}
			out.add(map(prefix + "Low", low, prefix + "Up", up, prefix + "Pc", in / (double) values.size()));
		}
		return out;
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	/** Arguments: the port (8765 when none is given) and the data file (stubs/server/cases.tsv). */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/cases.tsv");
		CostServer server = new CostServer(port, data);
		server.start();
		System.out.println("Cost stub server on http://localhost:" + server.port() + "/");
	}
}
