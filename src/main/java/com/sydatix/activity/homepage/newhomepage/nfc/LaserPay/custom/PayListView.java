/*
 * Shows the pay ways as radio rows backed by one list of LaserPayItem. setPayEnable rebuilds that
 * list from a bit mask and selects its first entry. A click moves the selection to the tapped row,
 * and the inner adapter draws every row from the same list. The selection lives only in each
 * item's selected flag.
 */
package com.sydatix.activity.homepage.newhomepage.nfc.LaserPay.custom;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sydatix.R;
import com.sydatix.activity.homepage.newhomepage.nfc.LaserPay.model.LaserPayItem;
import com.sydatix.activity.homepage.newhomepage.nfc.LaserPay.pay.PayConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the pay ways, one selected at a time. setPayEnable leaves only the ways whose code bit is
 * set in the mask (-1 keeps all); the first one left starts selected. getPayWayIndex returns the
 * code of the selected way, -1 when none is left.
 */
public class PayListView extends ListView implements AdapterView.OnItemClickListener {

    /**
     * This list is shared by the adapter, the click handler and getPayWayIndex, and setPayEnable
     * replaces its contents.
     */
    private final List<LaserPayItem> items = new ArrayList<LaserPayItem>();

    private final PayWayAdapter adapter = new PayWayAdapter();

    public PayListView(Context context) {
        this(context, null);
    }

    public PayListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        setOnItemClickListener(this);
        // A new view starts with every pay way offered.
        setPayEnable(-1);
    }

    public void setPayEnable(int enable) {
        // Clearing the list also drops the earlier selection, so the rebuilt list starts with its
        // first item selected.
        items.clear();
        addItem(enable, PayConfig.PAY_WAY_ALIPAY, R.drawable.pay_way_alipay,
                R.string.pay_way_alipay, R.string.pay_way_alipay_summary);
        addItem(enable, PayConfig.PAY_WAY_WECHAT, R.drawable.pay_way_wechat,
                R.string.pay_way_wechat, R.string.pay_way_wechat_summary);
        // The list is empty when the mask has neither pay way's bit set; getPayWayIndex then
        // returns -1.
        if (!items.isEmpty()) {
            items.get(0).setSelected(true);
        }
        adapter.notifyDataSetChanged();
    }

    private void addItem(int enable, int code, int icon, int label, int summary) {
        // The bit tested is 1 << code, so Alipay (code 1) needs bit value 2 and WeChat (code 3)
        // needs 8. A mask of 2 keeps only Alipay, 10 keeps both, and 0 keeps none. A negative mask
        // other than -1 is still tested bit by bit.
        if (enable != -1 && (enable & (1 << code)) == 0) {
            return;
        }
        LaserPayItem item = new LaserPayItem();
        item.setCode(code);
        item.setIcon(ContextCompat.getDrawable(getContext(), icon));
        item.setLabel(getContext().getString(label));
        item.setSummary(getContext().getString(summary));
        items.add(item);
    }

    /**
     * This returns the selected item's pay way code, not its row position.
     */
    public int getPayWayIndex() {
        for (LaserPayItem item : items) {
            if (item.isSelected()) {
                return item.getCode();
            }
        }
        return -1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // After a click exactly one item is selected; position is used directly as an index into
        // items.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == position);
        }
        adapter.notifyDataSetChanged();
    }

    class PayWayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, so an id is not stable once setPayEnable rebuilds the
            // list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused. Every field is set again below, so nothing from an earlier
            // row stays visible.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_pay_way, parent, false);
            }
            LaserPayItem item = items.get(position);
            ((ImageView) convertView.findViewById(R.id.iv_pay_icon)).setImageDrawable(item.getIcon());
            ((TextView) convertView.findViewById(R.id.tv_pay_label)).setText(item.getLabel());
            ((TextView) convertView.findViewById(R.id.tv_pay_summary)).setText(item.getSummary());
            ((RadioButton) convertView.findViewById(R.id.rb_pay_selected)).setChecked(item.isSelected());
            return convertView;
        }
    }
}
