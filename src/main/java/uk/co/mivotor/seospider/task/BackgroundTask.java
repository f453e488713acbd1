/*
 * A one-step task run in the background (see SingleStepTask): subclasses give execute and getName.
 */
package uk.co.mivotor.seospider.task;

import uk.co.mivotor.seospider.progress.SingleStepTask;

public abstract class BackgroundTask extends SingleStepTask {
}
