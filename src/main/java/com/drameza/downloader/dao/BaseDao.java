/*
 * Gives each data access subclass instance its own DatabaseHelper, built from the Context passed
 * in.
 */
package com.drameza.downloader.dao;

import android.content.Context;

import com.drameza.downloader.db.DatabaseHelper;

/**
 * Title: BaseDao<br>
 * Description: 数据层顶级接口<br>
 * 
 */
public abstract class BaseDao<T> {

	protected DatabaseHelper dbHelper;

	public BaseDao(Context context) {
		dbHelper = new DatabaseHelper(context);
	}
}
