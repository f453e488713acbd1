/*
 * Walks a result set row by row, turning each row into a map entry that pairs the key column's
 * string with the record built by rowMapper. hasNext moves the cursor at most once per element and
 * caches the answer in a three-state flag, and nextEntry resets the flag after consuming the row.
 * The result set is closed once the rows run out, and close releases both the result set and its
 * statement.
 */
package uk.co.mivotor.seospider.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.NoSuchElementException;

import org.apache.logging.log4j.Level;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.utils.functional.ThrowingFunction;

public class ResultSetIteratorImpl implements CloseableIterator
{
    private final Statement statement;
    private final ResultSet resultSet;
    private final ThrowingFunction<ResultSet, AhrefsMetricsRecord, SQLException> rowMapper;
    private final String keyColumn;
    /**
     * UNKNOWN means the cursor has not yet been advanced for the next element; TRUE and FALSE
     * record the outcome of that advance.
     */
    private HasNext state = HasNext.UNKNOWN;

    public ResultSetIteratorImpl(Statement statement,
                                 ResultSet resultSet,
                                 ThrowingFunction<ResultSet, AhrefsMetricsRecord, SQLException> rowMapper,
                                 String keyColumn)
    {
        this.statement = statement;
        this.resultSet = resultSet;
        this.rowMapper = rowMapper;
        this.keyColumn = keyColumn;
    }

    @Override
    public boolean hasNext()
    {
        // Advancing only from UNKNOWN keeps repeated hasNext calls from skipping rows.
        if (state == HasNext.UNKNOWN)
        {
            state = advance();
        }
        return state == HasNext.TRUE;
    }

    public Map.Entry<String, AhrefsMetricsRecord> nextEntry()
    {
        if (!hasNext())
            throw new NoSuchElementException();

        // If reading the row throws and handleSQLException returns, this stays null and null is
        // returned.
        MapEntry<String, AhrefsMetricsRecord> entry = null;
        try
        {
            String key = null;
            key = resultSet.getString(keyColumn);
            AhrefsMetricsRecord metricsRecord = rowMapper.apply(resultSet);
            entry = new MapEntry<String, AhrefsMetricsRecord>(key, metricsRecord);
        }
        catch (SQLException e)
        {
            DBHelpers.handleSQLException(Level.FATAL, e);
        }

        // Resetting to UNKNOWN makes the next hasNext call advance to the following row.
        state = HasNext.UNKNOWN;
        return entry;
    }

    @Override
    public void close()
    {
        try
        {
            // The result set is closed before the statement that produced it.
            resultSet.close();
            statement.close();
        }
        catch (SQLException e)
        {
            DBHelpers.handleSQLException(Level.FATAL, e);
        }
    }

    private HasNext advance()
    {
        boolean hasNext = false;
        try
        {
            // The isClosed check lets an advance after exhaustion return false without calling
            // next on a closed set.
            hasNext = !resultSet.isClosed() && resultSet.next();
            if (!hasNext)
            {
                resultSet.close();
            }
        }
        catch (SQLException e)
        {
            DBHelpers.handleSQLException(Level.FATAL, e);
        }
        return hasNext ? HasNext.TRUE: HasNext.FALSE;
    }

    @Override
    public Object next()
    {
        return nextEntry();
    }

    enum HasNext
    {
        UNKNOWN,
        TRUE,
        FALSE;
    }
}
