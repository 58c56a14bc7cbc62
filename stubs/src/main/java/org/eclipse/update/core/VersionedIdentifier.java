package org.eclipse.update.core;

import org.osgi.framework.Version;

/**
 * Stands in for VersionedIdentifier of the Eclipse update manager (org.eclipse.update.core), which
 * is gone from Eclipse: a feature's id and version.
 */
public class VersionedIdentifier {

	private final String identifier;
	private final Version version;

	public VersionedIdentifier(final String identifier, final String version) {
		if (identifier == null || identifier.isEmpty()) {
			throw new IllegalArgumentException("Feature without id");
		}
		this.identifier = identifier;
		this.version = Version.parseVersion(version);
	}

	public String getIdentifier() {
		return this.identifier;
	}

	public Version getVersion() {
		return this.version;
	}

	@Override
	public String toString() {
		return this.identifier + "_" + this.version;
	}
}
