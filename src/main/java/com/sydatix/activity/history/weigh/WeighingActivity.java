/*
 * Shows one weighing record: headline weight, BMI and fat, plus a list of metrics from
 * WeighMetricType, each with its value and level. bindViews reads the record and the display mode
 * from the launching intent, and it runs again from onNewIntent so a reused instance shows the new
 * record. setShowMode sets how many leading metric types the list skips. showWeight stores the
 * record and looks up its member, and the adapter reads both when binding. The share button builds
 * text from every metric type plus a screenshot of the clip layout.
 */
package com.sydatix.activity.history.weigh;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SpaceItemDecoration;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetro.common.event.EventPoster;
import com.cymetro.common.ui.BeaconActivity;
import com.cymetro.common.util.BitmapUtils;
import com.cymetro.common.util.BundleUtils;
import com.cymetro.common.util.DensityUtil;
import com.cymetro.common.util.ToastUtils;
import com.sydatix.R;
import com.sydatix.activity.history.UnitFormatter;
import com.sydatix.activity.history.chart.ChartValueProvider;
import com.sydatix.activity.history.weigh.WeighMetric.WeighMetricType;
import com.sydatix.activity.share.ShareActivity;
import com.sydatix.datamanager.control.UserInfoController;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.entity.WeightData;
import com.sydatix.util.SettingsStore;

/**
 * 可用来显示称重与历史详情
 */
public class WeighingActivity extends BeaconActivity
{
  private RecyclerView    recyclerView;
  private UserInfo        userInfo;
  private WeightData      weightData;
  private DetailAdapter   adapter;
  /**
   * Mode 1 hides the BMI and fat headline; any other value, such as 0 from the scale panel, shows
   * them.
   */
  int                     displayMode;
  private TextView        weightText, bmiText, fatText;
  private UnitFormatter   weightFormatter, formatter;
  private View            shoeReminder, welcomeView;

  /**
   * Registered in onCreate and unregistered in onDestroy, so it stays subscribed for the
   * activity's whole life, not only while resumed.
   */
  private Object          eventHandler = new WeighingEventHandler(this);

  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // setIntent must come first, or bindViews would read the extras of the original launch intent.
    setIntent(intent);
    bindViews();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentLayout(R.layout.fragment_weight_detail);
    this.weightFormatter = new UnitFormatter(this, 0, 0, R.dimen.sp_normal, 0);
    this.formatter = UnitFormatter.getInstance();
    setTitleBarColor(getResources().getColor(R.color.bg_dark));
    setLeftImageIcon(R.drawable.weight_title_icon_close);
    setRightImageIcon(R.drawable.share);
    showLeftButton();
    showRightImageButton();

    this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    this.weightText = (TextView) findViewById(R.id.tv_weight);
    this.bmiText = (TextView) findViewById(R.id.tv_bmi);
    this.fatText = (TextView) findViewById(R.id.tv_fat);
    this.shoeReminder = findViewById(R.id.tv_shoe_reminder);
    this.welcomeView = findViewById(R.id.tv_welcome);
    this.recyclerView.setLayoutManager(new LinearLayoutManager(WeighingActivity.this, LinearLayoutManager.VERTICAL, false));
    this.adapter = new DetailAdapter();
    this.recyclerView.setAdapter(adapter);
    this.recyclerView.addItemDecoration(new SpaceItemDecoration(this, 0, 0, 0, R.dimen.divide_height_mid));

    EventPoster.register(this.eventHandler);
    bindViews();
  }

  private void bindViews()
  {
    // A missing "weight" extra falls back to WeightData.createDefault(), and a missing "showMode"
    // falls back to 1.
    WeightData weight = BundleUtils.get(getIntent().getExtras(), "weight", WeightData.createDefault());
    int showMode = getIntent().getIntExtra("showMode", 1);
    boolean showWelcome = getIntent().getBooleanExtra("showWelcome", false);
    welcomeView.setVisibility(showWelcome ? View.VISIBLE : View.GONE);
    getIntent().putExtra("showWelcome", false); // 消去参数, 只显示一次

    setShowMode(showMode);
    showWeight(weight);
  }

  private void setShowMode(int showMode)
  {
    displayMode = showMode;
    boolean showDetail = displayMode != 1;
    int value = showDetail ? View.VISIBLE : View.INVISIBLE;
    int paddingTop = DensityUtil.dpToPx(showDetail ? 50.0F : 25.0F);
    // In detail mode the list starts at the fourth metric type and has values().length - 3 rows;
    // otherwise it starts at the second type and has values().length - 1 rows.
    adapter.showOffset = showDetail ? 3 : 1;
    findViewById(R.id.tv_bmi_title).setVisibility(value);
    findViewById(R.id.tv_fat_title).setVisibility(value);
    bmiText.setVisibility(value);
    fatText.setVisibility(value);
    findViewById(R.id.weight_layout).setPadding(0, paddingTop, 0, paddingTop);
    // The offset changes the row count, so the whole list is rebound.
    adapter.notifyDataSetChanged();
  }

  /** 显示重量 */
  void showWeight(WeightData weight)
  {
    weightData = weight;
    // The record's memberId selects the member, whose nickname becomes the title; the adapter also
    // uses this userInfo to pick level standards.
    userInfo = UserInfoController.getInstance().getUserById(weightData.getMemberId());
    setTitle(userInfo.getNickName());
    bmiText.setText(formatter.formatBodyFat(weightData.getBmi()));
    fatText.setText(formatter.formatPercent(weightData.getFat()));
    weightText.setText(weightFormatter.formatWeight(weightData.getWeight()));
    adapter.notifyDataSetChanged();
    // The shoe reminder needs all of these: mode 0, a record with a non-zero time, and zero fat
    // and calorie. When it shows, it replaces the welcome text.
    boolean shoeShow = (displayMode == 0) && weightData.getTime().getMillis() != 0
        && weightData.getFat() == 0 && weightData.getCalorie() == 0;
    shoeReminder.setVisibility(shoeShow ? View.VISIBLE : View.GONE);
    if (shoeShow)
    {
      welcomeView.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    EventPoster.unregister(this.eventHandler);
  }

  @Override
  public void finish()
  {
    super.finish();
    // Every close path goes through this override, so the slide-down animation applies however the
    // screen is left.
    overridePendingTransition(R.anim.view_static, R.anim.view_push_down_out);
  }

  @Override
  public void onRightImageClick()
  {
    if (weightData == null)
    {
      ToastUtils.showMessageRes(com.sydatix.R.string.ui_no_inited);
    }
    else
    {
      ValueCalculator calculator = new ValueCalculator();
      StringBuilder content = new StringBuilder();
      WeighMetricType[] metricTypes = WeighMetricType.values();
      for (int i = 0; i < metricTypes.length; i++)
      {
        // Metric type i is formatted at ordinal i and the entries are joined with ", ". Three
        // types A, B and C, for example, give "A: a, B: b, C: c".
        content.append(i == 0 ? "" : ", ").append(getString(metricTypes[i].titleRes)).append(": ").append(calculator.formatValue(weightData, i, UnitFormatter.getInstance(), 1));
      }
      // The clip layout is captured on a white background to a file, and that file's path is
      // shared along with the text.
      ShareActivity.share(this, getString(com.sydatix.R.string.share_format_only_data, SettingsStore.getInstance().getCity().getName(), getString(com.sydatix.R.string.weight), content.toString()),
          BitmapUtils.captureView(true, getResources().getColor(com.sydatix.R.color.bg_white), findViewById(R.id.clip_layout)).getAbsolutePath());
    }
  }

  /**
   * Rows are metric types shifted by showOffset, bound against the activity's current weightData
   * and userInfo.
   */
  private class DetailAdapter extends RecyclerView.Adapter<DetailViewHolder>
  {
    ValueCalculator calculator = new ValueCalculator();
    int             showOffset;

    @Override
    public int getItemCount()
    {
      return WeighMetricType.values().length - showOffset;
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position)
    {
      // Adapter position 0 maps to ordinal showOffset, so with an offset of 3, row 0 shows the
      // fourth metric type.
      position += showOffset;
      WeighMetricType type = WeighMetricType.values()[position];
      holder.icon.setImageResource(type.iconRes);
      holder.titleText.setText(type.titleRes);
      holder.valueText.setText(calculator.formatValue(weightData, position, formatter, 1));
      // The level shown comes from the metric's standard for this member, applied to the raw
      // value, not to the formatted text.
      type.getStandard(userInfo).getLevel(calculator.getValue(weightData, position, 1).doubleValue()).showOn(holder.levelText);
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weight_detail, parent, false);
      return new DetailViewHolder(view);
    }
  }

  private static class DetailViewHolder extends RecyclerView.ViewHolder
  {
    ImageView icon;
    TextView  titleText;
    TextView  valueText;
    TextView  levelText;

    public DetailViewHolder(View itemView)
    {
      super(itemView);
      this.icon = (ImageView) itemView.findViewById(R.id.iv_ico);
      this.titleText = (TextView) itemView.findViewById(R.id.tv_title);
      this.valueText = (TextView) itemView.findViewById(R.id.tv_data);
      this.levelText = (TextView) itemView.findViewById(R.id.tv_level);
    }
  }

  /**
   * Maps a metric ordinal to a WeightData field; genre is ignored. Weight and any type not listed
   * fall through to the default case, and a null item yields 0.
   */
  private static class ValueCalculator implements ChartValueProvider<WeightData>
  {
    @Override
    public Number getValue(WeightData item, int position, int genre)
    {
      if (item == null)
      {
        return 0;
      }
      Number value;
      WeighMetricType type = WeighMetricType.values()[position];
      switch (type)
      {
        case BMI:
          value = item.getBmi();
          break;

        case FAT:
          value = item.getFat();
          break;

        case CALORIE:
          value = item.getCalorie();
          break;

        case WATER:
          value = item.getWater();
          break;

        case MUSCLE:
          value = item.getMuscle();
          break;

        case BONE:
          value = item.getSkeleton();
          break;

        case VISCERAL_FAT:
          value = item.getEntrailsFat();
          break;

        default:
          value = item.getWeight();
          break;
      }
      return value;
    }

    @Override
    public Editable formatValue(WeightData item, int position, UnitFormatter formatter, int genre)
    {
      Number value = getValue(item, position, genre);
      // BMI uses formatBodyFat, as the headline does. Fat, water, muscle and visceral fat are
      // shown as percents, bone as a weight, and calorie is truncated to an int, so 1523.8 shows
      // as 1523.
      double doubleValue = value.doubleValue();
      Editable text = null;

      WeighMetricType type = WeighMetricType.values()[position];
      switch (type)
      {
        case BMI:
          text = formatter.formatBodyFat(doubleValue);
          break;

        case FAT:
          text = formatter.formatPercent(doubleValue);
          break;

        case CALORIE:
          text = formatter.formatInteger((int) doubleValue);
          break;

        case WATER:
          text = formatter.formatPercent(doubleValue);
          break;

        case MUSCLE:
          text = formatter.formatPercent(doubleValue);
          break;

        case BONE:
          text = formatter.formatWeight(doubleValue);
          break;

        case VISCERAL_FAT:
          text = formatter.formatPercent(doubleValue);
          break;

        default:
          text = formatter.formatWeight(doubleValue);
          break;
      }

      return text;
    }
  }

}
