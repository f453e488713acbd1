/*
 * A one-step analysis task (see SingleStepTask) named by getTaskName.
 */
package uk.co.mivotor.seospider.tasks;

public abstract class AnalysisTask extends AbstractTask {
}
