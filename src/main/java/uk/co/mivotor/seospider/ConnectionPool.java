package uk.co.mivotor.seospider;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Opens the connections to the embedded (Derby) databases of crawls, keeps count of those still
 * open per database, and shuts a database down when its crawl is closed.
 */
public final class ConnectionPool
{
	private static final Logger LOG = LogManager.getLogger(ConnectionPool.class);

	private static final String URL_PREFIX = "jdbc:derby:";

	/** SQL state Derby gives when a single database has shut down as asked. */
	private static final String DATABASE_SHUTDOWN_STATE = "08006";

	private static final ConnectionPool INSTANCE = new ConnectionPool();

	private final Map<String, List<Connection>> openConnections = new HashMap<>();

	private ConnectionPool()
	{
	}

	public static ConnectionPool getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Opens a connection to the database in the given folder, creating the database if the
	 * folder holds none.
	 *
	 * @param dbPath         folder of the database.
	 * @param name           who the connection is for (a thread, a job), for the log.
	 * @param warningHandler told of each warning the database gives when the connection opens.
	 */
	public Connection createConnection(String dbPath, String name, Consumer<SQLException> warningHandler) throws SQLException
	{
		Connection connection = DriverManager.getConnection(URL_PREFIX + dbPath + ";create=true");
		LOG.debug("Opened connection '{}' to {}", name, dbPath);
		for (SQLWarning warning = connection.getWarnings(); warning != null; warning = warning.getNextWarning())
		{
			warningHandler.accept(warning);
		}
		connection.clearWarnings();
		synchronized (openConnections)
		{
			List<Connection> connections = openConnections.computeIfAbsent(dbPath, k -> new ArrayList<>());
			connections.removeIf(ConnectionPool::isClosed);
			connections.add(connection);
		}
		return connection;
	}

	/**
	 * @return how many connections opened here to the database are still open.
	 */
	public int openConnectionCount(String dbPath)
	{
		synchronized (openConnections)
		{
			List<Connection> connections = openConnections.get(dbPath);
			if (connections == null)
			{
				return 0;
			}
			connections.removeIf(ConnectionPool::isClosed);
			return connections.size();
		}
	}

	/**
	 * Closes the connections still open to the database and shuts it down, so its files may be
	 * moved, copied or deleted.
	 */
	public void shutdown(String dbPath)
	{
		List<Connection> connections;
		synchronized (openConnections)
		{
			connections = openConnections.remove(dbPath);
		}
		if (connections != null)
		{
			for (Connection connection : connections)
			{
				try
				{
					if (!connection.isClosed())
					{
						if (!connection.getAutoCommit())
						{
							connection.commit();
						}
						connection.close();
					}
				}
				catch (SQLException e)
				{
					LOG.warn("Failed to close a connection to {}", dbPath, e);
				}
			}
		}
		try
		{
			DriverManager.getConnection(URL_PREFIX + dbPath + ";shutdown=true").close();
		}
		catch (SQLException e)
		{
			if (DATABASE_SHUTDOWN_STATE.equals(e.getSQLState()))
			{
				LOG.info("Shut down database {}", dbPath);
			}
			else
			{
				LOG.warn("Failed to shut down database {}", dbPath, e);
			}
		}
	}

	private static boolean isClosed(Connection connection)
	{
		try
		{
			return connection.isClosed();
		}
		catch (SQLException e)
		{
			return true;
		}
	}
}
