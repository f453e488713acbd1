/*
 * Builds SQL text in one StringBuilder through chained calls, each appending a keyword and its
 * argument. The caller must call them in SQL order, such as select, from, where, because nothing
 * is checked or reordered. build returns the text so far.
 */
package uk.co.mivotor.utils.sql;

/**
 * Builds the text of simple SQL statements (Derby dialect). Values go in as "?" parameters,
 * never in the text.
 */
public final class SqlStatementFactory {

    private final StringBuilder mSql = new StringBuilder();

    private SqlStatementFactory() {
    }

    /**
     * Each statement needs a new instance, because calling methods on a used one keeps appending
     * to the same text.
     */
    public static SqlStatementFactory create() {
        return new SqlStatementFactory();
    }

    /**
     * With no columns, String.join gives "", leaving "SELECT ".
     */
    public SqlStatementFactory select(String... columns) {
        mSql.append("SELECT ").append(String.join(", ", columns));
        return this;
    }

    public SqlStatementFactory from(String table) {
        mSql.append(" FROM ").append(table);
        return this;
    }

    /**
     * The condition text is appended exactly as given, with no escaping.
     */
    public SqlStatementFactory where(String condition) {
        mSql.append(" WHERE ").append(condition);
        return this;
    }

    public SqlStatementFactory update(String table) {
        mSql.append("UPDATE ").append(table);
        return this;
    }

    public SqlStatementFactory set(String assignments) {
        mSql.append(" SET ").append(assignments);
        return this;
    }

    /**
     * For example, alterTable("T").alterColumn("C").setDataType("VARCHAR(100)") gives "ALTER TABLE
     * T ALTER COLUMN C SET DATA TYPE VARCHAR(100)".
     */
    public SqlStatementFactory alterTable(String table) {
        mSql.append("ALTER TABLE ").append(table);
        return this;
    }

    public SqlStatementFactory addColumn(String column, String type) {
        mSql.append(" ADD COLUMN ").append(column).append(' ').append(type);
        return this;
    }

    public SqlStatementFactory alterColumn(String column) {
        mSql.append(" ALTER COLUMN ").append(column);
        return this;
    }

    /** The column's default value, as SQL text (e.g. "''"). */
    public SqlStatementFactory setDefault(String defaultValue) {
        mSql.append(" DEFAULT ").append(defaultValue);
        return this;
    }

    /** The column's new type; its text is the SQL type. */
    public SqlStatementFactory setDataType(Object dataType) {
        // The argument's toString() text is appended, and null appends "null".
        mSql.append(" SET DATA TYPE ").append(dataType);
        return this;
    }

    /**
     * Nothing is reset, so calling build twice returns the same text.
     */
    public String build() {
        return mSql.toString();
    }

    @Override
    public String toString() {
        return build();
    }
}
