/*
 * Builds an EntityManagerFactory for an HSQLDB file database at dbPath and creates the schema only
 * on first use. The constructor treats the database as existing when the HSQLDB properties file
 * beside dbPath is present. If it is absent, the constructor opens and closes a throwaway factory
 * and entity manager with table creation on, then builds the lasting factory with DDL generation
 * off. Callers get entity managers through getEmf and call destruct to close the factory.
 */
package com.velrevia.cockpit.cockpitlib.client.data.jpa;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.eclipse.persistence.jpa.osgi.PersistenceProvider;

public class JPAPersistenceUnit {
	private final EntityManagerFactory emf;

	public JPAPersistenceUnit(final String persistenceUnitName, final File dbPath, final ClassLoader classLoader) {
		final Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("eclipselink.target-database", "org.eclipse.persistence.platform.database.HSQLPlatform");
		properties.put("javax.persistence.jdbc.driver", "org.hsqldb.jdbcDriver");
		// shutdown=true tells HSQLDB to shut the database down when its last connection closes.
		properties.put("javax.persistence.jdbc.url", "jdbc:hsqldb:file:" + dbPath + ";shutdown=true");
		properties.put("javax.persistence.jdbc.user", "SA");
		properties.put("javax.persistence.jdbc.password", "");
		properties.put("eclipselink.connection-pool.default.min", "1");
		properties.put("eclipselink.ddl-generation", "create-tables");
		properties.put("eclipselink.ddl-generation.output-mode", "database");
		properties.put("eclipselink.classloader", classLoader);
		// These four properties turn off shared and default caching.
		properties.put("shared-cache-mode", "NONE");
		properties.put("persistence-unit-caching-type", "NONE");
		properties.put("eclipselink.cache.shared.default", Boolean.FALSE.toString());
		properties.put("eclipselink.cache.type.default", "NONE");
		properties.put("eclipselink.jdbc.batch-writing", "JDBC");
		properties.put("eclipselink.jdbc.batch-writing.size", "1000");
		properties.put("eclipselink.jdbc.cache-statements", Boolean.TRUE.toString());
		properties.put("eclipselink.logging.level", "INFO");
		properties.put("eclipselink.logging.timestamp", Boolean.FALSE.toString());
		properties.put("eclipselink.logging.session", Boolean.TRUE.toString());
		properties.put("eclipselink.logging.thread", Boolean.FALSE.toString());
		// Example: a dbPath of /x/modDB gives /x/modDB.properties, the file HSQLDB keeps beside a
		// file database.
		final File hsqlPropertiesFile = new File(dbPath.getParentFile(), dbPath.getName() + ".properties");
		final boolean databaseAlreadyExists = hsqlPropertiesFile.exists();

		if (!databaseAlreadyExists) {
			EntityManagerFactory initialEmf = null;
			try {
				initialEmf = new PersistenceProvider().createEntityManagerFactory(persistenceUnitName, properties);
				EntityManager initialEM = null;
				try {
					// Creating an entity manager makes the factory deploy, which runs the
					// create-tables DDL. The nested finally blocks close the manager and the
					// factory even if creation fails.
					initialEM = initialEmf.createEntityManager();
				} finally {
					if (initialEM != null) {
						initialEM.close();
					}
				}
			} finally {
				if (initialEmf != null) {
					initialEmf.close();
				}
			}
		}

		// DDL is switched off so the lasting factory never attempts table creation.
		properties.put("eclipselink.ddl-generation", "none");
		this.emf = new PersistenceProvider().createEntityManagerFactory(persistenceUnitName, properties);
		assert this.emf != null;
	}

	public EntityManagerFactory getEmf() {
		return this.emf;
	}
	
	/**
	 * Closes the factory. When assertions are enabled, a second call trips the isOpen check.
	 */
	public void destruct() {
		assert this.emf.isOpen();
		if (this.emf != null) {
			this.emf.close();
		}
	}
}
