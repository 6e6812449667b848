/*
 * Shows the cost and hospital-stay breakdown for one procedure, taken from the launching Intent,
 * and lets the user start a new search from the same page. onCreate first binds every view into
 * fields and row lists, then initUI fills up to five cost rows and five day rows from the
 * "proceduresCost" extra. Each edit of the search box starts a getJson task, which fetches name
 * suggestions and refills the parallel suggest and flags lists on the UI thread. The search button
 * reads those lists to pick a flag for the typed name, queries queryDiseaseOrProcedure, and
 * replaces this page with one of two activities according to the flag in the reply.
 */
package com.ralrevo.com.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.ralrevo.com.domain.ProceduresCost;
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

/**
 * 手术费用查询结果页
 */

public class OperitionCostShowActivity extends Activity {
	
	/**
	 * Title-bar back button; backUI makes it close this page.
	 */
	private ImageButton imgbtn_left;
	private TextView txt_title;	
	/**
	 * Right title button; initTitle gives it an icon and makes it open PersonalCenterActivity.
	 */
	private ImageButton btn_right;
	
	private ImageView search_button;//搜索框按钮
	private AutoCompleteTextView autoComplete;//自动补全框
	/**
	 * Replaced by a new adapter after each finished suggestion lookup.
	 */
	public ArrayAdapter<String> aAdapter;
	/**
	 * Parallel lists: flags.get(i) is the flag for suggest.get(i). onPostExecute clears and
	 * refills both together, and the search click depends on that to find a name's flag by index.
	 */
	public List<String> suggest, flags;
	/**
	 * Parsed search reply, passed as a Serializable extra to whichever activity is opened next.
	 */
	private TheraReg therareg;
	
	/**
	 * Flag of the first disease in the search reply; "0" or "1" selects the next screen.
	 */
	private String newFlag;
	private ProceduresCost proceduresCost;
	/**
	 * msgs holds the raw body of the last search reply; diseasestr holds the trimmed search text.
	 */
	private String msgs, diseasestr = "";
	/**
	 * Raw suggestion body, written on the background thread by doInBackground.
	 */
	public String data;
	/**
	 * Static, so every instance of this activity shares it. Each search click sets it from flags,
	 * or to "" when the typed text is not among the current suggestions.
	 */
	private static String flag;

	private Intent intent;
	private TextView tv_result_city, tv_result_disname, tv_result_cost01, tv_result_cost02, tv_result_cost03,
			tv_result_cost04, tv_result_cost05, tv_result_day01, tv_result_day02, tv_result_day03, tv_result_day04,
			tv_result_day05;
	/**
	 * Each list holds five views in row order, so index i refers to the same row in the text,
	 * layout and image lists.
	 */
	private List<TextView> tv_result_costs, tv_result_days;
	private List<LinearLayout> ll_result_costs, ll_result_days;
	private LinearLayout ll_result_cost01, ll_result_cost02, ll_result_cost03, ll_result_cost04, ll_result_cost05,
			ll_result_day01, ll_result_day02, ll_result_day03, ll_result_day04, ll_result_day05;
	private TextView tv_result_pcompls01, tv_result_pcompls02, tv_result_pcompls03, tv_result_pcompls04,
			tv_result_pcompls05, tv_result_pcompls06, tv_result_pcompls07, tv_result_pcompls08, tv_result_pcompls09,
			tv_result_pcompls10;
	/**
	 * Ten slots, filled in order from the "pcompNames" extra.
	 */
	private List<TextView> tv_result_pcompls;
	private ImageView iv_result_cost01, iv_result_cost02, iv_result_cost03, iv_result_cost04, iv_result_cost05,
			iv_result_day01, iv_result_day02, iv_result_day03, iv_result_day04, iv_result_day05;
	private List<ImageView> iv_result_costs, iv_result_days;
	private List<String> pcompNames;
	private TextView tv_inquiry;

	private DiseaseCost diseaseCost;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to be called before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_operresult);

		// findViewBy runs first because every later step reads the view fields and lists that it
		// sets.
		findViewBy();
		initUI();
		initTitle("手术费用结果");
		auto();
		search();
		backUI();
	}
	/**
	 * Back button simply finishes the activity and returns to whatever launched it.
	 */
	public void backUI(){
		imgbtn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Fills the page from the Intent extras "city", "operation_name", "pcompNames" and
	 * "proceduresCost". Cost and day rows start hidden by the layout and are shown one by one as
	 * data arrives.
	 */
	public void initUI() {

		intent = getIntent();
		tv_result_city.setText(intent.getStringExtra("city") + "就医");
		tv_result_disname.setText(intent.getStringExtra("operation_name"));
		// Name i goes into slot i and makes it visible; slots past the list size are left as the
		// layout sets them.
		pcompNames = (ArrayList<String>) intent.getSerializableExtra("pcompNames");
		for (int i = 0; i < pcompNames.size(); i++) {
			tv_result_pcompls.get(i).setVisibility(View.VISIBLE);
			tv_result_pcompls.get(i).setText(pcompNames.get(i));
		}
		// When this extra is absent, no cost or day row is made visible.
		proceduresCost = (ProceduresCost) intent.getSerializableExtra("proceduresCost");
		if (proceduresCost != null) {
			int costsize = proceduresCost.retDat.procdCostList.size();
			int costUp, costLow, costintPc;
			double costPc;
			// There are only five row views, so entries after the fifth are skipped.
			for (int i = 0; i < costsize; i++) {
				if (i < 5) {
					// costPc is a fraction; times 100 and truncated, it picks the bar image. For
					// example, 0.25 gives 25 and pree25, while 0.5 gives 50, which has no case and
					// falls to the default.
					costPc = proceduresCost.retDat.procdCostList.get(i).costPc * 100;
					costintPc = (int) costPc;
					ll_result_costs.get(i).setVisibility(View.VISIBLE);
					// The first row shows only an upper bound, the last only a lower bound, and
					// the rest both. With three entries bounded at 2000 and 5000: "2000元以下",
					// "2000元--5000元", "5000元以上". A single entry takes the i == 0 branch. With more
					// than five entries, the fifth row uses the middle form, because costsize - 1
					// is then past index 4.
					if (i == 0) {
						costUp = proceduresCost.retDat.procdCostList.get(i).costUp;
						tv_result_costs.get(i).setText(String.valueOf(costUp) + "元以下");
					} else if (i == costsize - 1) {
						costLow = proceduresCost.retDat.procdCostList.get(i).costLow;
						tv_result_costs.get(i).setText(String.valueOf(costLow) + "元以上");
					} else {
						costUp = proceduresCost.retDat.procdCostList.get(i).costUp;
						costLow = proceduresCost.retDat.procdCostList.get(i).costLow;
						tv_result_costs.get(i).setText(String.valueOf(costLow) + "元--" + String.valueOf(costUp) + "元");
					}
					// The cases are not continuous: values such as 22, 24, 26, 28, 29 and 41 to 59
					// have no case and use the default image.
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
						iv_result_costs.get(i).setImageResource(R.drawable.pree10);
						break;
					case 11:
						iv_result_costs.get(i).setImageResource(R.drawable.pree11);
						break;
					case 12:
						iv_result_costs.get(i).setImageResource(R.drawable.pree12);
						break;
					case 13:
						iv_result_costs.get(i).setImageResource(R.drawable.pree13);
						break;
					case 14:
						iv_result_costs.get(i).setImageResource(R.drawable.pree14);
						break;
					case 15:
						iv_result_costs.get(i).setImageResource(R.drawable.pree15);
						break;
					case 16:
						iv_result_costs.get(i).setImageResource(R.drawable.pree16);
						break;
					case 17:
						iv_result_costs.get(i).setImageResource(R.drawable.pree17);
						break;
					case 18:
						iv_result_costs.get(i).setImageResource(R.drawable.pree18);
						break;
					case 19:
						iv_result_costs.get(i).setImageResource(R.drawable.pree19);
						break;
					case 20:
						iv_result_costs.get(i).setImageResource(R.drawable.pree20);
						break;
					case 21:
						iv_result_costs.get(i).setImageResource(R.drawable.pree21);
						break;
					case 23:
						iv_result_costs.get(i).setImageResource(R.drawable.pree23);
						break;
					case 25:
						iv_result_costs.get(i).setImageResource(R.drawable.pree25);
						break;
					case 27:
						iv_result_costs.get(i).setImageResource(R.drawable.pree27);

						break;
					case 30:
						iv_result_costs.get(i).setImageResource(R.drawable.pree30);

						break;
					case 31:
						iv_result_costs.get(i).setImageResource(R.drawable.pree31);

						break;
					case 32:
						iv_result_costs.get(i).setImageResource(R.drawable.pree32);

						break;
					case 33:
						iv_result_costs.get(i).setImageResource(R.drawable.pree33);

						break;
					case 34:
						iv_result_costs.get(i).setImageResource(R.drawable.pree34);
						break;
					case 35:
						iv_result_costs.get(i).setImageResource(R.drawable.pree35);
						break;
					case 36:
						iv_result_costs.get(i).setImageResource(R.drawable.pree36);

						break;
					case 37:
						iv_result_costs.get(i).setImageResource(R.drawable.pree37);

						break;
					case 38:
						iv_result_costs.get(i).setImageResource(R.drawable.pree38);

						break;
					case 39:
						iv_result_costs.get(i).setImageResource(R.drawable.pree39);

						break;
					case 40:
						iv_result_costs.get(i).setImageResource(R.drawable.pree40);

						break;
					case 60:
						iv_result_costs.get(i).setImageResource(R.drawable.pree60);

						break;
					case 100:
						iv_result_costs.get(i).setImageResource(R.drawable.pree100);

						break;

					// Unmatched cost percentages show pree10, and so do unmatched day percentages.
					default:
						iv_result_costs.get(i).setImageResource(R.drawable.pree10);

						break;

					}

				}

			}
			// The day list is sized and walked on its own, so its row count can differ from the
			// cost list's.
			int daysize = proceduresCost.retDat.procdDayList.size();
			int dayUp, dayLow, dayintPc;
			double dayPc;
			for (int i = 0; i < daysize; i++) {
				if (i < 5) {
					// Same scaling as costPc: 0.1 becomes 10 and shows pree10.
					dayPc = proceduresCost.retDat.procdDayList.get(i).dayPc * 100;
					dayintPc = (int) dayPc;
					ll_result_days.get(i).setVisibility(View.VISIBLE);
					// Same labelling as the cost rows, in days: "3天以下" for the first row, "7天以上"
					// for the last, "3天--7天" in between.
					if (i == 0) {
						dayUp = proceduresCost.retDat.procdDayList.get(i).dayUp;
						tv_result_days.get(i).setText(String.valueOf(dayUp) + "天以下");
					} else if (i == daysize - 1) {
						dayLow = proceduresCost.retDat.procdDayList.get(i).dayLow;
						tv_result_days.get(i).setText(String.valueOf(dayLow) + "天以上");
					} else {
						dayUp = proceduresCost.retDat.procdDayList.get(i).dayUp;
						dayLow = proceduresCost.retDat.procdDayList.get(i).dayLow;
						tv_result_days.get(i).setText(String.valueOf(dayLow) + "天--" + String.valueOf(dayUp) + "天");
					}
					// Same set of cases as the cost switch; a change to one switch has to be made
					// to the other as well for both rows to match.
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
						iv_result_days.get(i).setImageResource(R.drawable.pree10);
						break;
					case 11:
						iv_result_days.get(i).setImageResource(R.drawable.pree11);
						break;
					case 12:
						iv_result_days.get(i).setImageResource(R.drawable.pree12);
						break;
					case 13:
						iv_result_days.get(i).setImageResource(R.drawable.pree13);
						break;
					case 14:
						iv_result_days.get(i).setImageResource(R.drawable.pree14);
						break;
					case 15:
						iv_result_days.get(i).setImageResource(R.drawable.pree15);
						break;
					case 16:
						iv_result_days.get(i).setImageResource(R.drawable.pree16);
						break;
					case 17:
						iv_result_days.get(i).setImageResource(R.drawable.pree17);
						break;
					case 18:
						iv_result_days.get(i).setImageResource(R.drawable.pree18);
						break;
					case 19:
						iv_result_days.get(i).setImageResource(R.drawable.pree19);
						break;
					case 20:
						iv_result_days.get(i).setImageResource(R.drawable.pree20);
						break;
					case 21:
						iv_result_days.get(i).setImageResource(R.drawable.pree21);
						break;
					case 23:
						iv_result_days.get(i).setImageResource(R.drawable.pree23);
						break;
					case 25:
						iv_result_days.get(i).setImageResource(R.drawable.pree25);
						break;
					case 27:
						iv_result_days.get(i).setImageResource(R.drawable.pree27);

						break;
					case 30:
						iv_result_days.get(i).setImageResource(R.drawable.pree30);

						break;
					case 31:
						iv_result_days.get(i).setImageResource(R.drawable.pree31);

						break;
					case 32:
						iv_result_days.get(i).setImageResource(R.drawable.pree32);

						break;
					case 33:
						iv_result_days.get(i).setImageResource(R.drawable.pree33);

						break;
					case 34:
						iv_result_days.get(i).setImageResource(R.drawable.pree34);
						break;
					case 35:
						iv_result_days.get(i).setImageResource(R.drawable.pree35);
						break;
					case 36:
						iv_result_days.get(i).setImageResource(R.drawable.pree36);

						break;
					case 37:
						iv_result_days.get(i).setImageResource(R.drawable.pree37);

						break;
					case 38:
						iv_result_days.get(i).setImageResource(R.drawable.pree38);

						break;
					case 39:
						iv_result_days.get(i).setImageResource(R.drawable.pree39);

						break;
					case 40:
						iv_result_days.get(i).setImageResource(R.drawable.pree40);

						break;
					case 60:
						iv_result_days.get(i).setImageResource(R.drawable.pree60);

						break;
					case 100:
						iv_result_days.get(i).setImageResource(R.drawable.pree100);

						break;

					// Unmatched day percentages show pree10, as the cost list above does.
					default:
						iv_result_days.get(i).setImageResource(R.drawable.pree10);
						break;

					}
				}
			}

		}

	}


	/**
	 * Looks up each view and groups the numbered ones into lists, so initUI can address a row by
	 * index. Row 01 is always added first, so list index 0 is the top row.
	 */
	public void findViewBy() {

		imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		search_button = (ImageView) findViewById(R.id.search_button);
		autoComplete = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);

		tv_result_pcompls01 = (TextView) findViewById(R.id.tv_result_pcompls01);
		tv_result_pcompls02 = (TextView) findViewById(R.id.tv_result_pcompls02);
		tv_result_pcompls03 = (TextView) findViewById(R.id.tv_result_pcompls03);
		tv_result_pcompls04 = (TextView) findViewById(R.id.tv_result_pcompls04);
		tv_result_pcompls05 = (TextView) findViewById(R.id.tv_result_pcompls05);
		tv_result_pcompls06 = (TextView) findViewById(R.id.tv_result_pcompls06);
		tv_result_pcompls07 = (TextView) findViewById(R.id.tv_result_pcompls07);
		tv_result_pcompls08 = (TextView) findViewById(R.id.tv_result_pcompls08);
		tv_result_pcompls09 = (TextView) findViewById(R.id.tv_result_pcompls09);
		tv_result_pcompls10 = (TextView) findViewById(R.id.tv_result_pcompls10);
		tv_result_pcompls = new ArrayList<TextView>();
		tv_result_pcompls.add(tv_result_pcompls01);
		tv_result_pcompls.add(tv_result_pcompls02);
		tv_result_pcompls.add(tv_result_pcompls03);
		tv_result_pcompls.add(tv_result_pcompls04);
		tv_result_pcompls.add(tv_result_pcompls05);
		tv_result_pcompls.add(tv_result_pcompls06);
		tv_result_pcompls.add(tv_result_pcompls07);
		tv_result_pcompls.add(tv_result_pcompls08);
		tv_result_pcompls.add(tv_result_pcompls09);
		tv_result_pcompls.add(tv_result_pcompls10);
		

		txt_title = (TextView) findViewById(R.id.txt_title);
		btn_right = (ImageButton) findViewById(R.id.btn_right);


		tv_result_city = (TextView) findViewById(R.id.tv_result_city);
		tv_result_disname = (TextView) findViewById(R.id.tv_result_disname);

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
	 * The two lists are created here, before the listener can fire, because onPostExecute and the
	 * search click both use them.
	 */
	public void auto() {
		flags = new ArrayList<String>();
		suggest = new ArrayList<String>();
		autoComplete.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
				String newText = cs.toString();
				// Every change, deletions included, starts a new getJson task with the whole
				// current text.
				new getJson().execute(newText);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}
	 /**
	  * Sets the title text and wires the right button to the personal centre page.
	  */
	 private void initTitle(String title){
		 txt_title.setText(title);
		 btn_right.setImageResource(R.drawable.touxiang);
		 btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
		    public void onClick(View v) {
		        Intent intent=new Intent(OperitionCostShowActivity.this,PersonalCenterActivity.class);
		        startActivity(intent);
		    }
	
		});
	 }
	/**
	 * Wires the search button: validates the text, finds its flag, queries the server, and on a
	 * match opens the next screen in place of this one.
	 */
	public void search() {
		search_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed first, so text made only of spaces counts as empty.
				diseasestr = autoComplete.getText().toString().trim();
				// Names with "%" are refused before any request. The name goes in as an encoded
				// request parameter.
				if (diseasestr.contains("%")) {
					Toast.makeText(getApplicationContext(), "请不要输入特殊字符", Toast.LENGTH_SHORT).show();
				} else if ("".equals(diseasestr)) {
					Toast.makeText(getBaseContext(), "请输入要查询的疾病或手术的名称", Toast.LENGTH_SHORT).show();
				} else {
					// If the user picks the suggestion at index 2, the flag sent is flags.get(2).
					// Text typed freely that matches no current suggestion is sent with an empty
					// flag.
					int flagindex = suggest.indexOf(diseasestr);
					if (flagindex != -1) {
						flag = flags.get(flagindex);
					} else {
						flag = "";
					}
					RequestParams params = new RequestParams();
					params.put("dsName", diseasestr);
					params.put("flag", flag);
					String path = BaseUrl.Baseurl + "queryDiseaseOrProcedure";
					AsyncHttpClient client = new AsyncHttpClient();
					client.get(path, params, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							msgs = new String(responseBody);
							// Any body containing "false", anywhere, is treated as no match, and
							// the body is not parsed.
							if (msgs.contains("false")) {
								Toast.makeText(getApplicationContext(), "未查询到相关疾病或手术", Toast.LENGTH_SHORT).show();
							} else {
								therareg = GsonUtil.jsonToBean(msgs, TheraReg.class);
								// Only the first disease in the reply decides where to go next.
								newFlag = therareg.retDat.disease.get(0).flag;

								Intent intent = new Intent();
								// "0" opens CostQueryActivity and "1" opens OperitionCostActivity.
								// Both receive the parsed reply under the key "therareg", and this
								// page finishes so that Back does not return to it.
								if ("0".equals(newFlag)) {
									intent.setClass(OperitionCostShowActivity.this, CostQueryActivity.class);

							        // 用Bundle携带数据
							        Bundle bundle=new Bundle();
							        bundle.putSerializable("therareg", therareg);
							        intent.putExtras(bundle);
									startActivity(intent);
									finish();

								} else if ("1".equals(newFlag)) {
									intent.setClass(OperitionCostShowActivity.this, OperitionCostActivity.class);

									Bundle bundle=new Bundle();
							        bundle.putSerializable("therareg", therareg);
							        intent.putExtras(bundle);
									startActivity(intent);
									finish();
									
									
								} else {
									// Any other flag only prints to standard output; the user sees
									// nothing and stays on this page.
									System.out.println("数据解析失败");
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							// Network or HTTP errors only show a short toast; the page and the
							// search text are unchanged.
							Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}

	/**
	 * Background lookup of name suggestions for the text box into names and nameFlags. On the UI
	 * thread it then refills suggest and flags and rebinds the adapter.
	 */
	class getJson extends AsyncTask<String, String, String> {
		/**
		 * Parsed suggestion reply. Each task instance has its own fields, so one lookup never sees
		 * another's lists.
		 */
		private DiseaseName diseaseName;
		private List<String> names, nameFlags;

		@Override
		protected String doInBackground(String... key) {

			// After trimming, the text is URL-encoded, so "knee joint" is sent as "knee+joint".
			String newText = key[0];
			newText = newText.trim();
			try {
				// A new client is made for each lookup and shut down once the body has been read.
				HttpClient hClient = new DefaultHttpClient();
				HttpGet hGet = new HttpGet(
						BaseUrl.Baseurl + "queryDiseaseName?action=opensearch&dsName=" + URLEncoder.encode(newText, "UTF-8"));
				ResponseHandler<String> rHandler = new BasicResponseHandler();
				// BasicResponseHandler returns the body as a string and throws on a status of 300
				// or above, which sends error replies to the catch below.
				data = hClient.execute(hGet, rHandler);
				hClient.getConnectionManager().shutdown();
				// An empty body returns before names is assigned, so onPostExecute keeps the
				// previous suggestions.
				if (data == null || "".equals(data)) {
					return null;
				}
				diseaseName = GsonUtil.jsonToBean(data, DiseaseName.class);
				// Both lists are filled in the same loop, which keeps their indexes aligned for the
				// search button.
				names = new ArrayList<String>();
				nameFlags = new ArrayList<String>();
				// For a reply with two diseases, names gets both dsName values and nameFlags both
				// flags, in the same order.
				for (int j = 0; j < diseaseName.retDat.disease.size(); j++) {
					names.add(diseaseName.retDat.disease.get(j).dsName);
					nameFlags.add(diseaseName.retDat.disease.get(j).flag);
				}

			} catch (Exception e) {
				// Any failure, network or parse, is only logged. Names collected before it, if any,
				// become the suggestions.
				Log.w("Error", "没有数据");
			}
			// The result is always null. onPostExecute reads names and nameFlags instead.
			return null;
		}

		/**
		 * Runs on the UI thread once doInBackground ends, so it can change suggest, flags and the
		 * text box directly.
		 */
		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// names stays null when the request failed or the body was empty; suggest and flags
			// then keep their previous contents.
			if (names != null) {
				suggest.clear();
				flags.clear();
				suggest.addAll(names);
				flags.addAll(nameFlags);
			}
			// A new adapter is built after each finished lookup, over the same suggest list.
			aAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.down, suggest);
			autoComplete.setAdapter(aAdapter);
			aAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Returns true only when an active network exists and reports itself available; with no active
	 * network it returns false.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mConnectivityManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
}
