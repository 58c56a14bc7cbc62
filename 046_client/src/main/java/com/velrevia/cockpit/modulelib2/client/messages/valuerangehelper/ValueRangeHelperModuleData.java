package com.velrevia.cockpit.modulelib2.client.messages.valuerangehelper;

import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.messages.AbstractModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.IPermissionChecker;
import com.velrevia.cockpit.modulelib2.client.messages.ModuleDataReference;

import de.welreren.lib.util.valueranges.ValueRangeHelperListElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Describes the value range for items of a specific datatype. When
 * the combo is pulled down all items of that data type are listed with respect
 * to the <code>{@link IPermissionChecker}</code>. Items which permission checker
 * does not allow to use (create a link) are not listed. When the user selects one of the
 * items it is set via <code>setThisElement()</code> in the
 * <code>{@link ModuleDataReference}</code>.
 *
 */
public class ValueRangeHelperModuleData extends ValueRangeHelperListElement {

	protected String dataTypeUidList;

	private final IModuleData factoryInstanceOfModuleDataType;

	protected IPermissionChecker permissionChecker;

	protected IModelController modelController;

	private final boolean mayBeEmpty;

	private final ModuleDataReference persistentLocation;

	/**
	 * True only for the constructor that takes a permission checker; acceptsNewValues checks this
	 * first.
	 */
	private final boolean creationOfNewObjectsAllowed;

	/**
	 * With this constructor the creation of new instances of the module data
	 * is allowed (subject to the permission checker).
	 *
	 * @param dataTypeUidList
	 *            The datatypes that are listed in the combo (and that can be
	 *            generated).
	 * @param factoryInstanceOfModuleDataType
	 *            an implementation of <code>IModuleData</code> to instantiate
	 *            an empty new instance.
	 * @param associatedPersistentLocation
	 *            a persistent storage that keeps the current value (usually a
	 *            module attribute).
	 * @param mayBeEmpty
	 *            if true, 'null' can be assigned to the
	 *            <code>associatedPersistentLocation</code>.
	 * @param shallUseEmptyStringSymbol
	 *          if parameter is true and the <code>associatedPersistentLocation</code>
	 *          is empty a place holder String in cockpit will be shown.
	 * @param permissionChecker
	 *            only items of data type <code>dataTypeUidList</code> for which
	 *            permission is given for the current user (in current context)
	 *            are listed in the combo box.
	 * @param modelController
	 *            the model controller of the project used to load all elements
	 *            of the requested type
	 *
	 */
	public ValueRangeHelperModuleData(String dataTypeUidList,
			IModuleData factoryInstanceOfModuleDataType,
			IPermissionChecker permissionChecker, IModelController modelController,
			boolean mayBeEmpty, ModuleDataReference associatedPersistentLocation,
			boolean shallUseEmptyStringSymbol) {
		assert modelController != null: "modelController must not be null"; //$NON-NLS-1$
		this.dataTypeUidList 			 	= dataTypeUidList;
		this.factoryInstanceOfModuleDataType = factoryInstanceOfModuleDataType;
		this.permissionChecker 			 	= permissionChecker;
		this.modelController            	= modelController;
		this.mayBeEmpty 				 	= mayBeEmpty;
		this.creationOfNewObjectsAllowed	= true;
		this.persistentLocation 		 	= associatedPersistentLocation;
		isUsingEmptyStringSymbol         = shallUseEmptyStringSymbol;
	}

	/**
	 * With this constructor no new instances of the module data can be
	 * created.
	 *
	 * @param dataTypeUidList
	 *            The datatypes that are listed in the combo.
	 * @param factoryInstanceOfModuleDataType
	 *            an implementation of <code>IModuleData</code> to instantiate
	 *            an empty new instance.
	 * @param associatedPersistentLocation
	 *            a persistent storage that keeps the current value (usually a
	 *            module attribute).
	 * @param mayBeEmpty
	 *            if true, 'null' can be assigned to the
	 *            <code>associatedPersistentLocation</code>.
	 * @param shallUseEmptyStringSymbol
	 *          if parameter is true and the <code>associatedPersistentLocation</code>
	 *          is empty a place holder String in cockpit will be shown.
	 * @param modelController
	 *            the model controller of the project used to load all elements
	 *            of the requested type
	 *
	 */
	public ValueRangeHelperModuleData(String dataTypeUidList,
			IModuleData factoryInstanceOfModuleDataType, IModelController modelController,
			boolean mayBeEmpty, ModuleDataReference associatedPersistentLocation,
			boolean shallUseEmptyStringSymbol) {
		assert modelController != null: "modelController must not be null"; //$NON-NLS-1$
		this.dataTypeUidList 			 	= dataTypeUidList;
		this.factoryInstanceOfModuleDataType = factoryInstanceOfModuleDataType;
		// Without a checker, createList lists every item, and acceptsNewValues returns false
		// because creation is disabled below.
		this.permissionChecker 			 	= null;
		this.modelController            	= modelController;
		this.mayBeEmpty 				 	= mayBeEmpty;
		this.creationOfNewObjectsAllowed	= false;
		this.persistentLocation 		 	= associatedPersistentLocation;
		isUsingEmptyStringSymbol         = shallUseEmptyStringSymbol;
	}

	/**
	 * Items are listed in the order getAllItems returns them.
	 */
	protected String[] getList() {
		ArrayList moduleDataList = new ArrayList(
			modelController.getAllItems(dataTypeUidList));

		return createList(moduleDataList);
	}

	/**
	 * Drops the items the permission checker denies; without a checker, all items are kept. Names
	 * keep the order of the input collection, so callers that want a sorted list sort before
	 * calling.
	 */
	protected String[] createList(Collection moduleDataList) {
		List moduleDataNames = new ArrayList(moduleDataList.size());

	    for (Iterator i = moduleDataList.iterator(); i.hasNext();) {
	    	IModuleData element = (IModuleData)i.next();
	    	if(permissionChecker != null && !permissionChecker.hasAccessPermission(element)){
	    		continue;
	    	}
	    	moduleDataNames.add(element.getDisplayRepresentation());
		}

		String[] names = new String[moduleDataNames.size()];
	    for (int c = 0; c < moduleDataNames.size(); c++) {
	        names[c] = (String)moduleDataNames.get(c);
	    }


		return names;
	}

	/**
	 * With no stored item, the combo shows the empty string.
	 */
	protected String getThisElement() {
		IModuleData moduleData = persistentLocation.getItem();

		if (moduleData == null) {
			if(isUsingEmptyStringSymbol) {
				return ""; //$NON-NLS-1$
			} else {
				return ""; 	    //$NON-NLS-1$
			}
		}

		return moduleData.getDisplayRepresentation();
	}

	/**
	 * Searches all items of the listed types and stores the first one whose display representation
	 * equals the argument. Items must be AbstractModuleData, or the cast fails. If nothing
	 * matches, the location is cleared to null.
	 */
	protected void setThisElement(String displayRepresentation) {
		assert displayRepresentation != null;

	    ArrayList moduleDataList = new ArrayList(
	      modelController.getAllItems(dataTypeUidList));

	    IModuleData element = null;
	    for (Iterator iter = moduleDataList.iterator(); iter.hasNext();) {
		  	element = (AbstractModuleData) iter.next();
		 	if (displayRepresentation.equals(element.getDisplayRepresentation())) {
		 		persistentLocation.setItem(element);
	  					return;
	  				}
	  			}
		persistentLocation.setItem(null);
	}

	/**
	 * An empty string stores null without creating anything. Otherwise a new instance of the
	 * factory's type is named and given the project UID. It is then added to the model inside a
	 * transaction, and only after that stored in the location.
	 */
	protected void createNewListElement(String displayRepresentation) {
		assert displayRepresentation != null;

		IModuleData newElement = null;

		if (!displayRepresentation.equals("")) {  //$NON-NLS-1$
			newElement = factoryInstanceOfModuleDataType.getTypeDescription().getNewInstance();
			newElement.setDisplayRepresentation(displayRepresentation);
			newElement.setProjectUID(modelController.getProjectUID());
		    // The anonymous Runnable needs a final reference.
		    final IModuleData newElementFinal = newElement;
			modelController.executeTransaction(new Runnable() {
				public void run() {
					modelController.addItem(newElementFinal);
	}
			});
		}
		persistentLocation.setItem(newElement);
	}

	/**
	 * New values need both the creating constructor and, when a checker is set, its create
	 * permission.
	 */
	public boolean acceptsNewValues() {
		if(!creationOfNewObjectsAllowed) {
			return false;
		}
		if(permissionChecker != null && !permissionChecker.hasCreatePermission()) {
			return false;
		}
		return true;
	}

	/**
	 * When true, the empty string may be chosen, which clears the stored item.
	 */
	public boolean acceptsEmptyString() {
		return mayBeEmpty;
	}

}
