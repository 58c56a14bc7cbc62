/*
 * A migration-side project record that holds scalar project data and an in-memory list of EOTask
 * objects, and encodes itself as the XML element named by XML_NAME. The XML hooks handle only the
 * source uid, name, description, external uid and hours per day, plus uid and project uid on
 * reading; start, finish, duration, work, work done, original work and the tasks are not touched
 * by them. Identity in equals and hashCode rests on the project UID and UID, while
 * haveEqualAttributes compares name, project UID and source UID instead.
 */
package com.velrevia.cockpit.ppm1.ppm1migrator.messages;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOAbstractModuleData_V0;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.XMLContext;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public final class EOPMProject extends EOAbstractModuleData_V0 implements IPermissionOperand {
  
  /**
   * Not final, so any code can reassign it; the constructors pass its current value to the base
   * class.
   */
  public static String XML_NAME = "pmm.pmproject";
  
  private static final String ATTR_TAG_SOURCE_UID = "sourceuid";
  private static final String ATTR_TAG_NAME = "name";
  private static final String ATTR_TAG_START = "start";
  private static final String ATTR_TAG_FINISH = "finish";
  private static final String ATTR_TAG_DURATION = "duration";
  private static final String ATTR_TAG_WORK = "work";
  private static final String ATTR_TAG_WORK_DONE = "workdone";
  private static final String ATTR_TAG_EXTERNAL_UID = "externalUID";
  private static final String ATTR_TAG_DESCRIPTION = "description";
  private static final String ATTR_TAG_HOURS_PER_DAY = "hoursPerDay";
  private static final String ATTR_TAG_ORIGINAL_WORK = "originalwork";
  private static final String ATTR_TAG_UID = "uid";
  private static final String ATTR_TAG_PROJECT_UID = "projectuid";
  
  
  
  private String sourceUid;
  private String name;
  private Timestamp start;
  private Timestamp finish;
  private int duration = 0;
  private long work = 0;
  private long workDone = 0;
  private String externalUID;
  private String description;
  /**
   * Defaults to eight unless a setter or the hoursPerDay XML attribute replaces it.
   */
  private int hoursPerDay = 8;
  private long originalWork = 0;
  
  /**
   * Raw list that holds only EOTask instances, because addTask is its only way in and getTask
   * casts each element back.
   */
  private final List tasks = new ArrayList();
  
  public EOPMProject() {
    super(XML_NAME);
  }

  public EOPMProject(XMLContext con) {
    super(XML_NAME, con);
  }
  
  /**
   * Field-by-field copy through the setters, so their asserts apply to the source's values. The
   * task loop adds the same EOTask references, so both projects share task objects, while each
   * keeps its own list. Original work is not among the copied fields.
   */
  public EOPMProject(EOPMProject pmProject) {
    super(XML_NAME);
    assert pmProject != null : "pmproject to copy is null";

    setUid(pmProject.getUID());
    setProjectUID(pmProject.getProjectUID());
    setSourceUID(pmProject.getSourceUID());
    setExternalUID(pmProject.getExternalUID());
    setDuration(pmProject.getDuration());
    setStart(pmProject.getStart());
    setFinish(pmProject.getFinish());
    setWork(pmProject.getWork());
    setWorkDone(pmProject.getWorkDone());
    setName(pmProject.getName());
    setDescription(pmProject.getDescription());
    setHoursPerDay(pmProject.getHoursPerDay());
    
    for (int i=0; i<pmProject.getTasksCount(); i++) {
      addTask(pmProject.getTask(i));
    }
  }

  /**
   * Base attributes are written first, then these five in a fixed order.
   */
  protected void appendAttributesToXML(WriteContext outp) throws EXEncoderException {
    super.appendAttributesToXML(outp);

    appendAttrToXML(outp, ATTR_TAG_SOURCE_UID, sourceUid);
    appendAttrToXML(outp, ATTR_TAG_NAME, name);
    appendAttrToXML(outp, ATTR_TAG_DESCRIPTION, description);
    appendAttrToXML(outp, ATTR_TAG_EXTERNAL_UID, externalUID);
    appendAttrToXML(outp, ATTR_TAG_HOURS_PER_DAY, hoursPerDay);
  }

  /**
   * Returns true once a name is consumed, so the base class gets the first chance and wins for any
   * name it also knows. Unknown names yield false.
   */
  protected boolean setAttributeFromXML(String name, String value) {
    if (super.setAttributeFromXML(name, value))
      return true;

    if (name.equals(ATTR_TAG_UID)) {
      super.setUid(value);
      return true;
    }

    if (name.equals(ATTR_TAG_PROJECT_UID)) {
      setProjectUID(value);
      return true;
    }

    if (name.equals(ATTR_TAG_SOURCE_UID)) {
      sourceUid = value;
      return true;
    }

    if (name.equals(ATTR_TAG_NAME)) {
      this.name = value;
      return true;
    }

    if (name.equals(ATTR_TAG_DESCRIPTION)) {
      this.description = value;
      return true;
    }

    if (name.equals(ATTR_TAG_EXTERNAL_UID)) {
      this.externalUID = value;
      return true;
    }

    // A value such as "7" becomes 7; non-numeric text makes Integer.parseInt throw
    // NumberFormatException.
    if (name.equals(ATTR_TAG_HOURS_PER_DAY)) {
      this.hoursPerDay = Integer.parseInt(value);
      return true;
    }
    return false;
  }


  


  /**
   * With no children reported and every child rejected, tasks never travel through XML here and
   * must be attached with addTask.
   */
  protected boolean hasChildren() {
    return false;
  }

  protected void writeChildrenToXML(WriteContext outp, int depth) {
    // no children
  }

  protected boolean addChildFromXML(de.welreren.lib.xml.encoding.EncodableObjectBase newChild) {
    return false;
  }
  
  
  public boolean equals(Object obj) {
    if (this==obj)
      return true;
    
    // An exact class comparison is used rather than instanceof.
    if (obj == null || obj.getClass() != this.getClass()) {
      return false;
    }
    
    EOPMProject pmProject = (EOPMProject)obj;
    
    // Only the project UID and UID decide equality; name, dates and tasks are ignored.
    boolean reValue = getProjectUID().equals(pmProject.getProjectUID()) &&
                      getUID().equals(pmProject.getUID());
    
    return reValue;
  }

  public int hashCode() {
    // Matches equals by hashing the concatenation, e.g. project "P1" and uid "T7" hash as "P1T7".
    return (getProjectUID() + getUID()).hashCode();
  }
  
  public int getTasksCount() {
    return this.tasks.size();
  }
  
  public EOTask getTask(int index) {
    return (EOTask)this.tasks.get(index);
  }
  
  public void addTask(EOTask task) {
    assert task != null : "task is null";
    this.tasks.add(task);
  }
  
  /**
   * Removes the first task that EOTask's equals matches. An int argument selects the index
   * overload below, which throws for an index out of range.
   */
  public void removeTask(EOTask task) {
    this.tasks.remove(task);
  }
  
  public void removeTask(int index) {
    this.tasks.remove(index);
  }
  
  public void removeAllTasks() {
    this.tasks.clear();
  }
  
  /**
   * Returns a new Object array, so changing the array does not alter the task list.
   */
  public Object[] getChildTasksArray() {
    return this.tasks.toArray();
  }
  
  public String getSourceUID() {
    return this.sourceUid;
  }

  public String getName() {
    return this.name;
  }
  
  public String getDescription() {
    return this.description;
  }

  public int getDuration() {
    return this.duration;
  }

  public Timestamp getFinish() {
    return this.finish;
  }

  public Timestamp getStart() {
    return this.start;
  }

  public long getWork() {
    return this.work;
  }

  public long getWorkDone() {
    return this.workDone;
  }

  public String getExternalUID() {
    return this.externalUID;
  }

  public int getHoursPerDay() {
    return hoursPerDay;
  }

  public long getOriginalWork() {
    return this.originalWork;
  }

  public void setSourceUID(String uid) {
    // Java asserts run only when assertions are enabled, so without them null is stored silently.
    assert uid != null : "source uid is null";
    this.sourceUid = uid;
  }

  public void setName(String name) {
    assert name != null : "name is null";
    this.name = name;
  }
  
  public void setDescription(String description) {
    this.description = description;
  }

  public void setDuration(int duration) {
    assert duration >= 0 : "duration < 0";
    this.duration = duration;
  }

  public void setFinish(Timestamp finish) {
    this.finish = finish;
  }

  public void setStart(Timestamp start) {
    this.start = start;
  }

  public void setWork(long work) {
    this.work = work;
  }

  public void setWorkDone(long workDone) {
    this.workDone = workDone;
  }

  public void setExternalUID(String externalUID) {
    this.externalUID = externalUID;
  }

  public void setHoursPerDay(int hoursPerDay) {
    this.hoursPerDay = hoursPerDay;
  }

  public void setOriginalWork(long originalWork) {
    this.originalWork = originalWork;
  }
  
  /*
   * IPermissionOperand
   */
  public java.lang.String getPermissionOperandDisplayName() {
    return this.getName();
  }

  public java.lang.String getPermissionOperandType() {
    // A fixed operand type shared by all instances.
    return "treeElement";
  }

  public java.lang.String getPermissionOperandUID() {
    return this.getUID(); 
  }

  /*
   * static passive methods
   */
  
  public static final boolean haveEqualAttributes(EOPMProject first, EOPMProject second) {
    boolean equal = com.velrevia.lib.stringtools.StringUtil.equals(first.getName(), second.getName()) &&
                    com.velrevia.lib.stringtools.StringUtil.equals(first.getProjectUID(), second.getProjectUID()) &&
                    com.velrevia.lib.stringtools.StringUtil.equals(first.getSourceUID(), second.getSourceUID());
    
    return equal;
  }

  public String getTypeID() {
    // Constant type identifier returned for every instance.
    return "com.velrevia.msp.projectPlan";
  }

}
