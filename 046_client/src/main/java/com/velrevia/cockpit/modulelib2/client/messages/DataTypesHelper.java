/*
 * Sorts a module's data types into categories once, in the constructor, using the core helper it
 * wraps. The category sets and the parent-to-children map are computed then and never refreshed.
 * The pass-through methods, such as getDocumentationDataTypes and isAdministrativeDataType, ask
 * the core helper afresh on every call.
 */
package com.velrevia.cockpit.modulelib2.client.messages;

import com.velrevia.cockpit.frame.client.project.modules.IModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.lib.java.collectionmaps.SetMap;

import java.util.Collection;
import java.util.HashSet;

public class DataTypesHelper implements IDataTypesHelper {

	private final IDataTypesHelper_Core dataTypesHelper_Core;
	
	
	private Collection<String> rootDocumentationDataTypes;
	private Collection<String> nonRootDocumentationDataTypes;
	private Collection<String> trueDataTypes;
	private Collection<String> allDataTypes;
	private Collection<String> customPropertyDataTypes;
	private Collection<String> documentationCustomPropertyDataTypes;
	
	/**
	 * Maps a parent type ID to its documentation child types; root types are stored under the
	 * pseudo-parent key "hierarchyroot".
	 */
	private SetMap<String, String> map_parentTypeID_childTypeIDs;
	
	
	public DataTypesHelper(final IDataTypesHelper_Core dataTypesHelper_Core) {
		this.dataTypesHelper_Core = dataTypesHelper_Core;
		
		construct();
	}

	/**
	 * Decides for each documentation type whether it is a root, finds its children and records
	 * whether it allows user-defined attributes. Example: if A has parents {hierarchyroot} and B
	 * has parents {A}, then roots are {A} and non-roots are {B}. The map then holds hierarchyroot
	 * to {A} and A to {B}.
	 */
	private void construct() {
	
		this.rootDocumentationDataTypes = new HashSet<String>();		
		this.nonRootDocumentationDataTypes = new HashSet<String>();		
		this.trueDataTypes = new HashSet<String>();		
		this.allDataTypes = new HashSet<String>();		
		this.customPropertyDataTypes = new HashSet<String>();		
		this.documentationCustomPropertyDataTypes = new HashSet<String>();		

		this.map_parentTypeID_childTypeIDs = new SetMap<String, String>();

		
		for(final String typeID : getDocumentationDataTypes()) {
			
			if(getParentTypeIDs(typeID).contains("hierarchyroot")) { //$NON-NLS-1$
				rootDocumentationDataTypes.add(typeID);
				map_parentTypeID_childTypeIDs.add("hierarchyroot", typeID); //$NON-NLS-1$
			} else {
				nonRootDocumentationDataTypes.add(typeID);
			}
			
			// This inner scan calls getParentTypeIDs once per pair of documentation types, so the
			// work grows with the square of their count.
			for(final String potentialChildTypeID : getDocumentationDataTypes()) {
				if(getParentTypeIDs(potentialChildTypeID).contains(typeID)) {
					map_parentTypeID_childTypeIDs.add(typeID, potentialChildTypeID);
				}
			}
			
			IModuleDataTypeDescriptionForFrame frameDescription = this.getTypeDescription(typeID).getModuleDataTypeDescriptionForFrame();
			// Documentation types that allow user-defined attributes go into both custom-property
			// sets.
			if (frameDescription.allowsUserDefinedAttributeTypes()) { //only certain documentation data types may get user defined attributes
				customPropertyDataTypes.add(typeID);
				documentationCustomPropertyDataTypes.add(typeID);
			} 
		}
		
		// Administrative types that allow them go only into the general set, never into the
		// documentation one.
		for(final String typeID : getAdministrativeDataTypes()) {
			IModuleDataTypeDescriptionForFrame frameDescription = this.getTypeDescription(typeID).getModuleDataTypeDescriptionForFrame();
			if (frameDescription.allowsUserDefinedAttributeTypes()) { //only certain data types may get user defined attributes
				customPropertyDataTypes.add(typeID);
			} 
		}
		
		// The sets merge any ID that appears in more than one category; virtual types count in the
		// full set but not in the true set.
		trueDataTypes.addAll(getAdministrativeDataTypes());
		trueDataTypes.addAll(getDocumentationDataTypes());

		allDataTypes.addAll(getAdministrativeDataTypes());
		allDataTypes.addAll(getDocumentationDataTypes());
		allDataTypes.addAll(getVirtualDataTypes());
		
		
	}

	@Override
	public Collection<String> getRootDocumentationDataTypes() {
		// The getters return the internal sets themselves, so a caller that modifies one changes
		// this helper's view.
		return rootDocumentationDataTypes;
	}

	@Override
	public Collection<String> getNonRootDocumentationDataTypes() {
		return nonRootDocumentationDataTypes;
	}

	@Override
	public Collection<String> getAllTrueDataTypes() {
		return trueDataTypes;
	}

	
	@Override
	public Collection<String> getAllDataTypes() {
		return allDataTypes;
	}
	
	@Override
	public Collection<String> getCustomPropertyDataTypes() {
		return customPropertyDataTypes;
	}
	
	@Override
	public Collection<String> getDocumentationCustomPropertyDataTypes() {
		return documentationCustomPropertyDataTypes;
	}


	/**
	 * Only documentation types are ever recorded as children, and passing "hierarchyroot" yields
	 * the root types.
	 */
	@Override
	public Collection<String> getChildTypeIDs(final String parentTypeID) {
		return map_parentTypeID_childTypeIDs.get(parentTypeID);
	}


	@Override
	public Collection<String> getAdministrativeDataTypes() {
		return dataTypesHelper_Core.getAdministrativeDataTypes();
	}


	@Override
	public boolean isAdministrativeDataType(final String typeID) {
		return dataTypesHelper_Core.getAdministrativeDataTypes().contains(typeID);
	}


	@Override
	public Collection<String> getDocumentationDataTypes() {
		return dataTypesHelper_Core.getDocumentationDataTypes();
	}


	@Override
	public boolean isDocumentationDataType(final String typeID) {
		return dataTypesHelper_Core.getDocumentationDataTypes().contains(typeID);
	}


	@Override
	public Collection<String> getVirtualDataTypes() {
		return dataTypesHelper_Core.getVirtualDataTypes();
	}


	@Override
	public Collection<String> getParentTypeIDs(final String childTypeID) {
		return dataTypesHelper_Core.getParentTypeIDs(childTypeID);
	}

	@Override
	public IModuleDataTypeDescription getTypeDescription(final String typeID) {
		return dataTypesHelper_Core.getTypeDescription(typeID);
	}
}
