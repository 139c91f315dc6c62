/*
 * Backs up contacts to the watch or restores them from it, chosen by the "send_get" extra. Mode 1
 * sends the passed contact list in steps. Mode 2 asks the watch for its contacts and writes into
 * the phone's contacts those whose number is not a key of the passed map. onEventBackgroundThread
 * reacts to events 314, 315 and 303 and posts UI updates through handler9. onDestroy calls
 * sendMixData while a restore is still marked as running.
 */
package com.sydatix.activity.account.accountk3;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cymetro.bluetoothmanager.entity.Send_contacts;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.BluetoothDataSender;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;

import java.util.ArrayList;
import java.util.HashMap;

public class BackingContactsActivity extends BeaconActivity {
	ProgressBar progressBar;
	TextView textView;
	ImageView okImage;
	int mode;// 1 备份 2恢复
	/**
	 * Keyed by phone number; on restore, a watch contact whose number is a key is skipped.
	 */
	private HashMap<String, String> hm= new HashMap<>();
	ArrayList<Send_contacts> contacts=new ArrayList<Send_contacts>();
	/**
	 * Lets the empty-result branch in insertContacts post 100288 at most once.
	 */
	private boolean isFrist=true;
	/**
	 * While true, batches from event 315 are ignored and no progress message follows them.
	 */
	boolean isStop=false;
	/**
	 * Start position in contacts of the next backup step; it grows by 6 for each accepted step.
	 */
	int index_backup=0;
	private ArrayList<Send_contacts> insertContactses=new ArrayList<>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_saving);
		bindViews();
		mode=getIntent().getIntExtra("send_get", 0);
		// 0 means the extra was absent.
		if(mode==0){
			finish();
		}
		if (mode == 1) {
			setTitle(getString(R.string.address_book_backup));

			textView.setText(getString(R.string.prepare_backup));

			contacts= (ArrayList) getIntent().getSerializableExtra("data");
			// In backup the progress range is the contact count; in restore it is fixed at 100.
			progressBar.setMax(contacts.size());
			progressBar.setProgress(0);
		} else if (mode == 2) {
			setTitle(getString(R.string.address_book_recover));

			textView.setText(getString(R.string.prepare_recover));
			hm= (HashMap) getIntent().getSerializableExtra("data");
			progressBar.setMax(100);
			progressBar.setProgress(0);
		}

		if (BleCommands.isConnected()) {
			if (mode == 1) {
				BleCommands.getSender().sendPhoneBook(contacts, index_backup);
			} else if (mode == 2) {
				BleCommands.getSender().requestDevContacts();
				// Marks a restore in progress until event 303 clears it.
				recovering = true;
			}
		} else {
			handler9.sendEmptyMessage(10000010);
		}
	}

	private void bindViews() {
		progressBar = (ProgressBar) findViewById(R.id.sync_bar);
		textView = (TextView) findViewById(R.id.text_view);
		okImage = (ImageView) findViewById(R.id.image_ok);
	}

	int all,getindex;

	public void onEventBackgroundThread(EventMessage msg) {
		if (msg.what == 314) {
			// A reply of "1" advances to the next step, and any other reply resends the same step
			// while connected. After two accepted replies the next step starts at index 12.
			int str = Integer.parseInt(msg.obj.toString());
			if (str == 1) {
				index_backup += 6;
				BleCommands.getSender().sendPhoneBook(contacts, index_backup);
			} else {
				if (BleCommands.isConnected()) {
					BleCommands.getSender().sendPhoneBook(contacts, index_backup);
				} else {
					handler9.sendEmptyMessage(10000010);
				}
			}

			// Posted after every reply, whether or not the step advanced.
			handler9.sendEmptyMessage(314);
		} else if (msg.what == 315) {
			// Contact batches matter only in restore mode.
			if (mode != 2) {
				return;
			}
			if (isStop)
				return;
			HashMap<String, Object> obj = (HashMap<String, Object>) msg.obj;
			all = Integer.parseInt(obj.get("all").toString());
			getindex = Integer.parseInt(obj.get("index").toString());
			contacts=(ArrayList<Send_contacts>) obj.get("obj");

			// When all is 0, an extra 315 message is posted before the batch is processed.
			if (all == 0) {
				handler9.sendEmptyMessage(315);
			}
			Log.e("liu", "all="+all+"getindex="+getindex+"contactses.size="+contacts.size());
			insertContactses.clear();
            for(Send_contacts con:contacts){
                // Only numbers absent from hm are queued for insertion.
                if (hm.get(con.getPhoneNumber())==null) {
                    insertContactses.add(con);
                }
                // getindex counts every received contact, inserted or not.
                getindex++;
            }
			// The insert runs on this background thread.
			insertContacts(insertContactses);
			if (!isStop) {
				handler9.sendEmptyMessage(315);
			}
		} else if (msg.what == 303) {
			// Ends the restore, so onDestroy no longer calls sendMixData.
			recovering = false;
			handler9.sendEmptyMessage(10000010);
		}
	}

	Handler handler9 = new BackupRecoverHandler(this);

	boolean recovering = false;

	public void insertContacts(ArrayList<Send_contacts> list) {

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (Send_contacts send_contact : list) {
			//遍历每条数据，一次写入，此处用来处理添加联系人的方式的
			int backRef = operations.size();
			operations.add(android.content.ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
					.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null).withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
					.withYieldAllowed(true).build());
			operations.add(android.content.ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
							backRef)
					.withValue(ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
							send_contact.getName()).withYieldAllowed(true).build());
			operations.add(android.content.ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
							backRef)
					.withValue(ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
							send_contact.getPhoneNumber())
					.withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
					.withValue(ContactsContract.CommonDataKinds.Phone.LABEL, "").withYieldAllowed(true).build());
		}
		if (operations != null) {
			try {
				// All rows go in one applyBatch call; withYieldAllowed lets the provider yield
				// between operations.
				ContentProviderResult[] contentProviderResult = App.getInstance2()
						.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
				// A non-empty list whose result has no entries, or no uri for its first row, posts
				// 100288 only the first time. The exception handlers below post it on every
				// failure.
				if (isFrist&&(contentProviderResult==null||contentProviderResult.length==0||contentProviderResult[0]==null||contentProviderResult[0].uri==null)) {
					if(list.size()>0){
						Log.e("liu","results"+contentProviderResult.length);
						isFrist=false;
						handler9.sendEmptyMessage(100288);
					}
				}
			} catch (RemoteException e) {
				Log.e("liu", "RemoteException");
				handler9.sendEmptyMessage(100288);
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				Log.e("liu", "OperationApplicationException");
				handler9.sendEmptyMessage(100288);
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Still true here means no 303 event arrived before the screen closed.
		if (recovering) {
			BluetoothDataSender.sendMixData();
		}
	}
}
