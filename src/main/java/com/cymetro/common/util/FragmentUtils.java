package com.cymetro.common.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentUtils {

	/** The fragments the manager holds now, never null and without empty slots. */
	public static List<Fragment> getFragments(FragmentManager manager) {
		List<Fragment> result = new ArrayList<Fragment>();
		if (manager != null) {
			for (Fragment fragment : manager.getFragments()) {
				if (fragment != null) {
					result.add(fragment);
				}
			}
		}
		return result;
	}
}
