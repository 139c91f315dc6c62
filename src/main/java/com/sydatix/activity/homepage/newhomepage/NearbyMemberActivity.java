/*
 * Lists nearby shops in a pull-to-refresh list and fetches the user's membership in the
 * background. Shops come from the "shopList" intent extra; if that is missing or empty, they are
 * requested from the server, and the reply (event 502) replaces the adapter's list. The member
 * reply, when it succeeds and the screen is not paused, is cached in SettingsStore and its phone
 * is saved as a type-2 QR record. The title's right button then opens MyVipActivity if such a
 * record with a phone exists, and BindUserPhoneActivity otherwise.
 */
package com.sydatix.activity.homepage.newhomepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.control.QRcodeController;
import com.sydatix.datamanager.entity.MemberEntity;
import com.sydatix.datamanager.entity.QRcodeEntity;
import com.sydatix.datamanager.entity.ShopInfo;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.util.ImageLoaderHelper;
import com.sydatix.util.SettingsStore;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyMemberActivity extends BeaconActivity{

    private PullToRefreshListView shopListView;
    ShopAdapter shopAdapter;
    /**
     * Set by onResume and onPause. Member replies that arrive while this is true are dropped
     * entirely, but shop-list replies are still applied.
     */
    private boolean paused;

    /**
     * This empty list is replaced in onCreate by the intent extra, which may be null. The adapter
     * copes with null by reporting zero rows.
     */
    List<ShopInfo> shops = new ArrayList<>();

    private int pageSize = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_member);
        setRightButtonText(getResources().getString(R.string.my_vip));
        setTitleBarColor(getResources().getColor(R.color.transparent));
        // The member request is sent before the views are bound; its reply is handled in
        // onEventMainThread.
        ServerApi.getStarWristMember(this,App.currentUserId());

        // The intent must carry extras. The "shopList" value is cast to List<ShopInfo> without a
        // check, and a null or empty list triggers the server fetch.
        shops = (List<ShopInfo>) getIntent().getExtras().get("shopList");
        if(shops == null || shops.size() <=0){
            ServerApi.getStarWristShops(this);
        }


        showRightButton();
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * A record that exists but has an empty phone is treated like a missing one, so the user is
     * sent to bind a phone first.
     */
    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        QRcodeEntity qrEntity = QRcodeController.getInstance().getQRcode(App.currentUserId(),2);
        if(qrEntity == null || TextUtils.isEmpty(qrEntity.getPhone())){
            startActivity(new Intent(this, BindUserPhoneActivity.class));
        }else {
            startActivity(new Intent(this,MyVipActivity.class));
        }
    }

    /**
     * The adapter keeps its own reference to the current list, so later changes must go through
     * setShops to reach the screen.
     */
    public void bindViews() {
        shopListView = (PullToRefreshListView) findViewById(R.id.nearby_shop_lv);
        shopAdapter = new ShopAdapter(shops,this);
        shopListView.setAdapter(shopAdapter);
    }

    /**
     * Caches the row's child views as the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    class ShopViewHolder{
        ImageView shopPic;
        TextView shopName;
        TextView shopDistance;
        TextView shopGoods;
        TextView shopAddress;
        TextView shopBenefit;
    }
    /**
     * Adapter over its own list reference. A null list gives zero rows and a null item, and the
     * item id is simply the position.
     */
    public class ShopAdapter extends BaseAdapter{

        private List<ShopInfo> shops;
        private Context context;

        /**
         * Replaces the list and calls notifyDataSetChanged so the list view redraws with the new
         * data.
         */
        public void setShops(List<ShopInfo> shops1){
            shops = shops1;
            notifyDataSetChanged();
        }
        public ShopAdapter(List<ShopInfo> shops1,Context context){
            this.shops = shops1;
            this.context = context;
        }

        @Override
        public int getCount() {
            return shops==null?0:shops.size();
        }

        @Override
        public Object getItem(int position) {
            return shops==null?null:shops.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflating with the parent but attachToRoot false gives the row the parent's layout
         * params without adding it, which the list view does itself.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShopViewHolder holder;
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_nearby_shop,parent,false);
                holder = new ShopViewHolder();
                holder.shopPic = (ImageView)convertView.findViewById(R.id.shop_pic);
                holder.shopName = (TextView)convertView.findViewById(R.id.shop_name);
                holder.shopDistance = (TextView)convertView.findViewById(R.id.shop_distance);
                holder.shopGoods = (TextView)convertView.findViewById(R.id.shop_goods);
                holder.shopAddress = (TextView)convertView.findViewById(R.id.shop_address);
                holder.shopBenefit = (TextView)convertView.findViewById(R.id.shop_benefit);
                convertView.setTag(holder);
            }else{
                holder = (ShopViewHolder) convertView.getTag();
            }

            ShopInfo shop = shops.get(position);
            ImageLoaderHelper.displayVideo(shop.getPicture(), holder.shopPic);
            holder.shopName.setText(shop.getShopName());
            holder.shopGoods.setText(shop.getProduct());
            holder.shopAddress.setText(shop.getAddress());
            holder.shopBenefit.setText(shop.getBenefit());

            // The distance value is taken from getRating. Values above 1000 are shown in km with
            // one decimal, others as whole metres: 1500 gives "1.5km", 1000 gives "1000m" and
            // 350.6 gives "351m". String.format uses the default locale, so the decimal separator
            // follows it.
            float distance = shop.getRating();
            String d;
            if(distance > 1000){
                d = String.format("%.1fkm",distance/1000f);
            }else {
                d = String.format("%.0fm",distance);
            }
            holder.shopDistance.setText(d);

            return convertView;
        }
    }

    /**
     * Unlike the other screens here, this handler does not call super.onEventMainThread. Event 502
     * carries the shop list itself as its object.
     */
    @Override
    public void onEventMainThread(EventMessage event) {
        if(event.what == 502) {
            shops = (List<ShopInfo>) event.obj;
            shopAdapter.setShops(shops);
        }else if (event.what == "getStarWristMember".hashCode() && !paused) {
            int result = event.arg1;
            Log.d("dev_a", "event.obj:::" + event.obj);
            if (result == 0) {
                try {
                    JSONObject jsb = new JSONObject(event.obj.toString());
                    MemberEntity memberEntity = new MemberEntity(jsb);
                    // The raw reply is cached before the phone check, so it is stored even when
                    // the phone is empty. If MemberEntity construction throws JSONException,
                    // nothing is cached.
                    SettingsStore.getInstance().setEvent(event.obj.toString());
                    String phone = memberEntity.getPhone();
                    if(!TextUtils.isEmpty(phone)){
                        saveQrCode(phone);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the same type-2 record as BindUserPhoneActivity, so both screens write the record
     * that onRightButtonClick and MyVipActivity read.
     */
    private void saveQrCode(String phone) {
        QRcodeEntity qrEntity = new QRcodeEntity();
        qrEntity.setUserId(App.currentUserId());
        qrEntity.setType(2);
        qrEntity.setPhone(phone);
        qrEntity.setNeedSendBlue(0);
        QRcodeController.getInstance().saveQRcode(qrEntity);
    }
}
