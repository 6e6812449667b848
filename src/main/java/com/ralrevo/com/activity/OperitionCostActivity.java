/*
 * Shows a procedure passed in as a TheraReg extra and lets the user pick one city and up to ten of
 * that procedure's complications, then sends them to the queryProceduresCost endpoint; a reply
 * that parses opens OperitionCostShowActivity. A search box fetches suggestions through the
 * getJson task on each keystroke, and that task refills the parallel suggest and flags lists. The
 * search button looks up the typed name's flag in those lists, calls queryDiseaseOrProcedure, and
 * opens CostQueryActivity or a fresh copy of this activity, depending on the flag in the reply.
 * The city comes from the fixed buttons, the located city, or QuickIndexActivity through
 * onActivityResult. findViewBy must run before the other setup methods, because they all read the
 * view fields it sets.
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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrevo.com.R;
import com.ralrevo.com.domain.BaseUrl;
import com.ralrevo.com.domain.DiseaseName;
import com.ralrevo.com.domain.MyLocation;
import com.ralrevo.com.domain.ProceduresCost;
import com.ralrevo.com.domain.TheraReg;
import com.ralrevo.com.utils.GsonUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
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
 * 手术费用查询
 *
 */
public class OperitionCostActivity extends Activity {
	private ImageButton imgbtn_left;
	private ImageButton btn_right;
	private ImageView search_button;
	private TextView txt_title, tv_chagecity, tv_inquiry, tv_operName;
	private AutoCompleteTextView autoComplete;
	//自动关联的适配器
	public ArrayAdapter<String> aAdapter;
	/**
	 * Body of the last queryDiseaseOrProcedure reply, kept until the next search.
	 */
	private String msgs;//服务器返回的json数据
	/**
	 * First set from the launching Intent, then overwritten by a successful search reply before
	 * that reply is passed to the next screen.
	 */
	private TheraReg therareg;//页面跳转传递的数据模型
	private Intent intent;  //启动本页面的Intent
	/**
	 * Flag of the first disease in the last search reply; it selects which screen search() opens.
	 */
	private String newFlag;//重新查询时的标志符
	private RadioButton rb_city_bj, rb_city_sh, rb_city_gz, rb_city_cq,
			rb_city_cd, rb_city_wh, rb_city_xa, rb_city_nj, rb_city_bqd, rb_city_user;
	//参数
	private List<String> pcomplIds;
	/**
	 * The ten complication boxes in order 01 to 10, so that list index j is the same complication
	 * as index j in pcomplIds.
	 */
	private List<CheckBox> cb_pcompls;
	private CheckBox cb_pcompl_01, cb_pcompl_02, cb_pcompl_03, cb_pcompl_04,
			cb_pcompl_05, cb_pcompl_06, cb_pcompl_07, cb_pcompl_08, cb_pcompl_09, cb_pcompl_10;
	/**
	 * Name of the first disease in the TheraReg extra, shown in tv_operName.
	 */
	private String diseaseName;
	/**
	 * ICD code of the first disease in the extra; it stays null when the activity starts without a
	 * TheraReg.
	 */
	private String procdIcd;
	/**
	 * Trimmed search text from the last search click.
	 */
	private String diseasestr = "";
	/**
	 * Static, so every instance of this activity shares one value; search() rewrites it before
	 * each request.
	 */
	private static String flag;
	/**
	 * Names from the last suggestion lookup that returned data; flags holds the flag for the name
	 * at the same index.
	 */
	public List<String> suggest;
	public List<String> flags;
	/**
	 * Written on the getJson background thread with the raw suggestion reply.
	 */
	public String data;   //从服务器返回的json数据
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, so it runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_operquery);
		findViewBy();
		initTitle("手术查询");
		// A located city becomes the default, and its name replaces the user button's text;
		// otherwise the first fixed city is checked.
		if (MyLocation.locity!=null){
			rb_city_user.setChecked(true);
			rb_city_user.setText(MyLocation.locity);
		}else{
			rb_city_bj.setChecked(true);
		}
		//自动关联输入框
		auto();
		search();
		// Without this extra, procdIcd and pcomplIds stay null and no complication box is filled.
		intent = getIntent();
		therareg = (TheraReg) intent.getSerializableExtra("therareg");
		//获取数据
		if (therareg != null) {
			// Only the first disease entry is read, so the list must hold at least one entry or
			// get(0) throws.
			diseaseName = therareg.retDat.disease.get(0).dsName;
			procdIcd=therareg.retDat.disease.get(0).dsIcd;
			tv_operName.setText(diseaseName);
			//并发症显示
			pcomplIds = new ArrayList<String>();
			// Complications after the tenth are skipped because there are only ten boxes. Example:
			// twelve complications give ten ids and fill boxes 0 to 9. The query listener relies
			// on pcomplIds and cb_pcompls sharing the same index.
			for (int j = 0; j < therareg.retDat.pcomplication.size(); j++) {
				if (j<10){
					pcomplIds.add(therareg.retDat.pcomplication.get(j).pcomplId);
					cb_pcompls.get(j).setVisibility(View.VISIBLE);
					cb_pcompls.get(j).setText(therareg.retDat.pcomplication.get(j).pcomplName);
				}
			}
		}
		// These three calls only attach listeners; nothing is sent until the user clicks.
		inquiry();
		changeCity();
		backUI();
	}
	//返回按钮的事件监听
	public void backUI() {
		imgbtn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	//跳转到城市列表的事件监听
	public void changeCity() {
		tv_chagecity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 0 is the only one this screen uses, and onActivityResult does not
				// check it.
				Intent intent = new Intent(getApplicationContext(), QuickIndexActivity.class);
				startActivityForResult(intent, 0);
			}
		});
	}
	/**
	 * Each click reads the checked city and complications at that moment, builds the request URL,
	 * and on success hands the parsed cost data to OperitionCostShowActivity.
	 */
	public void inquiry() {
		// 查询按钮
		tv_inquiry.setOnClickListener(new OnClickListener() {
			// These fields belong to the listener and outlive a single click. Each request copies
			// city and pcompNames into finals, so a slow reply carries the values of its own click.
			private StringBuilder sb;
			private String city;
			private List<String> pcompNames;
			private List<String> pcomplIdsTo;
			@Override
			public void onClick(View v) {
				//清空数组中原有的值
				if (sb != null) {
					sb.delete(0, sb.length());
				}
				// The city buttons are tested in a fixed order and the first checked one wins; if
				// none is checked, city stays empty and is sent with no value.
				city = "";
				if (rb_city_bj.isChecked()) {
					city = (String) rb_city_bj.getText();
				}else if (rb_city_sh.isChecked()) {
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
				}else if (rb_city_nj.isChecked()) {
					city = (String) rb_city_nj.getText();
				} else if (rb_city_bqd.isChecked()) {
					city = (String) rb_city_bqd.getText();
				}else if (rb_city_user.isChecked()) {
					//防止定位失败时点击选择定位的城市
					if(MyLocation.locity!=null){
						city = (String) rb_city_user.getText();
					}else{
						Toast.makeText(getApplicationContext(), "未获取到您当前城市,请手动选择", Toast.LENGTH_LONG).show();
						return;
					}
				}
				// Box n maps to pcomplIds.get(n-1), so the ids are collected in box order, not
				// click order; pcompNames keeps the shown labels in that same order.
				pcompNames = new ArrayList<String>();
				pcomplIdsTo = new ArrayList<String>();
				if (cb_pcompl_01.isChecked()) {
					pcomplIdsTo.add(pcomplIds.get(0));
					pcompNames.add(cb_pcompl_01.getText().toString().trim());
				} if (cb_pcompl_02.isChecked()) {
					pcomplIdsTo.add(pcomplIds.get(1));
					pcompNames.add(cb_pcompl_02.getText().toString().trim());
				} if (cb_pcompl_03.isChecked()) {
					pcomplIdsTo.add(pcomplIds.get(2));
					pcompNames.add(cb_pcompl_03.getText().toString().trim());
				} if (cb_pcompl_04.isChecked()) {
					pcomplIdsTo.add(pcomplIds.get(3));
					pcompNames.add(cb_pcompl_04.getText().toString().trim());
				} if (cb_pcompl_05.isChecked()) {
					pcomplIdsTo.add(pcomplIds.get(4));
					pcompNames.add(cb_pcompl_05.getText().toString().trim());
				} if (cb_pcompl_06.isChecked()) {
					pcomplIdsTo.add(pcomplIds.get(5));
					pcompNames.add(cb_pcompl_06.getText().toString().trim());
				} if (cb_pcompl_07.isChecked()) {
					pcomplIdsTo.add(pcomplIds.get(6));
					pcompNames.add(cb_pcompl_07.getText().toString().trim());
				} if (cb_pcompl_08.isChecked()) {
					pcomplIdsTo.add(pcomplIds.get(7));
					pcompNames.add(cb_pcompl_08.getText().toString().trim());
				} if (cb_pcompl_09.isChecked()) {
					pcomplIdsTo.add(pcomplIds.get(8));
					pcompNames.add(cb_pcompl_09.getText().toString().trim());
				} if (cb_pcompl_10.isChecked()) {
					pcomplIdsTo.add(pcomplIds.get(9));
					pcompNames.add(cb_pcompl_10.getText().toString().trim());
				}
				// 转换为字符串
				sb=new StringBuilder();
				// Builds the checked ids in braces. For example, checked ids a, b, c give "{a,b,c}"
				// and a single id a gives "{a}". No checked box leaves sb empty, so pcomplIds is
				// sent with no value.
				if (pcomplIdsTo.size()==1) {
					//拼接成{id1,id2,...}的格式
					sb.append("{"+pcomplIdsTo.get(0)+"}");
				}else {
					for (int i = 0; i < pcomplIdsTo.size(); i++) {
						if (i==0) {
							sb.append("{"+pcomplIdsTo.get(i));
						}else if (i!=pcomplIdsTo.size()-1) {
							sb.append(","+pcomplIdsTo.get(i));
						}else{
							sb.append(","+pcomplIdsTo.get(i) + "}");
						}
					}
				}
				// Example: procdIcd X, checked ids a and b and city C give
				// queryProceduresCost?procdIcd=X&pcomplIds={a,b}&city=C, with each value appended
				// as plain text.
				String path = BaseUrl.Baseurl + "queryProceduresCost"
						+ "?procdIcd=" + procdIcd + "&pcomplIds=" + sb.toString()+"&city="+city;
				final String city = this.city;
				final List<String> pcompNames = this.pcompNames;
				AsyncHttpClient client = new AsyncHttpClient();
				// The network check comes after the URL is built, so a click without a connection
				// still reads the view state but sends nothing.
				if (!isNetworkAvailable()) {// 网络未打开
					Toast.makeText(getApplicationContext(), "网络连接断开",
							Toast.LENGTH_LONG).show();
					return;
				} else {
					client.get(path, new AsyncHttpResponseHandler() {
						private ProceduresCost proceduresCost;
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// new String(byte[]) decodes the body with the platform default
							// charset.
							String msgs = new String(responseBody);
							System.out.println(msgs + "yyyyyyyyyyyyyyy");
							proceduresCost = GsonUtil.jsonToBean(msgs,
									ProceduresCost.class);
							Intent intent = new Intent();
							// Only a reply that Gson parses opens the result screen; when parsing
							// gives null the reply is only printed and the user sees no message.
							if (proceduresCost != null) {
								intent.setClass(OperitionCostActivity.this, OperitionCostShowActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("proceduresCost",proceduresCost);
								bundle.putString("city", city);
								// The operation name is read from the view when the reply arrives,
								// not at the time of the click.
								bundle.putString("operation_name",(String) tv_operName.getText());
								bundle.putSerializable("pcompNames", (Serializable) pcompNames);
								intent.putExtras(bundle);
								startActivity(intent);
							} else {
								System.out.println("数据解析失败");
							}
							System.out.println("-------手术费用信息-------" + msgs);
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Toast.makeText(getApplicationContext(),
									"获取手术费用数据失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}
	/**
	 * Sets the header text and points the right-hand button at PersonalCenterActivity.
	 */
	private void initTitle(String title) {
		txt_title.setText(title);
		btn_right.setImageResource(R.drawable.touxiang);
		btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OperitionCostActivity.this,PersonalCenterActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Binds every view field and wires the city buttons so that a click on one clears the rest;
	 * the other setup methods depend on these fields being set.
	 */
	public void findViewBy() {
		rb_city_user = (RadioButton) findViewById(R.id.rb_city_user);
		imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		search_button = (ImageView) findViewById(R.id.search_button);
		txt_title = (TextView) findViewById(R.id.txt_title);
		btn_right = (ImageButton) findViewById(R.id.btn_right);
		autoComplete = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
		tv_chagecity = (TextView) findViewById(R.id.tv_chagecity);
		tv_inquiry = (TextView) findViewById(R.id.tv_inquiry);
		tv_operName = (TextView) findViewById(R.id.tv_operName);
		cb_pcompl_01 = (CheckBox) findViewById(R.id.cb_pcompl_01);
		cb_pcompl_02 = (CheckBox) findViewById(R.id.cb_pcompl_02);
		cb_pcompl_03 = (CheckBox) findViewById(R.id.cb_pcompl_03);
		cb_pcompl_04 = (CheckBox) findViewById(R.id.cb_pcompl_04);
		cb_pcompl_05 = (CheckBox) findViewById(R.id.cb_pcompl_05);
		cb_pcompl_06 = (CheckBox) findViewById(R.id.cb_pcompl_06);
		cb_pcompl_07 = (CheckBox) findViewById(R.id.cb_pcompl_07);
		cb_pcompl_08 = (CheckBox) findViewById(R.id.cb_pcompl_08);
		cb_pcompl_09 = (CheckBox) findViewById(R.id.cb_pcompl_09);
		cb_pcompl_10 = (CheckBox) findViewById(R.id.cb_pcompl_10);
		// Filled in box order 01 to 10, so its index matches the complication index that onCreate
		// uses.
		cb_pcompls=new ArrayList<CheckBox>();
		cb_pcompls.add(cb_pcompl_01);
		cb_pcompls.add(cb_pcompl_02);
		cb_pcompls.add(cb_pcompl_03);
		cb_pcompls.add(cb_pcompl_04);
		cb_pcompls.add(cb_pcompl_05);
		cb_pcompls.add(cb_pcompl_06);
		cb_pcompls.add(cb_pcompl_07);
		cb_pcompls.add(cb_pcompl_08);
		cb_pcompls.add(cb_pcompl_09);
		cb_pcompls.add(cb_pcompl_10);
		rb_city_bj = (RadioButton) findViewById(R.id.rb_city_bj);
		rb_city_sh = (RadioButton) findViewById(R.id.rb_city_sh);
		rb_city_gz = (RadioButton) findViewById(R.id.rb_city_gz);
		rb_city_cq = (RadioButton) findViewById(R.id.rb_city_cq);
		rb_city_cd = (RadioButton) findViewById(R.id.rb_city_cd);
		rb_city_wh = (RadioButton) findViewById(R.id.rb_city_wh);
		rb_city_xa = (RadioButton) findViewById(R.id.rb_city_xa);
		rb_city_nj = (RadioButton) findViewById(R.id.rb_city_nj);
		rb_city_bqd = (RadioButton) findViewById(R.id.rb_city_bqd);

		// Each city button's listener clears the other nine, so after a click only the clicked
		// city stays checked; RadioButton's own click handling checks the clicked button.
		rb_city_bj.setOnClickListener(new OnClickListener() {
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
		// The user button clears the others as well, but the query listener accepts it only if a
		// location was found.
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
	//自动关联
	public void auto() {
		// Both lists are created once and kept for the activity's lifetime; getJson refills them
		// in place, so search() and the adapter see the same objects.
		flags=new ArrayList<String>();
		suggest=new ArrayList<String>();
		autoComplete.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String newText =  s.toString();//获得文本框改变后的值
				// Every keystroke starts a new background request. Requests can finish in any
				// order, and each one rewrites the shared suggest and flags lists on the main thread.
				new getJson().execute(newText);
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {	}
			public void afterTextChanged(Editable s) {	}
		});
	}
	/**
	 * Sends the typed name, plus the flag found for it in the suggestions, to
	 * queryDiseaseOrProcedure, and moves to another screen according to the reply.
	 */
	public void search() {
		search_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed first, so text made only of spaces counts as empty below.
				diseasestr = autoComplete.getText().toString().trim();
				// Names with '%' are refused before any request is made.
				if (diseasestr.contains("%")) {
					Toast.makeText(getApplicationContext(), "请不要输入特殊字符", Toast.LENGTH_SHORT).show();
				} else {
					if ("".equals(diseasestr)) {
						Toast.makeText(OperitionCostActivity.this.getBaseContext(), "请输入要查询的疾病或手术的名称", Toast.LENGTH_SHORT).show();
					} else {
						// suggest and flags are parallel lists. Example: with suggest [A, B] and
						// flags [0, 1], typing B sends flag 1, and a name not in the list sends an
						// empty flag. Only an exact match of the whole trimmed text counts.
						int flagindex = suggest.indexOf(diseasestr);
						if (flagindex != -1) {
							flag=flags.get(flagindex);
						} else {
							flag="";
						}
						// The name and flag go in as request parameters, which encodes them.
						RequestParams params = new RequestParams();
						params.put("dsName", diseasestr);
						params.put("flag", flag);
						String path = BaseUrl.Baseurl + "queryDiseaseOrProcedure";
						AsyncHttpClient client = new AsyncHttpClient();
						client.get(path, params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
								msgs = new String(responseBody);
								// A reply that contains the text false anywhere in its body counts
								// as no match.
								if (msgs.contains("false")) {
									Toast.makeText(getApplicationContext(),"未查询到相关疾病或手术", Toast.LENGTH_SHORT).show();
								} else {
									therareg = GsonUtil.jsonToBean(msgs,TheraReg.class);
									// The first disease entry's flag picks the next screen. 0
									// opens CostQueryActivity; 1 reopens this activity with the
									// new TheraReg, so its onCreate shows the new procedure and
									// complications. In both cases this instance finishes; any
									// other value is only printed.
									newFlag = therareg.retDat.disease.get(0).flag;
									Intent intent = new Intent();
									if ("0".equals(newFlag)) {
										intent.setClass(OperitionCostActivity.this, CostQueryActivity.class);
										Bundle bundle = new Bundle();
										bundle.putSerializable("therareg", therareg);
										intent.putExtras(bundle);
										startActivity(intent);
										finish();
									} else if ("1".equals(newFlag)) {
										intent.setClass(OperitionCostActivity.this, OperitionCostActivity.class);
										Bundle bundle = new Bundle();
										bundle.putSerializable("therareg", therareg);
										intent.putExtras(bundle);
										startActivity(intent);
										finish();
									} else {
										System.out.println("数据解析失败");
									}
								}
							}
							@Override
							public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
								Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		});
	}
	/**
	 * A city picked in the city list unchecks every other city button and is shown on rb_city_bqd
	 * and selected there. Backing out of the list (data is null) keeps the city that was checked.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// rb_city_bqd is not cleared because it is checked just below with the picked name,
			// and the query listener then sends that text as the city; its original label is
			// replaced.
			rb_city_user.setChecked(false);
			rb_city_bj.setChecked(false);
			rb_city_sh.setChecked(false);
			rb_city_gz.setChecked(false);
			rb_city_cq.setChecked(false);
			rb_city_cd.setChecked(false);
			rb_city_wh.setChecked(false);
			rb_city_xa.setChecked(false);
			rb_city_nj.setChecked(false);
			String city = data.getStringExtra("city");
			rb_city_bqd.setText(city);
			rb_city_bqd.setChecked(true);
		}
	}
	/**
	 * 判断网络是否正常
	 *
	 * @return 判断结果
	 */
	private boolean isNetworkAvailable() {
		// Called on each query click; no active network counts as no connection.
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivity.getActiveNetworkInfo() != null ? connectivity.getActiveNetworkInfo().isAvailable() : false;
	}
	/**
	 * 自动关联的http请求
	 */
	class getJson extends AsyncTask<String,String,String> {
		/**
		 * Parse result of this task's reply; each keystroke creates a new task, so the field is
		 * never reused.
		 */
		private DiseaseName diseaseName;
		// 本次返回的名称和标志，在 onPostExecute 里（主线程）放进 suggest 和 flags
		private List<String> names, nameFlags;
		@Override
		protected String doInBackground(String... key) {
			// Only the first argument is used, and it is trimmed, so input made only of spaces
			// queries an empty name.
			String s = key[0];
			s = s.trim();
			try {
				HttpClient hClient = new DefaultHttpClient();
				// URL-encoded: a space becomes '+', the form encoding of a space in a query string.
				HttpGet hGet = new HttpGet(BaseUrl.Baseurl + "queryDiseaseName"+ "?action=opensearch&dsName=" + URLEncoder.encode(s, "UTF-8"));
				// BasicResponseHandler returns the body as a string and throws for status codes of
				// 300 or more; that lands in the catch and leaves names null.
				ResponseHandler<String> rHandler = new BasicResponseHandler();
				data = hClient.execute(hGet, rHandler);
				hClient.getConnectionManager().shutdown();
				// An empty or null body also leaves names null, so onPostExecute keeps the earlier
				// suggestions.
				if (data != null && !"".equals(data)) {
					diseaseName = GsonUtil.jsonToBean(data,DiseaseName.class);
					names = new ArrayList<String>();
					nameFlags = new ArrayList<String>();
					for (int j = 0; j < diseaseName.retDat.disease.size(); j++) {
						names.add(diseaseName.retDat.disease.get(j).dsName);
						nameFlags.add(diseaseName.retDat.disease.get(j).flag);
					}
					// The result string is always null; the outcome travels to onPostExecute
					// through the names and nameFlags fields.
					return null;
				}
			} catch (Exception e) {
				// Any failure in the request or in parsing ends here, with only a log line, so the
				// user gets no message.
				Log.w("Error", "没有数据");
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The lists are cleared and refilled in place here on the main thread. The adapter
			// built below wraps this same suggest list object.
			if (names != null) {
				suggest.clear();
				flags.clear();
				suggest.addAll(names);
				flags.addAll(nameFlags);
			}
			// A new adapter is set after every request, failed ones included, so a failed lookup
			// still shows the suggestions left by the last successful one.
			aAdapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.down, suggest);
			autoComplete.setAdapter(aAdapter);
			aAdapter.notifyDataSetChanged();
		}
	}
}
