/*
 * Lets the user choose which home page items are shown and reorder them, editing the App-level
 * homepage item list in place. On creation the list is saved as a JSON snapshot and one draggable
 * row per item is added to a MoveItemLinearLayout. The confirm button compares the list with the
 * snapshot. If it changed, shown items are moved ahead of hidden ones, positions are renumbered, a
 * FirstPageItem carrying the list JSON is saved and a "needUse_sendFirstPage" event is posted; the
 * screen then finishes. The left button reloads the snapshot into the App list.
 */
package com.sydatix.activity.homepage.newhomepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.cymetro.common.ui.LegacyActivity;
import com.cymetro.common.util.NumberFormatUtil;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.homepage.HomeFragmentItem;
import com.sydatix.activity.homepage.HomeItemManager;
import com.sydatix.datamanager.control.FirstPageItemController;
import com.sydatix.datamanager.entity.FirstPageItem;
import com.sydatix.util.DrawableHelper;
import com.sydatix.view.MoveItemLinearLayout;
import com.sydatix.view.MyLinearLayout;
import com.sydatix.view.TintImageView;
import com.sydatix.view.myCheckBoxImage;
import com.sydatix.view.myLeftShowImageView;
import com.sydatix.view.myRightShowImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NewHomeItemChangeActivity extends LegacyActivity {
    private MoveItemLinearLayout moveLayout;
    /**
     * Holds the JSON snapshot of the item list taken in onCreate; it is used both to detect
     * changes and to undo them.
     */
    private String originalJson = "";
    /**
     * Filled by bindViews with the original indexes of hidden items (here) and shown items (next
     * line). Both lists are cleared on every call.
     */
    ArrayList<Integer> uncheckedIndexes = new ArrayList<Integer>();
    ArrayList<Integer> checkedIndexes = new ArrayList<Integer>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_home_item_change);



        // The snapshot must be taken before any row exists, so that it reflects the list before
        // this screen changed it.
        originalJson = HomeFragmentItem.toJsonArray(App.getInstance2().getHomepageItems()).toString();

        // initMoveLayout must run first, because addItemViews adds rows into moveLayout.
        initMoveLayout();
        addItemViews();

        showRightImageButton();
        setRightImageIcon(R.drawable.units_icon_ok);
        setTitle(R.string.health);
    }

    /**
     * The string comparison counts any change in order or visibility flag as a change. When
     * nothing changed, nothing is saved or posted and the screen just finishes.
     */
    @Override
    protected void onRightImageClick() {
        // This JSON is built before bindViews reorders the list, so it is used only for the
        // comparison; the saved JSON is built again after the reorder.
        JSONArray afterJsonArray = HomeFragmentItem.toJsonArray(App.getInstance2().getHomepageItems());
        if (originalJson!=null && !originalJson.equals(afterJsonArray.toString())){
            bindViews();
            FirstPageItem item = new FirstPageItem();
            item.setDevtype(4);
            item.setUpdateFlag(1);
            item.setUserid(App.currentUserId());
            item.setJsonobj(HomeFragmentItem.toJsonArray(App.getInstance2().getHomepageItems()).toString());
            FirstPageItemController.getInstance().saveFirstPageItem(item);
            EventMessage eventItem = new EventMessage();
            // Receivers must compare event.what with the hash code of the same string to recognise
            // this event.
            eventItem.what = "needUse_sendFirstPage".hashCode();
            EventPoster.post(eventItem);
        }
        finish();
    }
    //撤销
    @Override
    protected void onLeftButtonClick() {
        super.onLeftButtonClick();
      // A new list parsed from the snapshot replaces the App list. If parsing fails, the stack
      // trace is printed and the edited list stays in place.
      try {
            App.getInstance2().setHomepageItems(HomeFragmentItem.fromJsonArray(new JSONArray(originalJson)));
        }catch (JSONException e ){
            e.printStackTrace();
        }
    }

    /**
     * Every row is built new, since getItemView gets null as convertView.
     */
    private void addItemViews() {
        for (int i=0;i<App.getInstance2().getHomepageItems().size();i++){
            moveLayout.addView(getItemView(i,null));
        }
        // Row backgrounds alternate starting with the _66 colour. With 3 items the rows go _66,
        // _38, _66 and the filler view gets gray_38; with 4 items it gets gray_66, continuing the
        // alternation.
        if (App.getInstance2().getHomepageItems().size()%2==0){ //设置最后一个背景色
            findViewById(R.id.view).setBackgroundResource(R.color.gray_66);
        }else {
            findViewById(R.id.view).setBackgroundResource(R.color.gray_38);
        }
    }

    private void initMoveLayout() {
        moveLayout = (MoveItemLinearLayout) findViewById(R.id.my_moveItemLL);
        moveLayout.setItemChangeListen(new ItemMoveListener(this));
    }
    //记录位置
    public void bindViews() {
        List<HomeFragmentItem> checkedList = new ArrayList<HomeFragmentItem>();
        List<HomeFragmentItem> unCheckedList = new ArrayList<HomeFragmentItem>();
        uncheckedIndexes.clear();
        checkedIndexes.clear();
        int count = 0;
        for (HomeFragmentItem homeFragmentItem : App.getInstance2().getHomepageItems()) {
                if (homeFragmentItem.isItemIsShow()) {  //选中放在前边
                    checkedList.add(homeFragmentItem);
                    checkedIndexes.add(count);
                } else {
                    unCheckedList.add(homeFragmentItem);
                    uncheckedIndexes.add(count);
                }
            count++;
        }
        // The same list object is cleared and refilled rather than replaced, so anything else
        // holding this reference sees the new order.
        App.getInstance2().getHomepageItems().clear();
        if (checkedList.size()!=0){
            App.getInstance2().getHomepageItems().addAll(checkedList);
        }
        if (unCheckedList.size()!=0){
            App.getInstance2().getHomepageItems().addAll(unCheckedList);
        }
        for (int i=0;i<App.getInstance2().getHomepageItems().size();i++){
            App.getInstance2().getHomepageItems().get(i).setItemPosition(i);
        }
        HomeItemManager.checkAndInitItems();



    }

    /**
     * Position indexes the App item list directly, so it must be within its size. When convertView
     * is given, its tag must be an ItemViewHolder.
     */
    public View getItemView(int position,View convertView ){
        final HomeFragmentItem item = App.getInstance2().getHomepageItems().get(position) ;
        final ItemViewHolder itemViewHolder ;
        View dragItem = convertView;
        if (dragItem == null) {
            itemViewHolder = new ItemViewHolder();
            dragItem = LayoutInflater.from(this).inflate(R.layout.main_fragment_item,null);
            itemViewHolder.mainItem = (RelativeLayout)dragItem.findViewById(R.id.main_item);
            itemViewHolder.itemAll = (RelativeLayout)dragItem.findViewById(R.id.item_all);
            itemViewHolder.checkBox = (myCheckBoxImage)dragItem.findViewById(R.id.my_mycheckBox);
            itemViewHolder.moveLl = (RelativeLayout)dragItem.findViewById(R.id.move_ll);
            itemViewHolder.myLl = (MyLinearLayout)dragItem.findViewById(R.id.my_Myll);
            itemViewHolder.typeText = (TextView)dragItem.findViewById(R.id.type_textView);
            itemViewHolder.numberText = (TextView)dragItem.findViewById(R.id.number_textView);
            itemViewHolder.unitText = (TextView)dragItem.findViewById(R.id.unit_textView);
            itemViewHolder.itemType = (TextView)dragItem.findViewById(R.id.item_type);
            itemViewHolder.number1Text = (TextView)dragItem.findViewById(R.id.number1_textView);
            itemViewHolder.unit1Text = (TextView)dragItem.findViewById(R.id.unit1_textView);
            itemViewHolder.stringText = (TextView)dragItem.findViewById(R.id.String_textView);
            itemViewHolder.editImage = (ImageView)dragItem.findViewById(R.id.edit_image);
            itemViewHolder.typeImage = (TintImageView) dragItem.findViewById(R.id.type_image);
            itemViewHolder.arrowImage = (myLeftShowImageView)dragItem.findViewById(R.id.arrow_image);
            itemViewHolder.dragHandle = (myRightShowImageView)dragItem.findViewById(R.id.drag_handle);
            itemViewHolder.progressBar = (ProgressBar)dragItem.findViewById(R.id.bar);
            dragItem.setTag(itemViewHolder);//关联到view中
        }else{
            itemViewHolder =  (ItemViewHolder) convertView.getTag();
        }
        itemViewHolder.itemAll.setVisibility(View.VISIBLE);

        // Even positions get the _66 background and odd ones the _38, which addItemViews relies on
        // to colour the filler view.
        if (position%2 == 0){

            itemViewHolder.mainItem.setBackgroundColor( getResources().getColor(R.color.main_item_bg_66));
        }else {
            itemViewHolder.mainItem.setBackgroundColor( getResources().getColor(R.color.main_item_bg_38));
        }
        //设置选框为可见状态
        itemViewHolder.checkBox.setVisibilityAnimated(View.VISIBLE, false);
        //设置点击箭头为隐藏状态
        itemViewHolder.arrowImage.setVisibilityAnimated(View.INVISIBLE, false);
        //展示拖动
        itemViewHolder.dragHandle.setVisibilityAnimated(View.VISIBLE, false);
        // A shown item gets the pressed checkbox tinted with the skin colour; a hidden one gets
        // the plain box with tint 0.
        if (item.isItemIsShow()){
            itemViewHolder.checkBox.setImageResourceAndTint(R.drawable.checkbox_pre, DrawableHelper.getImgSkinColor(dragItem.getContext()));
        }else {
            itemViewHolder.checkBox.setImageResourceAndTint(R.drawable.mian_home_checkbox2, 0);
        }
        // A new listener bound to this item is attached on every call, so a reused row never keeps
        // the listener of its previous item.
        itemViewHolder.checkBox.setOnClickListener(new ItemCheckBoxListener(this,item));

        dragItem.findViewById(R.id.check_ll).setOnClickListener(new HolderCheckBoxListener(this,item,itemViewHolder));
        
        // These visibilities are reset before the switch, because a reused holder may still carry
        // the state set for a different item type.
        itemViewHolder.number1Text.setVisibility(View.GONE);
        itemViewHolder.unit1Text.setVisibility(View.GONE);
        itemViewHolder.stringText.setVisibility(View.GONE);
        itemViewHolder.editImage.setVisibility(View.VISIBLE);
        itemViewHolder.progressBar.setVisibility(View.GONE);
        itemViewHolder.typeImage.setOnClickListener(null);
        // Each type sets its own label and icon. A type not listed keeps whatever texts and image
        // the row already had.
        switch (item.getItemType()){

            case 1://步数

                itemViewHolder.typeText.setText(getString(R.string.steps));
                itemViewHolder.typeImage.setImageResource(R.drawable.steps);
                itemViewHolder.unitText.setText(getString(R.string.steps1));
                itemViewHolder.numberText.setText("0");
                break;
            case 4://卡路里
                itemViewHolder.typeText.setText(getString(R.string.calories));
                itemViewHolder.typeImage.setImageResource(R.drawable.calories);
                itemViewHolder.numberText.setText("200");
                itemViewHolder.unitText.setText(getString(R.string.unit_cal));

                break;
            case 2://距离
                itemViewHolder.typeText.setText(getString(R.string.distance ));
                itemViewHolder.typeImage.setImageResource(R.drawable.distance);
                break;
            case 3://活动时间
                itemViewHolder.typeText.setText(getString(R.string.goal_activeminutes));
                itemViewHolder.typeImage.setImageResource(R.drawable.active_time);
                break;
            case 5://饮水
                itemViewHolder.typeText.setText(getString(R.string.title_water));
                itemViewHolder.typeImage.setImageResource(R.drawable.water);
                break;
            case 6://进食
                itemViewHolder.typeText.setText(getString(R.string.title_eaten));
                itemViewHolder.typeImage.setImageResource(R.drawable.eaten);
                break;
            case 7://睡眠
                itemViewHolder.typeText.setText(getString(R.string.title_sleep));
                itemViewHolder.typeImage.setImageResource(R.drawable.sleep);
                break;
            case 10://心跳
                itemViewHolder.editImage.setVisibility(View.GONE);
                itemViewHolder.progressBar.setVisibility(View.GONE);
                itemViewHolder.typeText.setText(getString(R.string.title_heart) );
                itemViewHolder.typeImage.setImageResource(R.drawable.heart_rate);
                itemViewHolder.numberText.setText("--");
                itemViewHolder.unitText.setText(getString(R.string.unit_bmp) );
                break;
            //体重
            case 8:
                itemViewHolder.typeText.setText(getString(R.string.title_weight ));
                itemViewHolder.typeImage.setImageResource(R.drawable.weight);
                itemViewHolder.numberText.setText(""+NumberFormatUtil.formatDecimal(50.0F,1));
                itemViewHolder.unitText.setText(getString(R.string.kg1));

                break;
            case 0://gps
                itemViewHolder.typeText.setText(getResources().getString(R.string.phone_exe));
                itemViewHolder.typeImage.setImageResource(R.drawable.gps);
                break;
            // This case has no break and falls into default, which only breaks, so nothing else
            // runs.
            case 20://运动记录
                itemViewHolder.typeText.setText(getResources().getString(R.string.workout) );
                itemViewHolder.typeImage.setImageResource(R.drawable.workout);
                itemViewHolder.editImage.setVisibility(View.GONE);
                itemViewHolder.progressBar.setVisibility(View.GONE);
                itemViewHolder.numberText.setText(  "");
                itemViewHolder.unitText.setText("");
            default:

                break;
        }

        // These lines override whatever the switch made visible. In this screen each row therefore
        // shows only its label, icon, checkbox and drag handle, and the number and unit texts set
        // above stay hidden.
        itemViewHolder.editImage.setVisibility(View.GONE);
        itemViewHolder.number1Text.setVisibility(View.GONE);
        itemViewHolder.numberText.setVisibility(View.GONE);
        itemViewHolder.unit1Text.setVisibility(View.GONE);
        itemViewHolder.unitText.setVisibility(View.GONE);
        itemViewHolder.progressBar.setVisibility(View.GONE);
        return dragItem;
    }
    /**
     * Stored as the row's tag by getItemView and read back when a row is reused.
     */
    static class ItemViewHolder {
        RelativeLayout mainItem;
        RelativeLayout itemAll;
        myCheckBoxImage checkBox;
        TextView typeText;
        TextView numberText;
        TextView unitText;

        TextView number1Text;
        TextView unit1Text;
        TextView stringText;
        TextView itemType;
        ImageView editImage;
        MyLinearLayout myLl;
        RelativeLayout moveLl;
        myLeftShowImageView arrowImage;
        myRightShowImageView dragHandle;
        TintImageView typeImage;
        ProgressBar progressBar;

    }
}
