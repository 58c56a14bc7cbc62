/*
 * Records one version of a project file as a flat XML element whose data lies entirely in
 * attributes, with no child elements. The full constructor fills every field and asserts that all
 * but the original filename are non-null. The XMLContext constructor leaves the fields empty for
 * setAttributeFromXML to fill one attribute at a time. Two static helpers sort lists of items in
 * place: one by internal version number alone, the other by file type, uid and version.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version0;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EOFileHistoryItem_V0 extends EOEncodableObject {
	
	public static String XML_NAME = "frame.filehistoryitem"; //$NON-NLS-1$

	private static final String ATTR_TAG_UID = "uid"; //$NON-NLS-1$

	private static final String ATTR_TAG_PROJECT_UID = "projectUID"; //$NON-NLS-1$
	private static final String ATTR_TAG_FILE_TYPE_ID = "fileTypeID"; //$NON-NLS-1$
	private static final String ATTR_TAG_VERSION_NUMBER = "versionNumber"; //$NON-NLS-1$
	private static final String ATTR_TAG_INTERNAL_VERSION_NUMBER = "internalVersionNumber"; //$NON-NLS-1$
	private static final String ATTR_TAG_EXTERNAL_VERSION_ID = "externalVersionID"; //$NON-NLS-1$

	private static final String ATTR_TAG_AUTHOR = "author"; //$NON-NLS-1$
	private static final String ATTR_TAG_CREATION_DATE = "creationDate"; //$NON-NLS-1$
	private static final String ATTR_TAG_MODIFICATION_COMMENT = "modificationComment"; //$NON-NLS-1$
	private static final String ATTR_TAG_ORIGINAL_FILENAME = "originalFilename"; //$NON-NLS-1$
	
	public static final String FILE_TYPE_PLAN_OLD = "planFile"; //$NON-NLS-1$
	public static final String FILE_TYPE_FILE = "file"; //$NON-NLS-1$

	private String uid;
	
	private String projectUID;
	private String fileTypeID;
	private int internalVersionNumber;
	private String externalVersionID;
	
	private String author;
	private Timestamp creationDate;
	private String modificationComment;
	private String originalFileName;
	
	/**
	 * Kept in memory only; neither appendAttributesToXML nor setAttributeFromXML touches it, so it
	 * is lost in an encode and decode round trip.
	 */
	private String newCommitUID;
	
	public static final int INTERNAL_VERSION_NUMBER_FLOOR_VALUE = 1;
	
	
	/**
	 * Orders by getVersionNumber ascending, so versions 3, 1, 2 become 1, 2, 3. Equal numbers
	 * compare as 0, and Collections.sort is stable, so items sharing a number keep their relative
	 * list order. The list is changed in place and must therefore be modifiable.
	 */
	public static void sortFileHistoryItemListByVersionNumberOnly(final List<EOFileHistoryItem_V0> fileHistoryItemList) {
		Collections.sort(fileHistoryItemList, new Comparator<EOFileHistoryItem_V0>() {
			@Override
			public int compare(final EOFileHistoryItem_V0 f0, final EOFileHistoryItem_V0 f1) {
				if(f0.getVersionNumber() > f1.getVersionNumber()) {
					return 1;
				} else if(f0.getVersionNumber() == f1.getVersionNumber()) {
					return 0;
				} else {
					return -1;
				}
			}
		});
	}

	/**
	 * Sorts in place by file type ID, then file uid, then version ascending. For example,
	 * (planFile,a,1), (file,b,2), (file,b,1) becomes (file,b,1), (file,b,2), (planFile,a,1),
	 * because "file" sorts before "planFile". Both string fields are dereferenced, so every item
	 * in the list needs them set.
	 */
	public static void sortFileHistoryItemList(final List<EOFileHistoryItem_V0> fileHistoryItemList) {
		Collections.sort(fileHistoryItemList, new Comparator<EOFileHistoryItem_V0>() {
			@Override
			public int compare(final EOFileHistoryItem_V0 hi0, final EOFileHistoryItem_V0 hi1) {
				int compareResult = 0;
				compareResult = hi0.getFileTypeID().compareTo(hi1.getFileTypeID());
				if (compareResult == 0) {
					compareResult = hi0.getFileUID().compareTo(hi1.getFileUID());
				}
				if (compareResult == 0) {
					// Only the version decides the order between entries with the same type and
					// uid, and the lower version comes first.
					compareResult =  (hi0.getVersionNumber() < hi1.getVersionNumber()) ? -1 : 1;
				}
				return compareResult;
			}
		});
	}

	public String getNewCommitUID() {
		return this.newCommitUID;
	}
	public void setNewCommitUID(final String newCommitUID) {
		this.newCommitUID = newCommitUID;
	}
	
	public EOFileHistoryItem_V0(
			final String uid,
			final String projectUID,
			final String fileTypeID,
			final String externalVersionID,
			final int internalVersionNumber,
			final String author,
			final Timestamp creationDate,
			final String modificationComment, 
			final String originalFilename
			) {
		
		super(EOFileHistoryItem_V0.XML_NAME);
		// These asserts run only with assertions enabled. originalFilename has no assert, so it
		// may be null, and in that case appendAttributesToXML omits its attribute.
		assert uid != null : "uid can't be null"; //$NON-NLS-1$
		assert projectUID != null : "projectUID can't be null"; //$NON-NLS-1$
		assert fileTypeID != null : "fileTypeID can't be null"; //$NON-NLS-1$
		assert externalVersionID != null : "externalVersionID can't be null"; //$NON-NLS-1$
		assert author != null : "author can't be null"; //$NON-NLS-1$
		assert creationDate != null : "creationDate can't be null"; //$NON-NLS-1$
		assert modificationComment != null : "modificationComment can't be null"; //$NON-NLS-1$
		this.uid = uid;
		this.projectUID = projectUID;
		this.fileTypeID = fileTypeID;
		this.externalVersionID = externalVersionID;
		this.internalVersionNumber = internalVersionNumber;
		this.author = author;
		this.creationDate = creationDate;
		this.modificationComment = modificationComment;
		this.originalFileName = originalFilename;
	}

	public EOFileHistoryItem_V0() {
		super(EOFileHistoryItem_V0.XML_NAME);
	}
	
	public EOFileHistoryItem_V0(final XMLContext context) {
		super(EOFileHistoryItem_V0.XML_NAME,context);
	}	
	
	@Override
	protected void appendAttributesToXML(final WriteContext outp) throws EXEncoderException {
		appendAttrToXML(outp, EOFileHistoryItem_V0.ATTR_TAG_UID,uid);
		appendAttrToXML(outp, EOFileHistoryItem_V0.ATTR_TAG_PROJECT_UID, this.projectUID);
		appendAttrToXML(outp, EOFileHistoryItem_V0.ATTR_TAG_FILE_TYPE_ID,	this.fileTypeID);
		appendAttrToXML(outp, EOFileHistoryItem_V0.ATTR_TAG_EXTERNAL_VERSION_ID, this.externalVersionID);
		appendAttrToXML(outp, EOFileHistoryItem_V0.ATTR_TAG_INTERNAL_VERSION_NUMBER, this.internalVersionNumber);
		appendAttrToXML(outp, EOFileHistoryItem_V0.ATTR_TAG_AUTHOR, this.author);
		// Reading parses this attribute with Timestamp.valueOf, so for a round trip the text
		// written here must be in the yyyy-mm-dd hh:mm:ss[.f...] form.
		appendAttrToXML(outp, EOFileHistoryItem_V0.ATTR_TAG_CREATION_DATE, this.creationDate);
		appendAttrToXML(outp, EOFileHistoryItem_V0.ATTR_TAG_MODIFICATION_COMMENT, this.modificationComment);
		// When the name is null, no attribute is written; a later read then leaves the field null
		// until getOriginalFileName turns it into an empty string.
		if (this.originalFileName != null) {
			appendAttrToXML(outp, EOFileHistoryItem_V0.ATTR_TAG_ORIGINAL_FILENAME, this.originalFileName);
		}
	}

	@Override
	protected boolean setAttributeFromXML(final String name, final String value) {
		// Every recognised name sets its field and leaves success true; only an unknown name makes
		// the method return false.
		boolean success = true;
		if (name.equals(EOFileHistoryItem_V0.ATTR_TAG_UID)) {
			this.uid = value;
		} else if (name.equals(EOFileHistoryItem_V0.ATTR_TAG_PROJECT_UID)) {
			this.projectUID = value;
		} else if (name.equals(EOFileHistoryItem_V0.ATTR_TAG_FILE_TYPE_ID)) {
			this.fileTypeID = value;
		} else if (name.equals(EOFileHistoryItem_V0.ATTR_TAG_VERSION_NUMBER)) {
			// Legacy attribute: used as both the external version ID and the internal version number.
			this.externalVersionID = value;
			// If the element also carries externalVersionID or internalVersionNumber, whichever
			// attribute is handled last decides these fields, since each branch simply overwrites
			// them.
			this.internalVersionNumber = toInt(value);
		} else if (name.equals(EOFileHistoryItem_V0.ATTR_TAG_EXTERNAL_VERSION_ID)) {
			this.externalVersionID = value;
		} else if (name.equals(EOFileHistoryItem_V0.ATTR_TAG_INTERNAL_VERSION_NUMBER)) {
			this.internalVersionNumber = toInt(value);
		} else if (name.equals(EOFileHistoryItem_V0.ATTR_TAG_AUTHOR)) {
			this.author = value;
		} else if (name.equals(EOFileHistoryItem_V0.ATTR_TAG_CREATION_DATE)) {
			// Timestamp.valueOf throws IllegalArgumentException for text that is not in
			// yyyy-[m]m-[d]d hh:mm:ss[.f...] form.
			this.creationDate = Timestamp.valueOf(value);
		} else if (name.equals(EOFileHistoryItem_V0.ATTR_TAG_MODIFICATION_COMMENT)) {
			this.modificationComment = value;
		} else if (name.equals(EOFileHistoryItem_V0.ATTR_TAG_ORIGINAL_FILENAME)) {
			this.originalFileName = value;
		} else {
			success = false;
		}
		return success;
	}

	
	@Override
	protected boolean hasChildren() {
		// All the data is in attributes, so the element is written without children and
		// writeChildrenToXML has nothing to emit.
		return false;
	}

	
	@Override
	protected void writeChildrenToXML(final WriteContext outp, final int indent)
		throws EXEncoderException {
	}

	
	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		// Any nested element found while reading is reported as accepted but is not stored, so it
		// is dropped rather than refused.
		return true;
	}

	public String getFileUID() {
		return this.uid;
	}
	
	public void setFileUID(final String uid) {
		assert uid != null : "uid can't be null"; //$NON-NLS-1$
		this.uid =  uid;
	}

	public String getProjectUID() {
		return this.projectUID;
	}
	
	public void setProjectUID(final String projectUID) {
		assert projectUID != null : "projectUID can't be null"; //$NON-NLS-1$
		this.projectUID = projectUID;
	}
	
	public String getFileTypeID() {
		return this.fileTypeID;
	}

	public void setFileTypeID(final String fileTypeID) {
		assert fileTypeID != null : "fileTypeID can't be null"; //$NON-NLS-1$
		this.fileTypeID = fileTypeID;
	}

	/**
	 * Returns the internal number, not externalVersionID; both sorters and setVersionNumber work
	 * on this same field.
	 */
	public int getVersionNumber() {
		return this.internalVersionNumber;
	}

	public void setVersionNumber(final int versionNumber) {
		this.internalVersionNumber= versionNumber;
	}
	
	public String getAuthor() {
		// A null author is replaced by an empty string and stored, so later calls and any later
		// write see an empty string instead of null.
		if (this.author == null) {
			this.author = ""; //$NON-NLS-1$
		}
		return this.author;
	}
	
	public void setAuthor(final String author) {
		assert author != null : "author can't be null"; //$NON-NLS-1$
		this.author = author;
	}

	public Timestamp getCreationDate() {
		return this.creationDate;
	}
	
	public void setCreationDate(final Timestamp creationDate) {
		assert creationDate != null : "creationDate can't be null"; //$NON-NLS-1$
		this.creationDate = creationDate;
	}

	public String getModificationComment() {
		// Like getAuthor, this stores the empty string, so the comment attribute is afterwards
		// written with an empty value.
		if (this.modificationComment == null) {
			this.modificationComment = ""; //$NON-NLS-1$
		}
		return this.modificationComment;
	}
	
	public void setModificationComment(final String modificationComment) {
		assert modificationComment != null : "modificationComment can't be null"; //$NON-NLS-1$
		this.modificationComment = modificationComment;
	}
	
	public String getExternalVersionID() {
		return this.externalVersionID;
	}
	
	public void setExternalVersionID(final String externalVersionID) {
		this.externalVersionID = externalVersionID;
	}
	
	public String getOriginalFileName() {
		// Storing the empty string makes the field non-null, so a write after this call emits an
		// originalFilename attribute with an empty value.
		if (this.originalFileName == null) {
			this.originalFileName = ""; //$NON-NLS-1$
		}
		return this.originalFileName;
	}
	
	public void setOriginalFileName(final String originalFileName) {
		this.originalFileName = originalFileName;
	}
	
}
