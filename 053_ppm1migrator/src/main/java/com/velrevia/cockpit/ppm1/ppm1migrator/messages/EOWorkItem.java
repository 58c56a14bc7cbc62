package com.velrevia.cockpit.ppm1.ppm1migrator.messages;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.IModifiedDataItem_V0;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.stringtools.StringUtil;

import de.welreren.lib.util.TimestampUtil;
import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.sql.Timestamp;

/**
 * work item including data transfer methods
 */
public class EOWorkItem extends EOEncodableObject implements IModifiedDataItem_V0, ICockpitProjectData {

    // XML name for a work item
    public static String XML_NAME = "pmm.workitem";

    // XML tag names for attributes
    private static final String ATTR_TAG_NAME = "name";
    /**
     * Read-only tag: setAttributeFromXML turns it into unitsComplete, but appendAttributesToXML
     * never writes it back.
     */
    private static final String ATTR_TAG_PERCENT_WORK_COMPLETE = "percentworkcomplete";
    private static final String ATTR_TAG_WORK_ESTIMATED = "work";
    private static final String ATTR_TAG_WORK_DONE = "workdone";
    private static final String ATTR_TAG_WORK_REMAINING = "workremaining";
    private static final String ATTR_TAG_RESOURCE_NAMES = "resourcenames";
    private static final String ATTR_TAG_DATE_CREATION = "creationdate";
    private static final String ATTR_TAG_DATE_MODIFICATION = "lastmodificationdate";
    private static final String ATTR_TAG_UNITS = "units";
    private static final String ATTR_TAG_UNITS_COMPLETE = "unitscomplete";
    private static final String ATTR_TAG_CATEGORY = "category";
    private static final String ATTR_TAG_DESCRIPTION = "description";
    private static final String ATTR_TAG_UID = "uid";
    private static final String ATTR_TAG_PROJECT_UID = "projectuid";
    private static final String ATTR_TAG_TASK_UID = "taskUID";
    private static final String ATTR_TAG_UNIQUE_ELEMENT_UID = "uniquelementuid";

    /**
     * Text fields start as empty strings, so the asserting getters hold for items decoded from XML
     * that lack the attribute.
     */
    private String name = "";
    private String category = "";
    private String description = "";
    private int workEstimated = 0;
    private int workDone = 0;
    private int workRemaining = 0;
    /**
     * units defaults to 1, so unitsComplete then reads as a plain fraction. getWorkRemaining
     * divides by units.
     */
    private float units = 1.0f;
    private float unitsComplete = 0.0f;
    private String resourceNames = "";
    /**
     * Null until set by the (projectUID, UID) constructor, by XML or by a setter. The getters
     * assert non-null, and copy() dereferences both dates.
     */
    private Timestamp dateCreation;
    private Timestamp dateModification;
    /**
     * UID and projectUID together define equals and hashCode.
     */
    private String UID;
    private String projectUID;
    private String taskUID;
    private String uniqueElementUID;

    // EOEncodableObject ///////////////////////////////////////////////////////

    /**
     * Creates a work item with the current time as creation and modification date.
     *
     * @param projectUID project UID
     * @param UID work item UID
     */
    public EOWorkItem(String projectUID, String UID) {
        super(XML_NAME);

        assert projectUID != null : "projectUID of work item cannot be NULL!";
        assert projectUID != null : "UID of work item cannot be NULL!";

        this.projectUID = projectUID;
        this.UID = UID;
        // The modification date is a separate Timestamp with the same instant, so mutating one
        // leaves the other unchanged.
        dateCreation = new Timestamp(System.currentTimeMillis());
        dateModification = new Timestamp(dateCreation.getTime());
    }

    /**
     * Default constructor required for EOEncodableObject.
     *
     * @param xmlContext see xml encoder lib
     */
    public EOWorkItem(XMLContext xmlContext) {
        // UID, projectUID and both dates stay null until setAttributeFromXML assigns them.
        super(XML_NAME, xmlContext);
    }

    // override method from EOEncodableObject
    @Override
    protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
        // Stored fields are written as they are. workRemaining is written raw, not through
        // getWorkRemaining, so a zero is written as zero.
        appendAttrToXML(writeContext, ATTR_TAG_NAME, name);
        appendAttrToXML(writeContext, ATTR_TAG_WORK_ESTIMATED, workEstimated);
        appendAttrToXML(writeContext, ATTR_TAG_WORK_DONE, workDone);
        appendAttrToXML(writeContext, ATTR_TAG_WORK_REMAINING, workRemaining);
        appendAttrToXML(writeContext, ATTR_TAG_UNITS, units);
        appendAttrToXML(writeContext, ATTR_TAG_UNITS_COMPLETE, unitsComplete);
        appendAttrToXML(writeContext, ATTR_TAG_CATEGORY, category);
        appendAttrToXML(writeContext, ATTR_TAG_DESCRIPTION, description);
        appendAttrToXML(writeContext, ATTR_TAG_RESOURCE_NAMES, resourceNames);
        appendAttrToXML(writeContext, ATTR_TAG_DATE_CREATION, dateCreation);
        appendAttrToXML(writeContext, ATTR_TAG_DATE_MODIFICATION, dateModification);
        appendAttrToXML(writeContext, ATTR_TAG_UID, UID);
        appendAttrToXML(writeContext, ATTR_TAG_PROJECT_UID, projectUID);
        appendAttrToXML(writeContext, ATTR_TAG_TASK_UID, taskUID);
        appendAttrToXML(writeContext, ATTR_TAG_UNIQUE_ELEMENT_UID, uniqueElementUID);
    }

    // override method from EOEncodableObject
    @Override
    protected boolean setAttributeFromXML(String name, String value) {
        // Unknown tags return false. Values are assigned directly, bypassing the setters' asserts.
        boolean knownAttribute = true;

        if (name.equals(ATTR_TAG_NAME)) {
            this.name = value;
        } else if (name.equals(ATTR_TAG_PERCENT_WORK_COMPLETE)) {
            // The percent is parsed as an integer and stored as a fraction, e.g. "40" becomes
            // unitsComplete 0.4. A value such as "40.5" throws NumberFormatException.
            float percentWorkComplete = Integer.parseInt(value);

            setUnitsComplete(percentWorkComplete / 100f);
        } else if (name.equals(ATTR_TAG_WORK_ESTIMATED)) {
            // A malformed number throws NumberFormatException out of this method.
            workEstimated = Integer.parseInt(value);
        } else if (name.equals(ATTR_TAG_WORK_DONE)) {
            workDone = Integer.parseInt(value);
        } else if (name.equals(ATTR_TAG_WORK_REMAINING)) {
            workRemaining = Integer.parseInt(value);
        } else if (name.equals(ATTR_TAG_UNITS)) {
            units = Float.parseFloat(value);
        } else if (name.equals(ATTR_TAG_UNITS_COMPLETE)) {
            unitsComplete = Float.parseFloat(value);
        } else if (name.equals(ATTR_TAG_CATEGORY)) {
            category = value;
        } else if (name.equals(ATTR_TAG_DESCRIPTION)) {
            description = value;
        } else if (name.equals(ATTR_TAG_RESOURCE_NAMES)) {
            resourceNames = value;
        } else if (name.equals(ATTR_TAG_DATE_CREATION)) {
            dateCreation = toTimestamp(value);
        } else if (name.equals(ATTR_TAG_DATE_MODIFICATION)) {
            dateModification = toTimestamp(value);
        } else if (name.equals(ATTR_TAG_UID)) {
            UID = value;
        } else if (name.equals(ATTR_TAG_PROJECT_UID)) {
            projectUID = value;
        } else if (name.equals(ATTR_TAG_TASK_UID)) {
            taskUID = value;
        } else if (name.equals(ATTR_TAG_UNIQUE_ELEMENT_UID)) {
            uniqueElementUID = value;
        } else {
            knownAttribute = false;
        }

        return knownAttribute;
    }

    // override method from EOEncodableObject
    @Override
    protected boolean hasChildren() {
        // Work items are leaf elements: no children are written or accepted.
        return false;
    }

    // override method from EOEncodableObject
    @Override
    protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
        // nothing to do
    }

    // override method from EOEncodableObject
    @Override
    protected boolean addChildFromXML(EncodableObjectBase newChild) {
        // nothing to do
        return false;
    }

    // java.lang.Object ////////////////////////////////////////////////////////

    /**
     * Tests if this work item equals another object. Two work items are
     * considered equal if they have the same UIDs and they are part of the same
     * project. The UID of a work item may exist only once within a project.
     *
     * @param obj object to test
     * @return true if equal
     * @see java.lang.Object#equals
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class match, so an instance of a subclass is never equal to an EOWorkItem.
        if ((obj == null) || (obj.getClass() != this.getClass())) {
            return false;
        }

        final EOWorkItem workItem = (EOWorkItem) obj;

        // The getters assert that both UIDs are non-null.
        if (getProjectUID().equals(workItem.getProjectUID()) && getUID().equals(workItem.getUID())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the hashcode of this work item. Two work items are considered
     * equal if they have the same UIDs and they are part of the same project.
     * The UID of a work item may exist only once within a project.
     *
     * @return hashcode
     * @see java.lang.Object#hashCode
     */
    @Override
    public int hashCode() {
        // Equal items give the same concatenated string. Distinct pairs can still collide, e.g.
        // ("ab","c") and ("a","bc").
        return (getProjectUID() + getUID()).hashCode();
    }

    /**
     * Creates a detailed copy of this work item.
     *
     * @return work item
     */
    public EOWorkItem copy() {
        // The constructor sets fresh dates. They are overwritten below with copies of this item's
        // dates.
        final EOWorkItem workItem = new EOWorkItem(getProjectUID(), getUID());

        workItem.setName(getName());
        workItem.setWorkEstimated(getWorkEstimated());
        workItem.setWorkDone(getWorkDone());
        // getWorkRemaining may derive a value and store it in this item before it is copied.
        // setWorkRemaining also recomputes unitsComplete in the copy.
        workItem.setWorkRemaining(getWorkRemaining());
        workItem.setUnits(getUnits());
        // Must come after setWorkRemaining, which overwrites unitsComplete. This restores the
        // original value.
        workItem.setUnitsComplete(getUnitsCompleted());
        workItem.setCategory(getCategory());
        workItem.setDescription(getDescription());
        workItem.setResourceNames(getResourceNames());
        workItem.setTaskUID(getTaskUID());
        workItem.setUniqueElementUID(getUniqueElementUID());
        // New Timestamp instances, so the copy does not share mutable dates with this item.
        workItem.setDateCreation(new Timestamp(getDateCreation().getTime()));
        workItem.setDateModification(new Timestamp(getDateModification().getTime()));

        return workItem;
    } // copy

    // accessors ///////////////////////////////////////////////////////////////

    /**
     * @return name
     */
    public String getName() {
        assert name != null : "name is null";

        return name;
    }

    /**
     * @return project UID
     */
    public String getProjectUID() {
        assert projectUID != null : "projectUID is NULL";

        return projectUID;
    }

    /**
     * @return resources
     */
    public String getResourceNames() {
        assert resourceNames != null : "resourceNames is NULL";

        return resourceNames;
    }

    /**
     * @return task UID
     */
    public String getTaskUID() {
        return taskUID;
    }

    /**
     * @return UID of work item
     */
    public String getUID() {
        assert UID != null : "uid of work item is NULL";

        return UID;
    }

    // pre: UID is a string uniquely identifying work item
    // post: returns UID as unique key
    public Object getKey() {
        // The key is the UID alone, without the project UID that equals also compares.
        assert UID != null : "unique key is null";

        return UID;
    }

    /**
     * @return uniqueElementUID, can be null!
     */
    public String getUniqueElementUID() {
        return uniqueElementUID;
    }

    /**
     * @return work done
     */
    public int getWorkDone() {
        assert workDone >= 0 : "work out of range";

        return workDone;
    }

    /**
     * @return date of creation
     */
    public Timestamp getDateCreation() {
        assert dateCreation != null : "creation date is null";

        return dateCreation;
    }

    /**
     * @return date of modification
     */
    public Timestamp getDateModification() {
        assert dateModification != null : "modification date is null";

        return dateModification;
    }

    /**
     * @return category (can be the empty string)
     */
    public String getCategory() {
        return category;
    }

    /**
     * @return description (can be the empty string)
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return units of work per employee
     */
    public float getUnits() {
        return units;
    }

    /**
     * @return units completed
     */
    public float getUnitsCompleted() {
        return unitsComplete;
    }

    /**
     * allowed range >= 0
     *
     * @return estimated work of work item (in hours)
     */
    public int getWorkEstimated() {
        return workEstimated;
    }

    /**
     * @return percentage of finished work
     */
    public int getPercentWorkComplete() {
        // getWork calls getWorkRemaining, which may store a derived value. The division truncates,
        // e.g. done 30 of work 120 gives 25.
        if (getWork() == 0) {
            return 0;
        } else {
            return (getWorkDone() * 100) / getWork();
        }
    }

    /**
     * Returns the work remaining. A remaining work value of zero is replaced
     * by a computed value.
     * Replacement algorithm:
     * <ul>
     * <li>If 100% of units are completed =&gt; work remaining = 0.</li>
     * <li>Otherwise remaining work is computed via
     * following terms: completed units (percentage) = completed work
     * (percentage) =&gt; workEstimated == workDone + workRemaining</li>
     * </ul>
     *
     * @return work remaining (hours)
     */
    public int getWorkRemaining() {
        // Zero means "not set". A derived value is stored back into the field, so later calls
        // return it. A zero at full completion is recomputed on each call.
        if (workRemaining == 0) {
            // Whole percent, truncated. E.g. unitsComplete 0.4 with units 1 gives 40.
            final int percentUnitsCompleted = (int) (100f * (unitsComplete / units));

            if (percentUnitsCompleted == 100) {
                workRemaining = 0;
            } else if ((workDone == 0) && (percentUnitsCompleted > 0)) {
                // No work recorded, so the remainder is the estimate's unfinished share. E.g.
                // estimate 80 h at 25% gives ceil(0.8 * 75) = 60.
                workRemaining = (int) Math.ceil((workEstimated / 100.0) * (100 - percentUnitsCompleted));
            } else if ((workDone > 0) && (percentUnitsCompleted > 0)) {
                // Work recorded, so the total is extrapolated from done and percent, then done is
                // subtracted. E.g. 30 h at 40% gives ceil(75.0) - 30 = 45.
                workRemaining = (int) Math.ceil((float) (workDone * 100) / percentUnitsCompleted);
                workRemaining = workRemaining - workDone;
            } else {
                // Reached when the percent is zero or below, e.g. estimate 80 and done 0 gives 80.
                workRemaining = Math.max(0, workEstimated - workDone);
            }

            assert workRemaining >= 0 : "invalid remaining work value";
        }

        return workRemaining;
    }

    // pre: ---
    // post: returns work defined as done + remaining work
    public int getWork() {
        // Total work is done plus remaining, not workEstimated.
        return getWorkDone() + getWorkRemaining();
    }

    // modifiers ///////////////////////////////////////////////////////////////

    // pre: "name" is name of work item
    // post: sets name
    public void setName(String name) {
        assert name != null : "name of work item is NULL";

        this.name = name;
    }

    // pre: "projectUID" is project UID of work item
    // post: sets project UID
    public void setProjectUID(String projectUID) {
        assert projectUID != null : "projectUID of work item is NULL";

        this.projectUID = projectUID;
    }

    // pre: "resourceNames" is name(s) of resource(s) associated with work item
    // post: sets resourceNames (can be the empty string)
    public void setResourceNames(String resourceNames) {
        assert resourceNames != null : "resourceNames field of work item is NULL";

        this.resourceNames = resourceNames;
    }

    // pre: "taskUID" is task UID of work item
    // post: sets task UID
    public void setTaskUID(String taskUID) {
        this.taskUID = taskUID;
    }

    // pre: "UID" is a unique work item UID
    // post: sets UID
    public void setUID(String UID) {
        assert UID != null : "UID of work item is NULL";

        this.UID = UID;
    }

    // pre: "uniqueElementUID" is element UID
    // post: sets uniqueElementUID (can be null!)
    public void setUniqueElementUID(String uniqueElementUID) {
        this.uniqueElementUID = uniqueElementUID;
    }

    // pre: work done in hours
    // post: sets work done
    public void setWorkDone(int workDone) {
        assert workDone >= 0 : "workDone out of range";
        this.workDone = workDone;
    }

    // pre: remaining work in hours
    public void setWorkRemaining(int workRemaining) {
        assert workRemaining >= 0 : "workRemaining out of range";
        this.workRemaining = workRemaining;
        // unitsComplete is rescaled to the done share of units, e.g. units 1, done 30, remaining
        // 90 gives 0.25. With no work at all it becomes 0. Set workDone first so the ratio uses
        // the new value.
        if ((workDone + this.workRemaining) != 0) {
            unitsComplete = units * workDone / (workDone + this.workRemaining);
        } else {
            unitsComplete = 0;
        }
    }

    // pre: date of creation
    // post: sets creation date
    public void setDateCreation(Timestamp timestamp) {
        assert timestamp != null : "creation date is null";
        dateCreation = timestamp;
    }

    // pre: date of modification
    // post: sets modification date
    public void setDateModification(Timestamp timestamp) {
        assert timestamp != null : "modification date is null";
        dateModification = timestamp;
    }

    // pre: category (can be the empty string)
    // post: sets category
    public void setCategory(String category) {
        assert category != null : "category is null";
        this.category = category;
    }

    // pre: description (can be the empty string)
    // post: sets description
    public void setDescription(String description) {
        assert description != null : "description is null";
        this.description = description;
    }

    // pre: units of work per employee
    // post: sets units of work per employee
    private void setUnits(float units) {
        // Only copy() calls this. XML decoding assigns units directly, without this check.
        assert units >= 1.0 : "units out of range";
        this.units = units;
    }

    // pre: units of work completed per employee
    // post: sets units of work completed per employee
    private void setUnitsComplete(float unitsComplete) {
        assert unitsComplete >= 0.0 : "unitsComplete out of range";
        this.unitsComplete = unitsComplete;
    }

    // pre: estimated work in hours
    // post: sets estimated work
    public void setWorkEstimated(int work) {
        assert work >= 0.0 : "estimated work out of range";
        workEstimated = work;
    }

    // pre: ---
    // post: returns "com.velrevia.msp.workitem", object type identifier
    public String getTypeID() {
        return PMM1Constants.WORK_ITEM_TYPE_ID;
    }

    /**
     * Checks if all attributes of two EOWorkItems are equal.
     */
    public static final boolean haveEqualAttributes(EOWorkItem wi1, EOWorkItem wi2) {

        // UID, projectUID, units and unitsComplete are not compared. getWorkRemaining may store a
        // derived value in either item.
        final boolean equal = StringUtil.equals(wi1.getCategory(), wi2.getCategory())
                && TimestampUtil.equals(wi1.getDateCreation(), wi2.getDateCreation())
                && TimestampUtil.equals(wi1.getDateModification(), wi2.getDateModification())
                && StringUtil.equals(wi1.getDescription(), wi2.getDescription())
                && StringUtil.equals(wi1.getName(), wi2.getName())
                && StringUtil.equals(wi1.getResourceNames(), wi2.getResourceNames())
                && StringUtil.equals(wi1.getTaskUID(), wi2.getTaskUID())
                && StringUtil.equals(wi1.getUniqueElementUID(), wi2.getUniqueElementUID())
                && (wi1.getWorkEstimated() == wi2.getWorkEstimated()) && (wi1.getWorkDone() == wi2.getWorkDone())
                && (wi1.getWorkRemaining() == wi2.getWorkRemaining());
        return equal;
    }

}
