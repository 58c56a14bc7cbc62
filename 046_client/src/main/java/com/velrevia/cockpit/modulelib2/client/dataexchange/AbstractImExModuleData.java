/*
 * Carries one module data item through import and export. The export constructor snapshots the
 * item's creator, its creation and modification times both as display strings in a locale and as
 * milliseconds, its modification and commit counts and its category. It also keeps the model
 * controller's attribute owner and modification agent for reading and writing custom properties.
 * The no-argument constructor only creates the custom property map, leaving the rest to the
 * setters for UID, project agent, property values and imported category. Equality and hashing go
 * by UID, and an explicitly set UID takes precedence over the module data's.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractModuleAttributeAgent;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.messages.AbstractModuleData;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class AbstractImExModuleData 
{
	private IAttributeOwner customPropOwner;
	private AbstractModuleAttributeAgent modificationManager;
	private AbstractModuleData moduleData;
	private IFrameProjectAgent projectAgent;
	/**
	 * Explicitly set UID; when null, getUID falls back to the module data.
	 */
	private String UID;
	
	private String creationDate;
	/**
	 * Millisecond values of the same instants as the display strings, boxed; null for items built
	 * with the no-argument constructor.
	 */
	private Long creationDate_ms;
	private String creator;
	private String lastModificationDate;
	private Long lastModificationDate_ms;
	private String lastModifier;
	/**
	 * Modification count kept as a decimal string, while the commit count stays an int.
	 */
	private String modificationCount;
	private int commitCount;
	private ObjectTypeCategoryID categoryID;
	
	/**
	 * Maps custom property ID to imported value; a second value for the same ID replaces the
	 * first.
	 */
	private Map<String, ImValue> map_customPropertyID_value;
	/**
	 * Set by setImportedObjectTypeCategoryID even when the imported ID is null, so an imported
	 * null category can be told apart from none imported.
	 */
	private boolean hasObjectTypeCategoryBeenImported = false;
	private ObjectTypeCategoryID importedObjectTypeCategoryID;
	
	public AbstractImExModuleData(){
		map_customPropertyID_value = new HashMap<String, ImValue>();
	}
	
	public AbstractImExModuleData(AbstractModuleData moduleData, IModelController modelController, Locale locale){
		this.customPropOwner = modelController.getAttributeOwner(moduleData);
		this.modificationManager = modelController.getAttributeModificationManager(moduleData);
		this.moduleData = moduleData;
		// The cast requires the controller's project agent to be a frame project agent;
		// setProjectAgent can replace it later.
		projectAgent = (IFrameProjectAgent)modelController.getProjectAgent();
		creator = moduleData.getCreator().getDisplayStringRepresentation();
		creationDate = moduleData.getCreationTime().getDisplayStringRepresentation(locale);
		creationDate_ms = Long.valueOf(moduleData.getCreationTime().getValue());
		lastModifier = moduleData.getModifier().getDisplayStringRepresentation();
		lastModificationDate = moduleData.getModificationTime().getDisplayStringRepresentation(locale);
		lastModificationDate_ms = Long.valueOf(moduleData.getModificationTime().getValue());
		modificationCount = Integer.toString(moduleData.getModificationCount());
		commitCount = moduleData.getCommitCount();
		categoryID = moduleData.getCategoryID();
	}
	
	protected AbstractModuleData getModuleData(){
		return moduleData;
	}

	public ICockpitProjectData asCockpitProjectData() {
		return moduleData;
	}

	public IAttributeOwner getCustomPropertiesExtension_forReading() {
		return customPropOwner;
	}

	public AbstractModuleAttributeAgent getCustomPropertiesExtension_forWriting() {
		return modificationManager;
	}
	
	public IFrameProjectAgent getProjectAgent() {
		return projectAgent;
	}
	
	public void setProjectAgent(IFrameProjectAgent projectAgent){
		this.projectAgent = projectAgent;
	}
	
	/**
	 * Returns null only when there is neither a set UID nor module data.
	 */
	public String getUID() {
		if( UID != null) return UID; // imported uid should be returned
		if(moduleData!=null) return moduleData.getUID();
		return null;
	}
	
	public void setUID(String UID){
		this.UID = UID;
	}
	
	public void addCustomPropertyValue(String customPropertyID, ImValue value){
		map_customPropertyID_value.put(customPropertyID, value);
	}
	
	public Map<String, ImValue> getCustomPropertyValues(){
		return map_customPropertyID_value;
	}
	
	public void setImportedObjectTypeCategoryID(ObjectTypeCategoryID importedObjectTypeCategoryID){
		hasObjectTypeCategoryBeenImported = true;
		this.importedObjectTypeCategoryID = importedObjectTypeCategoryID;
	}
	
	public boolean hasObjectTypeCategoryBeenImported() {
		return hasObjectTypeCategoryBeenImported;
	}
	
	public ObjectTypeCategoryID getImportedObjectTypeCategoryID() {
		return importedObjectTypeCategoryID;
	}
	
	public String getCreationDate() {
		return creationDate;
	}

	public Long getCreationDate_ms() {
		return creationDate_ms;
	}

	public String getCreator() {
		return creator;
	}

	public String getLastModificationDate() {
		return lastModificationDate;
	}

	public Long getLastModificationDate_ms() {
		return lastModificationDate_ms;
	}

	public String getLastModifier() {
		return lastModifier;
	}

	public String getModificationCount() {
		return modificationCount;
	}
	
	public int getCommitCount() {
		return commitCount;
	}

	public ObjectTypeCategoryID getCategoryID() {
		return categoryID;
	}
	
	/**
	 * We need to override this because:<br/>
	 * <code>this.equals(Object o)</code> returns <code>true</code> if (o instanceof AbstractImExModuleData) &&
	 * <code>o.getUID().equals(this.getUID())</code>.<br/>
	 * <code>this.equals(this.getModuleData())</code> would return <code>false</code>.<br/>
	 * This breaks the contract of {@link Object#hashCode()}:<br/>
	 * <i>"If two objects are equal according to the equals(Object) method, then calling the hashCode method on each of the two objects must produce the same integer result."</i>
	 * */
	@Override
	public int hashCode() {
		// Uses the same UID as equals, so calling setUID after the item went into a hash-based
		// collection changes its hash.
		if (this.getUID() != null) {
			return this.getUID().hashCode();
		}
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Object identity is checked first, so an item equals itself even when its UID is null.
		if (super.equals(obj)) {
			return true;
		}
		if (obj instanceof AbstractImExModuleData) {
			AbstractImExModuleData data = (AbstractImExModuleData) obj;
			// Two distinct items are equal only when both UIDs are non-null and match; an item
			// whose UID is null equals nothing but itself, which agrees with the identity hash it
			// gets.
			return (data.getUID() != null && data.getUID().equals(this.getUID()));
		}
		return false;
	}
}
