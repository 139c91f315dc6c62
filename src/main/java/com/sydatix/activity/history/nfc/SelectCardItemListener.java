/*
 * Handles taps on the bank list in NFCSelectCardActivity. It plays a scale animation on the tapped
 * row, shows the position in a toast, marks only that card selected and refreshes the adapter so
 * the check mark moves.
 */
package com.sydatix.activity.history.nfc;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Toast;

import com.sydatix.datamanager.entity.NFCEntity;

class SelectCardItemListener implements AdapterView.OnItemClickListener{
    final NFCSelectCardActivity activity;

    SelectCardItemListener(NFCSelectCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Grows the row from 60% to 100% of its size around its own center over 500 ms.
        ScaleAnimation anim = new ScaleAnimation(0.6f,1.0f,0.6f,1.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        anim.setDuration(500);
        view.startAnimation(anim);
        Toast.makeText(activity, "" + position, Toast.LENGTH_SHORT).show();
        // only the clicked card stays selected
        for(int i = 0; i < activity.cards.size(); i++){
            if(i == position){
                activity.cards.get(position).setIsSelected(true);
            }else {
                activity.cards.get(i).setIsSelected(false);
            }
        }
        // The adapter holds the same cards list, so this rebind shows the new selection; tapping
        // position 1 of two cards clears card 0 and checks card 1.
        activity.adapter.notifyDataSetChanged();
    }
}
