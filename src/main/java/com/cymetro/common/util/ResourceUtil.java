package com.cymetro.common.util;

import java.io.Closeable;

public class ResourceUtil {

	/** Closes each one that is not null; a failing close does not stop the others. */
	public static void closeAll(Closeable[] closeables) {
		for (Closeable closeable : closeables) {
			if (closeable != null) {
				try {
					closeable.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
