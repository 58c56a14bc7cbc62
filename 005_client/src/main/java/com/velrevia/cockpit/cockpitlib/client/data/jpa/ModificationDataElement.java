/*
 * JPA entity storing one data modification per element UID, classified by a data type ID and a
 * one-character type for added, removed or updated. Its named queries delete rows, or read
 * payloads, for one data type and modification type pair. A composite index on those two columns
 * serves that filter. The payload is text, either passed in or produced from an encodable object
 * by JPAEOCoDec.encode.
 */
package com.velrevia.cockpit.cockpitlib.client.data.jpa;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.eclipse.persistence.annotations.Index;

@Index(name = "MDE_DT_MT", columnNames = { "DATATYPEID", "MODTYPE" })
@NamedQueries({
		// Both parameters must be bound. For example, dataTypeID "X" with modType 'u' touches only
		// the updated rows of that data type.
		@NamedQuery(name = ModificationDataElement.NQ_DELETE_ALL_OF_DATATYPEID_MODTYPE, query = "DELETE FROM ModificationDataElement e WHERE e.dataTypeID = :dataTypeID AND   e.modType \t= :modType"),
		@NamedQuery(name = ModificationDataElement.NQ_READ_MODIFICATIONDATA_BY_DATATYPEID_MODTYPE, query = "SELECT e.modificationData FROM ModificationDataElement e WHERE e.dataTypeID = :dataTypeID AND   e.modType \t= :modType")
})
@Entity
public class ModificationDataElement implements IModificationEntity<String> {
	public static final String CLASS_SIMPLE_NAME = "ModificationDataElement";
	public static final String NQ_DELETE_ALL_OF_DATATYPEID_MODTYPE = CLASS_SIMPLE_NAME + "_deleteAllOfDataTypeIDAndModType";
	public static final String NQ_READ_MODIFICATIONDATA_BY_DATATYPEID_MODTYPE = CLASS_SIMPLE_NAME + "_readModificationDataByDataTypeIDAndModType";

	static {
		// When assertions are enabled, checks that the query-name prefix matches the class name.
		assert CLASS_SIMPLE_NAME.equals(ModificationDataElement.class.getSimpleName());
	}


	// Values for modType. Unlike LinkModificationLink, this entity also has an updated type.
	public static final char MODTYPE_ADDED = 'a';
	public static final char MODTYPE_REMOVED = 'r';
	public static final char MODTYPE_UPDATED = 'u';


	// Primary key: one modification per element UID across all data types.
	@Id
	private String elementUid;

	// Besides the composite index, each of these columns also carries its own index.
	@Index
	@Column(name = "DATATYPEID")
	private String dataTypeID;

	@Index
	@Column(name = "MODTYPE")
	private char modType;

	// Payload stored as a large object and marked for lazy fetching.
	@Lob
	@Basic(fetch = FetchType.LAZY)
	private String modificationData;

	// No-argument constructor required by JPA.
	public ModificationDataElement() {
	}

	public ModificationDataElement(final String elementUid, final String dataTypeID, final char modType, final String modificationData) {
		this.elementUid = elementUid;
		this.dataTypeID = dataTypeID;
		this.modType = modType;
		this.modificationData = modificationData;
	}

	public ModificationDataElement(final String elementUid, final String dataTypeID, final char modType, final EncodableObjectBase eo) throws EXEncoderException {
		// An encoding failure propagates as EXEncoderException before any field is set.
		this(elementUid, dataTypeID, modType, JPAEOCoDec.encode(eo));
	}

	public String getElementUid() {
		return this.elementUid;
	}

	public String getDataTypeID() {
		return this.dataTypeID;
	}

	public char getModType() {
		return this.modType;
	}

	public String getModificationData() {
		return this.modificationData;
	}

	@Override
	public String toString() {
		return "ModificationDataElement(" + this.getElementUid() + ", " + this.getDataTypeID() + ", " + this.getModType() + ", " + this.getModificationData() + ")";
	}

}
