package org.eclipse.persistence.jpa.osgi;

/**
 * Stands in for EclipseLink's OSGi JPA provider (org.eclipse.persistence.jpa.osgi.PersistenceProvider,
 * gone from the EclipseLink releases on Maven Central): EclipseLink's own provider, which loads the
 * persistence unit through the class loader given as "eclipselink.classloader".
 */
public class PersistenceProvider extends org.eclipse.persistence.jpa.PersistenceProvider {
}
