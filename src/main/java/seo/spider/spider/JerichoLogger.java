/*
 * Adapts the Jericho HTML parser's Logger interface onto a Log4j logger, so parser messages go to
 * this application's logging. Error and warn keep their level, while info and debug are both
 * written at debug level.
 */
package seo.spider.spider;

import net.htmlparser.jericho.Logger;

import org.apache.logging.log4j.LogManager;

public class JerichoLogger implements Logger
{
	private static final org.apache.logging.log4j.Logger logger = LogManager.getLogger(JerichoLogger.class.getName());

	public void error(final String message)
	{
		logger.error(message);
	}

	public void warn(final String message)
	{
		logger.warn(message);
	}

	public void info(final String message)
	{
		logger.debug(message);
	}

	public void debug(final String message)
	{

		logger.debug(message);

	}

	@Override
	public boolean isErrorEnabled()
	{
		return logger.isDebugEnabled();
	}

	@Override
	public boolean isWarnEnabled()
	{
		return logger.isDebugEnabled();
	}

	@Override
	public boolean isInfoEnabled()
	{
		return logger.isInfoEnabled();
	}

	@Override
	public boolean isDebugEnabled()
	{
		return logger.isDebugEnabled();
	}
}
