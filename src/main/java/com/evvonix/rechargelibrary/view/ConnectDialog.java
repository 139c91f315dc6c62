/*
 * Builds a dialog from a layout found by resource name, with three areas that are shown one at a
 * time: a progress bar, a two-button row, and a single return button. A MAC input field is hidden
 * by every show method. Callers set the text and a ConnectDialogCallback, then call
 * showConnecting, showReturn or showDialog. Each of these sets the visibilities before showing, so
 * one instance can switch modes while it is reused. The click listeners in this package read the
 * callback field, dismiss the dialog if it is showing, then call onCancel for the negative button
 * or onConfirm with no arguments for the other two.
 */
package com.evvonix.rechargelibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvonix.rechargelibrary.nfc.ResourceIds;

public class ConnectDialog extends Dialog {

	/**
	 * Package-private so the listener classes can read it when a click happens; if it stays null,
	 * a click only dismisses the dialog.
	 */
	ConnectDialogCallback callback;
	private Button negativeButton;
	private Button positiveButton;
	private TextView titleView;
	private TextView messageView;
	private LinearLayout buttonLayout;
	private LinearLayout progressLayout;
	private LinearLayout returnLayout;
	private Button returnButton;
	private ProgressBar progressBar;
	private EditText inputMac;


	public ConnectDialog(Context context) {
		super(context, ResourceIds.getStyleId(context, "Lntsdk_CustomDialog"));
		// A touch outside the dialog does not close it.
		super.setCanceledOnTouchOutside(false);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View parent = null;
		parent = inflater.inflate(ResourceIds.getLayoutId(context, "lntsdk_collections_dialog"), null);
		// Sets the alpha of the inflated root's background drawable to 150 out of 255, making it
		// partly see-through; this throws if the layout root has no background.
		parent.getBackground().setAlpha(150);

		negativeButton = (Button) parent.findViewById(ResourceIds.getIdId(context, "lntsdk_connect_dialog_negative"));
		positiveButton = (Button) parent.findViewById(ResourceIds.getIdId(context, "lntsdk_connect_dialog_positive"));
		returnButton = (Button) parent.findViewById(ResourceIds.getIdId(context, "lntsdk_connect_dialog_return"));
		titleView = (TextView) parent.findViewById(ResourceIds.getIdId(context, "lntsdk_connect_dialog_title"));
		messageView = (TextView) parent.findViewById(ResourceIds.getIdId(context, "lntsdk_connect_dialog_text"));
		progressBar = (ProgressBar) parent.findViewById(ResourceIds.getIdId(context, "progress"));
		progressLayout = (LinearLayout) parent.findViewById(ResourceIds.getIdId(context,
				"lntsdk_connect_dialog_progress"));

		buttonLayout = (LinearLayout) parent.findViewById(ResourceIds.getIdId(context, "lntsdk_connect_layout_btn"));
		returnLayout = (LinearLayout) parent.findViewById(ResourceIds.getIdId(context, "lntsdk_connect_layout_return"));
		inputMac = (EditText) parent.findViewById(ResourceIds.getIdId(context, "lntsdk_connect_input_mac"));

		// Runs after every findViewById above, because bindListeners dereferences the three
		// buttons.
		this.bindListeners();

		setContentView(parent);
	}

	public void showConnecting() {
		this.progressLayout.setVisibility(View.VISIBLE);
		this.buttonLayout.setVisibility(View.GONE);
		this.returnLayout.setVisibility(View.GONE);
		inputMac.setVisibility(View.GONE);
		super.show();
	}

	/**
	 * ProgressBar clamps the value to its range, so with the default max of 100 a value of 150
	 * shows as full.
	 */
	public void setProgress(int percent) {
		this.progressBar.setProgress(percent);
	}

	public void showReturn() {
		this.returnLayout.setVisibility(View.VISIBLE);
		this.progressLayout.setVisibility(View.GONE);
		this.buttonLayout.setVisibility(View.GONE);
		inputMac.setVisibility(View.GONE);
		super.show();
	}

	private void bindListeners() {
		this.negativeButton.setOnClickListener(new NegativeClickListener(this));
		this.positiveButton.setOnClickListener(new PositiveClickListener(this));
		this.returnButton.setOnClickListener(new ReturnClickListener(this));
	}

	public void setCenteredMessage(String text) {
		this.messageView.setText(text);
		this.messageView.setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void setLeftMessage(String text) {
		this.messageView.setText(text);
		this.messageView.setGravity(Gravity.LEFT);
	}

	public void setReturnText(String text) {
		this.returnButton.setText(text);
	}

	/**
	 * Delegates to setLeftMessage, so plain messages are left-aligned.
	 */
	public void setMessage(String text) {
		setLeftMessage(text);
	}

	/**
	 * Shows only the button row; progress, the return area and MAC input are hidden.
	 */
	public void showDialog() {
		this.buttonLayout.setVisibility(View.VISIBLE);
		this.progressLayout.setVisibility(View.GONE);
		this.returnLayout.setVisibility(View.GONE);
		inputMac.setVisibility(View.GONE);
		super.show();
	}

	public void setCallback(ConnectDialogCallback callback) {
		this.callback = callback;
	}
}
