/*
 * Callback interface that is handed a page view and its float position so it can transform the
 * page.
 */
package com.sydatix.view;

import android.view.View;

public interface PageTransformer {

	void transformPage(View page, float position);
}
