/*
 * Wraps a command so that, even if it throws, its SerialExecutor starts the next queued command
 * afterwards.
 */
package com.cymetro.common.support;

class SerialRunnable implements Runnable{
	final Runnable command;
	final BackgroundTask.SerialExecutor executor;

	SerialRunnable(BackgroundTask.SerialExecutor executor, Runnable r) {
		this.executor=executor;
		this.command = r;
	}

	public void run() {
		try {
			command.run();
		} finally {
			executor.scheduleNext();
		}
	}
}
