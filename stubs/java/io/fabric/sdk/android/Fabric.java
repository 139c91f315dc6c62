/*
 * Stand-in for Fabric (crash-reporting SDK, not served by any registry). Only the call the app
 * makes; it keeps the kits it is given and reports nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {
	private static List<Object> kits;

	public static void with(Context context, Object... kitsToStart) {
		kits = Arrays.asList(kitsToStart);
	}
}
