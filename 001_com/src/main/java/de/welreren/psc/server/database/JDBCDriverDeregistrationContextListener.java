package de.welreren.psc.server.database;

import java.sql.Driver;
import java.sql.DriverManager;
import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * This class may be used to deregister Drivers registered within the same classloader as
 * the contextListener.
 */
public class JDBCDriverDeregistrationContextListener implements ServletContextListener {

	public void contextDestroyed(final ServletContextEvent servletContextEvent) {
		final ServletContext servletContext = servletContextEvent.getServletContext();

		// Deregister any drivers loaded with the webapp's ClassLoader
		final Enumeration<Driver> e = DriverManager.getDrivers();
		
		while (e.hasMoreElements()) {
			Driver driver = e.nextElement();
			
			// Only drivers loaded by this listener's class loader are removed. Drivers from other
			// loaders stay registered.
			if (driver.getClass().getClassLoader() == getClass().getClassLoader()) {
				servletContext.log("Deregister Database Driver " + driver.getClass().getName());
				try {
					// A failed deregistration is logged and the loop continues with the remaining
					// drivers.
					DriverManager.deregisterDriver(driver);
				} catch (Exception ex) {
					servletContext.log("Unable to deregister Database Driver" + driver.getClass().getName(), ex);
				}
			}
		}
	}

	/**
	 * Startup needs no action; only shutdown deregisters drivers.
	 */
	public void contextInitialized(ServletContextEvent arg0) {
		// nothing to do
	}

}
