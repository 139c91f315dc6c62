package com.cymetro.common.util;

import java.math.BigDecimal;

/**
 * Scale readings: a raw value in tenths of a pound, as kilograms to one decimal (half up).
 */
public class WeightConverter {
	private static final double KG_PER_POUND = 0.45359237;

	public static double convertRaw(int tenthsOfPound) {
		double kg = tenthsOfPound / 10.0 * KG_PER_POUND;
		return new BigDecimal(kg).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
