/*
 * Runs the home screen, where the user types a disease or procedure name, sees completions from
 * the server while typing, and on search opens one of two cost screens. Each text change starts a
 * getJson task that fetches matching names with their flags. Its onPostExecute replaces the shared
 * suggest and flags lists and rebinds the adapter. The search click looks up the typed text in
 * suggest to pick its flag, then sends the name and flag. It parses the reply into a TheraReg that
 * is passed on as a serializable extra. Separately, the location listener stores city and province
 * in MyLocation's static fields, and a guide image is shown until it is first tapped.
 */
package com.ralrevo.com.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.ralrevo.com.R;
import com.ralrevo.com.domain.BaseUrl;
import com.ralrevo.com.domain.DiseaseName;
import com.ralrevo.com.domain.MyLocation;
import com.ralrevo.com.domain.TheraReg;
import com.ralrevo.com.utils.GsonUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.update.UmengUpdateAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class MainActivity extends Activity{
	private String diseasestr = "";
	private String msgs;
	// 疾病名称及疾病标志
	public List<String> suggest;
	public List<String> flags;
	public AutoCompleteTextView autoComplete;
	public ArrayAdapter<String> aAdapter;
	public String data;
	// 标题
	private TextView txt_title;
	// 右边用户头像
	private ImageButton btn_right;
	private TextView mTv = null;
	// Baidu位置
	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	private LocationMode tempMode = LocationMode.Hight_Accuracy;
	private String newFlag;
	private TheraReg therareg;
	/**
	 * Static, so one value is shared by every MainActivity instance. Each valid search click sets
	 * it to the flags entry at the typed name's index in suggest, or to "" when the name is not in
	 * the list.
	 */
	private static String flag;
	//版本的引导页
	private ImageView iv_yindaoye;
	//首次启动标记
	private SharedPreferences sharedPreferences;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shouactivity);
		//设置引导页
		iv_yindaoye = (ImageView) findViewById(R.id.iv_yindaoye);
		//sharedpreferences记录：
		sharedPreferences = getSharedPreferences("isfirsta", MODE_PRIVATE);
		//初始化得到sharedpreferences里的值（若之前没有存值，拿到的是默认值true）
		boolean isFirstIn = sharedPreferences.getBoolean("isFirstIn", true);
		// The guide image is only made visible here. When isFirstIn is false, the image keeps
		// whatever visibility the layout gives it.
		if (isFirstIn) {
			iv_yindaoye.setVisibility(View.VISIBLE);
			iv_yindaoye.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//控件存值isFirstIn为false
					Editor editor = sharedPreferences.edit();
					editor.putBoolean("isFirstIn", false);
					// commit writes synchronously, so false is stored before the image hides. The
					// next launch reads false and skips this branch.
					editor.commit();
					iv_yindaoye.setVisibility(View.GONE);
				}
			});
		}
		
		// 友盟自动更新检查
		UmengUpdateAgent.update(this);
		// Baidu位置相关
		mLocationClient = new LocationClient(this);
		// The listener and options are attached before start(), which is the call that begins
		// location requests.
		mLocationClient.registerLocationListener(myListener);
		setLocationOption();
		// 开启Baidu定位
		mLocationClient.start();
		// 调用标题
		initTitle("首页");
		// 网络是否可用判断
		// Only a toast is shown here. Startup continues without a network, and later requests
		// report their own failures.
		if (!isNetworkAvailable()) {
			Toast.makeText(getApplicationContext(), "请检查网络是否连接", Toast.LENGTH_LONG).show();
		}
		// 左上角按钮弹出退出确认
		backUI();
		ImageView  search_button = (ImageView) findViewById(R.id.search_button);
		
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
					// The name and flag go in as request parameters, which encodes them. The % check
					// above is the only filtering applied.
					RequestParams params = new RequestParams();
					params.put("dsName", diseasestr);
					params.put("flag", flag);
					String path = BaseUrl.Baseurl + "queryDiseaseOrProcedure";
					AsyncHttpClient client = new AsyncHttpClient();
					client.get(path, params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							msgs = new String(responseBody);
							// A reply that contains the substring "false" anywhere counts as no
							// result, and it is not parsed.
							if (msgs.contains("false")) {
								Toast.makeText(getApplicationContext(), "未查询到相关疾病或手术", Toast.LENGTH_SHORT).show();
							} else {
								therareg = GsonUtil.jsonToBean(msgs,TheraReg.class);
								// Only the first disease entry decides the target. "0" opens
								// CostQueryActivity, "1" opens OperitionCostActivity, and any
								// other value prints a message and stays here. The reply must hold
								// at least one entry for this line to succeed.
								newFlag = therareg.retDat.disease.get(0).flag;
								Intent intent = new Intent();
								if ("0".equals(newFlag)) {
									intent.setClass(MainActivity.this,
											CostQueryActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("therareg", therareg);
									intent.putExtras(bundle);
									startActivity(intent);
								} else if ("1".equals(newFlag)) {
									intent.setClass(MainActivity.this,
											OperitionCostActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("therareg", therareg);
									intent.putExtras(bundle);
									startActivity(intent);
								} else {
									System.out.println("数据解析失败");
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// Reached for error status codes and connection failures alike. The
							// user sees the same message for both.
							Toast.makeText(getApplicationContext(), "获取数据失败",Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
		// 自动补全
		flags = new ArrayList<String>();
		// Both lists exist before the text watcher is attached. Click and text events only arrive
		// after onCreate returns, so neither listener sees them null.
		suggest = new ArrayList<String>();
		autoComplete = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
		// 随输入变化搜索提示
		autoComplete.addTextChangedListener(new TextWatcher() {
			// Every text change starts its own getJson task. Each task refills the shared lists on
			// the main thread, so they hold whichever response finished last.
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				String newText = s.toString();
				new getJson().execute(newText);
			}

			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
		});
		
	}

	// ///////////////////////////////方法区//
	// 设置标题及右边用户头像
	private void initTitle(String str) {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(str);
		btn_right = (ImageButton) findViewById(R.id.btn_right);
		btn_right.setImageResource(R.drawable.touxiang);
		// 用户头像
		btn_right.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,PersonalCenterActivity.class);
				startActivity(intent);
			}
		});

	}
	

	/**
	 * Sends the top-left button to the same exit dialog that the back key opens.
	 */
	public void backUI() {
		ImageButton imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		imgbtn_left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
	}

	// 配置Baidu定位参数
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度，默认值gcj02
		option.setScanSpan(0);// 设置发起定位请求的间隔时间，0 表示只定位一次
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setOpenGps(true);// 打开gps
		option.setLocationNotify(true);// 设置是否当gps有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);// 设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
		option.setIsNeedLocationPoiList(true);// 设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		option.setIgnoreKillProcess(false);// 定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认杀死
		option.SetIgnoreCacheException(false);// 设置是否收集Crash信息，默认收集
		option.setEnableSimulateGps(false);// 设置是否需要过滤GPS仿真结果，默认需要
		mLocationClient.setLocOption(option);
	}

	// 定位SDK监听函数
	public class MyLocationListenner implements BDLocationListener {
		/**
		 * Each callback overwrites the static MyLocation fields, so they hold the values from the
		 * most recent fix.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			String city = location.getCity();
			String province = location.getProvince();
			MyLocation.locity = city;
			MyLocation.loprovince = province;
		}

	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocationClient.stop();
		super.onDestroy();
	}

	// 监听返回键
	@Override
	public void onBackPressed() {
		back();
	}

	// 退出判断
	public void back() {
		// Confirming finishes only this activity. The negative button just closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle("是否退出医费通？")
				.setIcon(R.drawable.icon48)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							// 确认键监听
							public void onClick(DialogInterface dialog,
									int which) {
								MainActivity.this.finish();
							}
						})
				.setNegativeButton("返回",
						new DialogInterface.OnClickListener() {
							// 取消键监听
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	// 网络连接判断
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means there is no connection, which gives false. Otherwise the
		// result is that network's isAvailable().
		return cm.getActiveNetworkInfo() != null ? cm.getActiveNetworkInfo()
				.isAvailable() : false;

	}

	// 获取名称

	class getJson extends AsyncTask<String, String, String> {

		/**
		 * Holds the parsed reply of this task only. Each keystroke creates a new getJson, so
		 * nothing is shared between tasks.
		 */
		private DiseaseName diseaseName;
		// This reply's names and flags. They are collected in the background and handed to suggest
		// and flags here on the main thread, where the adapter and the search button read them.
		private List<String> names, nameFlags;
		
		// 刷新补全列表
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);		
			// names stays null when the body was empty or the request failed before names was
			// assigned. In that case the previous suggestions remain.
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

		// 后台查询匹配的疾病名称
		@Override
		protected String doInBackground(String... key) {
			String newText = key[0];
			// Trimming first keeps edge spaces from becoming +. The name is URL-encoded, so " acute
			// appendicitis " becomes "acute+appendicitis".
			newText = newText.trim();
			try {
				HttpClient hClient = new DefaultHttpClient();
				HttpGet hGet = new HttpGet(BaseUrl.Baseurl + "queryDiseaseName?action=opensearch&dsName="
						+ URLEncoder.encode(newText, "UTF-8"));
				ResponseHandler<String> rHandler = new BasicResponseHandler();
				// BasicResponseHandler throws for a status of 300 or higher, which sends control
				// to the catch block.
				data = hClient.execute(hGet, rHandler);
				// Each task builds its own client and shuts it down after reading the body.
				hClient.getConnectionManager().shutdown();
				// An empty body leaves names null, so onPostExecute keeps the old lists.
				if (data != null && !"".equals(data) ) {
					System.out.println(data+"-----------");
					diseaseName = GsonUtil.jsonToBean(data, DiseaseName.class);
					names = new ArrayList<String>();
					nameFlags = new ArrayList<String>();
					// names and nameFlags grow in step, so the same index pairs a name with its
					// flag. The search click depends on that pairing.
					for (int j = 0; j < diseaseName.retDat.disease.size(); j++) {
						names.add(diseaseName.retDat.disease.get(j).dsName);
						nameFlags.add(diseaseName.retDat.disease.get(j).flag);
					}
				} 
				
			} catch (Exception e) {
				// Network and parse failures are only logged. The lists get the names collected
				// before the exception, or keep their contents when there were none.
				Log.w("Error", "没有数据");
			}
			// The result is always null. onPostExecute reads names and nameFlags instead.
			return null;
		}

		
	}
	
}
