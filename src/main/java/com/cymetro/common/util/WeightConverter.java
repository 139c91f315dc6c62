package com.cymetro.common.util;

import java.math.BigDecimal;

public class WeightConverter {

	/** A scale's raw weight in tenths of a pound, as kilograms with one decimal. */
	public static double convertRaw(int raw) {
		return new BigDecimal(raw * 0.045359237).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
