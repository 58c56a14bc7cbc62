package com.velrevia.cockpit.client.base.interfaces.frame.datamanagement;

/**
 * An entry of an enumeration value range: an ID that stays and a value that may change. Two
 * entries are equal when their IDs are.
 */
public class EnumerationEntry {

	private final String id;
	private Object value;

	public EnumerationEntry(final String id, final Object value) {
		this.id = id;
		this.value = value;
	}

	public EnumerationEntry(final EnumerationEntry entry) {
		this(entry.id, entry.value);
	}

	public String getID() {
		return this.id;
	}

	public Object getValue() {
		return this.value;
	}

	public void setValue(final Object value) {
		this.value = value;
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof EnumerationEntry)) {
			return false;
		}
		final String otherID = ((EnumerationEntry) obj).id;
		return this.id == null ? otherID == null : this.id.equals(otherID);
	}

	@Override
	public int hashCode() {
		return this.id == null ? 0 : this.id.hashCode();
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}
}
