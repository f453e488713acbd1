/*
 * Checked exception that carries only a message and no cause.
 */
package uk.co.mivotor.seospider.scheduler;

public class SchedulerException extends Exception
{
    private static final long serialVersionUID = 1L;

    public SchedulerException(String message)
    {
        super(message);
    }
}
