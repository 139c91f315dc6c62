/*
 * Runs when the logout dialog is confirmed: it logs the user out, closes the dialog and opens the
 * start page.
 */
package com.sydatix.activity.account;

import android.content.Intent;
import android.view.View;

import com.sydatix.App;
import com.sydatix.activity.StartpageActivity;
import com.sydatix.util.ConfirmDialog;

class LogoutClickListener2 implements View.OnClickListener{

    final AccountFragment fragment;
    final ConfirmDialog dialog;

    LogoutClickListener2(AccountFragment fragment, ConfirmDialog dialog){
        this.fragment = fragment;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        App.getInstance2().logout();
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), StartpageActivity.class);
        fragment.startActivity(intent);
        // Finishing the host activity removes the account screen, so back does not return to it
        // after logout.
        fragment.getActivity().finish();
    }
}
