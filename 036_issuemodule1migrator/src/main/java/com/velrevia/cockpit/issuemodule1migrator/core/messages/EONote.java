/*
 * Holds one note, with text, author, category, two timestamps and an issue UID, and converts it to
 * and from XML attributes. setAttributeFromXML matches the note's attribute names and hands the
 * rest to the base class; appendAttributesToXML writes the base attributes first. equals and
 * hashCode go by UID plus project UID, while haveEqualAttributes compares content without dates or
 * the issue UID. The no-argument constructor is private, so outside code builds notes from field
 * values or from an XMLContext.
 */
package com.velrevia.cockpit.issuemodule1migrator.core.messages;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOAbstractModuleData_V0;
import com.velrevia.lib.stringtools.StringUtil;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.sql.Timestamp;

public class EONote extends EOAbstractModuleData_V0 implements IISMMessage {

	public static final String XML_NAME = "ac1.ism" + '.' + "note"; //$NON-NLS-1$ //$NON-NLS-2$
	public static final String TYPE_ID = "com.velrevia.ism.issueNote"; //$NON-NLS-1$

	
    public static final String XML_ATTR_TEXT = "text"; //$NON-NLS-1$
    public static final String XML_ATTR_DATE_CREATION = "dateCreation"; //$NON-NLS-1$
    public static final String XML_ATTR_DATE_MODIFICATION = "dateModification"; //$NON-NLS-1$
    public static final String XML_ATTR_AUTHOR_ID = "authorId"; //$NON-NLS-1$
    public static final String XML_ATTR_AUTHOR_NAME = "authorName"; //$NON-NLS-1$
    /**
     * The issue link is read and written under this name. No constructor sets this field; only XML
     * or the deprecated setter does.
     */
    public static final String XML_ATTR_ACTION_ITEM_UID = "issueUid"; //$NON-NLS-1$
	public static final String XML_ATTR_CATEGORY = "category"; //$NON-NLS-1$
	
    private String text;
    private Timestamp dateCreation;
    private Timestamp dateModification;
    private String authorId;
    private String authorName;
    private String issueUid;
    private String category;
    
    /**
     * Standard Constructor.
     */
    private EONote() {
        super(XML_NAME);
    }

    /**
     * Intializing constructor (without any check IF anything is changed and persisted.
     */
    public EONote(
        String text,
        Timestamp dateCreation,
        Timestamp dateModification,
        String authorId,
        String authorName,
        String category
    ) {
        // This constructor requires text, both timestamps and the author name, checked only when
        // assertions are enabled. Author id and category may be null, and the issue UID is left
        // unset.
        this();
        assert (text != null);
        assert (dateCreation != null);
        assert (dateModification != null);
        assert (authorName != null);

        this.text = text;
        this.dateCreation = dateCreation;
        this.dateModification = dateModification;
        this.authorId = authorId;
        this.authorName = authorName;
        this.category = category;
    }

    /**
     * The note fields stay null here until setAttributeFromXML or the setters fill them.
     */
    public EONote(XMLContext context) {
    	super(XML_NAME, context);
    }

    /**
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#addChildFromXML(EncodableObjectBase)
     */
    protected boolean addChildFromXML(EncodableObjectBase newChild) {
        // Returning false rejects every child, because a note has none.
        return false;
    }

    /**
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#appendAttributesToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext)
     */
    protected void appendAttributesToXML(WriteContext writer) throws EXEncoderException {
        super.appendAttributesToXML(writer);
        appendAttrToXML(writer, XML_ATTR_TEXT, this.text);
        appendAttrToXML(writer, XML_ATTR_DATE_CREATION, this.dateCreation);
        appendAttrToXML(writer, XML_ATTR_DATE_MODIFICATION, this.dateModification);
        appendAttrToXML(writer, XML_ATTR_AUTHOR_ID, this.authorId);
        appendAttrToXML(writer, XML_ATTR_AUTHOR_NAME, this.authorName);
        // The issue UID is still written and read, even though its accessors are deprecated.
        appendAttrToXML(writer, XML_ATTR_ACTION_ITEM_UID, this.issueUid);
        appendAttrToXML(writer, XML_ATTR_CATEGORY, this.category);
    }

    /**
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#hasChildren()
     */
    protected boolean hasChildren() {
        return false;
    }
    
    /**
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#setAttributeFromXML(String, String)
     */
    protected boolean setAttributeFromXML(String name, String value) {
        // Starts as true, so only the delegating branch can turn the result false.
        boolean knownAttribute = true;
        if (name.equals(XML_ATTR_TEXT)) {
            this.text = value;
        } else if (name.equals(XML_ATTR_DATE_CREATION)) {
            this.dateCreation = toTimestamp(value);
        } else if (name.equals(XML_ATTR_DATE_MODIFICATION)) {
            this.dateModification = toTimestamp(value);
        } else if (name.equals(XML_ATTR_AUTHOR_ID)) {
            this.authorId = value;
        } else if (name.equals(XML_ATTR_AUTHOR_NAME)) {
            this.authorName = value;
        } else if (name.equals(XML_ATTR_CATEGORY)) {
            this.category = value;
        } else if (name.equals(XML_ATTR_ACTION_ITEM_UID)) {
            this.issueUid = value;
        } else {
            // Unknown names go to the base class, and its answer is returned.
            knownAttribute = super.setAttributeFromXML(name, value);
        }
        
        return knownAttribute;
    }
    
    /**
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#writeChildrenToXML(WriteContext, int)
     */
    protected void writeChildrenToXML(WriteContext writeContext, int nestingLevel) {
    }

    public String getAuthorId() {
        return this.authorId;
    }

    public String getAuthorName() {
        return this.authorName;
    }

    public Timestamp getDateCreation() {
        return this.dateCreation;
    }

    public Timestamp getDateModification() {
        return this.dateModification;
    }

    /**
     * Deprecated for callers, but the XML methods still keep this field current.
     */
    @Deprecated
    public String getIssueUid() {
        return this.issueUid;
    }

    public String getText() {
        return this.text;
    }


    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setAuthorName(String authorName) {
        assert (authorName != null);
        this.authorName = authorName;
    }

    public void setDateCreation(Timestamp dateCreation) {
        assert (dateCreation != null);
        this.dateCreation = dateCreation;
    }

    public void setDateModification(Timestamp dateModification) {
        assert (dateModification != null);
        this.dateModification = dateModification;
    }

    @Deprecated
    public void setIssueUid(String uid) {
        this.issueUid = uid;
    }

    public void setText(String text) {
        assert (text != null);
        this.text = text;
    }

    public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Returns this same instance, not a copy.
	 */
	public EONote getEOHint() {
        return this;
    }

    /**
     * Takes over all attributes from specified Note.
     * @param note The note to take the attributes from.
     */
    public void takeAttributes(EONote note) {
        // Copies field references but not issueUid, UID or project UID; getCopy sets the two keys,
        // so a copy carries no issue link.
        this.authorId = note.authorId;
        this.authorName = note.authorName;
        this.dateCreation = note.dateCreation;
        this.dateModification = note.dateCreation;
        this.text = note.text;
        this.category = note.category;
    }

    public EONote getCopy() {
        // A copy has the same UID and project UID as the original, so it equals the original while
        // not sharing the issue UID.
        EONote copy = new EONote();
        copy.takeAttributes(this);
        copy.setUid(this.getUID());
        copy.setProjectUID(this.getProjectUID());
        
        return copy;
    }

    public boolean equals(Object obj) {
        if (obj instanceof EONote) {
            EONote other = (EONote) obj; 
            // Identity is UID plus project UID only; note content does not affect equality.
            return this.getUID().equals(other.getUID()) && this.getProjectUID().equals(other.getProjectUID());
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Concatenating both keys keeps hashCode consistent with equals.
        String key = this.getUID() + this.getProjectUID();
        return key.hashCode();
    }

    /**
     * Gets the module specific object identifier for the module data object type of this object.
     * @return Returns the object identifier string.
     */
    public String getTypeID() {
        return TYPE_ID;
    }

    /**
     * Compares the attributes of two notes, not including the dates and the issue uid.
     * @param first The first note to compare.
     * @param second The other note to compare to.
     * @return true if the compared attributes are equal, else false.
     */
    public static final boolean haveEqualAttributes(EONote first, EONote second) {
        // Compares author, category, project UID and text. It ignores UID, issue UID and both
        // timestamps.
        boolean equal = 
               StringUtil.equals(first.getAuthorId(), second.getAuthorId())
            && StringUtil.equals(first.getAuthorName(), second.getAuthorName())
            && StringUtil.equals(first.getCategory(), second.getCategory())
            && StringUtil.equals(first.getProjectUID(), second.getProjectUID())
            && StringUtil.equals(first.getText(), second.getText())
        ;
        return equal;
    }

}
