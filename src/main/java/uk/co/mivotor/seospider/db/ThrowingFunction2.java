package uk.co.mivotor.seospider.db;

import java.sql.SQLException;

@FunctionalInterface
public interface ThrowingFunction2<T, R>
{
	R apply(T t) throws SQLException;
}
