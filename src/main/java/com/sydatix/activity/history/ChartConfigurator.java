/*
 * Adapts a chart's axis to the current user's unit settings by converting stored values to display
 * units and back, formatting axis labels and choosing the range calculator. The static configure
 * method builds one instance and installs it as both the transformer and the label formatter, so
 * conversion and label text always follow the same chart type. Type 2 gets an AxisRangeCalculator
 * and every other type a DefaultRangeCalculator built with 5f.
 */
package com.sydatix.activity.history;

import com.sydatix.App;
import com.sydatix.datamanager.control.MyUtilsSetController;
import com.sydatix.datamanager.entity.MyUtilsSetEntity;
import com.bralaro.lineview.AxisRangeCalculator;
import com.bralaro.lineview.DefaultRangeCalculator;
import com.bralaro.lineview.LabelFormatter;
import com.bralaro.lineview.RangeController;
import com.bralaro.lineview.ValueTransformer;

public class ChartConfigurator implements LabelFormatter, ValueTransformer {
  /**
   * Selects the conversion: 1 is length stored in meters (shown as miles for unit 2, else km), 3
   * is weight in kg (stone for unit 3, pounds for 2), 4 is water in ml (ounces for unit 1); other
   * types pass through unchanged.
   */
  private int chartType;
  private int lengthUnit;
  private int weightUnit;
  private final int waterUnit;

  public static RangeController configure(int chartType, RangeController cv) {
    final ChartConfigurator configurator = new ChartConfigurator(chartType);
    cv.setTransformer(configurator);
    cv.setLabelFormatter(configurator);
    if (chartType == 2) {
      cv.setRange(new AxisRangeCalculator());
    } else {
      cv.setRange(new DefaultRangeCalculator(5f));
    }
    return cv;
  }

  public ChartConfigurator(int chartType) {
    this.chartType = chartType;

    // The three units are read once for App.currentUserId(), so a later settings change only shows
    // after a new configurator is built.
    this.lengthUnit = MyUtilsSetController.getInstance().getMyUtilsSet(App.currentUserId()).getLengthUnit();
    this.weightUnit = MyUtilsSetController.getInstance().getMyUtilsSet(App.currentUserId()).getWeigthUnit();
    this.waterUnit = MyUtilsSetController.getInstance().getMyUtilsSet(App.currentUserId()).getWaterUnit();
  }

  @Override
  public float toDisplay(float value) {
    switch (chartType) {
      case 1:
        value = lengthUnit == 2 ? MyUtilsSetEntity.meterToMile(value) : MyUtilsSetEntity.meterToKm(value);
        break;
      case 3:
        value = weightUnit == 3
            ? MyUtilsSetEntity.kgToStone(value)
            : weightUnit == 2 ? MyUtilsSetEntity.kgToPound(value) : value;
        break;
      case 4:
        value = waterUnit == 1 ? MyUtilsSetEntity.mlToOunce(value) : value;
        break;
    }
    return value;
  }

  @Override
  public float fromDisplay(float value) {
    // Applies the inverse of the conversion toDisplay picks, using the same unit tests for each
    // chart type.
    switch (chartType) {
      case 1:
        value = lengthUnit == 2 ? MyUtilsSetEntity.mileToMeter(value) : MyUtilsSetEntity.kmToMeter(value);
        break;
      case 3:
        value = weightUnit == 3
            ? MyUtilsSetEntity.stoneToKg(value)
            : weightUnit == 2 ? MyUtilsSetEntity.poundToKg(value) : value;
        break;
      case 4:
        value = waterUnit == 1 ? MyUtilsSetEntity.ounceToMl(value) : value;
        break;
    }
    return value;
  }

  @Override
  public CharSequence format(float value) {
    // The default pattern prints no decimals, so 12.6 shows as "13"; length charts use one
    // decimal, so 12.34 shows as "12.3". Type 2 is first rescaled by
    // AxisRangeCalculator.toDisplayUnit. String.format uses the default locale, so the decimal
    // separator follows the device.
    String format = "%1$.0f";
    switch (chartType) {
      case 1:
        format = "%.1f";
        break;
      case 2:
        value = AxisRangeCalculator.toDisplayUnit(value);
        break;
    }
    return String.format(format, value);
  }
}
