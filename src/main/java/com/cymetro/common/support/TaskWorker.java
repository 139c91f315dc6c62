/*
 * Background callable for a BackgroundTask: it marks the task invoked, lowers the thread to
 * background priority, runs doInBackground with the stored params and posts the result to the
 * main-thread handler.
 */
package com.cymetro.common.support;

import android.os.Process;

class TaskWorker<Data, Result> extends
		BackgroundTask.WorkerTask<Data, Result> {
	final BackgroundTask task;

	TaskWorker(BackgroundTask task) {
		this.task = task;
	}

	@Override
	public Result call() throws Exception {
		task.taskInvoked.set(true);
		Result result = null;
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		// noinspection unchecked
		result = (Result) task.doInBackground(params);

		return (Result) task.postResult(result);
	}
}
