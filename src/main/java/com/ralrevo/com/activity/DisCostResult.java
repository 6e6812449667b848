/*
 * Shows a disease or procedure cost result handed over by the launching intent and lets the user
 * search again from the same screen. onCreate binds the views, sets up the header, and fills the
 * name, treatment plan, city and component labels from the intent. It then parses a JSON cost
 * payload into up to five cost-range rows and five stay-length rows. While the user types, each
 * text change starts a getJson task that refills the parallel lists suggest and flags with server
 * name suggestions. The search button finds the typed name's flag in those lists, queries the
 * server, and on a hit opens a disease or surgery result screen chosen by the returned flag, then
 * finishes this one.
 */
package com.ralrevo.com.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrevo.com.R;
import com.ralrevo.com.domain.BaseUrl;
import com.ralrevo.com.domain.DiseaseCost;
import com.ralrevo.com.domain.DiseaseName;
import com.ralrevo.com.domain.TheraReg;
import com.ralrevo.com.utils.GsonUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class DisCostResult extends Activity {

	public AutoCompleteTextView autoComplete;
	public ArrayAdapter<String> aAdapter;
	private ImageButton imgbtn_left;
	private ImageButton btn_right;
	private TextView txt_title;
	private TextView tv_result_sex;
	private TextView tv_result_age;
	private TextView tv_result_city;
	private TextView tv_result_disname;
	private TextView tv_result_displan;
	private TextView tv_result_com01;
	private TextView tv_result_com02;
	private TextView tv_result_com03;
	private TextView tv_result_com04;
	private TextView tv_result_com05;
	private TextView tv_result_com06;
	private TextView tv_result_com07;
	private TextView tv_result_com08;
	private TextView tv_result_com09;
	private TextView tv_result_com10;
	/**
	 * Holds the ten component-name views in order, so position i in compNames is shown in
	 * tv_result_coms.get(i).
	 */
	private List<TextView> tv_result_coms;
	private LinearLayout ll_result_cost01;
	private LinearLayout ll_result_cost02;
	private LinearLayout ll_result_cost03;
	private LinearLayout ll_result_cost04;
	private LinearLayout ll_result_cost05;
	/**
	 * The cost lists ll_result_costs, tv_result_costs and iv_result_costs are parallel: index i in
	 * each refers to the same row, for i from 0 to 4.
	 */
	private List<LinearLayout> ll_result_costs;
	private TextView tv_result_cost01;
	private TextView tv_result_cost02;
	private TextView tv_result_cost03;
	private TextView tv_result_cost04;
	private TextView tv_result_cost05;
	private List<TextView> tv_result_costs;
	private ImageView iv_result_cost01;
	private ImageView iv_result_cost02;
	private ImageView iv_result_cost03;
	private ImageView iv_result_cost04;
	private ImageView iv_result_cost05;
	private List<ImageView> iv_result_costs;
	private LinearLayout ll_result_day01;
	private LinearLayout ll_result_day02;
	private LinearLayout ll_result_day03;
	private LinearLayout ll_result_day04;
	private LinearLayout ll_result_day05;
	/**
	 * The day lists ll_result_days, tv_result_days and iv_result_days are parallel in the same way
	 * as the cost lists, one row per index 0 to 4.
	 */
	private List<LinearLayout> ll_result_days;
	private TextView tv_result_day01;
	private TextView tv_result_day02;
	private TextView tv_result_day03;
	private TextView tv_result_day04;
	private TextView tv_result_day05;
	private List<TextView> tv_result_days;
	private ImageView iv_result_day01;
	private ImageView iv_result_day02;
	private ImageView iv_result_day03;
	private ImageView iv_result_day04;
	private ImageView iv_result_day05;
	private List<ImageView> iv_result_days;
	private ImageView search_button;
	public String data;
	/**
	 * Parallel to suggest: flags.get(i) is the flag of the name suggest.get(i). Both are cleared
	 * and refilled together in getJson.onPostExecute, which keeps the pairing that search relies
	 * on.
	 */
	public List<String> flags;
	public List<String> suggest;
	/**
	 * Static, so the value is shared by every instance of this activity; it is overwritten on each
	 * search click.
	 */
	private static String flag;
	/**
	 * Holds the body of the most recent search response, not the cost payload read in initUI.
	 */
	private String msgs;
	private String diseasestr = "";
	private String newFlag;
	private TheraReg therareg;
	private DiseaseCost diseaseCost;
	private String city;
	private String treatmentName;
	private String disase_name;
	private ArrayList<String> compNames;
	private String age;
	private String sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView; the header built by initTitle takes
		// the place of the window title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_costresult);
		// 初始化视图
		findViewBy();
		// initTitle and every later step use fields that findViewBy assigns, so findViewBy has to
		// run first.
		initTitle("疾病费用结果");
		initUI();// 初始化数据
		// 动态加载疾病名称
		auto();
		// 查询疾病或者手术费用
		search();
		backUI();

	}

	public void backUI() {
		imgbtn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DisCostResult.this.finish();
			}
		});

	}

	public void initUI() {
		Intent intent = this.getIntent();

		// This local shadows the msgs field: it holds the cost JSON from the launching intent,
		// while the field holds search responses.
		String msgs = intent.getStringExtra("msgs");
		System.out.println(msgs);

		city = intent.getStringExtra("city");
		if (city != null) {
			tv_result_city.setText(city + "就医");
		}

		treatmentName = intent.getStringExtra("treatmentName");
		if (treatmentName != null) {
			tv_result_displan.setText(treatmentName.trim());
		}

		disase_name = intent.getStringExtra("disase_name");
		if (disase_name != null) {
			tv_result_disname.setText(disase_name);
		}

		// The names are read back from the intent under the key "compNames" and cast to
		// ArrayList<String>.
		compNames = (ArrayList<String>) intent.getSerializableExtra("compNames");

		// Each name turns its matching view visible; views past the list's size keep the
		// visibility set in the layout.
		if (compNames.size() > 0) {
			for (int i = 0; i < compNames.size(); i++) {
				tv_result_coms.get(i).setVisibility(View.VISIBLE);
				tv_result_coms.get(i).setText(compNames.get(i));
			}
		}
		// Any payload containing the substring "false" is treated as a failed result, and nothing
		// is parsed or shown.
		if (!msgs.contains("false")) {
			diseaseCost = GsonUtil.jsonToBean(msgs, DiseaseCost.class);
			// 获得花销范围的大小
			int costsize = diseaseCost.retDat.hosplzCostRange.size();
			// Only five rows exist, so the i < 5 check drops any ranges after the fifth.
			for (int i = 0; i < costsize; i++) {
				if (i < 5) {
					// costPc is a fraction. It is scaled to a percent and truncated to pick a bar
					// image: 0.237 gives 23.7, then 23, which selects pree23.
					double costPc = diseaseCost.retDat.hosplzCostRange.get(i).costPc * 100;
					int costintPc = (int) costPc;
					// 让控件显示
					ll_result_costs.get(i).setVisibility(View.VISIBLE);
					// The first range is labelled by its upper bound, the last by its lower bound,
					// and middle ones by both. For three ranges 0–5000, 5000–10000 and 10000 and
					// up, the labels are "5000元以下", "5000元--10000元" and "10000元以上". With a single
					// range the i == 0 branch wins.
					if (i == 0) {
						int costUp = diseaseCost.retDat.hosplzCostRange.get(i).costUp;
						tv_result_costs.get(i).setText(
								costUp + "元以下");
					} else if (i == costsize - 1) {
						int costLow = diseaseCost.retDat.hosplzCostRange.get(i).costLow;
						tv_result_costs.get(i).setText(
								costLow + "元以上");
					} else {
						int costUp = diseaseCost.retDat.hosplzCostRange.get(i).costUp;
						int costLow = diseaseCost.retDat.hosplzCostRange.get(i).costLow;
						tv_result_costs.get(i).setText(
								 costLow + "元--" +  costUp + "元");
					}
					// The listed percents have gaps: 22, 24, 26, 28, 29, 41–59, 61–99 and anything
					// below 5 all fall to the default case.
					switch (costintPc) {
					case 5:
						iv_result_costs.get(i).setImageResource(R.drawable.pree5);
						break;
					case 6:
						iv_result_costs.get(i).setImageResource(R.drawable.pree6);
						break;
					case 7:
						iv_result_costs.get(i).setImageResource(R.drawable.pree7);
						break;
					case 8:
						iv_result_costs.get(i).setImageResource(R.drawable.pree8);
						break;
					case 9:
						iv_result_costs.get(i).setImageResource(R.drawable.pree9);
						break;
					case 10:
						iv_result_costs.get(i).setImageResource(
								R.drawable.pree10);
						break;
					case 11:
						iv_result_costs.get(i).setImageResource(
								R.drawable.pree11);
						break;
					case 12:
						iv_result_costs.get(i).setImageResource(
								R.drawable.pree12);
						break;
					case 13:
						iv_result_costs.get(i).setImageResource(
								R.drawable.pree13);
						break;
					case 14:
						iv_result_costs.get(i).setImageResource(
								R.drawable.pree14);
						break;
					case 15:
						iv_result_costs.get(i).setImageResource(
								R.drawable.pree15);
						break;
					case 16:
						iv_result_costs.get(i).setImageResource(
								R.drawable.pree16);
						break;
					case 17:
						iv_result_costs.get(i).setImageResource(
								R.drawable.pree17);
						break;
					case 18:
						iv_result_costs.get(i).setImageResource(
								R.drawable.pree18);
						break;
					case 19:
						iv_result_costs.get(i).setImageResource(
								R.drawable.pree19);
						break;
					case 20:
						iv_result_costs.get(i).setImageResource(
								R.drawable.pree20);
						break;
					case 21:
						iv_result_costs.get(i).setImageResource(
								R.drawable.pree21);
						break;
					case 23:
						iv_result_costs.get(i).setImageResource(
								R.drawable.pree23);
						break;
					case 25:
						iv_result_costs.get(i).setImageResource(
								R.drawable.pree25);
						break;
					case 27:
						iv_result_costs.get(i).setImageResource(
								R.drawable.pree27);
						break;
					case 30:
						iv_result_costs.get(i).setImageResource(
								R.drawable.pree30);
						break;
					case 31:
						iv_result_costs.get(i).setImageResource(
								R.drawable.pree31);
						break;
					case 32:
						iv_result_costs.get(i).setImageResource(
								R.drawable.pree32);
						break;
					case 33:
						iv_result_costs.get(i).setImageResource(
								R.drawable.pree33);
						break;
					case 34:
						iv_result_costs.get(i).setImageResource(
								R.drawable.pree34);
						break;
					case 35:
						iv_result_costs.get(i).setImageResource(
								R.drawable.pree35);
						break;
					case 36:
						iv_result_costs.get(i).setImageResource(
								R.drawable.pree36);
						break;
					case 37:
						iv_result_costs.get(i).setImageResource(
								R.drawable.pree37);
						break;
					case 38:
						iv_result_costs.get(i).setImageResource(
								R.drawable.pree38);
						break;
					case 39:
						iv_result_costs.get(i).setImageResource(
								R.drawable.pree39);
						break;
					case 40:
						iv_result_costs.get(i).setImageResource(
								R.drawable.pree40);
						break;
					case 60:
						iv_result_costs.get(i).setImageResource(
								R.drawable.pree60);
						break;
					case 100:
						iv_result_costs.get(i).setImageResource(R.drawable.pree100);
						break;
					// Any percent not listed falls back to pree10. For example, 0.22 becomes 22,
					// which has no case of its own.
					default:
						iv_result_costs.get(i)
								.setImageResource(R.drawable.pree10);
						break;
					}
				}
			}
			
//遍历天数控件
			
			int daysize = diseaseCost.retDat.hosplzDayRange.size();
			for (int i = 0; i < daysize; i++) {
				if (i < 5) {
					// For example, a dayPc of 0.405 becomes 40.5, then 40, which selects pree40.
					double dayPc = diseaseCost.retDat.hosplzDayRange.get(i).dayPc * 100;
					int dayintPc = (int) dayPc;
					// 让控件显示
					ll_result_days.get(i).setVisibility(View.VISIBLE);
					// A single day range takes this branch and shows only its upper bound.
					if (i == 0) {
						int dayUp = diseaseCost.retDat.hosplzDayRange.get(i).dayUp;
						tv_result_days.get(i).setText(
								dayUp + "天以下");
					} else if (i == daysize - 1) {
						int dayLow = diseaseCost.retDat.hosplzDayRange.get(i).dayLow;
						tv_result_days.get(i).setText(
								dayLow + "天以上");
					} else {
						int dayUp = diseaseCost.retDat.hosplzDayRange.get(i).dayUp;
						int dayLow = diseaseCost.retDat.hosplzDayRange.get(i).dayLow;
						tv_result_days.get(i).setText(
								 dayLow + "天--" +  dayUp + "天");
					}
					switch (dayintPc) {
					case 5:
						iv_result_days.get(i).setImageResource(R.drawable.pree5);
						break;
					case 6:
						iv_result_days.get(i).setImageResource(R.drawable.pree6);
						break;
					case 7:
						iv_result_days.get(i).setImageResource(R.drawable.pree7);
						break;
					case 8:
						iv_result_days.get(i).setImageResource(R.drawable.pree8);
						break;
					case 9:
						iv_result_days.get(i).setImageResource(R.drawable.pree9);
						break;
					case 10:
						iv_result_days.get(i).setImageResource(
								R.drawable.pree10);
						break;
					case 11:
						iv_result_days.get(i).setImageResource(
								R.drawable.pree11);
						break;
					case 12:
						iv_result_days.get(i).setImageResource(
								R.drawable.pree12);
						break;
					case 13:
						iv_result_days.get(i).setImageResource(
								R.drawable.pree13);
						break;
					case 14:
						iv_result_days.get(i).setImageResource(
								R.drawable.pree14);
						break;
					case 15:
						iv_result_days.get(i).setImageResource(
								R.drawable.pree15);
						break;
					case 16:
						iv_result_days.get(i).setImageResource(
								R.drawable.pree16);
						break;
					case 17:
						iv_result_days.get(i).setImageResource(
								R.drawable.pree17);
						break;
					case 18:
						iv_result_days.get(i).setImageResource(
								R.drawable.pree18);
						break;
					case 19:
						iv_result_days.get(i).setImageResource(
								R.drawable.pree19);
						break;
					case 20:
						iv_result_days.get(i).setImageResource(
								R.drawable.pree20);
						break;
					case 21:
						iv_result_days.get(i).setImageResource(
								R.drawable.pree21);
						break;
					case 23:
						iv_result_days.get(i).setImageResource(
								R.drawable.pree23);
						break;
					case 25:
						iv_result_days.get(i).setImageResource(
								R.drawable.pree25);
						break;
					case 27:
						iv_result_days.get(i).setImageResource(
								R.drawable.pree27);
						break;
					case 30:
						iv_result_days.get(i).setImageResource(
								R.drawable.pree30);
						break;
					case 31:
						iv_result_days.get(i).setImageResource(
								R.drawable.pree31);
						break;
					case 32:
						iv_result_days.get(i).setImageResource(
								R.drawable.pree32);
						break;
					case 33:
						iv_result_days.get(i).setImageResource(
								R.drawable.pree33);
						break;
					case 34:
						iv_result_days.get(i).setImageResource(
								R.drawable.pree34);
						break;
					case 35:
						iv_result_days.get(i).setImageResource(
								R.drawable.pree35);
						break;
					case 36:
						iv_result_days.get(i).setImageResource(
								R.drawable.pree36);
						break;
					case 37:
						iv_result_days.get(i).setImageResource(
								R.drawable.pree37);
						break;
					case 38:
						iv_result_days.get(i).setImageResource(
								R.drawable.pree38);
						break;
					case 39:
						iv_result_days.get(i).setImageResource(
								R.drawable.pree39);
						break;
					case 40:
						iv_result_days.get(i).setImageResource(
								R.drawable.pree40);
						break;
					case 60:
						iv_result_days.get(i).setImageResource(
								R.drawable.pree60);
						break;
					case 100:
						iv_result_days.get(i).setImageResource(
								R.drawable.pree100);
						break;
					// An unlisted day percent shows pree10, as an unlisted cost percent does.
					default:
						iv_result_days.get(i)
								.setImageResource(R.drawable.pree10);
						break;
					}
				}
			}
		} else {
			// On a failed payload only a log line is printed; the cost and day rows keep their
			// layout visibility.
			System.out.println("费用结果解析失败了");
		}
	}

	/**
	 * 初始化标题
	 */
	private void initTitle(String title) {
		// Sets the header text and makes the right button open PersonalCenterActivity. This screen
		// is not finished, so Back returns to it.
		txt_title.setText(title);
		btn_right.setImageResource(R.drawable.touxiang);
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DisCostResult.this,
						PersonalCenterActivity.class);
				startActivity(intent);
			}
		});

	}

	public void auto() {
		// Both lists are created here, before any watcher or click can use them. search reads them
		// when the button is clicked, so auto must run before search.
		flags = new ArrayList<String>();
		suggest = new ArrayList<String>();
		autoComplete.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The full current text is passed on each change, including changes made by
				// picking a suggestion from the dropdown.
				String newText = s.toString();


				// Each change starts its own task, and each task's onPostExecute replaces suggest
				// and flags wholesale, so the last task to complete decides what is listed.
				new getJson().execute(newText);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	public void search() {
		search_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed before all three checks, so input made only of spaces counts
				// as empty.
				diseasestr = autoComplete.getText().toString().trim();
				// Text containing "%" is rejected with a toast and no request is sent.
				if (diseasestr.contains("%")) {
					Toast.makeText(getApplicationContext(), "请不要输入特殊字符",
							Toast.LENGTH_SHORT).show();
				} else {
					if ("".equals(diseasestr)) {

						Toast.makeText(getBaseContext(), "请输入要查询的疾病或手术的名称",
								Toast.LENGTH_SHORT).show();

					} else {
						// Needs an exact match against the current suggestions. Text that matches
						// none sends an empty flag, and if a name appears twice, indexOf takes the
						// first occurrence's flag.
						int flagindex = suggest.indexOf(diseasestr);

						if (flagindex != -1) {
							flag = flags.get(flagindex);
						} else {
							flag = "";
						}
						// The name and flag go in as request parameters, which encodes them.
						RequestParams params = new RequestParams();
						params.put("dsName", diseasestr);
						params.put("flag", flag);
						// BaseUrl.Baseurl is joined to the endpoint name with no separator added,
						// so it must already end where the endpoint name begins.
						String path = BaseUrl.Baseurl
								+ "queryDiseaseOrProcedure";

						AsyncHttpClient client = new AsyncHttpClient();
						client.get(path, params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								// The bytes are decoded with the platform default charset and
								// stored in the msgs field.
								msgs = new String(responseBody);
								// Uses the same "false" substring test as initUI to mean that
								// nothing was found.
								if (msgs.contains("false")) {
									Toast.makeText(getApplicationContext(),
											"未查询到相关疾病或手术", Toast.LENGTH_SHORT)
											.show();
								} else {
									therareg = GsonUtil.jsonToBean(msgs,
											TheraReg.class);

									// Only the first returned disease's flag decides where to go.
									// "0" opens CostQueryActivity and "1" opens
									// OperitionCostActivity; either way the whole parsed TheraReg
									// goes under "therareg" and this screen closes. Any other flag
									// only logs and stays here.
									newFlag = therareg.retDat.disease.get(0).flag;
									Intent intent = new Intent();
									if ("0".equals(newFlag)) {
										intent.setClass(DisCostResult.this,
												CostQueryActivity.class);
										Bundle bundle = new Bundle();
										bundle.putSerializable("therareg",
												therareg);
										intent.putExtras(bundle);
										startActivity(intent);// 查询疾病处方结果

										DisCostResult.this.finish();
									} else if ("1".equals(newFlag)) {
										intent.setClass(DisCostResult.this,
												OperitionCostActivity.class);
										Bundle bundle = new Bundle();
										bundle.putSerializable("therareg",
												therareg);
										intent.putExtras(bundle);
										startActivity(intent);
										DisCostResult.this.finish();
										// 跳转到手术处方结果

									} else {
										System.out.println("数据解析失败");
									}
								}

							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								// Any failed request shows the same generic toast; the typed text
								// and the suggestions are left as they were.
								Toast.makeText(getApplicationContext(),
										"获取数据失败", Toast.LENGTH_SHORT).show();
							}
						});

					}

				}
			}
		});

	}

	/**
	 * Fetches name suggestions for one piece of typed text into names and nameFlags off the main
	 * thread, then refills suggest and flags and rebinds the adapter on the main thread.
	 */
	class getJson extends AsyncTask<String, String, String> {
		/**
		 * Parsed response of the latest fetch, kept only for the duration of doInBackground.
		 */
		private DiseaseName diseaseName;
		/**
		 * Both stay null when the request throws or the body is empty. onPostExecute relies on
		 * that to keep the previous suggestions.
		 */
		private List<String> names, nameFlags;

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Checking names alone is enough, since doInBackground always assigns names and
			// nameFlags together.
			if (names != null) {
				suggest.clear();
				flags.clear();
				suggest.addAll(names);
				flags.addAll(nameFlags);
			}
			// A new adapter is built even when nothing was fetched. It wraps the suggest list
			// itself, so the dropdown shows exactly the entries that flags pairs with.
			aAdapter = new ArrayAdapter<String>(getApplicationContext(),
					R.layout.down, suggest);
			autoComplete.setAdapter(aAdapter);
			aAdapter.notifyDataSetChanged();
		}

		@Override
		protected String doInBackground(String... key) {

			String newText = key[0];
			// The trimmed text is URL-encoded, so inner spaces become '+'. For example, " a b "
			// becomes "a+b".
			newText = newText.trim();
			try {
				// A fresh client is created for each keystroke's task.
				HttpClient hClient = new DefaultHttpClient();
				// Unlike search, this request builds its query string by hand, so only the name is
				// encoded, as UTF-8.
				HttpGet hGet = new HttpGet(BaseUrl.Baseurl
						+ "queryDiseaseName?action=opensearch&dsName="
						+ URLEncoder.encode(newText, "UTF-8"));

				ResponseHandler<String> rHandler = new BasicResponseHandler();
				// BasicResponseHandler throws for any status of 300 or above; the catch below
				// swallows that, leaving names null. The body also lands in the activity-wide data
				// field.
				data = hClient.execute(hGet, rHandler);
				// Releases the client's connections once the body has been read.
				hClient.getConnectionManager().shutdown();

				// An empty or null body skips parsing, so names stays null and the old suggestions
				// remain.
				if (data != null && !"".equals(data)) {

					diseaseName = GsonUtil.jsonToBean(data, DiseaseName.class);
					names = new ArrayList<String>();
					nameFlags = new ArrayList<String>();

					// One name and one flag are added per returned disease, in the same order,
					// which keeps suggest and flags aligned index for index.
					for (int j = 0; j < diseaseName.retDat.disease.size(); j++) {
						names.add(diseaseName.retDat.disease.get(j).dsName);
						nameFlags.add(diseaseName.retDat.disease.get(j).flag);

					}
				}
			} catch (Exception e) {
				// Network, status and JSON parse errors all end here with only a warning log.
				Log.w("Error", "没有数据");
			}
			// The result is never used. onPostExecute reads names and nameFlags instead.
			return null;

		}
	}

	/**
	 * Looks up every view in activity_costresult and builds the indexed lists. The order of the
	 * add calls fixes the row order, so list position i is row i+1.
	 */
	public void findViewBy() {
		imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		search_button = (ImageView) findViewById(R.id.search_button);
		autoComplete = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
		txt_title = (TextView) findViewById(R.id.txt_title);
		btn_right = (ImageButton) findViewById(R.id.btn_right);
		tv_result_sex = (TextView) findViewById(R.id.tv_result_sex);
		tv_result_age = (TextView) findViewById(R.id.tv_result_age);
		tv_result_city = (TextView) findViewById(R.id.tv_result_city);
		tv_result_disname = (TextView) findViewById(R.id.tv_result_disname);
		tv_result_displan = (TextView) findViewById(R.id.tv_result_displan);
		tv_result_com01 = (TextView) findViewById(R.id.tv_result_com01);
		tv_result_com02 = (TextView) findViewById(R.id.tv_result_com02);
		tv_result_com03 = (TextView) findViewById(R.id.tv_result_com03);
		tv_result_com04 = (TextView) findViewById(R.id.tv_result_com04);
		tv_result_com05 = (TextView) findViewById(R.id.tv_result_com05);
		tv_result_com06 = (TextView) findViewById(R.id.tv_result_com06);
		tv_result_com07 = (TextView) findViewById(R.id.tv_result_com07);
		tv_result_com08 = (TextView) findViewById(R.id.tv_result_com08);
		tv_result_com09 = (TextView) findViewById(R.id.tv_result_com09);
		tv_result_com10 = (TextView) findViewById(R.id.tv_result_com10);
		tv_result_coms = new ArrayList<TextView>();
		tv_result_coms.add(tv_result_com01);
		tv_result_coms.add(tv_result_com02);
		tv_result_coms.add(tv_result_com03);
		tv_result_coms.add(tv_result_com04);
		tv_result_coms.add(tv_result_com05);
		tv_result_coms.add(tv_result_com06);
		tv_result_coms.add(tv_result_com07);
		tv_result_coms.add(tv_result_com08);
		tv_result_coms.add(tv_result_com09);
		tv_result_coms.add(tv_result_com10);
		ll_result_cost01 = (LinearLayout) findViewById(R.id.ll_result_cost01);
		ll_result_cost02 = (LinearLayout) findViewById(R.id.ll_result_cost02);
		ll_result_cost03 = (LinearLayout) findViewById(R.id.ll_result_cost03);
		ll_result_cost04 = (LinearLayout) findViewById(R.id.ll_result_cost04);
		ll_result_cost05 = (LinearLayout) findViewById(R.id.ll_result_cost05);
		ll_result_costs = new ArrayList<LinearLayout>();
		ll_result_costs.add(ll_result_cost01);
		ll_result_costs.add(ll_result_cost02);
		ll_result_costs.add(ll_result_cost03);
		ll_result_costs.add(ll_result_cost04);
		ll_result_costs.add(ll_result_cost05);

		tv_result_cost01 = (TextView) findViewById(R.id.tv_result_cost01);
		tv_result_cost02 = (TextView) findViewById(R.id.tv_result_cost02);
		tv_result_cost03 = (TextView) findViewById(R.id.tv_result_cost03);
		tv_result_cost04 = (TextView) findViewById(R.id.tv_result_cost04);
		tv_result_cost05 = (TextView) findViewById(R.id.tv_result_cost05);
		tv_result_costs = new ArrayList<TextView>();
		tv_result_costs.add(tv_result_cost01);
		tv_result_costs.add(tv_result_cost02);
		tv_result_costs.add(tv_result_cost03);
		tv_result_costs.add(tv_result_cost04);
		tv_result_costs.add(tv_result_cost05);
		iv_result_cost01 = (ImageView) findViewById(R.id.iv_result_cost01);
		iv_result_cost02 = (ImageView) findViewById(R.id.iv_result_cost02);
		iv_result_cost03 = (ImageView) findViewById(R.id.iv_result_cost03);
		iv_result_cost04 = (ImageView) findViewById(R.id.iv_result_cost04);
		iv_result_cost05 = (ImageView) findViewById(R.id.iv_result_cost05);
		iv_result_costs = new ArrayList<ImageView>();
		iv_result_costs.add(iv_result_cost01);
		iv_result_costs.add(iv_result_cost02);
		iv_result_costs.add(iv_result_cost03);
		iv_result_costs.add(iv_result_cost04);
		iv_result_costs.add(iv_result_cost05);

		ll_result_day01 = (LinearLayout) findViewById(R.id.ll_result_day01);
		ll_result_day02 = (LinearLayout) findViewById(R.id.ll_result_day02);
		ll_result_day03 = (LinearLayout) findViewById(R.id.ll_result_day03);
		ll_result_day04 = (LinearLayout) findViewById(R.id.ll_result_day04);
		ll_result_day05 = (LinearLayout) findViewById(R.id.ll_result_day05);
		ll_result_days = new ArrayList<LinearLayout>();
		ll_result_days.add(ll_result_day01);
		ll_result_days.add(ll_result_day02);
		ll_result_days.add(ll_result_day03);
		ll_result_days.add(ll_result_day04);
		ll_result_days.add(ll_result_day05);

		tv_result_day01 = (TextView) findViewById(R.id.tv_result_day01);
		tv_result_day02 = (TextView) findViewById(R.id.tv_result_day02);
		tv_result_day03 = (TextView) findViewById(R.id.tv_result_day03);
		tv_result_day04 = (TextView) findViewById(R.id.tv_result_day04);
		tv_result_day05 = (TextView) findViewById(R.id.tv_result_day05);
		tv_result_days = new ArrayList<TextView>();
		tv_result_days.add(tv_result_day01);
		tv_result_days.add(tv_result_day02);
		tv_result_days.add(tv_result_day03);
		tv_result_days.add(tv_result_day04);
		tv_result_days.add(tv_result_day05);

		iv_result_day01 = (ImageView) findViewById(R.id.iv_result_day01);
		iv_result_day02 = (ImageView) findViewById(R.id.iv_result_day02);
		iv_result_day03 = (ImageView) findViewById(R.id.iv_result_day03);
		iv_result_day04 = (ImageView) findViewById(R.id.iv_result_day04);
		iv_result_day05 = (ImageView) findViewById(R.id.iv_result_day05);
		iv_result_days = new ArrayList<ImageView>();
		iv_result_days.add(iv_result_day01);
		iv_result_days.add(iv_result_day02);
		iv_result_days.add(iv_result_day03);
		iv_result_days.add(iv_result_day04);
		iv_result_days.add(iv_result_day05);

	}

	/**
	 * Returns true only when an active network exists and reports itself available, and false when
	 * there is no active network. getActiveNetworkInfo is queried twice.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null ? cm.getActiveNetworkInfo()
				.isAvailable() : false;
	}

}
