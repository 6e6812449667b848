/*
 * Runs the personal center screen, which offers its own disease or procedure search with server
 * completions and two ways to leave. onCreate binds the views, sets the title, attaches the
 * completion watcher and the search click, then wires the exit text and back button. Typing starts
 * getJson tasks that refill the suggest and flags lists. Search picks the flag matching the typed
 * name, queries the server and opens a cost screen chosen by the reply's flag. After opening a
 * cost screen, this screen finishes itself.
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
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class PersonalCenterActivity extends Activity {

	private String diseasestr = "";
	private String msgs;
	// 疾病名称及疾病标志
	public List<String> suggest;
	public List<String> flags;
	private AutoCompleteTextView autoComplete;
	public ArrayAdapter<String> aAdapter;
	public String data;
	// 标题
	private TextView txt_title;
	// 右边用户头像
	private ImageButton btn_right;

	private String newFlag;
	private TheraReg therareg;
	/**
	 * Static, so one value is shared by every PersonalCenterActivity. It is set on each valid
	 * search click and is separate from MainActivity's field of the same name.
	 */
	private static String flag;

	private TextView tv_exit;

	private DiseaseCost diseaseCost;
	private ImageButton imgbtn_left;
	private ImageView  search_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personcenter);

		// This must run first, because initTitle, auto, search and the listeners below use the
		// fields it sets.
		findViewBy();
		initTitle("个人中心");
		// auto runs before search, so suggest and flags exist before any search click can read
		// them.
		auto();
		search();
		// The exit text and the top-left button both only finish this screen.
		tv_exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imgbtn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void findViewBy() {
		search_button = (ImageView) findViewById(R.id.search_button);
		tv_exit = (TextView) findViewById(R.id.tv_exit);
		imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		// 标题
		txt_title = (TextView) findViewById(R.id.txt_title);
		// 右边头像
		btn_right = (ImageButton) findViewById(R.id.btn_right);

		autoComplete = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);

	}

	/**
	 * Assumes txt_title was already bound by findViewBy.
	 */
	private void initTitle(String str) {

		txt_title.setText(str);
	}

	// 搜索
	public void search() {
		search_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				diseasestr = autoComplete.getText().toString().trim();
				if(diseasestr.contains("%")){
					Toast.makeText(getApplicationContext(), "请不要输入特殊字符", Toast.LENGTH_SHORT).show();
				}else if ("".equals(diseasestr)) {
					Toast.makeText(getBaseContext(), "请输入要查询的疾病或手术的名称", Toast.LENGTH_SHORT).show();
				} else {
					// 得到输入疾病的flag
					int flagindex = suggest.indexOf(diseasestr);

					if (flagindex != -1) {
						flag = flags.get(flagindex);
					} else {

						flag = "";
					}

					// The trimmed name and the flag go in as request parameters, which encodes them.
					// The % check is the only filtering.
					RequestParams params = new RequestParams();
					params.put("dsName", diseasestr);
					params.put("flag", flag);
					String path = BaseUrl.Baseurl + "queryDiseaseOrProcedure";
					AsyncHttpClient client = new AsyncHttpClient();
					client.get(path, params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							msgs = new String(responseBody);
							// Any reply containing "false" as a substring is treated as no match
							// and is not parsed.
							if (msgs.contains("false")) {
								Toast.makeText(getApplicationContext(),
										"未查询到相关疾病或手术", Toast.LENGTH_SHORT)
										.show();
							} else {
								therareg = GsonUtil.jsonToBean(msgs,
										TheraReg.class);

								// Only the first entry's flag picks the screen. "0" opens the
								// disease cost view and "1" opens the operation cost view. Other
								// values only print a message, and the screen stays open.
								newFlag = therareg.retDat.disease.get(0).flag;

								Intent intent = new Intent();
								if ("0".equals(newFlag)) {
									intent.setClass(
											PersonalCenterActivity.this,
											CostQueryActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("therareg",
											therareg);
									intent.putExtras(bundle);
									
									startActivity(intent);
									// Finishing right after startActivity removes this screen, so
									// pressing back on the cost screen does not come back here.
									finish();

								} else if ("1".equals(newFlag)) {
									intent.setClass(
											PersonalCenterActivity.this,
											OperitionCostActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("therareg",
											therareg);
									intent.putExtras(bundle);
									startActivity(intent);
									// Same as the "0" branch: this screen finishes once the
									// operation cost screen is started.
									finish();
								} else {
									System.out.println("数据解析失败");
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// Shown for both error status codes and connection failures.
							Toast.makeText(getApplicationContext(), "获取数据失败",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});

	}

	// 自动补全
	public void auto() {
		// Both lists are created before the watcher is attached. Events only arrive after
		// onCreate, so neither listener sees them null.
		flags = new ArrayList<String>();
		suggest = new ArrayList<String>();
		autoComplete.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String newText = s.toString();
				// Every change starts an independent task. The lists end up holding whichever
				// reply's onPostExecute ran last.
				new getJson().execute(newText);
			}

			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
		});
	}

	// 网络连接判断
	private boolean isNetworkAvailable() {
		// Returns false when no active network exists. Otherwise it returns that network's
		// isAvailable().
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null ? cm.getActiveNetworkInfo()
				.isAvailable() : false;

	}

	// 获取名称

	class getJson extends AsyncTask<String, String, String> {

		private DiseaseName diseaseName;
		// This reply's names and flags. They are collected in the background and handed to suggest
		// and flags in onPostExecute, on the main thread, where the adapter and the search read them.
		private List<String> names, nameFlags;

		// 后台查询匹配的疾病名称
		@Override
		protected String doInBackground(String... key) {
			String newText = key[0];
			// Edge spaces are trimmed first, and the name is URL-encoded. For example, "a b" becomes
			// "a+b".
			newText = newText.trim();
			try {
				HttpClient hClient = new DefaultHttpClient();
				HttpGet hGet = new HttpGet(
						BaseUrl.Baseurl + "queryDiseaseName?action=opensearch&dsName="
								+ URLEncoder.encode(newText, "UTF-8"));
				ResponseHandler<String> rHandler = new BasicResponseHandler();
				// A status of 300 or higher makes BasicResponseHandler throw, which lands in the
				// catch block.
				data = hClient.execute(hGet, rHandler);
				hClient.getConnectionManager().shutdown();
				if (data != null && !"".equals(data)) {

					diseaseName = GsonUtil.jsonToBean(data,
							DiseaseName.class);
					names = new ArrayList<String>();
					nameFlags = new ArrayList<String>();
					// The two lists are filled in step, so index i pairs a name with its flag. The
					// search lookup relies on that pairing.
					for (int j = 0; j < diseaseName.retDat.disease.size(); j++) {
						names.add(diseaseName.retDat.disease.get(j).dsName);
						nameFlags.add(diseaseName.retDat.disease.get(j).flag);
					}
				}
			} catch (Exception e) {
				// Any failure is only logged. The lists get the names collected before the
				// exception, or stay as they were when there were none.
				Log.w("Error", "没有数据");
			}
			// This always returns null. onPostExecute refills suggest and flags from names itself.
			return null;
		}

		// 刷新补全列表
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// When names is null (empty body, or a failure before assignment), the previous
			// suggestions are kept.
			if (names != null) {
				suggest.clear();
				flags.clear();
				suggest.addAll(names);
				flags.addAll(nameFlags);
			}
			// 搜索匹配
			aAdapter = new ArrayAdapter<String>(getApplicationContext(),
					R.layout.down, suggest);
			autoComplete.setAdapter(aAdapter);
			aAdapter.notifyDataSetChanged();
		}
	}

}
