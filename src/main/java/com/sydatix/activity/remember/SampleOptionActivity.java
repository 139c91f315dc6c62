/*
 * Shows a grid of category names for one of two lists, picked by the type extra, and returns the
 * chosen text to the caller. The list comes from a SharedPreferences file named after the current
 * user and is read as a JSON array of strings, or from a string array resource when nothing is
 * stored. saveToPreference writes a list back under the key that loadOptions reads. Clicks and
 * long clicks go to listener classes that receive this activity.
 */
package com.sydatix.activity.remember;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *
 * 用户自定义 事件类型
 */
public class SampleOptionActivity extends BeaconActivity {

	/**
	 * Chooses both title and storage key: 111, the default, shows the item_ansy title; 110 reads
	 * and writes the task key; every value other than 110 uses the ansy key.
	 */
	private int type;

	/**
	 * Text returned by bindViews; it is never set inside this class.
	 */
	String content;

	StringListAdapter optionAdapter;

	MyGridView gridView;

	List<String> options;

	boolean multiSelect = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_remember_sample_option);
		gridView = (MyGridView) findViewById(R.id.gv_config);
		options = new ArrayList<String>();
		
		Bundle bundle = getIntent().getExtras();
		type = bundle.getInt("type", 111);

		if (type == 111) {
			setTitle(R.string.item_ansy);
		} else {
			setTitle(R.string.item_category);
		}
		Log.e("rd95", "type:" + type);

		String[] tmp = loadOptions(); //各项分类
		for (int i = 0; i < tmp.length; i++) { //把SharedPreferences中保存的分类项加入options
			options.add(tmp[i]);
		}

		optionAdapter = new StringListAdapter(this, type);
		optionAdapter.setItems(options); //将item都添加到布局中
		gridView.setAdapter(optionAdapter);
		gridView.setOnItemClickListener(new SampleOptionItemClickListener(
				this)); //设置点击事件
		gridView.setOnItemLongClickListener(new SampleOptionLongClickListener(
				this));
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	protected void bindViews() {
	
		//把选中的内容作为结果返回
		Intent data = new Intent();
		data.putExtra("content", content);

		// The result code is the type, for example 110 or 111, not RESULT_OK, so the caller has to
		// compare it with the type it sent.
		setResult(type, data);
		finish();
	}

	@Override
	protected void onRightButtonClick() {
		multiSelect = false;
		optionAdapter.setItems(options);
		gridView.setAdapter(optionAdapter);
		gridView.invalidate();
		rightButton.setVisibility(View.GONE);
	}
	//把数据设置到sharpreferences
	void saveToPreference(String arrStr) {
		Log.e("rd95", "saveToPreference:" + arrStr);
		// One preference file per user id, so each user keeps separate lists.
		SharedPreferences prefs = getSharedPreferences(App.currentUserId(),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		if (type == 110) {
			editor.putString("item_category_task", arrStr);
		} else {
			editor.putString("item_category_ansy", arrStr);
		}
		editor.commit();
	}

	//获得数据
	private String[] loadOptions() {
		String[] tmp = null;
		SharedPreferences prefs = getSharedPreferences(App.currentUserId(),
				Context.MODE_PRIVATE);
		if (type == 110) {//如果是个任务。
			String json = prefs.getString("item_category_task", "");
			// An empty stored value falls back to the bundled defaults; once a list is saved, it
			// fully replaces them.
			if (json.equals("")) {
				tmp = getResources().getStringArray(R.array.item_category_task);
			} else {
				JSONArray ja;
				try {
					ja = new JSONArray(json);
					tmp = new String[ja.length()];
					for (int i = 0; i < ja.length(); i++) {
						tmp[i] = ja.get(i).toString();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			String json = prefs.getString("item_category_ansy", "");
			if (json.equals("")) {
				tmp = getResources().getStringArray(R.array.item_category_ansy);
			} else {
				JSONArray ja;
				try {
					ja = new JSONArray(json);
					tmp = new String[ja.length()];
					for (int i = 0; i < ja.length(); i++) {
						tmp[i] = ja.get(i).toString();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		Log.e("rd95", "getFromPreference:" + tmp);
		return tmp;
	}
}
