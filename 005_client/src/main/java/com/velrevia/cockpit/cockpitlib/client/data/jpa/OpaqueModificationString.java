/*
 * JPA entity holding one text modification under a caller-chosen access key, with named queries
 * that delete or read the payload for a single key. It stores no type, element or data type
 * columns, so its content is whatever text the caller supplies.
 */
package com.velrevia.cockpit.cockpitlib.client.data.jpa;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

@Entity
@NamedQueries({
		@NamedQuery(name = OpaqueModificationString.NQ_DELETE_BY_ACCESSKEY, query = "DELETE FROM OpaqueModificationString e WHERE e.accessKey = :accessKey"),
		@NamedQuery(name = OpaqueModificationString.NQ_READ_BY_ACCESSKEY, query = "SELECT e.modificationData FROM OpaqueModificationString e WHERE e.accessKey = :accessKey") })
public class OpaqueModificationString implements IModificationEntity<String> {
	public static final String CLASS_SIMPLE_NAME = "OpaqueModificationString";
	public static final String NQ_DELETE_BY_ACCESSKEY = CLASS_SIMPLE_NAME + "_deleteByAccessKey";
	public static final String NQ_READ_BY_ACCESSKEY = CLASS_SIMPLE_NAME + "_readByAccessKey";

	static {
		// When assertions are enabled, checks that the query-name prefix matches the class name.
		assert CLASS_SIMPLE_NAME.equals(OpaqueModificationString.class.getSimpleName());
	}

	// Primary key, so at most one string is stored per access key.
	@Id
	private String accessKey;

	@Lob
	@Basic(fetch = FetchType.LAZY)
	@Column(columnDefinition = "CLOB")
	private String modificationData;

	public OpaqueModificationString() {
		// empty constructor for JPA
	}

	public OpaqueModificationString(String accessKey, final String modificationData) {
		// Checked only when assertions are enabled: the key must be non-empty, and the data must
		// be null or contain non-whitespace. For example, "  " is rejected while null is accepted.
		assert accessKey != null && accessKey.length() > 0;
		assert modificationData == null || modificationData.trim().length() > 0;
		this.accessKey = accessKey;
		this.modificationData = modificationData;
	}

	public String getAccessKey() {
		return this.accessKey;
	}

	public String getModificationData() {
		return this.modificationData;
	}

	@Override
	public String toString() {
		return "OpaqueModificationString(" + this.getAccessKey() + ", " + this.getModificationData() + ")";
	}
}
