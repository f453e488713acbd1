/*
 * Defers preparing a JDBC statement until get is first called, then returns the same
 * PreparedStatement on every later call. The three factory methods differ only in which
 * prepareStatement overload they use. wrap adapts the throwing StatementFactory into a Supplier.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.function.Supplier;

import org.apache.logging.log4j.Level;

import uk.co.mivotor.db.utils.DBHelpers;

public class LazyStatement
{
	private PreparedStatement statement;
	private final Supplier<PreparedStatement> factory;

	private LazyStatement(Supplier<PreparedStatement> factory)
	{
		this.factory = factory;
	}

	static LazyStatement createWithKeys(Connection connection, String sql, int returnGeneratedKeys)
	{
		return wrap(() -> connection.prepareStatement(sql, returnGeneratedKeys));
	}

	static LazyStatement create(Connection connection, String sql)
	{
		return wrap(() -> connection.prepareStatement(sql));
	}

	static LazyStatement createWithType(Connection connection, String sql, int resultSetType, int resultSetConcurrency)
	{
		return wrap(() -> connection.prepareStatement(sql, resultSetType, resultSetConcurrency));
	}

	PreparedStatement get()
	{
		if (statement == null)
		{
			// A null from the factory leaves statement unset, so the next get prepares again.
			statement = factory.get();
		}
		return statement;
	}

	private static LazyStatement wrap(StatementFactory factory)
	{
		Supplier<PreparedStatement> throwingFactory = () ->
		{
			PreparedStatement statement = null;
			try
			{
				statement = factory.create();
			}
			catch (SQLException e)
			{
				// A Supplier cannot throw checked exceptions, so the SQLException goes to the
				// FATAL handler here.
				DBHelpers.handleSQLException(Level.FATAL, e);
			}
			return statement;
		};

		return new LazyStatement(throwingFactory);
	}
}
