/*
 * Collects entries into one Bundle. build returns that same instance, so put calls made after
 * build still change a bundle that has already been handed out.
 */
package com.cymetro.common.util;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Builds a Bundle in a chain: new BundleBuilder().merge(args).put("day", day).build().
 */
public class BundleBuilder {
	private final Bundle bundle = new Bundle();

	public BundleBuilder put(String key, Object value) {
		// A null value is stored as a null String entry, so the key still exists afterwards.
		if (value == null) {
			bundle.putString(key, null);
		} else if (value instanceof Integer) {
			bundle.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			bundle.putLong(key, (Long) value);
		} else if (value instanceof Boolean) {
			bundle.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			bundle.putFloat(key, (Float) value);
		} else if (value instanceof Double) {
			bundle.putDouble(key, (Double) value);
		} else if (value instanceof CharSequence) {
			bundle.putCharSequence(key, (CharSequence) value);
		} else if (value instanceof Bundle) {
			bundle.putBundle(key, (Bundle) value);
		} else if (value instanceof Parcelable) {
			bundle.putParcelable(key, (Parcelable) value);
		} else if (value instanceof Serializable) {
			bundle.putSerializable(key, (Serializable) value);
		} else {
			// Any other type, such as a plain Object, is rejected here.
			throw new IllegalArgumentException("cannot put " + value.getClass() + " for " + key);
		}
		return this;
	}

	/** Copies every entry of the other bundle; null adds nothing. */
	public BundleBuilder merge(Bundle other) {
		if (other != null) {
			bundle.putAll(other);
		}
		return this;
	}

	public Bundle build() {
		return bundle;
	}
}
