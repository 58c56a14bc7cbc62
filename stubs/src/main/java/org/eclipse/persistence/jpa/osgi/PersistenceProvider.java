/*
 * Stand-in for EclipseLink's OSGi persistence provider (org.eclipse.persistence.jpa.osgi), which
 * Maven Central does not serve: the plain EclipseLink provider, which finds the persistence unit
 * through the class loader given as "eclipselink.classloader".
 */
package org.eclipse.persistence.jpa.osgi;

public class PersistenceProvider extends org.eclipse.persistence.jpa.PersistenceProvider {
}
