package com.velrevia.lib.operating;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks again and again, once a second each, on one background thread, until they are
 * removed. A task that throws is logged and run again the next time.
 */
public class PeriodicTaskScheduler {

	private static final ILogger LOGGER = Logger.getLogger(PeriodicTaskScheduler.class);
	private static final long PERIOD_IN_MILLISECONDS = 1000;

	private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(runnable -> {
		final Thread thread = new Thread(runnable, "PeriodicTaskScheduler"); //$NON-NLS-1$
		thread.setDaemon(true);
		return thread;
	});
	private static final Map<Runnable, ScheduledFuture<?>> SCHEDULED_TASKS = new HashMap<Runnable, ScheduledFuture<?>>();

	private PeriodicTaskScheduler() {
	}

	public static synchronized void addScheduledTask(final Runnable task) {
		if (SCHEDULED_TASKS.containsKey(task)) {
			return;
		}
		SCHEDULED_TASKS.put(task, EXECUTOR.scheduleWithFixedDelay(() -> {
			try {
				task.run();
			} catch (RuntimeException e) {
				LOGGER.error("Periodic task failed", e); //$NON-NLS-1$
			}
		}, PERIOD_IN_MILLISECONDS, PERIOD_IN_MILLISECONDS, TimeUnit.MILLISECONDS));
	}

	/**
	 * The task is not run again; a run that has begun is finished.
	 */
	public static synchronized void removeScheduledTask(Runnable task) {
		final ScheduledFuture<?> future = SCHEDULED_TASKS.remove(task);
		if (future != null) {
			future.cancel(false);
		}
	}
}
