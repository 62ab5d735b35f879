/*
 * Runs a subclass's doInBackground work and delivers results and progress on the main looper
 * thread. The constructor wraps the task in a worker and a PriorityFutureTask at NORMAL priority
 * and DEFAULT thread type. Results travel as AsyncTaskResult messages to one shared
 * InternalHandler, which calls finish; finish picks onPostExecute or onCancelledWithResult from
 * the cancelled flag and then marks the task FINISHED. PriorityExecutor keeps one priority queue
 * per thread type and hands each lane's next task to PriorityThreadPool only when that lane has no
 * active task.
 */
package com.bytedance.frameworks.core.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AsyncTask<Params, Progress, Result> {

	/**
	 * The message codes InternalHandler.handleMessage switches on: this one routes to finish, the
	 * next one to onProgressUpdate.
	 */
	private static final int MESSAGE_POST_RESULT = 0x1;
	private static final int MESSAGE_POST_PROGRESS = 0x2;

	private static final BlockingQueue<Runnable> sWorkQueue = new PriorityBlockingQueue<Runnable>();
	/**
	 * Created lazily by getHandler rather than at class load.
	 */
	private static InternalHandler sHandler;
	public static final Executor serialExecutor = new PriorityExecutor();

	private static volatile Executor sDefaultExecutor = serialExecutor;
	private final WorkerTask<Params, Result> worker;
	private final PriorityFutureTask<Result> future;
	/**
	 * Written by finish on the main looper thread; volatile so other threads read the current
	 * value.
	 */
	private volatile Status status = Status.PENDING;
	private final AtomicBoolean cancelled = new AtomicBoolean();
	/**
	 * While true, postResultIfNotInvoked posts nothing.
	 */
	final AtomicBoolean taskInvoked = new AtomicBoolean();

	public enum Status {

		PENDING, RUNNING, FINISHED,
	}

	/**
	 * Locking on the class means racing first calls still create a single handler.
	 */
	private static Handler getHandler() {
		synchronized (AsyncTask.class) {
			if (sHandler == null) {
				sHandler = new InternalHandler();
			}
			return sHandler;
		}
	}

	@SuppressWarnings("unchecked")
	public AsyncTask() {
		worker = new AsyncTaskWorker(this);

		// Execute reads this future's priority and thread type, so it lands in the default queue.
		future = new AsyncTaskFutureTask(this, worker, TTPriority.Priority.NORMAL,
				TTPriority.ThreadType.DEFAULT);
	}

	final void postResultIfNotInvoked(Result result) {
		if (!taskInvoked.get()) {
			postResult(result);
		}
	}

	/**
	 * Returns the same result it posts, so a caller can post and return in one statement.
	 */
	final Result postResult(Result result) {
		Message message = getHandler().obtainMessage(MESSAGE_POST_RESULT,
				new AsyncTaskResult<Result>(this, result));
		message.sendToTarget();
		return result;
	}

	protected void onPostExecute(Result result) {

	}

	protected void onProgressUpdate(Progress... values) {

	}

	protected void onCancelledWithResult(Result result) {
		onCancelled();
	}

	protected void onCancelled() {
	}

	public final boolean isCancelled() {
		return cancelled.get();
	}

	protected abstract Result doInBackground(Params... params);

	/**
	 * The cancelled flag wins even when a result exists. Status becomes FINISHED only after the
	 * callback returns, so callbacks still see the earlier status.
	 */
	private void finish(Result result) {
		if (isCancelled()) {
			onCancelledWithResult(result);
		} else {
			onPostExecute(result);
		}
		status = Status.FINISHED;
	}

	private static class InternalHandler extends Handler {

		public InternalHandler() {
			// Binding to the main looper makes every callback run on the main thread, whichever
			// thread sent the message.
			super(Looper.getMainLooper());
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			AsyncTaskResult result = (AsyncTaskResult) msg.obj;
			switch (msg.what) {
			case MESSAGE_POST_RESULT:

				// A result message carries exactly one value, so only index 0 is read.
				result.task.finish(result.data[0]);
				break;
			case MESSAGE_POST_PROGRESS:

				result.task.onProgressUpdate(result.data);
				break;
			}
		}
	}

	/**
	 * Pairs the data with its task, because one static handler serves every task.
	 */
	private static class AsyncTaskResult<Data> {

		final AsyncTask task;
		final Data[] data;

		AsyncTaskResult(AsyncTask task, Data... data) {
			this.task = task;
			this.data = data;
		}
	}

	abstract static class WorkerTask<Params, Result> implements
			Callable<Result> {

		Params[] params;
	}

	/**
	 * Queues tasks by priority, with separate queues for API and default
	 * thread types.
	 */
	static class PriorityExecutor implements Executor {

		final PriorityBlockingQueue<PriorityTask> defaultQueue;
		final PriorityBlockingQueue<PriorityTask> apiQueue;
		/**
		 * The task last handed to the pool for each lane, or null once that lane's queue was found
		 * empty.
		 */
		PriorityTask activeDefaultTask;
		PriorityTask activeApiTask;

		private PriorityExecutor() {
			defaultQueue = new PriorityBlockingQueue<PriorityTask>();
			apiQueue = new PriorityBlockingQueue<PriorityTask>();
		}

		@Override
		public synchronized void execute(Runnable command) {

			TTPriority.Priority priority = TTPriority.Priority.NORMAL;
			TTPriority.ThreadType threadType = TTPriority.ThreadType.DEFAULT;
			// Commands that are not PriorityFutureTask keep NORMAL priority and the DEFAULT thread
			// type.
			if (command != null && command instanceof PriorityFutureTask) {
				priority = ((PriorityFutureTask) command).getPriority();
				threadType = ((PriorityFutureTask) command).getThreadType();
			}

			// Types are compared by getValue, and a null thread type falls to the default lane.
			if (threadType != null
					&& threadType.getValue() == TTPriority.ThreadType.API
							.getValue()) {

				apiQueue.offer(new ApiPriorityTask(this, priority, command));
				// A lane that already has an active task only queues the command; it waits until
				// scheduleNext runs for that lane again.
				if (activeApiTask == null) {
					scheduleNext(TTPriority.ThreadType.API);
				}
			} else {
				defaultQueue.offer(new DefaultPriorityTask(this, priority, command));
				if (activeDefaultTask == null) {
					scheduleNext(TTPriority.ThreadType.DEFAULT);
				}
			}
		}

		protected synchronized void scheduleNext(TTPriority.ThreadType type) {
			if (type != null
					&& type.getValue() == TTPriority.ThreadType.API.getValue()) {
				// The assignment stores null when the queue is empty, which clears the active slot
				// so the next execute restarts the lane.
				if ((activeApiTask = apiQueue.poll()) != null) {
					PriorityThreadPool.getInstance().executeApiTask(activeApiTask);
				}
			} else {
				if ((activeDefaultTask = defaultQueue.poll()) != null) {
					PriorityThreadPool.getInstance().executeDefaultTask(activeDefaultTask);
				}
			}
		}
	}
}
