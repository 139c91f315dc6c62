/*
 * Lists the signed-in user's complaints for one month, a page at a time. onCreate builds the
 * full-screen screen, defaults the month to the current one and the page to 0, and attaches the
 * paging, month and close listeners. onStart fills the device fields of NfcCardHelper and runs
 * queryComplaints on every start. queryComplaints puts the paged request into the shared
 * NfcCardHelper.slots[0] and sends it through RechargeRequester with this activity's handler. The
 * package-private fields and methods can be reached by the listener and handler classes in this
 * package.
 */
package com.evvonix.rechargelibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvonix.rechargelibrary.adapter.SelectAdapter;
import com.evvonix.rechargelibrary.http.RechargeRequester;
import com.evvonix.rechargelibrary.nfc.DateUtil;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.ProtocolMessages;
import com.evvonix.rechargelibrary.nfc.ResourceIds;
import com.evvonix.rechargelibrary.nfc.WaitDialog;
import com.evvonix.rechargelibrary.view.MonthPickerDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class ComplaintSelectActivity extends Activity{
	TextView timeText,pageText;
	private ImageView breakImage,nextButton,prevButton;
	ListView listView;
	List<Map<String,Object>> dataList;
	SelectAdapter adapter;
	private boolean loading=false;
	/**
	 * Zero-based page number; it is sent to the server as-is and shown plus one.
	 */
	int pageIndex=0;
	/**
	 * Rows asked for per page.
	 */
	private int pageSize=5;
	boolean hasNextPage=true;
	private String username;
	private LinearLayout timeLayout;
	private RechargeRequester queryRequest;
	WaitDialog progressDialog;
	MonthPickerDialog messageDialog;
	String year;
	String month;
	/**
	 * 处理异步消息返回
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new ComplaintSelectHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(ResourceIds.getLayoutId(this, "lntsdk_activity_complaint_select"));
		initViews();
		bindListeners();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so coming back to this screen repeats the query with the current
		// page and month.
		NfcCardHelper.deviceId=((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).getDeviceId();
		NfcCardHelper.deviceModel=android.os.Build.MODEL;
		NfcCardHelper.manufacturer=android.os.Build.MANUFACTURER;
		NfcCardHelper.osVersion=android.os.Build.VERSION.RELEASE;
		NfcCardHelper.clientType="2";
		queryComplaints();
	}
	
	private void initViews() {
		listView = (ListView) findViewById(ResourceIds.getIdId(this, "lntsdk_complaint_select_list_view"));
		prevButton= (ImageView) findViewById(ResourceIds.getIdId(this, "lntsdk_prepage_button"));
		nextButton= (ImageView) findViewById(ResourceIds.getIdId(this, "lntsdk_nextpage_button"));
		breakImage=(ImageView) findViewById(ResourceIds.getIdId(this, "lntsdk_complaint_select_break_image"));
		pageText = (TextView) findViewById(ResourceIds.getIdId(this, "lntsdk_page_text"));
		timeLayout= (LinearLayout) findViewById(ResourceIds.getIdId(this, "lntsdk_complaint_select_time"));
		timeText= (TextView) findViewById(ResourceIds.getIdId(this, "tv_spinner_text"));
		// Page 0 is shown as "1".
		pageText.setText((pageIndex+1)+"");
		Calendar calendar = Calendar.getInstance();
        String yearStr= calendar.get(Calendar.YEAR)+"";
        // Calendar.MONTH counts from 0, so one is added; month three becomes "3", with no leading
        // zero, in both the label and the query.
        int month2=calendar.get(Calendar.MONTH)+1;
        String monthStr=month2+"";
        timeText.setText(yearStr+"-"+monthStr);
        year=yearStr;
        month=monthStr;
		queryRequest=new RechargeRequester();
		progressDialog=new WaitDialog(this);
		messageDialog=new MonthPickerDialog(this);
		Intent intent = getIntent();
		username=intent.getStringExtra("username");
	}

	private void bindListeners() {
		prevButton.setOnClickListener(new ComplaintPagePrevClickListener(this));
		nextButton.setOnClickListener(new ComplaintPageNextClickListener(this));
		timeLayout.setOnClickListener(new ComplaintSelectMonthClickListener(this));
		breakImage.setOnClickListener(new ComplaintSelectCloseClickListener(this));
	}
	
	/**
	 * Shows the wait dialog if there is one, turns the chosen year and month into first-day and
	 * last-day strings, then sends the page request.
	 */
	final void queryComplaints(){
		if (progressDialog != null) {
			progressDialog.show();
		}
		String firstDay = DateUtil.buildFirstDayString(year, month);
		String lastDay = DateUtil.buildLastDayString(year,month);
		String strPage=pageIndex+"";
		String strSize=pageSize+"";
		// Request fields in order: client type, a user id JSON object built by string
		// concatenation, page index, page size, first day, last day and the field list
		// "username,time". If the username extra is absent, the text null is inserted.
		NfcCardHelper.slots[0]= ProtocolMessages.buildPagedQueryRequest(new String[]{NfcCardHelper.clientType,"{\"userid\":\""+username+"\"}",strPage,strSize,firstDay,lastDay,"username,time"});
		queryRequest.sendRequest(this, handler, "complaint_query");
	}
	
	/**
	 * Package-private so classes outside this activity can show long toasts through it.
	 */
	final void showToast(String message) {
		Toast msg = Toast.makeText(this, message, Toast.LENGTH_LONG);
		msg.show();
	}
}
