package de.daldavik.core.database;

/**
 * Connection data of the test database, a MariaDB on localhost. The URL comes from the system
 * property {@code cafm.test.db.url} or the environment variable {@code CAFM_TEST_DB_URL}; the
 * database {@code cafm_test} with the users {@code cafm}/{@code cafm} and {@code cafm_pw}/
 * {@code cafm_pw} (allowed to change its own password) must exist, see README.
 */
public final class TestDatabase {

    public static final String DRIVER = "org.mariadb.jdbc.Driver";

    private TestDatabase() {
    }

    public static String url() {
        String url = System.getProperty("cafm.test.db.url", System.getenv("CAFM_TEST_DB_URL"));
        return url == null ? "jdbc:mariadb://localhost:3306/cafm_test" : url;
    }

    /** The user for all database tests but the change of password. */
    public static DatabaseInfo info() {
        return new DatabaseInfo(DRIVER, url(), "cafm", "cafm");
    }

    /** The user whose password the tests change and change back. */
    public static DatabaseInfo passwordUser(String passwd) {
        return new DatabaseInfo(DRIVER, url(), "cafm_pw", passwd);
    }
}
