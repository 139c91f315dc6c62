/*
 * Builds a QQ health report of a blood and heart reading, either from explicit values or from a
 * stored HeartEntity, and appends its fields to the common QQ request parameters.
 */
package com.sydatix.thirdparty.qq.report;

import com.cymetro.common.util.RangeMapper;
import com.sydatix.datamanager.entity.HeartEntity;
import com.sydatix.thirdparty.login.Params;

public class BloodReport extends QqReportRequest {

    /**
     * Built from two bounds, 70 and 90, and three results, 1 to 3; the entity constructor applies
     * it to the heartbeat.
     */
    private static final RangeMapper<Integer,Integer> resultMapper = new RangeMapper<Integer, Integer>(
        new Integer[]{70, 90},
        new Integer[]{1,2,3}
    );

    private Integer time, sbp, dbp, heartRate, heartResult, heartbeat, bloodResult;

    public BloodReport() {
        super("https://openmobile.qq.com/v3/health/report_blood");
    }

    public BloodReport(
            Integer time,
            Integer sbp,
            Integer dbp,
            Integer heartRate,
            Integer heartResult,
            Integer heartbeat,
            Integer bloodResult
    ) {
        this();
        this.time = time;
        this.sbp = sbp;
        this.dbp = dbp;
        this.heartRate = heartRate;
        this.heartResult = heartResult;
        this.heartbeat = heartbeat;
        this.bloodResult = bloodResult;
    }

    public BloodReport(HeartEntity entity) {
        // Time goes from milliseconds to whole seconds, e.g. 1500000000999 becomes 1500000000;
        // both pressures are sent as 0, heart_result as 1 and blood_result as 3, while the raw
        // heartbeat goes to heart_rate and its mapped result to heartbeat.
        this(
                (int)(entity.getTime().getMillis() / 1000),
                0,
                0,
                entity.getHeartbeat(),
                1,
                resultMapper.map(entity.getHeartbeat()),
                3
        );
    }

    @Override
    protected Params buildParams() {
        return super.buildParams().
                put("time", time).
                put("sbp", sbp).
                put("dbp", dbp).
                put("heart_rate", heartRate).
                put("heart_result", heartResult).
                put("heartbeat", heartbeat).
                put("blood_result", bloodResult);
    }
}
