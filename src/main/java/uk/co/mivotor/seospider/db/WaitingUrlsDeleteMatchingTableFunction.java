/*
 * Lets SQL call a Java predicate through a database function named sqlPatternMatch, which reports
 * whether an encoded URL matches. The predicate is held in a ThreadLocal, so a matcher set on one
 * thread is seen only by function calls made on that same thread. setMatcher must come before SQL
 * uses the function and clearMatcher after it; with no matcher set, sqlPatternMatch throws
 * NullPointerException.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.function.Predicate;

import org.apache.logging.log4j.Level;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class WaitingUrlsDeleteMatchingTableFunction
{
    static final String DELETE_MATCHING_FUNCTION = "sqlPatternMatch";
    private static ThreadLocal<Predicate<String>> mMatcher = new ThreadLocal<>();

    private WaitingUrlsDeleteMatchingTableFunction()
    {

    }

    public static boolean sqlPatternMatch(String encodedUrl)
    {
        return mMatcher.get().test(encodedUrl);
    }

    static void setMatcher(Predicate<String> matcher)
    {
        mMatcher.set(matcher);
    }

    static void clearMatcher()
    {
        mMatcher.remove();
    }

    static void createPatternMatchingTableFunction(Connection connection)
    {
        // Declared outside the try so the error handler can report the statement text.
        String sql = "";
        try (Statement statement = connection.createStatement())
        {
            // EXTERNAL NAME is built from this class's canonical name and the method name, so
            // renaming either breaks the database binding.
            sql = "CREATE FUNCTION " + DELETE_MATCHING_FUNCTION + " ( encodedUrl varchar( 2000 ) ) RETURNS BOOLEAN " +
                    " LANGUAGE JAVA PARAMETER STYLE JAVA NO SQL EXTERNAL NAME '" + WaitingUrlsDeleteMatchingTableFunction.class.getCanonicalName() + "." + DELETE_MATCHING_FUNCTION + "'";

            statement.execute(sql);
        }
        catch (SQLException e)
        {
            DBHelpers.handleSQLException(Level.FATAL, e, sql);
        }
    }
}
