/*
 * Checks that DbLogAppender turns JSON records sent to the CoreDbLogger logger into rows of an
 * in-memory H2 table, and that records it can't map write nothing. Each test starts from a freshly
 * created PORTAL_LOG table and an appender wired to the same database through its own connection
 * source. Teardown detaches and stops the appender before dropping the table.
 */
package kz.mellavia.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.core.db.DriverManagerConnectionSource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;

import kz.mellavia.util.CoreDebugUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.LoggerFactory;

public class DbLogAppenderTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive while the JVM runs, so the test's
     * connection and the appender's connection source see the same tables.
     */
    private static final String URL = "jdbc:h2:mem:portal_log;DB_CLOSE_DELAY=-1";

    private Connection connection;
    private Logger dbLogger;
    private DbLogAppender appender;

    @Before
    public void setUp() throws Exception {
        // This connection stays open for the whole test; it creates, queries and drops the table.
        connection = DriverManager.getConnection(URL);
        try (Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE PORTAL_LOG (REQUESTID VARCHAR, GFCID VARCHAR, SOURCE VARCHAR, "
                    + "DESTINATION VARCHAR, MESSAGE VARCHAR, RESPONSESTATUS VARCHAR)");
        }
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        DriverManagerConnectionSource connectionSource = new DriverManagerConnectionSource();
        connectionSource.setContext(loggerContext);
        connectionSource.setDriverClass("org.h2.Driver");
        connectionSource.setUrl(URL);
        connectionSource.start();
        appender = new DbLogAppender();
        appender.setContext(loggerContext);
        appender.setConnectionSource(connectionSource);
        appender.setDbTable("PORTAL_LOG");
        // Started only after its connection source and table name are set, and attached to the
        // logger only once started.
        appender.start();
        dbLogger = loggerContext.getLogger("CoreDbLogger");
        dbLogger.setLevel(Level.DEBUG);
        dbLogger.addAppender(appender);
    }

    @After
    public void tearDown() throws Exception {
        // Detaching first keeps later records off a stopped appender. The table must be dropped
        // because the database outlives the test, and the next setUp creates it again.
        dbLogger.detachAppender(appender);
        appender.stop();
        try (Statement statement = connection.createStatement()) {
            statement.execute("DROP TABLE PORTAL_LOG");
        }
        connection.close();
    }

    @Test
    public void debugRecordsBecomeRows() throws Exception {
        String badRequest = "{\"requestId\": \"R-1\", \"gfcid\": \"G-7\", \"name\": \"x y\"";
        CoreDebugUtil.logBadRequestToDb(badRequest);
        CoreDebugUtil.logResponseToDb(badRequest, Collections.singletonMap("status", "EXCEPTION"));

        try (Statement statement = connection.createStatement();
             ResultSet rows = statement.executeQuery("SELECT * FROM PORTAL_LOG ORDER BY SOURCE")) {
            assertTrue(rows.next());
            assertEquals("R-1", rows.getString("REQUESTID"));
            assertEquals("G-7", rows.getString("GFCID"));
            assertEquals("PORTAL", rows.getString("SOURCE"));
            assertEquals("SERVICES", rows.getString("DESTINATION"));
            // The stored message has all whitespace removed, even inside the value "x y", and
            // stays unclosed like the input.
            assertEquals("{\"requestId\":\"R-1\",\"gfcid\":\"G-7\",\"name\":\"xy\"", rows.getString("MESSAGE"));
            assertTrue(rows.next());
            assertEquals("SERVICES", rows.getString("SOURCE"));
            // A response whose status is EXCEPTION is expected to be stored with RESPONSESTATUS
            // FAIL.
            assertEquals("FAIL", rows.getString("RESPONSESTATUS"));
            assertEquals("{\"status\":\"EXCEPTION\"}", rows.getString("MESSAGE"));
            assertFalse(rows.next());
        }
    }

    @Test
    public void badColumnNameOrNonJsonWritesNothing() throws Exception {
        // First a key that is not a plain column name, then text that isn't JSON; neither should
        // produce a row.
        dbLogger.debug("{\"SOURCE\":\"PORTAL\",\"MESSAGE) VALUES ('x'); DROP TABLE PORTAL_LOG; --\":\"v\"}");
        dbLogger.debug("not json at all");

        try (Statement statement = connection.createStatement();
             ResultSet rows = statement.executeQuery("SELECT COUNT(*) FROM PORTAL_LOG")) {
            rows.next();
            assertEquals(0, rows.getInt(1));
        }
    }
}
