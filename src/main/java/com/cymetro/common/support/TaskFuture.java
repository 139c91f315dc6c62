package com.cymetro.common.support;

import android.util.Log;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The future a BackgroundTask runs in. When it is done without its worker having posted a result
 * (cancelled before it started), the result still goes to the main thread.
 */
class TaskFuture<Result> extends FutureTask<Result> {
	private final BackgroundTask<?, ?, Result> task;

	TaskFuture(BackgroundTask<?, ?, Result> task, BackgroundTask.WorkerTask<?, Result> worker) {
		super(worker);
		this.task = task;
	}

	@Override
	protected void done() {
		try {
			task.postResultIfNotInvoked(get());
		} catch (InterruptedException e) {
			Log.w("TaskFuture", e);
		} catch (ExecutionException e) {
			throw new RuntimeException("An error occured while executing doInBackground()",
					e.getCause());
		} catch (CancellationException e) {
			task.postResultIfNotInvoked(null);
		}
	}
}
