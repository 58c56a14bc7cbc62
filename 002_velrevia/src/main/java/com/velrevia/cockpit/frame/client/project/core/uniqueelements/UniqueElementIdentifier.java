/*
 * Pairs a model element's name with its type ID as one value, with equality and hashing both based
 * on the two parts, either of which may be null.
 */
package com.velrevia.cockpit.frame.client.project.core.uniqueelements;

/**
 * Name and type of a model element, which together identify it within a project; used as map key.
 */
public class UniqueElementIdentifier {

	private final String name;
	private final String typeID;

	public UniqueElementIdentifier(final String name, final String typeID) {
		this.name = name;
		this.typeID = typeID;
	}

	public String getName() {
		return this.name;
	}

	public String getTypeID() {
		return this.typeID;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof UniqueElementIdentifier)) {
			return false;
		}
		final UniqueElementIdentifier other = (UniqueElementIdentifier) obj;
		// A null part matches only a null part, so an identifier with a null name equals another
		// only when that one's name is null too.
		return (this.name == null ? other.name == null : this.name.equals(other.name))
				&& (this.typeID == null ? other.typeID == null : this.typeID.equals(other.typeID));
	}

	@Override
	public int hashCode() {
		// A null part hashes as 0, so equal identifiers always hash alike; for example, a null
		// name with type "T" gives "T".hashCode().
		return (this.name == null ? 0 : this.name.hashCode()) * 31 + (this.typeID == null ? 0 : this.typeID.hashCode());
	}
}
