/*
 * An Android screen for looking up the cost of treating one disease: it searches for a disease or
 * procedure, shows the disease's treatment options and complications, and asks a server for the
 * cost of the chosen mix in a chosen city. onCreate binds the views, then wires each control:
 * typing fetches suggestions in the background into suggest and flags; the search icon sends the
 * typed name and the flag for an exact suggestion match, then opens a new copy of this screen or
 * the procedure screen with the parsed result. A copy opened with a therareg extra fills the
 * treatment and complication slots in setUI. The query link builds the cost URL from discd, the
 * checked treatment, the checked complications and the checked city, and passes the reply to the
 * result screen. The city list screen can return another city, which replaces the text of the last
 * fixed city button.
 */
package com.ralrevo.com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrevo.com.R;
import com.ralrevo.com.domain.BaseUrl;
import com.ralrevo.com.domain.DiseaseCost;
import com.ralrevo.com.domain.DiseaseName;
import com.ralrevo.com.domain.MyLocation;
import com.ralrevo.com.domain.TheraReg;
import com.ralrevo.com.utils.GsonUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The screen has fixed sets of ten treatment slots, ten complication boxes and ten city buttons.
 * Several lists are kept index-parallel with these slots, so position i in an id list always
 * belongs to slot i+1 on screen.
 */
public class CostQueryActivity extends Activity {
	/**
	 * Static, so one value is shared by every instance of this screen; each search click sets it
	 * again before sending its request.
	 */
	private static String flag;
	private ImageButton imgbtn_left, btn_right;
	private TextView tv_chagecity, tv_inquiry;// 修改城市 查询
	private ImageView search_button;// 查询
	private TheraReg therareg;
	private TextView txt_title;// 头部title
	/**
	 * Kept index-parallel with flags: flags.get(i) is the flag for suggest.get(i), because getJson
	 * refills both from the same response in the same order.
	 */
	public List<String> suggest;// 疾病名称
	public List<String> flags;// 辨别疾病和手术的标示
	public String data;
	public ArrayAdapter<String> aAdapter;
	public AutoCompleteTextView autoComplete;// 搜索框
	/**
	 * Set by setUI from the first disease in the therareg extra and passed on to the result
	 * screen; it stays null when the screen was opened without that extra.
	 */
	private String disase_name;// 最后跳转所需疾病名称。
	private DiseaseCost diseaseCost;
	private String diseasestr = "";
	/**
	 * Holds the raw body of whichever request last finished, because the cost query and the
	 * disease search both write it.
	 */
	private String msgs;
	/**
	 * Stays the empty string when no therareg extra was given, so the cost request is then sent
	 * with an empty dsIcd value.
	 */
	public String discd = "";
	private StringBuilder sb = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Android requires window features to be requested before any content is added, so
		// requestWindowFeature must stay ahead of setContentView.
		setContentView(R.layout.activity_costquery);
		// Must run first: every later step reads the view fields it fills, and setUI also indexes
		// the ll_treats, rb_treats, tv_treats and cb_compls lists built there.
		findViewBy();
		initTitle("费用查询");
		// 默认选中第一个诊疗
		rb_treament_01.setChecked(true);
		// 判断列表中默认选中是北京还是定位城市如果未定位到就选中北京
		if (MyLocation.locity != null) {
			// When a city was located, its name is written on the last city button and that button
			// starts checked; otherwise the first fixed city starts checked.
			rb_city_user.setChecked(true);
			rb_city_user.setText(MyLocation.locity);
		} else {
			rb_city_bj.setChecked(true);
		}
		// 触发autocomplete相关事件
		auto();
		// 查询方法
		search();
		// 给界面设置上数据
		setUI();
		// 费用查询
		queryCost();
		// 修改城市
		changeCity();
		// 返回
		backUI();
	}

	/**
	 * 返回
	 */
	public void backUI() {
		// Closes this screen without setting a result.
		imgbtn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 选择其他城市
	 */
	public void changeCity() {
		tv_chagecity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opened with request code 0; the chosen city comes back through onActivityResult,
				// which is the only place that handles the returned name.
				Intent intent = new Intent(getApplicationContext(),
						QuickIndexActivity.class);
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * 点击查询
	 */
	public void queryCost() {
		// These listener fields are reused on every click, so each click resets city and tmicd and
		// builds fresh lists before use.
		tv_inquiry.setOnClickListener(new OnClickListener() {
			private String city;// 城市
			private List<String> compNames;// 并发症名称
			private List<String> complIdsTo;// 并发症ids
			private String tmicd;// 诊疗icd
			private String treatmentName;// 诊疗名称

			@Override
			public void onClick(View v) {
				if (sb != null) {
					sb.delete(0, sb.length());
				}
				// Cleared on every click, so a value from an earlier click never carries over; if
				// no city button is checked, city stays empty and is sent as an empty parameter.
				city = "";
				tmicd = "";
				// 城市列表点击触发的事件
				if (rb_city_bj.isChecked()) {
					city = (String) rb_city_bj.getText();
				} else if (rb_city_sh.isChecked()) {
					city = (String) rb_city_sh.getText();
				} else if (rb_city_gz.isChecked()) {
					city = (String) rb_city_gz.getText();
				} else if (rb_city_cq.isChecked()) {
					city = (String) rb_city_cq.getText();
				} else if (rb_city_cd.isChecked()) {
					city = (String) rb_city_cd.getText();
				} else if (rb_city_wh.isChecked()) {
					city = (String) rb_city_wh.getText();
				} else if (rb_city_xa.isChecked()) {
					city = (String) rb_city_xa.getText();
				} else if (rb_city_nj.isChecked()) {
					city = (String) rb_city_nj.getText();
				} else if (rb_city_bqd.isChecked()) {
					city = (String) rb_city_bqd.getText();
				} else if (rb_city_user.isChecked()) {
					// The location button can be checked while no city was located; then only a
					// toast shows and no request is made.
					if (MyLocation.locity == null) {
						Toast.makeText(getApplicationContext(), "未获取到您当前城市,请手动选择",
								Toast.LENGTH_LONG).show();
						return;
					} else {
						city = (String) rb_city_user.getText();
					}

				}
				// 那种诊疗方式
				if (rb_treament_01.isChecked()) {
					// tm_010 通过索引肯定的tmicd；没有诊疗时 tmicd 为空
					tmicd = treatmentIds.isEmpty() ? "" : treatmentIds.get(0);
					// 获取当前选中的诊疗方式的名称
					treatmentName = (String) rb_treament_01.getText();
				} else if (rb_treament_02.isChecked()) {
					// Button n reads treatmentIds.get(n - 1), the same order in which setUI added
					// the treatment ids, so the id always matches the label on that button.
					tmicd = treatmentIds.get(1);
					treatmentName = (String) rb_treament_02.getText();
				} else if (rb_treament_03.isChecked()) {
					tmicd = treatmentIds.get(2);
					treatmentName = (String) rb_treament_03.getText();
				} else if (rb_treament_04.isChecked()) {
					tmicd = treatmentIds.get(3);
					treatmentName = (String) rb_treament_04.getText();
				} else if (rb_treament_05.isChecked()) {
					tmicd = treatmentIds.get(4);
					treatmentName = (String) rb_treament_05.getText();
				} else if (rb_treament_06.isChecked()) {
					tmicd = treatmentIds.get(5);
					treatmentName = (String) rb_treament_06.getText();
				} else if (rb_treament_07.isChecked()) {
					tmicd = treatmentIds.get(6);
					treatmentName = (String) rb_treament_07.getText();
				} else if (rb_treament_08.isChecked()) {
					tmicd = treatmentIds.get(7);
					treatmentName = (String) rb_treament_08.getText();
				} else if (rb_treament_09.isChecked()) {
					tmicd = treatmentIds.get(8);
					treatmentName = (String) rb_treament_09.getText();
				} else if (rb_treament_10.isChecked()) {
					treatmentName = (String) rb_treament_10.getText();
					tmicd = treatmentIds.get(9);
				}
				// 拿到选中的并发症的ids 并且拿到并发症的名称
				complIdsTo = new ArrayList<String>();
				compNames = new ArrayList<String>();
				// Each checked box adds the id at the same index from complIds and its trimmed
				// label, keeping complIdsTo and compNames parallel; for example, boxes 2 and 5
				// checked give complIds.get(1) and complIds.get(4), in that order.
				if (cb_compl_01.isChecked()) {
					complIdsTo.add(complIds.get(0));
					compNames.add(cb_compl_01.getText().toString().trim());
				}
				if (cb_compl_02.isChecked()) {
					complIdsTo.add(complIds.get(1));
					compNames.add(cb_compl_02.getText().toString().trim());

				}
				if (cb_compl_03.isChecked()) {
					complIdsTo.add(complIds.get(2));
					compNames.add(cb_compl_03.getText().toString().trim());

				}
				if (cb_compl_04.isChecked()) {
					complIdsTo.add(complIds.get(3));
					compNames.add(cb_compl_04.getText().toString().trim());

				}
				if (cb_compl_05.isChecked()) {
					complIdsTo.add(complIds.get(4));
					compNames.add(cb_compl_05.getText().toString().trim());

				}
				if (cb_compl_06.isChecked()) {
					complIdsTo.add(complIds.get(5));
					compNames.add(cb_compl_06.getText().toString().trim());

				}
				if (cb_compl_07.isChecked()) {
					complIdsTo.add(complIds.get(6));
					compNames.add(cb_compl_07.getText().toString().trim());

				}
				if (cb_compl_08.isChecked()) {
					complIdsTo.add(complIds.get(7));
					compNames.add(cb_compl_08.getText().toString().trim());

				}
				if (cb_compl_09.isChecked()) {
					complIdsTo.add(complIds.get(8));
					compNames.add(cb_compl_09.getText().toString().trim());

				}
				if (cb_compl_10.isChecked()) {
					complIdsTo.add(complIds.get(9));
					compNames.add(cb_compl_10.getText().toString().trim());

				}
				// 这里进行数据请求拼接地址
				String path = BaseUrl.Baseurl + "queryDiseaseCost?" + "dsIcd="
						+ discd + "&tmIcd=" + tmicd + "&complIds="
						+ complIdsTo.toString() + "&city=" + city;

				// complIdsTo is written with List.toString, so ids 12 and 15 give complIds=[12,
				// 15], and no checked box gives complIds=[].
				// The reply shows this click's choices, even when a later click has reset the fields.
				final String city = this.city, treatmentName = this.treatmentName;
				final List<String> compNames = this.compNames;
				// Prints the full request address to standard output.
				System.out.println(path + "####################");
				AsyncHttpClient client = new AsyncHttpClient();
				// With no usable network no request is made and only a toast is shown.
				if (!isNetworkAvailable()) {
					Toast.makeText(getApplicationContext(), "网络连接断开",
							Toast.LENGTH_LONG).show();
				} else {
					client.get(path, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// The body is decoded with the platform's default charset and stored
							// in msgs before the result screen is opened.
							msgs = new String(responseBody);
							// 跳转到费用查询结果页面
							Intent intent = new Intent();
							intent.setClass(CostQueryActivity.this,
									DisCostResult.class);
							Bundle bundle = new Bundle();
							// The result screen receives the values captured for this click, the
							// complication names list, the raw unparsed reply under msgs, and the
							// disease name from setUI.
							bundle.putString("city", city);
							bundle.putString("treatmentName", treatmentName);
							// compNames is always an ArrayList, which implements Serializable, so
							// this cast holds.
							bundle.putSerializable("compNames",
									(Serializable) compNames);
							bundle.putString("msgs", msgs);
							bundle.putString("disase_name", disase_name);
							intent.putExtras(bundle);
							startActivity(intent);

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// 提示获取数据失败;
							Toast.makeText(getApplicationContext(), "获取数据失败",
									Toast.LENGTH_SHORT).show();
							// 连接失败时没有响应体
							msgs = responseBody != null ? new String(responseBody) : null;
							System.out.println(msgs);
						}
					});
				}

			}
		});
	}

	/**
	 * 将获取到的疾病名称，并发症，诊疗方式数据放到界面上面去
	 */
	public void setUI() {
		// The extra is present when a search opened this screen with a parsed result; without it
		// nothing here runs, discd stays empty and treatmentIds stays the empty list it was
		// created with.
		therareg = (TheraReg) getIntent().getSerializableExtra("therareg");
		if (therareg != null) {
			// 疾病名称
			// ds_010 icd 获取icd
			discd = therareg.retDat.disease.get(0).dsIcd;
			// 诊疗icd集合
			treatmentIds = new ArrayList<String>();
			// 获取疾病名称
			disase_name = therareg.retDat.disease.get(0).dsName;
			tv_diseaseName.setText(disase_name);
			// 最大只能放10个诊疗
			for (int i = 0; i < therareg.retDat.treatment.size(); i++) {
				// Only the first ten treatments get a slot; any further entries are skipped, and
				// the loop still runs to the end of the list.
				if (i < 10) {
					// tm_010 icd
					treatmentIds.add(therareg.retDat.treatment.get(i).tmIcd);
					// 使诊疗可视
					ll_treats.get(i).setVisibility(View.VISIBLE);
					// 获取诊疗的名称
					rb_treats.get(i).setText(
							therareg.retDat.treatment.get(i).tmName);
					// 获取要显示的比例
					BigDecimal pc = therareg.retDat.treatment.get(i).tmPc
							.setScale(2, BigDecimal.ROUND_HALF_UP);
					// 将比例转化为百分比
					pc = pc.multiply(new BigDecimal("100"));
					tv_treats.get(i).setText(pc + "%");

				}
			}
			// 并发症
			complIds = new ArrayList<String>();
			for (int j = 0; j < therareg.retDat.complication.size(); j++) {
				if (j < 10) {
					complIds.add(therareg.retDat.complication.get(j).complId);
					// A box is shown and labelled only for complications that exist; the others
					// keep their layout visibility.
					cb_compls.get(j).setVisibility(View.VISIBLE);
					cb_compls.get(j).setText(
							therareg.retDat.complication.get(j).complName);
				}
			}
		}
	}

	/**
	 * 查询疾病
	 */
	public void search() {
		search_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed first, so input made only of spaces is treated as empty.
				diseasestr = autoComplete.getText().toString().trim();
				// 判断输入是否包含特殊字符
				if (diseasestr.contains("%")) {
					Toast.makeText(getApplicationContext(), "请不要输入特殊字符", Toast.LENGTH_SHORT)
							.show();
				} else if ("".equals(diseasestr)) {
					// 判断输入框中的值是否为空
					Toast.makeText(getBaseContext(), "请输入要查询的疾病或手术的名称",
							Toast.LENGTH_SHORT).show();
				} else {
					// 将数据坐拼接,进行数据请求,判断用户输入的是否与suggest中的数据一致
					int flagindex = suggest.indexOf(diseasestr);
					// 如果index 不等于 -1 说明输入的与suggest中的一致
					if (flagindex != -1) {
						// 得到flag
						flag = flags.get(flagindex);
					} else {
						// 如果输入的 与 suggest中的不一致 则将flag定为空
						flag = "";
					}
					// An exact match with a suggestion sends that suggestion's flag; any other
					// text sends an empty flag. Both go in as encoded request parameters.
					RequestParams params = new RequestParams();
					params.put("dsName", diseasestr);
					params.put("flag", flag);
					String path = BaseUrl.Baseurl + "queryDiseaseOrProcedure";
					AsyncHttpClient client = new AsyncHttpClient();
					// Passing the values as RequestParams lets the client encode them into the
					// query string.
					client.get(path, params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {

							msgs = new String(responseBody);
							// 返回false代表未查询到疾病或手术
							if (msgs.contains("false")) {
								Toast.makeText(getApplicationContext(),
										"未查询到相关疾病或手术", Toast.LENGTH_SHORT).show();
							} else {
								// 将获取到的疾病的一系列信息保存到therareg对象中
								therareg = GsonUtil.jsonToBean(msgs,
										TheraReg.class);
								// The first disease's flag picks the next screen, and it is kept
								// in newFlag.
								newFlag = therareg.retDat.disease.get(0).flag;
								Intent intent = new Intent();
								// A flag of 0 reopens this same screen with the new result, so its
								// setUI fills the slots; finishing the current one leaves a single
								// copy on the back stack.
								if ("0".equals(newFlag)) {
									// 疾病费用界面
									// 将查询到的疾病对象还带过去
									intent.setClass(CostQueryActivity.this, CostQueryActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("therareg", therareg);
									intent.putExtras(bundle);
									startActivity(intent);
									//避免加载多个CostQueryActivity界面
									finish();
								} else if ("1".equals(newFlag)) {
									// 手术费用界面
									intent.setClass(CostQueryActivity.this, OperitionCostActivity.class);
									Bundle bundle=new Bundle();
									bundle.putSerializable("therareg", therareg);
									intent.putExtras(bundle);
									startActivity(intent);
									finish();
								} else {
									// Any other flag only prints a message, and the user stays on
									// this screen.
									System.out.println("数据解析失败");
								}
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// Only a toast is shown on failure; the body and status are not read.
							Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT)
									.show();
						}
					});
				}

			}
		});
	}

	// 给搜索框绑定监听事件
	public void auto() {
		// Created once, before the watcher, because getJson clears and refills these same list
		// objects, on the main thread, rather than replacing them.
		flags = new ArrayList<String>();
		suggest = new ArrayList<String>();
		// Every text change starts a new getJson task, so each keystroke, including deleting down
		// to empty text, sends its own suggestion request.
		autoComplete.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String newText = s.toString();
				// Each task keeps its own names and nameFlags, so tasks share nothing until their
				// onPostExecute runs on the main thread.
				new getJson().execute(newText);
			}
		});
	}

	// 异步方式取得查询出来的值,构建参数和地址
	class getJson extends AsyncTask<String, String, String> {

		/**
		 * Fetches suggestions for one text in the background into names and nameFlags, then puts
		 * them in suggest and flags and binds suggest to the box on the main thread. The result
		 * string is always null.
		 */
		private DiseaseName diseaseName;
		/**
		 * Both stay null unless a non-empty body was read and parsed; null tells onPostExecute to
		 * keep the previous suggestions.
		 */
		private List<String> names, nameFlags;

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Clearing and refilling the existing lists keeps suggest the same object that the
			// adapter is bound to.
			if (names != null) {
				suggest.clear();
				flags.clear();
				suggest.addAll(names);
				flags.addAll(nameFlags);
			}
			// A new adapter is built and bound even when names is null, over the same suggest
			// list, so the box then shows the previous suggestions again.
			aAdapter = new ArrayAdapter<String>(getApplicationContext(),
					R.layout.down, suggest);
			autoComplete.setAdapter(aAdapter);
			aAdapter.notifyDataSetChanged();
		}

		@Override
		protected String doInBackground(String... key) {
			// Only the first argument is used; the task is always started with a single string.
			String newText = key[0];
			// The text is URL-encoded, so " acute cough " is sent as "acute+cough"; two spaces in a
			// row become "++".
			newText = newText.trim();
			try {
				// A new client is created for each request and its connections are shut down once
				// the body has been read.
				HttpClient hClient = new DefaultHttpClient();
				HttpGet hGet = new HttpGet(BaseUrl.Baseurl
						+ "queryDiseaseName?action=opensearch&dsName="
						+ URLEncoder.encode(newText, "UTF-8"));
				// BasicResponseHandler returns the body as a string and throws for any status of
				// 300 or above, which lands in the catch below with names still null.
				ResponseHandler<String> rHandler = new BasicResponseHandler();
				data = hClient.execute(hGet, rHandler);
				hClient.getConnectionManager().shutdown();

				// A null or empty body leaves names null, so the previous suggestions stay.
				if (data != null && !"".equals(data)) {
					diseaseName = GsonUtil.jsonToBean(data, DiseaseName.class);
					// The lists are replaced only after the body is read and parsed, so a request
					// that throws before this point leaves the previous suggestions in place.
					names = new ArrayList<String>();
					nameFlags = new ArrayList<String>();
					// Names and flags are added in the reply's order, one pair per disease, so
					// both lists end with the same length.
					for (int j = 0; j < diseaseName.retDat.disease.size(); j++) {

						names.add(diseaseName.retDat.disease.get(j).dsName);
						nameFlags.add(diseaseName.retDat.disease.get(j).flag);
					}
				}
			} catch (Exception e) {
				// Any failure, whether network, status or parse, only logs a warning, and the task
				// still returns null.
				Log.w("Error", "没有数据");
			}
			return null;
		}

	}

	/**
	 * 初始化头部的图标，文本
	 */
	private void initTitle(String title) {

		// Sets the header text and makes the right-hand icon open the personal center screen.
		txt_title.setText(title);
		btn_right.setImageResource(R.drawable.touxiang);
		btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到个人中心页面
				Intent intent = new Intent(CostQueryActivity.this,
						PersonalCenterActivity.class);
				startActivity(intent);
			}
		});

	}

	// 给组件找到id
	public void findViewBy() {
		// Binds every view this screen uses and builds the slot lists in slot order, so index i in
		// each list is slot i+1; setUI and queryCost rely on that order.
		imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);

		tv_chagecity = (TextView) findViewById(R.id.tv_chagecity);// 修改城市
		tv_inquiry = (TextView) findViewById(R.id.tv_inquiry);// 查询

		search_button = (ImageView) findViewById(R.id.search_button);// 搜索

		autoComplete = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
		// 初始头部
		txt_title = (TextView) findViewById(R.id.txt_title);
		btn_right = (ImageButton) findViewById(R.id.btn_right);
		// 疾病
		tv_diseaseName = (TextView) findViewById(R.id.tv_diseaseName);
		// 10个诊疗
		// 布局
		ll_treament_01 = (LinearLayout) findViewById(R.id.ll_treament_01);
		ll_treament_02 = (LinearLayout) findViewById(R.id.ll_treament_02);
		ll_treament_03 = (LinearLayout) findViewById(R.id.ll_treament_03);
		ll_treament_04 = (LinearLayout) findViewById(R.id.ll_treament_04);
		ll_treament_05 = (LinearLayout) findViewById(R.id.ll_treament_05);
		ll_treament_06 = (LinearLayout) findViewById(R.id.ll_treament_06);
		ll_treament_07 = (LinearLayout) findViewById(R.id.ll_treament_07);
		ll_treament_08 = (LinearLayout) findViewById(R.id.ll_treament_08);
		ll_treament_09 = (LinearLayout) findViewById(R.id.ll_treament_09);
		ll_treament_10 = (LinearLayout) findViewById(R.id.ll_treament_10);
		// Treatment rows are gathered in a list so setUI can show them by index in a loop.
		ll_treats = new ArrayList<LinearLayout>();
		ll_treats.add(ll_treament_01);
		ll_treats.add(ll_treament_02);
		ll_treats.add(ll_treament_03);
		ll_treats.add(ll_treament_04);
		ll_treats.add(ll_treament_05);
		ll_treats.add(ll_treament_06);
		ll_treats.add(ll_treament_07);
		ll_treats.add(ll_treament_08);
		ll_treats.add(ll_treament_09);
		ll_treats.add(ll_treament_10);

		// 选项框
		rb_treament_01 = (RadioButton) findViewById(R.id.rb_treament_01);
		rb_treament_02 = (RadioButton) findViewById(R.id.rb_treament_02);
		rb_treament_03 = (RadioButton) findViewById(R.id.rb_treament_03);
		rb_treament_04 = (RadioButton) findViewById(R.id.rb_treament_04);
		rb_treament_05 = (RadioButton) findViewById(R.id.rb_treament_05);
		rb_treament_06 = (RadioButton) findViewById(R.id.rb_treament_06);
		rb_treament_07 = (RadioButton) findViewById(R.id.rb_treament_07);
		rb_treament_08 = (RadioButton) findViewById(R.id.rb_treament_08);
		rb_treament_09 = (RadioButton) findViewById(R.id.rb_treament_09);
		rb_treament_10 = (RadioButton) findViewById(R.id.rb_treament_10);

		// 将得到选项值存入的控件
		rb_treats = new ArrayList<RadioButton>();
		rb_treats.add(rb_treament_01);
		rb_treats.add(rb_treament_02);
		rb_treats.add(rb_treament_03);
		rb_treats.add(rb_treament_04);
		rb_treats.add(rb_treament_05);
		rb_treats.add(rb_treament_06);
		rb_treats.add(rb_treament_07);
		rb_treats.add(rb_treament_08);
		rb_treats.add(rb_treament_09);
		rb_treats.add(rb_treament_10);

		// Each treatment button's handler unchecks the other nine, keeping at most one checked so
		// the if-chain in queryCost finds the one the user tapped.
		rb_treament_01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 反选其他选项
				rb_treament_02.setChecked(false);
				rb_treament_03.setChecked(false);
				rb_treament_04.setChecked(false);
				rb_treament_05.setChecked(false);
				rb_treament_06.setChecked(false);
				rb_treament_07.setChecked(false);
				rb_treament_08.setChecked(false);
				rb_treament_09.setChecked(false);
				rb_treament_10.setChecked(false);
			}
		});

		// The same exclusion applies from the second slot: clicking it clears slots 1 and 3 to 10.
		rb_treament_02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 反选其他选项
				rb_treament_01.setChecked(false);
				rb_treament_03.setChecked(false);
				rb_treament_04.setChecked(false);
				rb_treament_05.setChecked(false);
				rb_treament_06.setChecked(false);
				rb_treament_07.setChecked(false);
				rb_treament_08.setChecked(false);
				rb_treament_09.setChecked(false);
				rb_treament_10.setChecked(false);
			}
		});

		rb_treament_03.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 反选其他选项
				rb_treament_02.setChecked(false);
				rb_treament_01.setChecked(false);
				rb_treament_04.setChecked(false);
				rb_treament_05.setChecked(false);
				rb_treament_06.setChecked(false);
				rb_treament_07.setChecked(false);
				rb_treament_08.setChecked(false);
				rb_treament_09.setChecked(false);
				rb_treament_10.setChecked(false);
			}
		});

		rb_treament_04.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 反选其他选项
				rb_treament_02.setChecked(false);
				rb_treament_03.setChecked(false);
				rb_treament_01.setChecked(false);
				rb_treament_05.setChecked(false);
				rb_treament_06.setChecked(false);
				rb_treament_07.setChecked(false);
				rb_treament_08.setChecked(false);
				rb_treament_09.setChecked(false);
				rb_treament_10.setChecked(false);
			}
		});

		rb_treament_05.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 反选其他选项
				rb_treament_02.setChecked(false);
				rb_treament_03.setChecked(false);
				rb_treament_04.setChecked(false);
				rb_treament_01.setChecked(false);
				rb_treament_06.setChecked(false);
				rb_treament_07.setChecked(false);
				rb_treament_08.setChecked(false);
				rb_treament_09.setChecked(false);
				rb_treament_10.setChecked(false);
			}
		});

		rb_treament_06.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 反选其他选项
				rb_treament_02.setChecked(false);
				rb_treament_03.setChecked(false);
				rb_treament_04.setChecked(false);
				rb_treament_05.setChecked(false);
				rb_treament_01.setChecked(false);
				rb_treament_07.setChecked(false);
				rb_treament_08.setChecked(false);
				rb_treament_09.setChecked(false);
				rb_treament_10.setChecked(false);
			}
		});

		rb_treament_07.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 反选其他选项
				rb_treament_02.setChecked(false);
				rb_treament_03.setChecked(false);
				rb_treament_04.setChecked(false);
				rb_treament_05.setChecked(false);
				rb_treament_06.setChecked(false);
				rb_treament_01.setChecked(false);
				rb_treament_08.setChecked(false);
				rb_treament_09.setChecked(false);
				rb_treament_10.setChecked(false);
			}
		});

		rb_treament_08.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 反选其他选项
				rb_treament_02.setChecked(false);
				rb_treament_03.setChecked(false);
				rb_treament_04.setChecked(false);
				rb_treament_05.setChecked(false);
				rb_treament_06.setChecked(false);
				rb_treament_07.setChecked(false);
				rb_treament_01.setChecked(false);
				rb_treament_09.setChecked(false);
				rb_treament_10.setChecked(false);
			}
		});

		rb_treament_09.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 反选其他选项
				rb_treament_02.setChecked(false);
				rb_treament_03.setChecked(false);
				rb_treament_04.setChecked(false);
				rb_treament_05.setChecked(false);
				rb_treament_06.setChecked(false);
				rb_treament_07.setChecked(false);
				rb_treament_08.setChecked(false);
				rb_treament_01.setChecked(false);
				rb_treament_10.setChecked(false);
			}
		});

		// The last slot follows the same pattern, clearing slots 1 to 9.
		rb_treament_10.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 反选其他选项
				rb_treament_02.setChecked(false);
				rb_treament_03.setChecked(false);
				rb_treament_04.setChecked(false);
				rb_treament_05.setChecked(false);
				rb_treament_06.setChecked(false);
				rb_treament_07.setChecked(false);
				rb_treament_08.setChecked(false);
				rb_treament_09.setChecked(false);
				rb_treament_01.setChecked(false);
			}
		});

		// 诊疗价格比例
		tv_treament_01 = (TextView) findViewById(R.id.tv_treament_01);
		tv_treament_02 = (TextView) findViewById(R.id.tv_treament_02);
		tv_treament_03 = (TextView) findViewById(R.id.tv_treament_03);
		tv_treament_04 = (TextView) findViewById(R.id.tv_treament_04);
		tv_treament_05 = (TextView) findViewById(R.id.tv_treament_05);
		tv_treament_06 = (TextView) findViewById(R.id.tv_treament_06);
		tv_treament_07 = (TextView) findViewById(R.id.tv_treament_07);
		tv_treament_08 = (TextView) findViewById(R.id.tv_treament_08);
		tv_treament_09 = (TextView) findViewById(R.id.tv_treament_09);
		tv_treament_10 = (TextView) findViewById(R.id.tv_treament_10);
		// 为放进一个循环将tv全部放进集合中然后采用循环取出来
		tv_treats = new ArrayList<TextView>();
		tv_treats.add(tv_treament_01);
		tv_treats.add(tv_treament_02);
		tv_treats.add(tv_treament_03);
		tv_treats.add(tv_treament_04);
		tv_treats.add(tv_treament_05);
		tv_treats.add(tv_treament_06);
		tv_treats.add(tv_treament_07);
		tv_treats.add(tv_treament_08);
		tv_treats.add(tv_treament_09);
		tv_treats.add(tv_treament_10);

		// 并发症
		cb_compl_01 = (CheckBox) findViewById(R.id.cb_compl_01);
		cb_compl_02 = (CheckBox) findViewById(R.id.cb_compl_02);
		cb_compl_03 = (CheckBox) findViewById(R.id.cb_compl_03);
		cb_compl_04 = (CheckBox) findViewById(R.id.cb_compl_04);
		cb_compl_05 = (CheckBox) findViewById(R.id.cb_compl_05);
		cb_compl_06 = (CheckBox) findViewById(R.id.cb_compl_06);
		cb_compl_07 = (CheckBox) findViewById(R.id.cb_compl_07);
		cb_compl_08 = (CheckBox) findViewById(R.id.cb_compl_08);
		cb_compl_09 = (CheckBox) findViewById(R.id.cb_compl_09);
		cb_compl_10 = (CheckBox) findViewById(R.id.cb_compl_10);
		// 将选项框的控件放进集合中
		cb_compls = new ArrayList<CheckBox>();
		cb_compls.add(cb_compl_01);
		cb_compls.add(cb_compl_02);
		cb_compls.add(cb_compl_03);
		cb_compls.add(cb_compl_04);
		cb_compls.add(cb_compl_05);
		cb_compls.add(cb_compl_06);
		cb_compls.add(cb_compl_07);
		cb_compls.add(cb_compl_08);
		cb_compls.add(cb_compl_09);
		cb_compls.add(cb_compl_10);
		// 初始化城市信息

		rb_city_bj = (RadioButton) findViewById(R.id.rb_city_bj);
		rb_city_sh = (RadioButton) findViewById(R.id.rb_city_sh);
		rb_city_gz = (RadioButton) findViewById(R.id.rb_city_gz);
		rb_city_cq = (RadioButton) findViewById(R.id.rb_city_cq);
		rb_city_cd = (RadioButton) findViewById(R.id.rb_city_cd);
		rb_city_wh = (RadioButton) findViewById(R.id.rb_city_wh);
		rb_city_xa = (RadioButton) findViewById(R.id.rb_city_xa);
		rb_city_nj = (RadioButton) findViewById(R.id.rb_city_nj);
		rb_city_bqd = (RadioButton) findViewById(R.id.rb_city_bqd);
		rb_city_user = (RadioButton) findViewById(R.id.rb_city_user);
		// 绑定触发事件
		rb_city_bj.setOnClickListener(new OnClickListener() {

			// Each city button's handler unchecks the other nine, so queryCost reads exactly the
			// tapped city.
			@Override
			public void onClick(View v) {
				rb_city_sh.setChecked(false);
				rb_city_gz.setChecked(false);
				rb_city_cq.setChecked(false);
				rb_city_cd.setChecked(false);
				rb_city_wh.setChecked(false);
				rb_city_xa.setChecked(false);
				rb_city_nj.setChecked(false);
				rb_city_bqd.setChecked(false);
				rb_city_user.setChecked(false);
			}
		});
		rb_city_sh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rb_city_bj.setChecked(false);
				rb_city_gz.setChecked(false);
				rb_city_cq.setChecked(false);
				rb_city_cd.setChecked(false);
				rb_city_wh.setChecked(false);
				rb_city_xa.setChecked(false);
				rb_city_nj.setChecked(false);
				rb_city_bqd.setChecked(false);
				rb_city_user.setChecked(false);
			}
		});
		rb_city_gz.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rb_city_sh.setChecked(false);
				rb_city_bj.setChecked(false);
				rb_city_cq.setChecked(false);
				rb_city_cd.setChecked(false);
				rb_city_wh.setChecked(false);
				rb_city_xa.setChecked(false);
				rb_city_nj.setChecked(false);
				rb_city_bqd.setChecked(false);
				rb_city_user.setChecked(false);
			}
		});
		rb_city_cq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rb_city_sh.setChecked(false);
				rb_city_gz.setChecked(false);
				rb_city_bj.setChecked(false);
				rb_city_cd.setChecked(false);
				rb_city_wh.setChecked(false);
				rb_city_xa.setChecked(false);
				rb_city_nj.setChecked(false);
				rb_city_bqd.setChecked(false);
				rb_city_user.setChecked(false);
			}
		});
		rb_city_cd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rb_city_sh.setChecked(false);
				rb_city_gz.setChecked(false);
				rb_city_cq.setChecked(false);
				rb_city_bj.setChecked(false);
				rb_city_wh.setChecked(false);
				rb_city_xa.setChecked(false);
				rb_city_nj.setChecked(false);
				rb_city_bqd.setChecked(false);
				rb_city_user.setChecked(false);
			}
		});
		rb_city_wh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rb_city_sh.setChecked(false);
				rb_city_gz.setChecked(false);
				rb_city_cq.setChecked(false);
				rb_city_cd.setChecked(false);
				rb_city_bj.setChecked(false);
				rb_city_xa.setChecked(false);
				rb_city_nj.setChecked(false);
				rb_city_bqd.setChecked(false);
				rb_city_user.setChecked(false);
			}
		});
		rb_city_xa.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rb_city_sh.setChecked(false);
				rb_city_gz.setChecked(false);
				rb_city_cq.setChecked(false);
				rb_city_cd.setChecked(false);
				rb_city_wh.setChecked(false);
				rb_city_bj.setChecked(false);
				rb_city_nj.setChecked(false);
				rb_city_bqd.setChecked(false);
				rb_city_user.setChecked(false);
			}
		});
		rb_city_nj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rb_city_sh.setChecked(false);
				rb_city_gz.setChecked(false);
				rb_city_cq.setChecked(false);
				rb_city_cd.setChecked(false);
				rb_city_wh.setChecked(false);
				rb_city_xa.setChecked(false);
				rb_city_bj.setChecked(false);
				rb_city_bqd.setChecked(false);
				rb_city_user.setChecked(false);
			}
		});
		rb_city_bqd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rb_city_sh.setChecked(false);
				rb_city_gz.setChecked(false);
				rb_city_cq.setChecked(false);
				rb_city_cd.setChecked(false);
				rb_city_wh.setChecked(false);
				rb_city_xa.setChecked(false);
				rb_city_nj.setChecked(false);
				rb_city_bj.setChecked(false);
				rb_city_user.setChecked(false);
			}
		});
		// Clicking the located-city button clears the other nine; queryCost still refuses it when
		// no city was located.
		rb_city_user.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rb_city_sh.setChecked(false);
				rb_city_gz.setChecked(false);
				rb_city_cq.setChecked(false);
				rb_city_cd.setChecked(false);
				rb_city_wh.setChecked(false);
				rb_city_xa.setChecked(false);
				rb_city_nj.setChecked(false);
				rb_city_bj.setChecked(false);
				rb_city_bqd.setChecked(false);
			}
		});

	}

	// 疾病名称
	private TextView tv_diseaseName;
	// 诊疗布局
	private LinearLayout ll_treament_01, ll_treament_02, ll_treament_03,
			ll_treament_04, ll_treament_05, ll_treament_06, ll_treament_07,
			ll_treament_08, ll_treament_09, ll_treament_10;
	/**
	 * Treatment rows by slot, made visible by setUI only for treatments that exist.
	 */
	private List<LinearLayout> ll_treats;
	// 诊疗方式
	private RadioButton rb_treament_01, rb_treament_02, rb_treament_03,
			rb_treament_04, rb_treament_05, rb_treament_06, rb_treament_07,
			rb_treament_08, rb_treament_09, rb_treament_10;
	// 诊疗的页面元素全部存在该集合中采用for循环展示放到上面
	private List<RadioButton> rb_treats;
	// 诊疗icd集合
	private List<String> treatmentIds = new ArrayList<String>();
	// 诊疗百分比
	private TextView tv_treament_01, tv_treament_02, tv_treament_03,
			tv_treament_04, tv_treament_05, tv_treament_06, tv_treament_07,
			tv_treament_08, tv_treament_09, tv_treament_10;
	/**
	 * Percent labels by slot, index-parallel with rb_treats.
	 */
	private List<TextView> tv_treats;

	// 并发症
	private CheckBox cb_compl_01, cb_compl_02, cb_compl_03, cb_compl_04,
			cb_compl_05, cb_compl_06, cb_compl_07, cb_compl_08, cb_compl_09,
			cb_compl_10;
	/**
	 * Complication boxes by slot, index-parallel with complIds.
	 */
	private List<CheckBox> cb_compls;
	// 并发症id集合
	private List<String> complIds;
	// 城市
	private RadioButton rb_city_bj, rb_city_sh, rb_city_gz, rb_city_cq,
			rb_city_cd, rb_city_wh, rb_city_xa, rb_city_nj, rb_city_bqd,
			rb_city_user;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a city that came back changes the choice: it unchecks the nine other city buttons
		// and is shown and checked on rb_city_bqd. Backing out of the list keeps the checked city.
		if (data != null) {
			rb_city_user.setChecked(false);
			rb_city_bj.setChecked(false);
			rb_city_sh.setChecked(false);
			rb_city_gz.setChecked(false);
			rb_city_cq.setChecked(false);
			rb_city_cd.setChecked(false);
			rb_city_wh.setChecked(false);
			rb_city_xa.setChecked(false);
			rb_city_nj.setChecked(false);
			// The picked name arrives under the key city and is written on rb_city_bqd, so
			// queryCost sends it as that button's text.
			String city = data.getStringExtra("city");
			rb_city_bqd.setText(city);
			rb_city_bqd.setChecked(true);

		}

	}

	/**
	 * Flag of the first disease in the latest search reply; it chooses which screen opens next.
	 */
	private String newFlag;
	/**
	 * True only when an active network exists and reports itself available; with no active network
	 * it returns false without further checks.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 得到网路信息
		return (manager.getActiveNetworkInfo() != null) ? manager
				.getActiveNetworkInfo().isAvailable() : false;
	}
}
