package uk.co.mivotor.db.utils;

/**
 * Thrown out of a long database job when the user cancels it.
 */
public class UserCancelledRuntimeException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public UserCancelledRuntimeException()
	{
		super("Cancelled by user");
	}

	public UserCancelledRuntimeException(Throwable cause)
	{
		super("Cancelled by user", cause);
	}
}
