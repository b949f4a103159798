package de.daldavik.core.util;

import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * @description: Service for handling threads.
 */
public class ExecutorServiceUtil {

	private ExecutorServiceUtil() {
		super();

		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				Optional.ofNullable(urgentThreads).ifPresent(e -> shutdownService(e));
				Optional.ofNullable(lazyThreads).ifPresent(e -> shutdownService(e));
			}
		});
	}

	/**
	 * Retrieve an instance of the singleton.
	 *
	 * @return instance of the singleton
	 */
	public static ExecutorServiceUtil getInstance() {
		return ExecutorServiceUtilHolder.INSTANCE;
	}

	private volatile ExecutorService urgentThreads;
	private volatile ExecutorService lazyThreads;

	/**
	 * Executes a task on the urgent thread.
	 * 
	 * @param task
	 */
	public synchronized void execute(final Runnable task) {
		if (Objects.isNull(urgentThreads))
			urgentThreads = Executors.newSingleThreadExecutor(ExecutorServiceUtil::newDaemonThread);
		urgentThreads.execute(task);
	}

	/**
	 * Submits a task to the lazy thread.
	 * 
	 * @param task
	 */
	public synchronized Future<?> submit(final Runnable task) {
		if (Objects.isNull(lazyThreads))
			lazyThreads = Executors.newSingleThreadExecutor(ExecutorServiceUtil::newDaemonThread);
		return lazyThreads.submit(task);
	}

	/**
	 * The worker threads are daemons, so they do not keep the JVM alive once main returns; the
	 * shutdown hook still gives their tasks time to finish.
	 */
	private static Thread newDaemonThread(Runnable runnable) {
		Thread thread = Executors.defaultThreadFactory().newThread(runnable);
		thread.setDaemon(true);
		return thread;
	}

	/**
	 * Call this to shutdown the service.
	 * 
	 * @param executorService
	 */
	private void shutdownService(final ExecutorService executorService) {
		executorService.shutdown();
		try {
			executorService.awaitTermination(5,TimeUnit.SECONDS);
		}
		catch(InterruptedException e) {

		}
		executorService.shutdownNow();
	}

	/**
	 * The helper class to initialize the singleton.
	 */
	private static class ExecutorServiceUtilHolder {

		private static final ExecutorServiceUtil INSTANCE = new ExecutorServiceUtil();
	}
}
