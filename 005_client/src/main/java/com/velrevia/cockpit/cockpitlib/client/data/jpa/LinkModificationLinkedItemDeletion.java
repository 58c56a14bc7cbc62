/*
 * JPA entity recording one linked-item deletion per element UID together with its encoded payload.
 * It has no type column, so its named queries cover the whole table: one deletes every row, the
 * other reads every payload. A row is built from a ready string or from an encodable object
 * encoded through JPAEOCoDec.encode.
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

@Entity
@NamedQueries({
		@NamedQuery(name = LinkModificationLinkedItemDeletion.NQ_DELETE_ALL, query = "DELETE FROM LinkModificationLinkedItemDeletion e"),
		@NamedQuery(name = LinkModificationLinkedItemDeletion.NQ_READ_ALL_MODIFICATIONDATA, query = "SELECT e.modificationData FROM LinkModificationLinkedItemDeletion e")
})
public class LinkModificationLinkedItemDeletion implements IModificationEntity<String> {
	public static final String CLASS_SIMPLE_NAME = "LinkModificationLinkedItemDeletion";
	public static final String NQ_DELETE_ALL = CLASS_SIMPLE_NAME + "_deleteAll";
	public static final String NQ_READ_ALL_MODIFICATIONDATA = CLASS_SIMPLE_NAME + "_readAllModificationData";

	
	static {
		// When assertions are enabled, checks that the query-name prefix matches the class name.
		assert CLASS_SIMPLE_NAME.equals(LinkModificationLinkedItemDeletion.class.getSimpleName());
	}



	// Primary key, so only one deletion can be stored per element UID.
	@Id
	private String elementUid;

	// Payload stored as a large object and marked for lazy fetching.
	@Lob
	@Basic(fetch = FetchType.LAZY)
	private String modificationData;

	// No-argument constructor required by JPA.
	public LinkModificationLinkedItemDeletion() {
	}

	public LinkModificationLinkedItemDeletion(final String elementUid, final String modificationData) {
		this.elementUid = elementUid;
		this.modificationData = modificationData;
	}

	public LinkModificationLinkedItemDeletion(final String elementUid, final EncodableObjectBase eo) throws EXEncoderException {
		// An encoding failure propagates as EXEncoderException before any field is set.
		this(elementUid, JPAEOCoDec.encode(eo));
	}

	public String getElementUid() {
		return this.elementUid;
	}

	/**
	 * The key the modification is stored under: the element's UID.
	 */
	public String getModificationUID() {
		return this.elementUid;
	}

	public String getModificationData() {
		return this.modificationData;
	}

	@Override
	public String toString() {
		return "LinkModificationLinkedItemDeletion(" + this.getElementUid() + ", " + this.getModificationData() + ")";
	}

}
