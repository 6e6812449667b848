/*
 * Lists the cities string-array resource, each name in an item-layout row's tv_name, and sends a
 * tapped entry back to the caller. The tap handler indexes the same array the adapter shows, so a
 * position always names the city on its row.
 */
package com.ralrevo.com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralrevo.com.R;

/**
 * 城市列表：点击一个城市，以 "city" 返回给修改城市的页面；返回键不带回任何城市。
 */
public class QuickIndexActivity extends Activity {
	private ListView lv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android refuses window features once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quickactivity_main);
		final String[] cities = getResources().getStringArray(R.array.cities);
		lv_content = (ListView) findViewById(R.id.lv_content);
		lv_content.setAdapter(new ArrayAdapter<String>(this, R.layout.item,
				R.id.tv_name, cities));
		lv_content.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent data = new Intent();
				data.putExtra("city", cities[position]);
				// Set before finish so the caller receives it.
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
