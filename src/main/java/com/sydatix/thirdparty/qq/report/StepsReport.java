/*
 * Builds a QQ steps report from one K3DevSport record, copying distance, step count and duration
 * and converting time and calories; achieve, target and pm25 are never assigned and stay null.
 */
package com.sydatix.thirdparty.qq.report;

import com.sydatix.datamanager.entity.K3DevSport;
import com.sydatix.thirdparty.login.Params;

public class StepsReport extends QqReportRequest {

    private Integer time, distance, steps, duration, calories, achieve, target, pm25;

    public StepsReport() {
        super("https://openmobile.qq.com/v3/health/report_steps");
    }

    public StepsReport(K3DevSport sport) {
        this();
        // Milliseconds become seconds; calories below are divided by 1000 with integer division,
        // so 2500 becomes 2.
        this.time = (int)(sport.getTimestamp() / 1000);
        this.distance = sport.getDistance();
        this.steps = sport.getStep();
        this.duration = sport.getDuration();
        this.calories = sport.getCalorie() / 1000;
    }

    @Override
    protected Params buildParams() {
        return super.buildParams().put("time", time).
            put("distance", distance).
            put("steps", steps).
            put("duration", duration).
            put("calories", calories).
            put("achieve", achieve).
            put("target", target).
            put("pm25", pm25);
    }
}
