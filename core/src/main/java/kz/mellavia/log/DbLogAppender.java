/*
 * A Logback database appender that treats each log message as a JSON object and inserts it as one
 * row into the table given by setDbTable. append parses the message into a string map and builds
 * an INSERT whose columns are the keys with non-null values. It binds those values as parameters
 * and commits in a transaction of its own. No row is written when the message fails to parse,
 * yields an empty map, contains a column name that is not a plain identifier, or arrives before a
 * table is set. Database errors are logged and not rethrown.
 */
package kz.mellavia.log;

import ch.qos.logback.classic.db.DBAppender;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.db.DBHelper;

import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import kz.mellavia.helper.TransformationHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DbLogAppender extends DBAppender {
    private static Logger logger = LoggerFactory.getLogger(DbLogAppender.class);
    private static final String INSERT_SQL_STMT = "INSERT INTO %s (%s) VALUES (%s)";
    /**
     * The table name is put directly into the SQL text; while it is null, jsonToSqlInsertStmt
     * returns null and nothing is written.
     */
    private String dbTable;

    @Override
    public void append(ILoggingEvent event) {
        if (event != null && event.getMessage() != null) {
            Connection connection = null;
            PreparedStatement statement = null;
            try {
                connection = connectionSource.getConnection();
                // With auto-commit off, the row is stored only by the explicit commit below.
                connection.setAutoCommit(false);
                PrepSqlStmt stmt = jsonToSqlInsertStmt(event.getMessage());
                if (stmt == null) {
                    // This return still runs the finally block, which closes the connection opened
                    // above.
                    return;
                }
                statement = getPreparedStatement(connection, stmt);
                statement.execute();
                connection.commit();
                return;
            } catch (Exception e) {
                logger.error("Error is occurred during inserting log row into Database", e);
                return;
            } finally {
                // Runs on every exit: success, the early return and the caught exception.
                DBHelper.closeStatement(statement);
                DBHelper.closeConnection(connection);
            }
        }
    }

    /**
     * Returns null for unparsable JSON, an empty map, an unset table or a bad column name; append
     * treats null as nothing to insert. For example, {"level":"INFO","msg":"x","extra":null} into
     * table t gives INSERT INTO t (level,msg) VALUES (?,?).
     */
    private PrepSqlStmt jsonToSqlInsertStmt(String json) {
        Map<String, String> values;
        try {
            values = TransformationHelper.jsonToJavaMap(json, String.class);
        } catch (Exception e) {
            logger.warn("json parsing exception", e);
            return null;
        }

        if (!values.isEmpty() && dbTable != null) {
            Iterable<String> fields = filterFields(values);
            // column names are put into the SQL text, so only plain identifiers are accepted
            for (String field : fields) {
                if (!field.matches("[A-Za-z_][A-Za-z0-9_]*")) {
                    logger.warn("Invalid column name in log row: {}", field);
                    return null;
                }
            }
            String fieldsStr = Joiner.on(",").join(fields);
            String placeholderStr = getPlaceholderString(fields);
            String preparedSql = String.format(INSERT_SQL_STMT, dbTable, fieldsStr, placeholderStr);
            // All map values are passed, nulls included. getPreparedStatement skips the nulls, so
            // the rest line up with the columns from filterFields, because both follow the map's
            // iteration order.
            return new PrepSqlStmt(preparedSql, values.values());
        }
        return null;
    }

    private PreparedStatement getPreparedStatement(Connection con, PrepSqlStmt prepSqlStmt) throws SQLException {
        PreparedStatement stmt = con.prepareStatement(prepSqlStmt.sql);
        int i = 0;
        // The parameter index moves only for non-null values, which matches the placeholders,
        // since those are made only for non-null entries.
        for (String value : prepSqlStmt.values) {
            if (value != null) {
                stmt.setObject(++i, value);
            }
        }
        return stmt;
    }

    private Iterable<String> filterFields(Map<String, String> values) {
        // Sets.filter and Iterables.transform return live views, so the field names are worked out
        // again from the map on each of the three iterations in jsonToSqlInsertStmt.
        Set<Map.Entry<String, String>> filtered = Sets.filter(values.entrySet(), entry -> entry.getValue() != null);
        return Iterables.transform(filtered, Map.Entry::getKey);
    }

    private String getPlaceholderString(Iterable<String> fields) {
        // Gives one "?" per column; three fields give "?,?,?".
        Iterable<String> placeholders = Iterables.transform(fields, field -> "?");
        return Joiner.on(",").join(placeholders);
    }

    public void setDbTable(String dbTable) {
        this.dbTable = dbTable;
    }

    /**
     * Pairs the INSERT text with the map values that are bound in order.
     */
    private class PrepSqlStmt {
        String sql;
        Collection<String> values;

        public PrepSqlStmt(String sql, Collection<String> values) {
            this.sql = sql;
            this.values = values;
        }
    }
}
