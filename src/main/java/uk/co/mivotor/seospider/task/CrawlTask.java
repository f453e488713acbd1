/*
 * A one-step task (see SingleStepTask): subclasses give execute and getName.
 */
package uk.co.mivotor.seospider.task;

import uk.co.mivotor.seospider.progress.SingleStepTask;

public abstract class CrawlTask extends SingleStepTask {
}
