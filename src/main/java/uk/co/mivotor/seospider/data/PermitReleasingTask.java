/*
 * Wraps a task for BlockingExecutor so that it is skipped once shutdown has begun and releases
 * exactly one permit in its finally block, however the task ends.
 */
package uk.co.mivotor.seospider.data;

class PermitReleasingTask implements Runnable {
	private final Runnable task;
	final BlockingExecutor executor;

	PermitReleasingTask(final BlockingExecutor executor, final Runnable task) {
		super();
		this.executor = executor;
		this.task = task;
	}

	@Override
	public void run() {
		try {
			if (!this.executor.shuttingDown) {
				this.task.run();
			}
		} catch (final Exception e) {
			BlockingExecutor.log.fatal("Exception running runnable "+e, e);
			throw new AssertionError(e);
		} finally {
			this.executor.permits.release();
		}
	}
}
