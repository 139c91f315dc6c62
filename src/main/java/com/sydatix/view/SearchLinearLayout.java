/*
 * Wraps a search input, a search icon, a clear icon and an underline inflated from a layout. Text
 * goes out through two OnSearchListener callbacks: one called on the search icon or the keyboard
 * search action, the other on every text change. Each callback is wired to its views only when its
 * setter runs, so events reach this class only after the matching setter has been called. The
 * clear icon is wired at init and only empties the input.
 */
package com.sydatix.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydatix.R;

public class SearchLinearLayout extends LinearLayout implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener{
	
	public interface OnSearchListener{
		void onSearch(String key);
	}
	
	private Context context = null;
	
	private View view_line;
	private EditText et_search;
	
	private ImageView ll_clear;
	private ImageView ll_search;

	private OnSearchListener search;
	/**
	 * Called with the whole current text on every edit, not just the changed part.
	 */
	private OnSearchListener search_change;
	private InputMethodManager imm;
	
	public SearchLinearLayout(Context context) {
		super(context);
		initView(context);
	}
	
	public SearchLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public SearchLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	

	public EditText getEt_search() {
		return et_search;
	}

	/**
	 * 初始化view
	 */
	private void initView(Context context) {
		this.context = context;

		View view = LayoutInflater.from(context).inflate(R.layout.layout_search,
				this,true);
		
		ll_search = (ImageView) view.findViewById(R.id.ll_search);
		view_line = view.findViewById(R.id.view_line);
		et_search = (EditText) view.findViewById(R.id.et_search);
		ll_clear = (ImageView) view.findViewById(R.id.ll_clear);
		// Only the clear icon is wired here; the search icon and editor action are wired in
		// setOnSearchListener.
		ll_clear.setOnClickListener(this);
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * 
	 * 搜索或清空输入框
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The search callback gets the text first, then the soft keyboard is hidden using the
		// clicked view's window token.
		case R.id.ll_search:
			// 隐藏手机键盘
			String et = et_search.getText().toString();
			search.onSearch(et);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;

		case R.id.ll_clear:
			// If a change listener was set, clearing also fires onTextChanged, which passes an
			// empty string to it.
			et_search.setText("");
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean flag = false;

		// Returning true only for the search action consumes it; other editor actions fall through
		// to default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// 隐藏手机键盘
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			String et = et_search.getText().toString().toString();
			search.onSearch(et);
			flag = true;
		}
		return flag;
	}
	
	/************************监听Et输入变化***********************/
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String et = et_search.getText().toString().toString();
		// The text is read back from the input instead of using s, so the listener always gets the
		// full current text.
		search_change.onSearch(et);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * 设置editext内容
	 */
	public void setEditTextContent(String content) {
		et_search.setText(content);
		// Moves the cursor to the end of the new text.
		et_search.setSelection(content.length());
	}

	/******************************给Ll选中实现监听*******************************/
	public void setOnSearchListener(OnSearchListener search){
		this.search = search;
		// Registers both the icon click and the keyboard search action with the listener given
		// here.
		ll_search.setOnClickListener(this);
		et_search.setOnEditorActionListener(this);
	}
	public void setOnSearchChangeListener(OnSearchListener search_change){
		this.search_change = search_change;
		// The text watcher is added only here, so text changes go unreported until this is called.
		et_search.addTextChangedListener(this);
	}
	
	/**
	 * 是否显示下划线
	 * @param isshow
	 */
	public void setLineIsShown(boolean isshow){
		if(isshow){
			view_line.setVisibility(View.VISIBLE);
		}else{
			view_line.setVisibility(View.GONE);
		}
	}
	
	/**
	 * GONE removes the clear icon from the layout, so nearby views may shift.
	 */
	public void setClearIsShown(boolean isshow){
		if(isshow){
			ll_clear.setVisibility(View.VISIBLE);
		}else{
			ll_clear.setVisibility(View.GONE);
		}
	}
}
