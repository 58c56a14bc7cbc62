/*
 * JPA entity storing one link modification per element UID, with a one-character type and the
 * modification as encoded text. One named query deletes every row of a type. The other reads back
 * only the payloads of a type, so callers can replay or clear additions and removals in bulk
 * without loading whole entities. The constructor taking an encodable object encodes it with
 * JPAEOCoDec.encode before storing it.
 */
package com.velrevia.cockpit.cockpitlib.client.data.jpa;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;

import javax.persistence.Basic;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.eclipse.persistence.annotations.Index;

@Entity
@NamedQueries({
		@NamedQuery(name = LinkModificationLink.NQ_DELETE_ALL_OF_MODTYPE, query = "DELETE FROM LinkModificationLink e WHERE e.modType \t= :modType"),
		@NamedQuery(name = LinkModificationLink.NQ_READ_MODIFICATIONDATA_BY_MODTYPE, query = "SELECT e.modificationData FROM LinkModificationLink e WHERE e.modType \t= :modType")
})
public class LinkModificationLink implements IModificationEntity<String> {
	public static final String CLASS_SIMPLE_NAME = "LinkModificationLink";
	// Query names are prefixed with CLASS_SIMPLE_NAME so they stay distinct from other entities'
	// queries.
	public static final String NQ_DELETE_ALL_OF_MODTYPE = CLASS_SIMPLE_NAME + "_deleteAllOfModType";
	public static final String NQ_READ_MODIFICATIONDATA_BY_MODTYPE = CLASS_SIMPLE_NAME + "_readModificationDataByModType";

	
	static {
		// When assertions are enabled, fails at class load if the constant no longer matches the
		// real class name.
		assert CLASS_SIMPLE_NAME.equals(LinkModificationLink.class.getSimpleName());
	}



	// Values stored in modType and bound to the :modType parameter of both queries.
	public static final char MODTYPE_ADDED = 'a';
	public static final char MODTYPE_REMOVED = 'r';

	// Primary key, so only one row can exist per element UID whatever its type.
	@Id
	private String elementUid;

	// Indexed because both named queries filter on modType.
	@Index
	private char modType;

	// Payload stored as a large object and marked for lazy fetching.
	@Lob
	@Basic(fetch = FetchType.LAZY)
	private String modificationData;

	// No-argument constructor required by JPA.
	public LinkModificationLink() {
	}

	public LinkModificationLink(final String elementUid, final char modType, final String modificationData) {
		this.elementUid = elementUid;
		this.modType = modType;
		this.modificationData = modificationData;
	}

	public LinkModificationLink(final String elementUid, final char modType, final EncodableObjectBase eo) throws EXEncoderException {
		this(elementUid, modType, JPAEOCoDec.encode(eo));
	}

	public String getElementUid() {
		return this.elementUid;
	}

	/**
	 * The key the modification is stored under: the element's UID.
	 */
	public String getModificationUID() {
		// Returns the same value as getElementUid.
		return this.elementUid;
	}

	public char getModType() {
		return this.modType;
	}

	public String getModificationData() {
		return this.modificationData;
	}

	@Override
	public String toString() {
		// Includes the full payload, which may be long.
		return "LinkModificationLink(" + this.getElementUid() + ", " + this.getModType() + ", " + this.getModificationData() + ")";
	}

}
