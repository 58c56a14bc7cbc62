/*
 * Holds one issue and converts it to and from XML attributes. appendAttributesToXML writes the
 * base class's attributes and then each issue field under a fixed name. setAttributeFromXML reads
 * those names back, converts status, priority and dates, and hands any other name to the base
 * class. Status and priority are short codes kept in the sorted STATES and PRIORITIES arrays,
 * whose positions match the localized name arrays built from Messages, so a code finds its display
 * text by index. equals and hashCode go by UID and project UID, haveEqualAttributes compares
 * content, and getCopy keeps both.
 */
package com.velrevia.cockpit.issuemodule1migrator.core.messages;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOAbstractModuleData_V0;
import com.velrevia.lib.stringtools.StringUtil;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Locale;

/**
 * An issue has no child elements: hasChildren returns false and addChildFromXML rejects every
 * child, so all of its state travels as attributes.
 */
public class EOIssue extends EOAbstractModuleData_V0 implements IISMMessage {

	/**
	 * Returned by getTypeID; it is separate from the XML element name below.
	 */
	public static final String TYPE_ID = "com.velrevia.ism.issue"; //$NON-NLS-1$

    public static final short PRIO_LOW = 10;
    public static final short PRIO_MED = 20;
    public static final short PRIO_HIGH = 30;
    /**
     * Must stay in ascending order, because setPriority checks membership with
     * Arrays.binarySearch, and in the same order as getPRIORITY_NAMES, because getPriorityString
     * maps a code to a name by index.
     */
    public static final short[] PRIORITIES = {
        PRIO_LOW,
        PRIO_MED,
        PRIO_HIGH
    };

    public static final short STATUS_OPEN = 10;
    public static final short STATUS_ASSIGNED = 20;
    public static final short STATUS_IN_PROGRESS = 30;
    public static final short STATUS_CLARIFIED = 40;
    public static final short STATUS_REOPENED = 50;
    public static final short STATUS_DEPRECATED = 60;
    /**
     * Must stay in ascending order for the binarySearch in setStatus, and in the same order as
     * getSTATUS_NAMES for getStatusString.
     */
    public static final short[] STATES = {
        STATUS_OPEN,
        STATUS_ASSIGNED,
        STATUS_IN_PROGRESS,
        STATUS_CLARIFIED,
        STATUS_REOPENED,
        STATUS_DEPRECATED
    };

    /**
     * The compile-time concatenation gives "ac1.ism.issue", the element name that all three
     * constructors pass to the base class.
     */
    public static final String XML_NAME = "ac1.ism" + '.' + "issue"; //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * setAttributeFromXML matches these exact strings, so renaming one stops existing XML with the
     * old name from reaching the field.
     */
    public static final String XML_ATTR_TITLE = "title"; //$NON-NLS-1$
    public static final String XML_ATTR_TEXT = "text"; //$NON-NLS-1$
    public static final String XML_ATTR_INITIATOR_ID = "initiatorId"; //$NON-NLS-1$
    public static final String XML_ATTR_INITIATOR_NAME = "initiatorName"; //$NON-NLS-1$
    public static final String XML_ATTR_OWNER_ID = "ownerId"; //$NON-NLS-1$
    public static final String XML_ATTR_OWNER_NAME = "ownerName"; //$NON-NLS-1$
    public static final String XML_ATTR_STATUS = "status"; //$NON-NLS-1$
    public static final String XML_ATTR_DUE_DATE = "due"; //$NON-NLS-1$
    public static final String XML_ATTR_DATE_CREATION = "dateCreation"; //$NON-NLS-1$
    public static final String XML_ATTR_DATE_MODIFICATION = "dateModification"; //$NON-NLS-1$
    public static final String XML_ATTR_PRIORITY = "priority"; //$NON-NLS-1$
    
    
    private String title;
    private String text;
    private String initiatorId;
    private String initiatorName;
    private String ownerId;
    private String ownerName;
    /**
     * status and priority default to 0, which is in neither STATES nor PRIORITIES, so
     * getStatusString and getPriorityString return null until a real code is set.
     */
    private short status;
    private Timestamp dateCreation;
    private Timestamp dateModification;
    private Date dueDate;
    private short priority;

    
    
    /**
     * Standard Constructor.
     */
    public EOIssue() {
        super(XML_NAME);
    }

    /**
     * Intializing constructor (without any check IF anything is changed and persisted.
     */
    public EOIssue(
        String title,
        String text,
        String initiatorId,
        String initiatorName,
        String ownerId,
        String ownerName,
        short status,
        Timestamp dateCreation,
        Timestamp dateModification,
        Date dueDate,
        short priority
    ) {
        // This constructor assigns the fields directly and skips the setter assertions, so null
        // text or codes outside STATES or PRIORITIES are accepted.
        this();
        this.title = title;
        this.text = text;
        this.initiatorId = initiatorId;
        this.initiatorName = initiatorName;
        this.ownerId = ownerId;
        this.ownerName = ownerName;
        this.status = status;
        this.dateCreation = dateCreation;
        this.dateModification = dateModification;
        this.dueDate = dueDate;
        this.priority = priority;
    }

    /**
     * The issue fields stay at their defaults here and get values only through setAttributeFromXML
     * or the setters.
     */
    public EOIssue(XMLContext context) {
    	super(XML_NAME, context);
    }

    /**
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#addChildFromXML(EncodableObjectBase)
     */
    protected boolean addChildFromXML(EncodableObjectBase newChild) {
        // Returning false rejects any child element, because issues carry no children.
        return false;
    }

    /**
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#appendAttributesToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext)
     */
    protected void appendAttributesToXML(WriteContext writer) throws EXEncoderException {
        // The base attributes go out first, then the issue fields in the order of these calls.
        super.appendAttributesToXML(writer);
        appendAttrToXML(writer, XML_ATTR_TITLE, this.title);
        appendAttrToXML(writer, XML_ATTR_TEXT, this.text);
        appendAttrToXML(writer, XML_ATTR_INITIATOR_ID, this.initiatorId);
        appendAttrToXML(writer, XML_ATTR_INITIATOR_NAME, this.initiatorName);
        appendAttrToXML(writer, XML_ATTR_OWNER_ID, this.ownerId);
        appendAttrToXML(writer, XML_ATTR_OWNER_NAME, this.ownerName);
        appendAttrToXML(writer, XML_ATTR_STATUS, this.status);
        appendAttrToXML(writer, XML_ATTR_DUE_DATE, this.dueDate);
        appendAttrToXML(writer, XML_ATTR_DATE_CREATION, this.dateCreation);
        appendAttrToXML(writer, XML_ATTR_DATE_MODIFICATION, this.dateModification);
        appendAttrToXML(writer, XML_ATTR_PRIORITY, this.priority);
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
        // Starts as true so that each matched branch counts as known without setting it again;
        // only the final else changes it.
        boolean knownAttribute = true;
        if (name.equals(XML_ATTR_TITLE)) {
            this.title = value;
        } else if (name.equals(XML_ATTR_TEXT)) {
            this.text = value;
        } else if (name.equals(XML_ATTR_INITIATOR_ID)) {
            this.initiatorId = value;
        } else if (name.equals(XML_ATTR_INITIATOR_NAME)) {
            this.initiatorName = value;
        } else if (name.equals(XML_ATTR_OWNER_ID)) {
            this.ownerId = value;
        } else if (name.equals(XML_ATTR_OWNER_NAME)) {
            this.ownerName = value;
        } else if (name.equals(XML_ATTR_STATUS)) {
            // Unlike setStatus, the parsed code is not checked against STATES.
            this.status = toShort(value);
        } else if (name.equals(XML_ATTR_DUE_DATE)) {
            this.dueDate = toDate(value);
        } else if (name.equals(XML_ATTR_DATE_CREATION)) {
            this.dateCreation = toTimestamp(value);
        } else if (name.equals(XML_ATTR_DATE_MODIFICATION)) {
            this.dateModification = toTimestamp(value);
        } else if (name.equals(XML_ATTR_PRIORITY)) {
            this.priority = toShort(value);
        } else  {
            // Unknown names go to the base class, and its answer becomes the result.
            knownAttribute = super.setAttributeFromXML(name, value);
        }
        
        return knownAttribute;
    }
    
    /**
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#writeChildrenToXML(WriteContext, int)
     */
    protected void writeChildrenToXML(WriteContext writeContext, int nestingLevel) {
    }

    public String getInitiatorId() {
        return this.initiatorId;
    }

    public String getInitiatorName() {
        return this.initiatorName;
    }

    public Timestamp getDateCreation() {
        return this.dateCreation;
    }

    public Timestamp getDateModification() {
        return this.dateModification;
    }

    public String getOwnerId() {
        return this.ownerId;
    }

    public String getOwnerName() {
        return this.ownerName;
    }

    public short getPriority() {
        return this.priority;
    }

    public String getText() {
        return this.text;
    }

    public String getTitle() {
        return this.title;
    }

    public short getStatus() {
        return this.status;
    }

    public void setStatus(short status) {
        // A non-negative index means the code is in STATES. For example, 35 gets insertion point 3
        // and so returns -4, which fails the assertion. When assertions are disabled, the value is
        // stored anyway.
        assert (Arrays.binarySearch(STATES, status) > -1);
        this.status = status;
    }

    public void setDateCreation(Timestamp dateCreation) {
        // This null check runs only when assertions are enabled.
        assert (dateCreation != null);
        this.dateCreation = dateCreation;
    }

    public void setDateModification(Timestamp dateModification) {
        assert (dateModification != null);
        this.dateModification = dateModification;
    }

    public void setInitiatorId(String initiatorId) {
        this.initiatorId = initiatorId;
    }

    public void setInitiatorName(String initiatorName) {
        this.initiatorName = initiatorName;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setPriority(short priority) {
        // For example, 15 gets insertion point 1 in PRIORITIES and so returns -2, which fails the
        // assertion.
        assert (Arrays.binarySearch(PRIORITIES, priority) > -1);
        this.priority = priority;
    }

    public void setText(String text) {
        assert (text != null);
        this.text = text;
    }

    public void setTitle(String title) {
        assert (title != null);
        this.title = title;
    }


    /**
     * Takes over all attributes from specified Issue.
     * @param issue The issue to take the attributes from.
     */
    public void takeAttributes(EOIssue issue) {
        // Copies field references, so Strings and the mutable Timestamp and Date objects are
        // shared with the source. It does not copy UID or project UID; getCopy sets those
        // separately.
        this.initiatorId = issue.initiatorId;
        this.initiatorName = issue.initiatorName;
        this.dateCreation = issue.dateCreation;
        this.dateModification = issue.dateCreation;
        this.ownerId = issue.ownerId;
        this.ownerName = issue.ownerName;
        this.priority = issue.priority;
        this.status = issue.status;
        this.text = issue.text;
        this.title = issue.title;
        this.dueDate = issue.dueDate;
    }

    public EOIssue getCopy() {
        // Builds an empty issue, takes over the fields, then sets UID and project UID, so the copy
        // equals the original under equals.
        EOIssue copy = new EOIssue();
        copy.takeAttributes(this);
        copy.setUid(this.getUID());
        copy.setProjectUID(this.getProjectUID());
        
        return copy;
    } 

    public String getStatusString(Locale locale) {
        return getStatusString(status, locale);
    }
    
    public static String getStatusString(short status, Locale locale) {
        // Scans linearly for the code and uses its position to index the name array. For example,
        // 40 sits at index 3 and yields the "EOIssue.StatClos" message. An unknown code falls
        // through and returns null.
        for (int i = 0; i < STATES.length; i++) {
            if (status == STATES[i]) {
                // Looks up all six localized names on every call, even though only one is used.
                return EOIssue.getSTATUS_NAMES(locale)[i];
            }
        }
        return null;
    }
    
    public String getPriorityString(Locale locale) {
        return getPriorityString(this.priority, locale);
    }

    public static String getPriorityString(short priority, Locale locale) {
        // For example, 20 sits at index 1 and yields the "EOIssue.PrioMed" message; 0 returns
        // null.
        for (int i = 0; i < PRIORITIES.length; i++) {
            if (priority == PRIORITIES[i]) {
                return EOIssue.getPRIORITY_NAMES(locale)[i];
            }
        }
        return null;
    }
            
    public Date getDueDate() {
        return dueDate;
    }
    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }
    public boolean isBehindSchedule(Date date) {
        // True only when a due date is set, lies strictly before the given date, and the status is
        // neither CLARIFIED nor DEPRECATED. A due date one day before the given date with status
        // OPEN gives true; the same with CLARIFIED gives false. A null due date gives false.
        if (
            getDueDate() != null
            && getDueDate().before(date)
            && this.getStatus() != EOIssue.STATUS_CLARIFIED
            && this.getStatus() != EOIssue.STATUS_DEPRECATED
        ) {
            return true;
            
        } else {
            return false;
        }
    }

    @Override
	public boolean equals(Object obj) {
        if (obj instanceof EOIssue) {
            EOIssue other = (EOIssue) obj; 
            // Identity is UID plus project UID only, so two issues with different titles but the
            // same keys are equal; content comparison lives in haveEqualAttributes.
            return this.getUID().equals(other.getUID()) && this.getProjectUID().equals(other.getProjectUID());
            
        } else {
            return false;
        }
    }

    @Override
	public int hashCode() {
        // Concatenating both keys means equal issues always produce the same hash.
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
     * Compares the attributes of two issues, not including the dates.
     * @param first The first issue to compare.
     * @param second The other issue to compare to.
     * @return true if the compared attributes are equal, else false.
     */
    public static final boolean haveEqualAttributes(EOIssue first, EOIssue second) {
        // Compares the people, project UID, text, title, priority and status. It ignores UID, due
        // date and both timestamps.
        boolean equal = 
            StringUtil.equals(first.getInitiatorId(), second.getInitiatorId())
            && StringUtil.equals(first.getInitiatorName(), second.getInitiatorName())
            && StringUtil.equals(first.getOwnerId(), second.getOwnerId())
            && StringUtil.equals(first.getOwnerName(), second.getOwnerName())
            && StringUtil.equals(first.getProjectUID(), second.getProjectUID())
            && StringUtil.equals(first.getText(), second.getText())
            && StringUtil.equals(first.getTitle(), second.getTitle())
            && first.getPriority() == second.getPriority()
            && first.getStatus() == second.getStatus()
        ;
        
        return equal;
    }
    
	/**
	 * Each name getter looks up a fixed key in Messages for the given locale.
	 */
	public static String getPRIO_LOW_NAME(Locale locale) {
		return Messages.getString("EOIssue.PrioLow", locale); //$NON-NLS-1$
	}
	public static String getPRIO_MED_NAME(Locale locale) {
        return Messages.getString("EOIssue.PrioMed", locale); //$NON-NLS-1$
	}
	public static String getPRIO_HIGH_NAME(Locale locale) {
        return Messages.getString("EOIssue.PrioHigh", locale); //$NON-NLS-1$
	}
	/**
	 * The array order must match PRIORITIES, because getPriorityString indexes into it by
	 * position.
	 */
	public static String[] getPRIORITY_NAMES(Locale locale) {
        final String PRIO_LOW_NAME = getPRIO_LOW_NAME(locale);
        final String PRIO_MED_NAME = getPRIO_MED_NAME(locale);
        final String PRIO_HIGH_NAME = getPRIO_HIGH_NAME(locale);
		
        return new String[] {
			PRIO_LOW_NAME,
			PRIO_MED_NAME,
			PRIO_HIGH_NAME
		};
	}

    public static String getSTATUS_OPEN_NAME(Locale locale) {
        return Messages.getString("EOIssue.StatOpen", locale); //$NON-NLS-1$
    }

    public static String getSTATUS_ASSIGNED_NAME(Locale locale) {
        return Messages.getString("EOIssue.StatAss", locale); //$NON-NLS-1$
    }

    public static String getSTATUS_IN_PROGRESS_NAME(Locale locale) {
        return Messages.getString("EOIssue.StatProgr", locale); //$NON-NLS-1$
    }

    public static String getSTATUS_CLARIFIED_NAME(Locale locale) {
        return Messages.getString("EOIssue.StatClos", locale); //$NON-NLS-1$
    }

    public static String getSTATUS_REOPENED_NAME(Locale locale) {
        return Messages.getString("EOIssue.StatReop", locale); //$NON-NLS-1$
    }

    public static String getSTATUS_DEPRECATED_NAME(Locale locale) {
        return Messages.getString("EOIssue.StatDepr", locale); //$NON-NLS-1$
    }

    /**
     * The array order must match STATES; a new array is built on each call.
     */
    public static String[] getSTATUS_NAMES(Locale locale) {
        final String STATUS_OPEN_NAME = getSTATUS_OPEN_NAME(locale);
        final String STATUS_ASSIGNED_NAME = getSTATUS_ASSIGNED_NAME(locale);
        final String STATUS_IN_PROGRESS_NAME = getSTATUS_IN_PROGRESS_NAME(locale);
        final String STATUS_CLARIFIED_NAME = getSTATUS_CLARIFIED_NAME(locale);
        final String STATUS_REOPENED_NAME = getSTATUS_REOPENED_NAME(locale);
        final String STATUS_DEPRECATED_NAME = getSTATUS_DEPRECATED_NAME(locale);
        
        return new String[] {
            STATUS_OPEN_NAME,
            STATUS_ASSIGNED_NAME,
            STATUS_IN_PROGRESS_NAME,
            STATUS_CLARIFIED_NAME,
            STATUS_REOPENED_NAME,
            STATUS_DEPRECATED_NAME
        };
    }

}
