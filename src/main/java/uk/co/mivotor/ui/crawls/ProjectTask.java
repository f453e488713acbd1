/*
 * Adapts a ProjectRunnable to a JavaFX Task so it runs on a background thread, logging any
 * failure.
 */
package uk.co.mivotor.ui.crawls;

import javafx.concurrent.Task;

class ProjectTask extends Task<Void> {
  private final ProjectRunnable task;

  ProjectTask(ProjectRunnable task) {
    this.task = task;
  }

  protected Void execute(){
    try {
      task.run();
      return null;
    } catch (Exception e) {
      ProjectDialogBase.LOG.error(() -> "CrawlProjectTask failed to execute runnable " + e, e);
      // Rethrown after logging so the Task moves to the failed state and records the exception.
      throw e;
    }
  }

  @Override
  protected Void call() {
    return execute();
  }
}
