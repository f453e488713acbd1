/*
 * Adapts a Supplier to a JavaFX Task; call() returns the supplier's value on the thread that runs
 * the task.
 */
package seo.spider.ui.htmlviewer;

import java.util.function.Supplier;

import javafx.concurrent.Task;

class SupplierTask<R> extends Task<R> {
	final Supplier<R> supplier;

	SupplierTask(Supplier<R> supplier) {
		this.supplier = supplier;
	}

	@Override
	protected R call() {
		return supplier.get();
	}
}
