/*
 * Holds one scheduled task: its dates, durations, work figures, flags and identifiers, which are
 * written to and read back from XML as flat attributes of the element named by XML_NAME.
 * Serialization never produces child elements, so a task hierarchy crosses XML only through each
 * task's parent uid attribute. In memory, addSubTask builds the hierarchy by putting the child in
 * the subtask list and pointing the child's parent reference and parent uid back at this task.
 * Percent complete, calculated status and the future-task check are computed on each call from
 * work figures, dates, the current clock and, for parents, their subtasks. Identity for equals and
 * hashCode is the project uid plus task uid, while haveEqualAttributes compares content and
 * ignores the task uid.
 */
package com.velrevia.cockpit.ppm1.ppm1migrator.messages;

import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.stringtools.StringUtil;

import de.welreren.lib.util.TimestampUtil;
import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class EOTask extends EOEncodableObject implements IPermissionOperand, ICockpitProjectData {

	/**
	 * Element name given to the superclass by both constructors.
	 */
	public static String XML_NAME = "pmm.task";

	//	attribute tags
	private static final String ATTR_TAG_START = "start";
	private static final String ATTR_TAG_FINISH = "finish";
	private static final String ATTR_TAG_DURATION = "duration";
	private static final String ATTR_TAG_ACTUAL_START = "actualstart";
	private static final String ATTR_TAG_ACTUAL_FINISH = "actualfinish";
	private static final String ATTR_TAG_ACTUAL_DURATION = "actualduration";
	private static final String ATTR_TAG_ACTUAL_WORK = "actualwork";
	private static final String ATTR_TAG_BASELINE_START = "baselinestart";
	private static final String ATTR_TAG_BASELINE_FINISH = "baselinefinish";
	private static final String ATTR_TAG_BASELINE_DURATION = "baselineduration";
	private static final String ATTR_TAG_NAME = "name";
	private static final String ATTR_TAG_PERCENT_WORK_COMPLETE = "percentworkcomplete";
	private static final String ATTR_TAG_WORK = "work";
	private static final String ATTR_TAG_RESOURCE_NAMES = "resourcenames";
	private static final String ATTR_TAG_REMAINING_DURATION = "remainingduration";
	private static final String ATTR_TAG_IS_CRITICAL = "iscritical";
	private static final String ATTR_TAG_PRIORITY = "priority";
	private static final String ATTR_TAG_STATUS = "status";
	private static final String ATTR_TAG_IS_MILESTONE = "ismilestone";
	private static final String ATTR_TAG_ORIGINAL_PERCENT_WORK_COMPLETE = "originalpercentworkcomplete";
	private static final String ATTR_TAG_ORIGINAL_WORK = "originalwork";
	private static final String ATTR_TAG_UID = "uid";
	private static final String ATTR_TAG_EXTERNAL_UID = "externaluid";
	private static final String ATTR_TAG_EXTERNAL_ID = "externalid";
	private static final String ATTR_TAG_PROJECT_UID = "projectuid";
	private static final String ATTR_TAG_PM_PROJECT_UID = "pmprojectuid";
	private static final String ATTR_TAG_PARENT_UID = "parentuid";

	//attributes
	private Timestamp start;
	private Timestamp finish;
	private int duration = 0;
	private Timestamp actualStart;
	private Timestamp actualFinish;
	private int actualDuration = 0;
	private float actualWork = 0;
	private Timestamp baselineStart;
	private Timestamp baselineFinish;
	private int baselineDuration = 0;
	/**
	 * Starts as an empty string, while getName turns a null name into a single space.
	 */
	private java.lang.String name = "";
	private int percentWorkComplete = 0;
	private float work = 0;
	private java.lang.String resourceNames = "";
	private int remainingDuration = 0;
	private boolean isCritical = false;
	/**
	 * Starts at -1 until a priority is set or read from XML.
	 */
	private int priority = -1;
	// 4 = undefined status
	private int status = 4;
	private boolean isMilestone = false;
	private float originalWork = 0;

	//the set of resources of the work items belonging to the task
	private final Set resourcesOfWorkItems = new HashSet();

	private java.lang.String uid;
	private java.lang.String externalUid;
	private java.lang.String externalId;
	private java.lang.String projectUid;
	private String pmProjectUid;
	
	/**
	 * Parent link that is serialized; addSubTask sets it from the parent's uid at the moment of
	 * adding.
	 */
	private String parentUID;
	/**
	 * In-memory parent reference only; it is never written to XML.
	 */
	private EOTask parent;
	
	/**
	 * Raw list kept in insertion order; it is not serialized and may hold the same task more than
	 * once.
	 */
	private final List subTasks = new ArrayList();
		
	public EOTask() {
		//constructs a task without uid
		super(XML_NAME);
	}

	public EOTask(XMLContext xmlContext) {
		//constructs a task without uid
		super(XML_NAME, xmlContext);
	}

	/**
	 * Writes one attribute per field in a fixed order; the percent-complete attribute comes from
	 * the computed getter rather than a stored value.
	 */
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, ATTR_TAG_START, this.start);
		appendAttrToXML(writeContext, ATTR_TAG_FINISH, this.finish);
		appendAttrToXML(writeContext, ATTR_TAG_DURATION, this.duration);
		appendAttrToXML(writeContext, ATTR_TAG_ACTUAL_START, this.actualStart);
		appendAttrToXML(writeContext, ATTR_TAG_ACTUAL_FINISH, this.actualFinish);
		appendAttrToXML(writeContext, ATTR_TAG_ACTUAL_DURATION, this.actualDuration);
		appendAttrToXML(writeContext, ATTR_TAG_ACTUAL_WORK, this.getActualWork());
		appendAttrToXML(writeContext, ATTR_TAG_BASELINE_START, this.baselineStart);
		appendAttrToXML(writeContext, ATTR_TAG_BASELINE_FINISH, this.baselineFinish);
		appendAttrToXML(writeContext, ATTR_TAG_BASELINE_DURATION, this.baselineDuration);
		appendAttrToXML(writeContext, ATTR_TAG_NAME, this.name);
		// The value written here is derived from actualWork and work, so whatever
		// percentWorkComplete was read from XML is not what goes back out.
		appendAttrToXML(writeContext, ATTR_TAG_PERCENT_WORK_COMPLETE, this.getPercentWorkComplete());
		appendAttrToXML(writeContext, ATTR_TAG_WORK, this.work);
		appendAttrToXML(writeContext, ATTR_TAG_RESOURCE_NAMES, this.resourceNames);
		appendAttrToXML(writeContext, ATTR_TAG_REMAINING_DURATION, this.remainingDuration);
		appendAttrToXML(writeContext, ATTR_TAG_IS_CRITICAL, this.isCritical);
		appendAttrToXML(writeContext, ATTR_TAG_PRIORITY, this.priority);
		appendAttrToXML(writeContext, ATTR_TAG_STATUS, this.status);
		appendAttrToXML(writeContext, ATTR_TAG_IS_MILESTONE, this.isMilestone);
		appendAttrToXML(writeContext, ATTR_TAG_ORIGINAL_WORK, this.originalWork);
		appendAttrToXML(writeContext, ATTR_TAG_UID, this.uid);
		appendAttrToXML(writeContext, ATTR_TAG_EXTERNAL_UID, this.externalUid);
		appendAttrToXML(writeContext, ATTR_TAG_EXTERNAL_ID, this.externalId);
		appendAttrToXML(writeContext, ATTR_TAG_PROJECT_UID, this.projectUid);
		appendAttrToXML(writeContext, ATTR_TAG_PM_PROJECT_UID, this.pmProjectUid);
		appendAttrToXML(writeContext, ATTR_TAG_PARENT_UID, this.parentUID);
	}

	/**
	 * Returns false for names it does not recognise so the caller can tell unknown attributes
	 * apart; Integer.parseInt and Float.parseFloat throw NumberFormatException on malformed
	 * numbers, and Boolean.valueOf yields false for anything other than "true" in any letter case.
	 */
	protected boolean setAttributeFromXML(String name, String value) {
		boolean knownAttribute = true;
		if (name.equals(ATTR_TAG_START)) {
			this.start = toTimestamp(value);
		} else if (name.equals(ATTR_TAG_FINISH)) {
			this.finish = toTimestamp(value);
		} else if (name.equals(ATTR_TAG_DURATION)) {
			this.duration = Integer.parseInt(value);
		} else if (name.equals(ATTR_TAG_ACTUAL_START)) {
			this.actualStart = toTimestamp(value);
		} else if (name.equals(ATTR_TAG_ACTUAL_FINISH)) {
			this.actualFinish = toTimestamp(value);
		} else if (name.equals(ATTR_TAG_ACTUAL_DURATION)) {
			this.actualDuration = Integer.parseInt(value);
		} else if (name.equals(ATTR_TAG_ACTUAL_WORK)) {
			this.actualWork = Float.parseFloat(value);
		} else if (name.equals(ATTR_TAG_BASELINE_START)) {
			this.baselineStart = toTimestamp(value);
		} else if (name.equals(ATTR_TAG_BASELINE_FINISH)) {
			this.baselineFinish = toTimestamp(value);
		} else if (name.equals(ATTR_TAG_BASELINE_DURATION)) {
			this.baselineDuration = Integer.parseInt(value);
		} else if (name.equals(ATTR_TAG_NAME)) {
			this.name = value;
		} else if (name.equals(ATTR_TAG_PERCENT_WORK_COMPLETE)) {
			// Stored but never read by getPercentWorkComplete, which always computes its own
			// result.
			this.percentWorkComplete = Integer.parseInt(value);
		} else if (name.equals(ATTR_TAG_REMAINING_DURATION)) {
			this.remainingDuration = Integer.parseInt(value);
		} else if (name.equals(ATTR_TAG_RESOURCE_NAMES)) {
			this.resourceNames = value;
		} else if (name.equals(ATTR_TAG_WORK)) {
			this.work = Float.parseFloat(value);
		} else if (name.equals(ATTR_TAG_IS_CRITICAL)) {
			this.isCritical = Boolean.valueOf(value).booleanValue();
		} else if (name.equals(ATTR_TAG_PRIORITY)) {
			this.priority = Integer.parseInt(value);
		} else if (name.equals(ATTR_TAG_STATUS)) {
			this.status = Integer.parseInt(value);
		} else if (name.equals(ATTR_TAG_IS_MILESTONE)) {
			this.isMilestone = Boolean.valueOf(value).booleanValue();
		} else if (name.equals(ATTR_TAG_ORIGINAL_WORK)) {
			this.originalWork = Float.parseFloat(value);
		} else if (name.equals(ATTR_TAG_UID)) {
			this.uid = value;
		} else if (name.equals(ATTR_TAG_EXTERNAL_UID)) {
			this.externalUid = value;
		} else if (name.equals(ATTR_TAG_EXTERNAL_ID)) {
			this.externalId = value;
		} else if (name.equals(ATTR_TAG_PROJECT_UID)) {
			this.projectUid = value;
		} else if (name.equals(ATTR_TAG_PM_PROJECT_UID)) {
			this.pmProjectUid = value;
		} else if (name.equals(ATTR_TAG_PARENT_UID)) {
			this.parentUID = value;
		} else {
			knownAttribute = false;
		}
		return knownAttribute;
	}

	/**
	 * No child elements exist, so subtasks are never written or read as nested XML.
	 */
	protected boolean hasChildren() {
		return false;
	}

	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
	}

	protected boolean addChildFromXML(EncodableObjectBase child) {
		return false;
	}

	/**
	 * Compares this task with the specified task for equality.
	 * 
	 * @param a_obj
	 *            the reference object with which to compare.
	 * @return
	 *            <code>true</code> if this object is the same as the obj
	 *            argument; <code>false</code> otherwise.
	 */
	public boolean equals(Object a_obj) {
		if (this == a_obj) {
			return true;
		}
		if ((a_obj == null) || (a_obj.getClass() != this.getClass())) {
			return false;
		}
		
		EOTask task = (EOTask) a_obj;
		// Both this task's project UID and UID must be non-null, since equals is called on them;
		// the argument's values may be null and then simply compare unequal.
		if (!(this.getProjectUID().equals(task.getProjectUID())) || !(this.getUID().equals(task.getUID())))
			return false;
		return true;
	}

	/**
	 * Returns a hash code value for the object. This method is supported for the benefit of hashtables 
	 * such as those provided by <code>java.util.Hashtable</code>.
	 * 
	 * @return 
	 *            a hash code value for this object.
	 */
	public int hashCode() {
		// Consistent with equals because both use only the two ids, e.g. project "P1" and uid "7"
		// hash the string "P17"; a null id joins as the text "null".
		return (this.getProjectUID() + this.getUID()).hashCode();
	}

	/**
	 * Creates and returns a copy of this task. 
	 * The child tasks are only references to the original child tasks!
	 * 
	 * @return
	 *            a clone of this instance.
	 */
	public EOTask copy() {
		// Timestamps are rebuilt rather than shared, while subtasks and the parent are shared
		// references, and work-item resources are left empty.
		EOTask task = new EOTask();
		task.setUid(this.getUID());
		task.setExternalTaskUid(this.getExternalTaskUid());
		task.setExternalTaskId(this.getExternalTaskId());
		task.setProjectUid(this.getProjectUID());
		task.setPMProjectUid(this.getPMProjectUid());
		task.setParentUid(this.getParentUid());
		if (this.getStart() != null) {
			// Timestamp.getTime keeps whole milliseconds, so any nanosecond detail finer than a
			// millisecond is not carried into the copy.
			task.setStart(new Timestamp(this.getStart().getTime()));
		}
		if (this.getFinish() != null) {
			task.setFinish(new Timestamp(this.getFinish().getTime()));
		}
		task.setDuration(this.getDuration());
		if (this.getActualStart() != null) {
			task.setActualStart(new Timestamp(this.getActualStart().getTime()));
		}
		if (this.getActualFinish() != null) {
			task.setActualFinish(new Timestamp(this.getActualFinish().getTime()));
		}
		task.setActualDuration(this.getActualDuration());
		task.setActualWork(this.getActualWork());
		if (this.getBaselineStart() != null) {
			task.setBaselineStart(new Timestamp(this.getBaselineStart().getTime()));
		}
		if (this.getBaselineFinish() != null) {
			task.setBaselineFinish(new Timestamp(this.getBaselineFinish().getTime()));
		}
		task.setBaselineDuration(this.getBaselineDuration());
		task.setName(this.getName());
		//	percentWorkComplete is not explicitly set during the copy process, it is already
		//	implicitly set by setting the actualWork and the work field.
		task.setWork(this.getWork());
		task.setResourceNames(this.getResourceNames());
		task.setRemainingDuration(this.getRemainingDuration());
		task.setIsCritical(this.getIsCritical());
		task.setPriority(this.getPriority());
		task.setStatus(this.getStatus());
		task.setIsMilestone(this.getIsMilestone());
		task.setOriginalWork(this.getOriginalWork());
		//  no resource assignments are copied to the cloned task.	
		task.setParent(this.getParent());
		//  copy the sub tasks		
		for (Iterator it = this.subTasks.iterator(); it.hasNext();) {
			EOTask subTask = (EOTask) it.next();
			// addSubTask repoints each shared subtask's parent reference to the copy, so after
			// copying, the original's subtasks report the copy as their parent; their parent uid
			// stays the same because the copy has the same uid.
			task.addSubTask(subTask);
		}
		return task;
	}

	public int getSubTasksCount() {
		return this.subTasks.size();
	}

	public EOTask getSubTask(final int index) {
		return (EOTask) this.subTasks.get(index);
	}

	/**
	 * Does not check for duplicates, and the child's parent uid is a snapshot, so changing this
	 * task's uid later does not update children already added.
	 */
	public void addSubTask(final EOTask task) {
		assert task != null : "task is null";
		this.subTasks.add(task);
		task.setParent(this);
		task.setParentUid(this.getUID());
	}

	public void removeSubTask(final EOTask task) {
		assert task != null : "task is null";
		// List.remove(Object) uses equals, so the first subtask with the same project UID and UID
		// is removed; the removed task keeps its parent reference and parent uid.
		this.subTasks.remove(task);
	}

	public void removeSubTask(final int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to count minus one.
		this.subTasks.remove(index);
	}

	public Object[] getSubTasksArray() {
		// Returns a new array, so changing it does not alter the subtask list.
		return this.subTasks.toArray();
	}

	public void clearSubTasks() {
		// Cleared subtasks keep their parent reference and parent uid.
		this.subTasks.clear();
	}

	//******************************************************
	//  getters
	//******************************************************

	public int getDuration() {
		return this.duration;
	}

	public Timestamp getFinish() {
		return this.finish;
	}

	public Timestamp getStart() {
		return this.start;
	}

	public int getActualDuration() {
		return this.actualDuration;
	}

	public Timestamp getActualFinish() {
		return this.actualFinish;
	}

	public Timestamp getActualStart() {
		return this.actualStart;
	}

	public float getActualWork() {
		return this.actualWork;
	}

	public int getBaselineDuration() {
		return this.baselineDuration;
	}

	public Timestamp getBaselineFinish() {
		return this.baselineFinish;
	}

	public Timestamp getBaselineStart() {
		return this.baselineStart;
	}

	public String getName() {
		// A null name shows as a single space rather than null or an empty string.
		if (this.name == null) {
			return " ";
		}
		return this.name;
	}

	/**
	 * Always computed from actualWork over work, never from the stored percent field.
	 */
	public int getPercentWorkComplete() {
		float totalWork = getWork();
		if (totalWork == 0f) {
			if (getActualWork() == 0f) {
				// actualWork is zero, thus percentWorkComplete can be defined, namely a 0%
				return 0;
			} else {
				// something went wrong. Work cannot be zero, if actual work is bigger than zero.
				// So the percentages can be any value.
				// We simply return a 100 to not having a zero division.
				return 100;
			}
		}
		// The result is truncated toward zero, e.g. actualWork 3 and work 8 give 300 / 8 = 37.5,
		// returned as 37; it exceeds 100 when actualWork is larger than work.
		return (int) (100f * getActualWork() / totalWork);
	}

	public int getRemainingDuration() {
		return this.remainingDuration;
	}

	public String getResourceNames() {
		return this.resourceNames;
	}

	public float getWork() {
		return this.work;
	}

	public boolean getIsCritical() {
		return this.isCritical;
	}

	public int getPriority() {
		return this.priority;
	}

	public int getStatus() {
		return this.status;
	}

	/**
	 * A parent answers true as soon as any descendant leaf does; a leaf is in the future only if
	 * it is not 100 percent complete, has both start and finish set, and the current time is
	 * before its start.
	 */
	public boolean hasOrIsFutureTask() {
		if (getSubTasksCount() > 0) {
			for (int i = 0; i < getSubTasksCount(); i++) {
				EOTask child = getSubTask(i);
				if (child.hasOrIsFutureTask()) {
					return true;
				}
			}
			return false;
		} else {
			if ((getPercentWorkComplete() != 100) && getStart() != null && getFinish() != null) {
				if (System.currentTimeMillis() < getStart().getTime()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the status of the task (which is dynamically dependent on the start and finish date).
	 * Status values: 0 finished, 1 in work, 2 delayed, 3 planned, 4 undefined.
	 * 
	 * @return int
	 *            The status value.
	 */
	public int getCalculatedStatus() {
		// -1 marks "no child has given a status yet", so children that all report 4 (undefined)
		// leave it at -1, which becomes 4 at the end.
		int status = -1;
		if (getSubTasksCount() > 0) {
			for (int i = 0; i < getSubTasksCount(); i++) {
				EOTask child = getSubTask(i);
				int childStatus = child.getCalculatedStatus();

				// Any delayed child makes the whole parent delayed at once, so the remaining
				// children are not examined.
				if (childStatus == 2) {
					status = 2;
					break;
				} else if (childStatus == 3) {
					// Mixing planned with finished or in-work children gives in work, e.g.
					// children [0, 3] go 0 and then 1, while [3, 3] stay 3.
					if (status == 0 || status == 1) {
						status = 1;
					} else {
						status = 3;
					}
				} else if (childStatus == 0) {
					if (status == 3 || status == 1) {
						status = 1;
					} else {
						status = 0;
					}
				} else if (childStatus == 1) {
					status = 1;
				}
			}
		} else {
			// A leaf that is 100 percent complete counts as finished even with no dates set.
			if (getPercentWorkComplete() == 100) {
				status = 0;
			} else {
				if (getStart() != null && getFinish() != null) {
					// Against the current clock: before start is planned, after finish is delayed,
					// and anything from start up to and including finish is in work.
					if (System.currentTimeMillis() < getStart().getTime()) {
						status = 3;
					} else if (System.currentTimeMillis() > getFinish().getTime()) {
						status = 2;
					} else {
						status = 1;
					}
				} else {
					status = 4;
				}
			}
		}
		if (status == -1) {
			status = 4;
		}
		return status;
	}

	public boolean getIsMilestone() {
		return this.isMilestone;
	}

	public int getOriginalPercentWorkComplete() {
		// Uses float division, so originalWork of 0 with actualWork 3 gives Infinity, which the
		// int cast turns into Integer.MAX_VALUE, and 0 over 0 gives NaN, which casts to 0.
		return (int) (100f * getActualWork() / getOriginalWork());
	}

	public float getOriginalWork() {
		// Like the setter checks, this assertion runs only when the JVM has assertions enabled.
		assert this.originalWork >= 0f;
		return this.originalWork;
	}

	public String getUID() {
		return this.uid;
	}

	public String getExternalTaskUid() {
		return this.externalUid;
	}

	public String getExternalTaskId() {
		return this.externalId;
	}

	public String getProjectUID() {
		return this.projectUid;
	}

	public String getPMProjectUid() {
		return this.pmProjectUid;
	}
	
	public String getParentUid() {
		return this.parentUID;
	}
	
	public EOTask getParent() {
		return this.parent;
	}
	
	/**
	 * Gives -1 both when the external id is null and when it is not an integer, e.g. "42" gives 42
	 * and "12a" gives -1, so a stored "-1" cannot be told apart from a missing id.
	 */
	public int getExternalTaskIDasInt() {
		if (this.externalId == null) {
			return -1;
		}
		try {
			return Integer.parseInt(this.externalId);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	//******************************************************
	//  setters
	//******************************************************

	public void setDuration(final int duration) {
		// Negative values are rejected only when assertions are enabled; otherwise they are stored
		// unchanged.
		assert duration >= 0 : "duration < 0";
		this.duration = duration;
	}

	public void setFinish(final Timestamp finish) {
		this.finish = finish;
	}

	public void setStart(final Timestamp start) {
		this.start = start;
	}

	public void setActualDuration(final int duration) {
		assert duration >= 0 : "duration < 0";
		this.actualDuration = duration;
	}

	public void setActualFinish(final Timestamp finish) {
		this.actualFinish = finish;
	}

	public void setActualStart(final Timestamp start) {
		this.actualStart = start;
	}

	public void setActualWork(final float work) {
		this.actualWork = work;
	}

	public void setBaselineDuration(final int duration) {
		assert duration >= 0 : "duration < 0";
		this.baselineDuration = duration;
	}

	public void setBaselineFinish(final Timestamp finish) {
		this.baselineFinish = finish;
	}

	public void setBaselineStart(final Timestamp start) {
		this.baselineStart = start;
	}

	public void setName(final java.lang.String name) {
		assert name != null : "name is null";
		this.name = name;
	}

	public void setRemainingDuration(final int duration) {
		assert duration >= 0 : "duration < 0";
		this.remainingDuration = duration;
	}

	public void setResourceNames(final java.lang.String string) {
		this.resourceNames = string;
	}

	public void setWork(final float work) {
		assert work >= 0.0 : "work < 0";
		this.work = work;
	}

	public void setIsCritical(final boolean isCritical) {
		this.isCritical = isCritical;
	}

	public void setPriority(final int priority) {
		this.priority = priority;
	}

	public void setStatus(final int status) {
		this.status = status;
	}

	public void setIsMilestone(final boolean isMilestone) {
		this.isMilestone = isMilestone;
	}

	public void setOriginalWork(final float originalWork) {
		assert originalWork >= 0f;
		this.originalWork = originalWork;
	}

	public void setUid(final String UID) {
		assert UID != null : "task UID is null";
		this.uid = UID;
	}

	public void setExternalTaskUid(final String UID) {
		this.externalUid = UID;
	}

	public void setExternalTaskId(final String ID) {
		assert ID != null : "external task ID is null";
		this.externalId = ID;
	}

	public void setProjectUid(final String UID) {
		assert UID != null : "project UID is null";
		this.projectUid = UID;
	}

	public void setPMProjectUid(final String UID) {
		assert UID != null : "pm project UID is null";
		this.pmProjectUid = UID;
	}
	
	public void setParentUid(String uid) {
		this.parentUID = uid;
	}
	
	public void setParent(EOTask parent) {
		this.parent = parent;
	}

	//******************************************************
	//  resources
	//******************************************************

	public void clearResourcesOfWorkItems() {
		this.resourcesOfWorkItems.clear();
	}

	/**
	 * Returns false and changes nothing when the name is already in the set, because the set holds
	 * each name once.
	 */
	public boolean addRessourceOfWorkItem(String resourceName) {
		return this.resourcesOfWorkItems.add(resourceName);
	}

	public String getResourcesOfWorkItemsAsCommaSeperatedString() {
		Object names[] = this.resourcesOfWorkItems.toArray();
		// Stays null when the set is empty, so callers get null rather than an empty string.
		String nameString = null;
		for (int i = 0; i < names.length; i++) {
			if (i == 0) {
				nameString = (String) names[i];
			} else {
				// HashSet gives no fixed order, so {"A","B"} may come out as "A,B" or "B,A".
				nameString += "," + (String) names[i];
			}
		}
		return nameString;
	}

	public String[] getResourcesOfWorkItems() {
		// Copies the names into a new array, so the caller cannot change the set through the
		// result.
		Object names[] = this.resourcesOfWorkItems.toArray();
		String nameStrings[] = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			nameStrings[i] = (String) names[i];
		}
		return nameStrings;
	}

	/* (non-Javadoc)
	 * @see com.velrevia.cockpit.frame.shared.IPermissionOperand#getPermissionOperandDisplayName()
	 */
	public String getPermissionOperandDisplayName() {
		// Goes through getName, so a null name is shown as a single space.
		return getName();
	}

	/* (non-Javadoc)
	 * @see com.velrevia.cockpit.frame.shared.IPermissionOperand#getPermissionOperandType()
	 */
	public String getPermissionOperandType() {
		return "treeElement";
	}

	/* (non-Javadoc)
	 * @see com.velrevia.cockpit.frame.shared.IPermissionOperand#getPermissionOperandUID()
	 */
	public String getPermissionOperandUID() {
		return getUID();
	}

	public String getTypeID() {
		return "com.velrevia.msp.task";
	}

	/**
	 * Returns true if the two specified tasks have equal attributes.
	 */
	public static final boolean haveEqualAttributes(EOTask t1, EOTask t2) {
		// Both tasks must be non-null; the task uid, subtasks, parent reference and work-item
		// resources are not compared, while percent complete from originalWork is, and work and
		// actual values are compared with exact float and int equality.
		boolean equal =
			(t1.getActualDuration() == t2.getActualDuration()) &&
			(t1.getActualWork() == t2.getActualWork()) &&
			(TimestampUtil.equals(t1.getActualFinish(), t2.getActualFinish())) &&
			(TimestampUtil.equals(t1.getActualStart(), t2.getActualStart())) &&
			(TimestampUtil.equals(t1.getBaselineFinish(), t2.getBaselineFinish())) &&
			(TimestampUtil.equals(t1.getBaselineStart(), t2.getBaselineStart())) &&
			(t1.getBaselineDuration() == t2.getBaselineDuration()) && (t1.getDuration() == t2.getDuration()) &&
			(StringUtil.equals(t1.getExternalTaskId(), t2.getExternalTaskId())) &&
			(StringUtil.equals(t1.getExternalTaskUid(), t2.getExternalTaskUid())) &&
			(TimestampUtil.equals(t1.getFinish(), t2.getFinish())) && (t1.getIsCritical() == t2.getIsCritical()) &&
			(t1.getIsMilestone() == t2.getIsMilestone()) && (StringUtil.equals(t1.getName(), t2.getName())) &&
			(t1.getOriginalPercentWorkComplete() == t2.getOriginalPercentWorkComplete()) &&
			(t1.getOriginalWork() == t2.getOriginalWork()) && (StringUtil.equals(t1.getParentUid(), t2.getParentUid())) &&
			(t1.getPriority() == t2.getPriority()) && (StringUtil.equals(t1.getPMProjectUid(), t2.getPMProjectUid())) &&
			(StringUtil.equals(t1.getProjectUID(), t2.getProjectUID())) &&
			(t1.getRemainingDuration() == t2.getRemainingDuration()) &&
			(StringUtil.equals(t1.getResourceNames(), t2.getResourceNames())) &&
			(TimestampUtil.equals(t1.getStart(), t2.getStart())) && (t1.getStatus() == t2.getStatus()) &&
			(t1.getWork() == t2.getWork());
		return equal;
	}

	public int getCommitCount() {
		// Always 0 for this task type.
		return 0;
	}
}
