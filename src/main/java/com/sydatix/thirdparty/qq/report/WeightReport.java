/*
 * Builds a QQ weight report from one WeightData record. The body values are copied as floats, and
 * when the record's member is found each value is also graded by the WeighMetric evaluator for its
 * metric type and that user, the grade being stored in the matching result field.
 */
package com.sydatix.thirdparty.qq.report;

import com.sydatix.activity.history.weigh.WeighMetric;
import com.sydatix.datamanager.control.UserInfoController;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.entity.WeightData;
import com.sydatix.thirdparty.login.Params;

public class WeightReport extends QqReportRequest {

    private Integer time, weightResult, fatResult, bmiResult, muscleResult, boneResult, waterResult;
    private Float weight, fat, bmi, muscle, bone, water;

    public WeightReport() {
        super("https://openmobile.qq.com/v3/health/report_weight");
    }

    public WeightReport(WeightData entity) {
        this();
        // Seconds since the epoch, truncated from milliseconds.
        this.time = (int)(entity.getTime().getMillis() / 1000);
        this.weight = (float)entity.getWeight();
        this.fat = (float)entity.getFat();
        this.bmi = (float)entity.getBmi();
        this.muscle = (float)entity.getMuscle();
        this.bone = (float)entity.getSkeleton();
        this.water = (float)entity.getWater();

        // An unknown member leaves every result field null, so the report carries the raw values
        // without grades.
        UserInfo dataUser = UserInfoController.getInstance().getUserById(entity.getMemberId());
        if (dataUser != null) {
            // Each grade comes from an evaluator created for this user and metric type, applied to
            // the raw double value rather than the float copy.
            this.weightResult = WeighMetric.WeighMetricType.WEIGHT.createEvaluator(dataUser).evaluate(entity.getWeight()).getResult();
            this.fatResult = WeighMetric.WeighMetricType.FAT.createEvaluator(dataUser).evaluate(entity.getFat()).getResult();
            this.bmiResult = WeighMetric.WeighMetricType.BMI.createEvaluator(dataUser).evaluate(entity.getBmi()).getResult();
            this.muscleResult = WeighMetric.WeighMetricType.MUSCLE.createEvaluator(dataUser).evaluate(entity.getMuscle()).getResult();
            this.boneResult = WeighMetric.WeighMetricType.BONE.createEvaluator(dataUser).evaluate(entity.getSkeleton()).getResult();
            this.waterResult = WeighMetric.WeighMetricType.WATER.createEvaluator(dataUser).evaluate(entity.getWater()).getResult();
        }
    }

    @Override
    protected Params buildParams() {
        return super.buildParams().
                put("time", time).
                put("weight", weight).
                put("weight_result", weightResult).
                put("fat_per", fat).
                put("fat_result", fatResult).
                put("bmi", bmi).
                put("bmi_result", bmiResult).
                put("muscle_per", muscle);
    }
}
