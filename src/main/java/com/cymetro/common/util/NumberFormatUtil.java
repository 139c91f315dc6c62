package com.cymetro.common.util;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Random;

/**
 * Rounding, dividing and formatting of the numbers the screens and charts show.
 * Halves round up (away from zero for the decimal forms); a division by zero gives 0.
 */
public class NumberFormatUtil {
	private static final Random RANDOM = new Random();

	/** Nearest whole number, halves up: 2.5 gives 3. */
	public static int round(float value) {
		return Math.round(value);
	}

	/** Rounded half-up to the given decimals: 65.45 with 1 gives 65.5. */
	public static float round(double value, int decimals) {
		return roundToScale(value, decimals);
	}

	public static float roundTo(double value, int decimals) {
		return roundToScale(value, decimals);
	}

	public static float roundToDecimals(double value, int decimals) {
		return roundToScale(value, decimals);
	}

	public static float roundToScale(double value, int decimals) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return (float) value;
		}
		// through the decimal text, so 0.15f (0.1499999...) still rounds to 0.2
		return new BigDecimal(Float.toString((float) value)).setScale(decimals, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	public static int roundToInt(float value) {
		return Math.round(value);
	}

	public static int toRoundedInt(float value) {
		return Math.round(value);
	}

	/** The fraction is cut off: 999.9 gives 999. */
	public static int truncateToInt(float value) {
		return (int) value;
	}

	public static int toInt(float value) {
		return (int) value;
	}

	/** The nearest point of the grid min + k * step. */
	public static float roundToStep(float value, float step, float min) {
		return min + Math.round((value - min) / step) * step;
	}

	public static float divide(float a, float b) {
		return b == 0 ? 0 : a / b;
	}

	public static double divide(double a, double b) {
		return b == 0 ? 0 : a / b;
	}

	public static double ratio(double a, double b) {
		return divide(a, b);
	}

	/** A whole number, rounded: 33.8 gives "34". */
	public static String formatWhole(float value) {
		return String.valueOf(Math.round(value));
	}

	public static String formatRounded(float value) {
		return formatWhole(value);
	}

	/** One decimal: 12.345 gives "12.3". */
	public static String format(float value) {
		return formatDecimal(value, 1);
	}

	public static String formatDecimal(double value, int decimals) {
		return String.format(Locale.US, "%." + decimals + "f", roundToScale(value, decimals));
	}

	/** 0 to n - 1. */
	public static int random(int n) {
		return RANDOM.nextInt(n);
	}

	public static int randomValue(int n) {
		return RANDOM.nextInt(n);
	}

	/** from to to, both included. */
	public static int randomBetween(int from, int to) {
		return from + RANDOM.nextInt(to - from + 1);
	}
}
