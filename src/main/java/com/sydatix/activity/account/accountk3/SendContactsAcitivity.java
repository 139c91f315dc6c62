/*
 * Activity for backing up and recovering phone contacts: two buttons and two confirm dialogs hand
 * the backup and recover actions to listener classes built with this activity. startLoading shows
 * a progress dialog and starts a thread that fills contacts and contactMap through bindViews. When
 * the thread finishes, it sends message 0 to handler10, but only if notifyWhenDone is still set.
 * onResume shows the last backup time kept in SettingsStore, and onDestroy clears alive so a
 * running scan stops at the next contact.
 */
package com.sydatix.activity.account.accountk3;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.TextView;

import com.cymetro.bluetoothmanager.entity.Send_contacts;
import com.cymetro.common.dialog.LoadingDialog;
import com.cymetro.common.ui.LegacyActivity;
import com.cymetro.common.util.DateUtils;
import com.sydatix.R;
import com.sydatix.util.ConfirmDialog;
import com.sydatix.util.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;

public class SendContactsAcitivity extends LegacyActivity
{

	private static final String[] CONTACT_PROJECTION = new String[]{
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Phone.NUMBER,
			ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID};

	ConfirmDialog sendDialog;//发送联系人对话框
	ConfirmDialog getDialog;//获取联系人
	private TextView backupTimeText;//联系人备份时间
	/**
	 * 联系人所有信息，key：电话号码，value：名字
	 */
	HashMap<String, String> contactMap = new HashMap<String, String>();
	/**
	 * Keeps every number in reading order, repeats included, while contactMap keeps one name per
	 * number, the last one read.
	 */
	ArrayList<Send_contacts> contacts = new ArrayList<Send_contacts>();
	/**
	 * Set to 1 while the load thread runs and to 2 once bindViews returns.
	 */
	int loadState;

	int syncCount = 0;
	boolean alive = true;

	private ContactsLoadThread loadThread;


	/**
	 * Set by startLoading and cleared when the contacts provider returns no cursor or a
	 * request-code-2 result comes back; the load thread posts message 0 only while it is true.
	 */
	boolean notifyWhenDone = false;

	/**
	 * 进度对话框，显示正在获取联系人
	 */
LoadingDialog progressDialog5;
	private Handler handler10 = new ContactsHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actrivity_sync_contacts);
		progressDialog5 = new LoadingDialog(this, getResources().getString(
				R.string.getting_contacts));
		alive = true;

		initViews();
		findViewById(R.id.tv_save_contacts).setOnClickListener(
				new BackupClickListener(this));
		findViewById(R.id.tv_get_contacts).setOnClickListener(
				new RecoverClickListener(this));
	}

	/**
	 * Each call starts a new thread and replaces the stored reference to the previous one.
	 */
	final void startLoading()
	{
		notifyWhenDone = true;
		progressDialog5.show();
		loadThread = new ContactsLoadThread();
		loadThread.start();
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2)
		{
			notifyWhenDone = false;
		}
		 // Result code 1990 closes this activity whatever the request code was.
		 if(resultCode == 1990)
		{
			finish();
		}
	}

	class ContactsLoadThread extends Thread
	{

		@Override
		public void run()
		{
			loadState = 1;
			// Both collections are cleared first because every run rebuilds them from scratch;
			// bindViews runs on this worker thread.
			contacts.clear();
			contactMap.clear();
			bindViews();
			Log.e("liu","all.size="+contacts.size());
			loadState = 2;

			if (notifyWhenDone)
			{
				handler10.sendEmptyMessage(0);
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		long updateTime = SettingsStore.getInstance().getContactUpdateTime();
		// A stored time of 0 means no backup has been recorded.
		if (updateTime != 0)
		{
			backupTimeText.setText(getString(R.string.the_last_time_for_backup_contacts)
					+ DateUtils.formatMillis(updateTime, "yyyy-MM-dd HH:mm"));

		}
		else
		{
			backupTimeText.setText(R.string.there_is_no_backup_records);
		}

	}

	@Override
	protected void onDestroy()
	{
		alive = false;
		super.onDestroy();
	}

	private void initViews()
	{
		setTitle(getString(R.string.contacts_control));
		backupTimeText = (TextView) findViewById(R.id.tv_asyn_time);

		sendDialog = new ConfirmDialog(this);// 发送联系人对话框
		sendDialog.setConfirmText(getResources().getString(
				R.string.MainActivity_queDing));
		sendDialog.setTitleText(getResources().getString(
				R.string.send_titel));
		sendDialog.setConfirmListener(new BackupContactsListener(this));

		getDialog = new ConfirmDialog(this);
		getDialog.setConfirmText(getResources().getString(
				R.string.MainActivity_queDing));
		getDialog.setTitleText(getResources().getString(
				R.string.get_titel));

		getDialog.setConfirmListener(new RecoverContactsListener(this));

	}

	/**
	 * 读取联系人（最多 1000 个号码）
	 */
	public void bindViews() {

		// Reads the contacts table first, then queries the phone table once for each contact that
		// has a number, using the contact ID.
		Uri uri = Uri.parse("content://com.android.contacts/contacts");
		ContentResolver resolver = this.getContentResolver();
		Cursor cur = resolver.query(uri, null, null, null, null);
		if ( null == cur )
		{
			// A missing cursor sends 10086 and clears notifyWhenDone, so the load thread does not
			// also send message 0.
			handler10.sendEmptyMessage(10086);
			notifyWhenDone = false;
		}
		else if ( cur.moveToFirst() )
		{
			int idIndex = cur.getColumnIndex(ContactsContract.Contacts._ID);
			int index = cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
			do
			{
				// 获得联系人的ID
				String contactId = cur.getString(idIndex);
				// 获得联系人姓名
				String name = cur.getString(index);
				Log.d("liu", "mane=" + name);
				// 查看联系人是否有电话号码，如果没有返回值是0
				int phoneCount = cur.getInt(cur
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
				if ( phoneCount > 0 )
				{
					Cursor phones = getContentResolver().query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
									+ contactId, null, null);


					if ( null == phones )
					{
						// continue in a do-while still evaluates the loop condition, so the scan
						// moves on to the next contact.
						continue;
					}
					if ( phones.moveToFirst() )
					{
						do
						{
							// 遍历所有的电话号码
							String phoneNumber = phones
									.getString(phones
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							Log.d("liu", "phoneNumber=" + phoneNumber);
							{
								Send_contacts Contacts = new Send_contacts();
								Contacts.setPhoneNumber(phoneNumber);
								Contacts.setName(name);
								contacts.add(Contacts);
								contactMap.put(Contacts.getPhoneNumber(),
										Contacts.getName());
							}
							// The limit counts numbers, not contacts: a contact with three numbers
							// adds three entries, and when the 1000th is added both cursors are
							// closed and the method returns.
							if ( contacts.size() >= 1000 )
							{
								phones.close();
								cur.close();
								return;
							}
						}
						while ( phones.moveToNext() );
					}
					phones.close();
				}
			}
			while ( cur.moveToNext() && alive );

		}
		if ( null != cur )
		{
			cur.close();
		}
		}


	}
