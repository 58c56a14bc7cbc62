/*
 * Describes one object in the generic module as report code sees it, adding to the inherited
 * module data, custom property and graphic access. Parent, ancestors, children and two families of
 * related objects all come back as this same interface, so a report can walk the structure from
 * any object. Most lookups filter by object type, then optionally by a qualifier, and then by an
 * explicit or the default category.
 */
package com.velrevia.cockpit.genericmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.docgen.provider.interfaces.ICustomPropertiesAccess;
import com.velrevia.cockpit.docgen.provider.interfaces.IGraphic;
import com.velrevia.cockpit.docgen.provider.interfaces.IModelElement;
import com.velrevia.cockpit.docgen.provider.interfaces.IRecord;
import com.velrevia.cockpit.modulelib2.client.docgen.provider.interfaces.IModuleData;

import java.util.List;

/**
 * This is the generic link type interface. One object of this type is an object in the generic module
 */
public interface IGenericModuleData extends IModuleData, ICustomPropertiesAccess, IGraphic {

	String getUniqueIdentifier();

	String getObjectType();

	/**
	 * Gives the raw attribute value as Object; the three methods below take the same attribute
	 * name and return it as one line, as a list of paragraphs, or as a Long count of milliseconds.
	 */
	Object getAttribute (String attributeName);

	String getAttribute_asSingleLine (String attributeName);

	List<String> getAttribute_asParagraphList(String attributeName); 

	Long getAttribute_asTimestamp_MilliSecondsSince_01_01_1970 (String attributeName);

	IGenericModuleData getParentObject ();

	/**
	 * Without a qualifier or category, children are matched by object type alone.
	 */
	List<? extends IGenericModuleData> getChildObjects(String objectType);

	/**
	 * Selects children by an int type rank instead of by a type name.
	 */
	List<? extends IGenericModuleData> getChildObjectsOfTypeRank(int rank);

	List<? extends IGenericModuleData> getChildObjectsWithCategory (String objectType, String category);

	List<? extends IGenericModuleData> getChildObjectsWithDefaultCategory (String objectType);

	List<? extends IGenericModuleData> getChildObjects (String objectType, String qualifier);

	List<? extends IGenericModuleData> getChildObjectsWithCategory (String objectType, String qualifier, String category);

	List<? extends IGenericModuleData> getChildObjectsWithDefaultCategory (String objectType, String qualifier);

	List<? extends IGenericModuleData> getAncestorObjects();

	/**
	 * The LO and MD families of related objects each repeat the child lookups: by type, with or
	 * without a qualifier, and with an explicit or the default category.
	 */
	List<? extends IGenericModuleData> getRelatedLOObjects (String objectType);

	List<? extends IGenericModuleData> getRelatedLOObjectsWithCategory (String objectType, String category);

	List<? extends IGenericModuleData> getRelatedLOObjectsWithDefaultCategory (String objectType);

	List<? extends IGenericModuleData> getRelatedLOObjects (String objectType, String qualifier);

	List<? extends IGenericModuleData> getRelatedLOObjectsWithCategory (String objectType, String qualifier, String category);

	List<? extends IGenericModuleData> getRelatedLOObjectsWithDefaultCategory (String objectType, String qualifier);

	List<? extends IGenericModuleData> getRelatedMDObjects (String objectType);

	List<? extends IGenericModuleData> getRelatedMDObjectsWithCategory (String objectType, String category);

	List<? extends IGenericModuleData> getRelatedMDObjectsWithDefaultCategory (String objectType);

	List<? extends IGenericModuleData> getRelatedMDObjects (String objectType, String qualifier);

	List<? extends IGenericModuleData> getRelatedMDObjectsWithCategory (String objectType, String qualifier, String category);

	List<? extends IGenericModuleData> getRelatedMDObjectsWithDefaultCategory (String objectType, String qualifier);

	boolean isLinkedToAnyModelElement ();

	List<? extends IModelElement> getLinkedModelElements();

	String getChildrenIDPrefix (String objectType);
	
	IRecord toRecord();
	
}
