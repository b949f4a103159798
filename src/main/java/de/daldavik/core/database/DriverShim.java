package de.daldavik.core.database;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An {@code DriverShim} is a shim for JDBC driver. The primary purpose of this DriverShim is to load JDBC driver lazily on databaseURLs.
 *
 */
public class DriverShim implements Driver {

	/**
	 * Drivers registered from the properties file at class load also set this flag. So the
	 * shutdown hook rewrites the file whenever any driver was registered.
	 */
	private static final Logger LOGGER = Logger.getLogger(DriverShim.class.getName());

	private static boolean driverNewRegistered = false;

	private Driver driver;
	private static HashMap<String, Driver> registeredDriver = null;
	private static HashMap<String, java.io.File> driverFiles = null;

	// Class initializer
	static {
		// loading all registered drivers
		loadDrivers();

		// registrying a shutdown hook to store variable driverFiles
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				storeDrivers();
			}
		});
	}

	// ===========================================================================
	// Constructors
	// ===========================================================================

	// Constructor
	public DriverShim() {
	}

	// Constructor
	DriverShim(Driver driver) {
		this.driver = driver;
	}

	// ===========================================================================
	// Public methods
	// ===========================================================================

	/**
	 * @return true, if the driver thinks that it can open a connection to the given URL.
	 */
	@Override
	public boolean acceptsURL(String url) throws SQLException {
		this.checkDriver(url);
		if (this.driver == null)
			return false;
		return this.driver.acceptsURL(url);
	}

	/**
	 * An connection will be returned if the driver finds one with which it can
	 * connect the given URL.
	 *
	 * The driver is selected by the given URL.
	 *
	 * @return a connection to the URL or null if it isn't us.
	 */
	@Override
	public Connection connect(String url, Properties props) throws SQLException {
		this.checkDriver(url);
		if (this.driver == null)
			return null;
		return this.driver.connect(url, props);
	}

	// Return the driver's major version
	@Override
	public int getMajorVersion() {
		// The fallback values below apply only while no driver is bound.
		return this.driver == null ? 1 : this.driver.getMajorVersion();
	}

	// return the driver's minor version
	@Override
	public int getMinorVersion() {
		return this.driver == null ? 0 : this.driver.getMinorVersion();
	}

	/**
	 * Gets information about the possible properties for this driver.
	 *
	 * @param url of the database to connect to
	 * @param props a proposed list of tag/value pairs that will be sent on connect open
	 *
	 * @return An array of DriverPropertyInfo objects describing possible properties.
	 *
	 * @exception SQLException if a database-access error occurs.
	 */
	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties props) throws SQLException {
		return this.driver == null ? new DriverPropertyInfo[0] : this.driver.getPropertyInfo(url, props);
	}

	/**
	 * Report whether the Driver is a genuine JDBC compliant driver. A driver may only report true here
	 * if it passes the JDBC compliance tests, otherwise it is required to return false. JDBC compliance
	 * requires full support for the JDBC API and full support for SQL 92 Entry Level.
	 *
	 * @return boolean indicating whether the driver is JDBC compliant
	 */
	@Override
	public boolean jdbcCompliant() {
		return this.driver == null ? true : this.driver.jdbcCompliant();
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return this.driver == null ? null : this.driver.getParentLogger();
	}

	/**
	 * This only has an effect while no driver is bound. If no driver accepts the URL, the field
	 * stays null.
	 */
	protected void checkDriver(String url) throws SQLException {
		if (this.driver == null && DriverShim.driverFiles != null) {
			// Loop through all JDBCDrivers to determine the correct one (by the URL)
			for (String key : DriverShim.driverFiles.keySet()) {
				Driver drv = registeredDriver.get(key);
				// checks, if the driver with the key will accept the URL
				if (drv.acceptsURL(url)) {
					this.driver = drv;
					break;
				}
			}
		}
	}

	public Driver getDriver() {
		return this.driver;
	}

	@Override
	public String toString() {
		return super.toString() + "[" + (driver == null ? "Generic" : driver.toString()) + "]";
	}

	// ===========================================================================
	// Private methods
	// ===========================================================================

	// Rgisters the given driver with DriverManager.
	private static void registerDriver(String className, Driver driver) throws SQLException {
		if (DriverShim.registeredDriver == null)
			DriverShim.registeredDriver = new HashMap<String, Driver>();
		// A class name registered once keeps its first driver instance. Later calls for the same
		// name are ignored, even if they point to another jar.
		if (!registeredDriver.containsKey(className)) {
			// Rgisters the shim as JDBC driver, thus the used JDBC driver will be selected by URL
			DriverManager.registerDriver(new DriverShim(driver));
			// save JDBC driver
			DriverShim.registeredDriver.put(className, driver);
			LOGGER.config(DriverShim.class.getSimpleName() + ": Driver " + className + " registered.");
			DriverShim.driverNewRegistered = true;
		}
	}

	// save the file of a registered driver
	private static void registerDriverFile(String className, java.io.File file) {
		if (DriverShim.driverFiles == null)
			DriverShim.driverFiles = new HashMap<String, java.io.File>();
		// Only jars that exist are remembered, so drivers loaded from a missing path are never
		// written back by storeDrivers.
		if (!DriverShim.driverFiles.containsKey(className) && file.exists()) {
			// save the file
			DriverShim.driverFiles.put(className, file);
		}
	}

	// ===========================================================================
	// Public methods for driver management
	// ===========================================================================

	public static Driver registerDriver(String jarFile, String className) throws Exception {
		Driver driver = null;
		String fileError = null;
		try {
			java.io.File file = new java.io.File(jarFile);
			// A missing jar is only logged here; loading is still attempted. The message is
			// appended to the error text if loading fails.
			if (!file.exists()) {
				fileError = "the file does not exists: " + file.getAbsolutePath();
				LOGGER.log(Level.CONFIG, DriverShim.class.getSimpleName() + ": " + fileError);
			}
			// The "jar:file:...!/" form addresses the root of the jar, so the class loader
			// resolves classes from inside it.
			URL url = new URL("jar:file:" + jarFile + "!/");
			ClassLoader classLoader = new URLClassLoader(new URL[] { url });

			// -----------------------------------------------------------------------------
			// The key point for loading jdbc drivers is a class loader loading all
			// driver classes and a driver class extending class Driver
			// -----------------------------------------------------------------------------

			// loading the driver class and instancing it
			//
			// class loading with a specified class loader (instead of default class loader for current class)
			driver = (Driver) Class.forName(className, true, classLoader).newInstance();
			if (driver != null) {
				// registrying the driver to avoid multiple loaded driver
				registerDriver(className, driver);
				DriverShim.registerDriverFile(className, file);
			}

			return driver;
		} catch (Exception e) {
			String txt = "";
			if (e instanceof ClassNotFoundException)
				txt = "\tclass not found " + className;
			else
				txt = "\t" + e.getLocalizedMessage();
			txt = "Driver could not be registered, because \n" + txt + (fileError == null ? "" : "\n\tand\n\t" + fileError);
			LOGGER.log(Level.CONFIG, txt, e);
			throw new Exception(txt, e);
		}
	}

	/**
	 * Checks weather there exists a driver with the referenced class name.
	 *
	 * @param className
	 * @return true: driver is registered and false otherwise
	 */
	public static boolean isRegisteredDriver(String className) {
		return registeredDriver != null ? registeredDriver.containsKey(className) : false;
	}

	public static void loadDrivers() {
		URL propertiesURL = getJDBCDriverProperties();
		if (propertiesURL != null) {
			Properties drivers = new java.util.Properties();
			try (java.io.InputStream in = propertiesURL.openStream()) {
				// loading properties
				drivers.load(in);
				// iterating over all db entries in the properties file
				for (Object key : Collections.list(drivers.keys())) {
					try {
						// Keys are driver class names and values are jar paths, matching what
						// storeDrivers writes. A failing entry is skipped so the rest still load.
						registerDriver(drivers.getProperty((String) key), (String) key);
					} catch (Exception e) {
						// do nothing
					}
				}
			} catch (IOException e) {
				LOGGER.log(Level.CONFIG, e.getLocalizedMessage(), e);
			}
		}
	}

	// stores all new JDBC drivers to file JDBCDriver.properties
	public static void storeDrivers() {
		if (DriverShim.driverNewRegistered) {
			Writer fw = null;
			URL driverUrl = getJDBCDriverProperties();
			try {
				if (driverUrl != null && DriverShim.driverFiles != null && DriverShim.driverFiles.size() > 0) {
					// getFile() returns a percent-encoded path (for example a space as %20), so it
					// is decoded before opening the file.
					java.io.File file = new java.io.File(URLDecoder.decode(driverUrl.getFile(), "UTF-8"));
					// The file is rewritten from scratch and holds only the entries in
					// driverFiles.
					fw = new FileWriter(file);
					// iterating over all registered driver files
					for (String key : DriverShim.driverFiles.keySet()) {
						// no escaped backslashes in paths in the registered drivers
						String fileName = DriverShim.driverFiles.get(key).getAbsolutePath();
						// Properties.load treats a backslash as an escape character, so Windows
						// paths are written with forward slashes to read back unchanged.
						fileName = fileName.replace('\\', '/');
						fw.append(key + "=" + fileName + "\n");
					}
				}
			} catch (Exception e) {
				LOGGER.log(Level.CONFIG, e.getLocalizedMessage(), e);
			} finally {
				if (fw != null) {
					try {
						fw.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	// ===========================================================================
	// Internal methods
	// ===========================================================================

	// return the path to the JDBCDriver.properties in the project	
	private static java.net.URL getJDBCDriverProperties() {
		return de.daldavik.core.util.FileUtil.getRootPath("JDBCDriver.properties");
	}
}
