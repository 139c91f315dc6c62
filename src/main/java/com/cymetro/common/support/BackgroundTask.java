package com.cymetro.common.support;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cymetro.common.util.LogUtils;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * AsyncTask-style task. onPreExecute runs on the calling thread and doInBackground on an executor
 * thread. Then onPostExecute or onCancelledWithResult runs on the main thread. Each instance runs
 * at most once.
 */
@TargetApi(11)
public abstract class BackgroundTask<Params, Progress, Result> {
	private static final int CPU_COUNT = Runtime.getRuntime()
			.availableProcessors();
	/**
	 * With 4 CPUs this gives 5 core threads and 9 at most. Threads beyond core start only once the
	 * 128-slot queue is full.
	 */
	private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
	private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
	private static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<Runnable>(
			128);

	/**
	 * From API 11 on this is the platform AsyncTask pool. The pool built here serves only older
	 * versions.
	 */
	public static final Executor DEFAULT_EXECUTOR = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ? AsyncTask.THREAD_POOL_EXECUTOR
			: new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1,
					TimeUnit.SECONDS, POOL_WORK_QUEUE,
					new NamedThreadFactory("MyAsyncTask Default"),
					new LoggingDiscardPolicy());
	/**
	 * Two fixed threads. When the 128-slot queue is full, the oldest queued task is dropped, not
	 * the new one. A dropped task never reaches its callbacks.
	 */
	public static final ThreadPoolExecutor LOCAL_EXECUTOR = new MonitorThreadPool(
			2, 2, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128),
			new NamedThreadFactory("MyAsyncTask Local"), new LoggingDiscardPolicy());

	/**
	 * Runs submissions one at a time, in order, on DEFAULT_EXECUTOR.
	 */
	public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

	private static final int MESSAGE_POST_RESULT = 1;
	private static final int MESSAGE_POST_PROGRESS = 2;

	/**
	 * Bound to the main looper, so callbacks land on the UI thread whichever thread started the
	 * task.
	 */
	private static final InternalHandler HANDLER = new InternalHandler();

	/**
	 * Volatile so executeOnDefaultExecutor sees the current value from any thread.
	 */
	private static volatile Executor defaultExecutor = SERIAL_EXECUTOR;

	private final WorkerTask<Params, Result> worker;
	private final FutureTask<Result> future;

	private volatile Status status = Status.PENDING;

	private final AtomicBoolean cancelled = new AtomicBoolean();
	/**
	 * Set by TaskWorker when call() starts, and read by postResultIfNotInvoked.
	 */
	final AtomicBoolean taskInvoked = new AtomicBoolean();

	public enum Status {
		/**
		 * Indicates that the task has not been executed yet.
		 */
		PENDING,
		/**
		 * Indicates that the task is running.
		 */
		RUNNING,
		/**
		 * Indicates that {@link BackgroundTask#onPostExecute} has finished.
		 */
		FINISHED,
	}

	private static class NamedThreadFactory implements ThreadFactory {
		/**
		 * Numbering starts at 1, e.g. "MyAsyncTask Local #1".
		 */
		private final AtomicInteger threadNumber = new AtomicInteger(1);
		private String name;

		public NamedThreadFactory(String name) {
			this.name = name;
		}

		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, name + " #" + threadNumber.getAndIncrement());
		}

		@Override
		public String toString() {
			return name;
		}
	}

	private static class LoggingDiscardPolicy extends
			ThreadPoolExecutor.DiscardOldestPolicy {
		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
			// The superclass drops the oldest queued runnable and retries this one. The log names
			// the pool through the factory's toString.
			super.rejectedExecution(r, e);
			LogUtils.pThreadPool(e.getThreadFactory() + " Discard oldest Runnable");
		}
	}

	/**
	 * Creates a new asynchronous task.
	 */
	public BackgroundTask() {

		// The worker must exist first because the future wraps it.
		worker = new TaskWorker<Params, Result>(this);

		future = new TaskFuture(this, worker);
	}

	/**
	 * Posts only when call() never started, so a result still reaches the main thread in that
	 * case.
	 */
	void postResultIfNotInvoked(Result result) {
		final boolean wasTaskInvoked = taskInvoked.get();
		if (!wasTaskInvoked) {
			postResult(result);
		}
	}

	/**
	 * The task travels with the result so the shared static handler can call back into it. Returns
	 * the result unchanged for call() to return.
	 */
	Result postResult(Result result) {
		@SuppressWarnings("unchecked")
		Message message = HANDLER.obtainMessage(MESSAGE_POST_RESULT,
				new AsyncTaskResult<Result>(this, result));
		message.sendToTarget();
		return result;
	}

	/**
	 * Returns the current status of this task.
	 * 
	 * @return The current status.
	 */
	public final Status getStatus() {
		return status;
	}

	/**
	 * Override this method to perform a computation on a background thread. The
	 * specified parameters are the parameters passed to
	 * {@link #executeOnExecutor}.
	 * 
	 * @param params
	 *            The parameters of the task.
	 * 
	 * @return A result, defined by the subclass of this task.
	 * 
	 */
	protected abstract Result doInBackground(Params... params);

	/**
	 * Runs on the calling thread before {@link #doInBackground}.
	 * 
	 * @see #onPostExecute
	 * @see #doInBackground
	 */
	protected void onPreExecute() {
	}

	/**
	 * <p>
	 * Runs on the UI thread after {@link #doInBackground}. The specified result
	 * is the value returned by {@link #doInBackground}.
	 * </p>
	 * 
	 * <p>
	 * This method won't be invoked if the task was cancelled.
	 * </p>
	 * 
	 * @param result
	 *            The result of the operation computed by {@link #doInBackground}
	 *            .
	 * 
	 * @see #onPreExecute
	 * @see #doInBackground
	 * @see #onCancelledWithResult(Object)
	 * @see #onCancelled()
	 */
	protected void onPostExecute(Result result) {
	}

	/**
	 * Runs on the UI thread when a progress message is handled.
	 * 
	 * @param values
	 *            The values indicating progress.
	 * 
	 * @see #doInBackground
	 */
	@SuppressWarnings("unused")
	protected void onProgressUpdate(Progress... values) {
	}

	/**
	 * <p>
	 * Runs on the UI thread instead of {@link #onPostExecute(Object)} when
	 * {@link #cancel2(boolean)} has been invoked.
	 * </p>
	 * 
	 * <p>
	 * If you override this method, {@link #onCancelled()} will not be invoked.
	 * </p>
	 * 
	 * @param result
	 *            The result, if any, computed in
	 *            {@link #doInBackground(Object...)}, can be null
	 * 
	 * @see #cancel2(boolean)
	 * @see #isCancelled()
	 */
	@SuppressWarnings("unused")
	protected void onCancelledWithResult(Result result) {
		// The default forwards to onCancelled, so overriding this method bypasses it.
		onCancelled();
	}

	/**
	 * <p>
	 * Applications should preferably override onCancelledWithResult(Object).
	 * The default implementation of {@link #onCancelledWithResult(Object)}
	 * invokes this callback.
	 * 
	 * @see #cancel2(boolean)
	 * @see #isCancelled()
	 */
	protected void onCancelled() {
	}

	/**
	 * Returns <tt>true</tt> if {@link #cancel2(boolean)} has been called on this
	 * task.
	 * 
	 * @return <tt>true</tt> if this task was cancelled
	 * 
	 * @see #cancel2(boolean)
	 */
	public final boolean isCancelled() {
		return cancelled.get();
	}

	/**
	 * <p>
	 * Attempts to cancel execution of this task. This attempt will fail if the
	 * task has already completed, already been cancelled, or could not be
	 * cancelled for some other reason. If successful, and this task has not
	 * started when <tt>cancel2</tt> is called, this task should never run. If
	 * the task has already started, then the <tt>mayInterruptIfRunning</tt>
	 * parameter determines whether the thread executing this task should be
	 * interrupted in an attempt to stop the task.
	 * </p>
	 * 
	 * <p>
	 * After invoking this method, {@link #onCancelledWithResult(Object)} is
	 * invoked on the UI thread instead of {@link #onPostExecute(Object)}. You
	 * should check the value returned by {@link #isCancelled()} periodically
	 * from {@link #doInBackground(Object...)} to finish the task as early as
	 * possible.
	 * </p>
	 * 
	 * @param mayInterruptIfRunning
	 *            <tt>true</tt> if the thread executing this task should be
	 *            interrupted; otherwise, in-progress tasks are allowed to
	 *            complete.
	 * 
	 * @return <tt>false</tt> if the task could not be cancelled, typically
	 *         because it has already completed normally;
	 *         <tt>true</tt> otherwise
	 * 
	 * @see #isCancelled()
	 * @see #onCancelledWithResult(Object)
	 */
	public final boolean cancel2(boolean mayInterruptIfRunning) {
		// Set before the future is cancelled. Even if cancel returns false because the work
		// already finished, a result not yet handled on the main thread goes to
		// onCancelledWithResult.
		cancelled.set(true);
		return future.cancel(mayInterruptIfRunning);
	}

	/**
	 * Executes the task with the specified parameters on
	 * {@link #DEFAULT_EXECUTOR}. The task returns itself (this) so that the
	 * caller can keep a reference to it.
	 * 
	 * @param params
	 *            The parameters of the task.
	 * 
	 * @return This instance of the task.
	 * 
	 * @throws IllegalStateException
	 *             If {@link #getStatus()} returns either
	 *             {@link BackgroundTask.Status#RUNNING} or
	 *             {@link BackgroundTask.Status#FINISHED}.
	 * 
	 * @see #executeOnExecutor(java.util.concurrent.Executor, Object[])
	 */
	public final BackgroundTask<Params, Progress, Result> execute2(
			Params... params) {
		// Goes to the parallel DEFAULT_EXECUTOR, not to defaultExecutor.
		return executeOnThreadPool(params);
	}

	/**
	 * Executes the task with the specified parameters on the default executor,
	 * which runs queued tasks one after another on {@link #DEFAULT_EXECUTOR}.
	 * The task returns itself (this) so that the caller can keep a reference
	 * to it.
	 * 
	 * @param params
	 *            The parameters of the task.
	 * 
	 * @return This instance of the task.
	 * 
	 * @throws IllegalStateException
	 *             If {@link #getStatus()} returns either
	 *             {@link BackgroundTask.Status#RUNNING} or
	 *             {@link BackgroundTask.Status#FINISHED}.
	 * 
	 * @see #executeOnExecutor(java.util.concurrent.Executor, Object[])
	 * @see #SERIAL_EXECUTOR
	 */
	public final BackgroundTask<Params, Progress, Result> executeOnDefaultExecutor(
			Params... params) {
		// defaultExecutor is SERIAL_EXECUTOR unless changed.
		return executeOnExecutor(defaultExecutor, params);
	}

	public final BackgroundTask<Params, Progress, Result> executeOnThreadPool(
			Params... params) {
		return executeOnExecutor(DEFAULT_EXECUTOR, params);
	}

	/**
	 * Executes the task with the specified parameters. The task returns itself
	 * (this) so that the caller can keep a reference to it. This method is
	 * typically used with {@link #LOCAL_EXECUTOR} to allow multiple tasks to
	 * run in parallel on a pool of threads.
	 * <p>
	 * Warning: Allowing multiple tasks to run in parallel from a single thread
	 * pool can result in incorrect semantics. For example, if the
	 * availability of certain resources or state is required (including inputs,
	 * outputs, internal data, and intermediate results), all access to it must
	 * be synchronized because simultaneous invocations of
	 * {@link #doInBackground(Object...)} will be allowed to occur.
	 * 
	 * @param params
	 *            The parameters of the task.
	 * 
	 * @return This instance of the task.
	 * 
	 * @throws IllegalStateException
	 *             If {@link #getStatus()} returns either
	 *             {@link BackgroundTask.Status#RUNNING} or
	 *             {@link BackgroundTask.Status#FINISHED}.
	 * 
	 * @see #DEFAULT_EXECUTOR
	 */
	public final BackgroundTask<Params, Progress, Result> executeOnExecutor(
			Executor exec, Params... params) {
		// Only a PENDING task may start. Status becomes RUNNING before onPreExecute, so a second
		// execute from inside it throws.
		if (status != Status.PENDING) {
			switch (status) {
			case RUNNING:
				throw new IllegalStateException(
						"Cannot execute task: the task is already running.");
			case FINISHED:
				throw new IllegalStateException(
						"Cannot execute task: the task has already been executed "
								+ "(a task can be executed only once)");
			default:
				break;
			}
		}

		status = Status.RUNNING;

		// Runs before the future is queued, so it completes before doInBackground can begin.
		onPreExecute();

		// Set before execute hands the future to another thread, which then sees it.
		worker.params = params;
		exec.execute(future);

		return this;
	}

	/**
	 * Runs on the main thread. FINISHED is set after the callback, so getStatus inside
	 * onPostExecute still returns RUNNING.
	 */
	private void finish2(Result result) {
		if (isCancelled()) {
			onCancelledWithResult(result);
		} else {
			onPostExecute(result);
		}
		status = Status.FINISHED;
	}

	private static class InternalHandler extends Handler {
		public InternalHandler() {
			super(Looper.getMainLooper());
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void handleMessage(Message msg) {
			AsyncTaskResult result = (AsyncTaskResult) msg.obj;
			switch (msg.what) {
			case MESSAGE_POST_RESULT:
				// There is only one result
				result.task.finish2(result.data[0]);
				break;
			case MESSAGE_POST_PROGRESS:
				// Progress messages carry the whole values array.
				result.task.onProgressUpdate(result.data);
				break;
			}
		}
	}

	static abstract class WorkerTask<Params, Result> implements
			Callable<Result> {
		Params[] params;
	}

	private static class AsyncTaskResult<Data> {
		final BackgroundTask task;
		final Data[] data;

		AsyncTaskResult(BackgroundTask task, Data... data) {
			this.task = task;
			this.data = data;
		}
	}

	/**
	 * active holds the wrapper now running. Null means idle, and the next execute then starts at
	 * once. All access is synchronized on this executor.
	 */
	@TargetApi(9)
	static class SerialExecutor implements Executor {
		final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
		Runnable active;

		public synchronized void execute(final Runnable r) {
			// The wrapper calls scheduleNext when done, which chains the queue.
			tasks.offer(new SerialRunnable(this, r));
			if (active == null) {
				scheduleNext();
			}
		}

		protected synchronized void scheduleNext() {
			// Sets active to null when the queue is empty, marking the executor idle.
			if ((active = tasks.poll()) != null) {
				DEFAULT_EXECUTOR.execute(active);
			}
		}
	}
}
