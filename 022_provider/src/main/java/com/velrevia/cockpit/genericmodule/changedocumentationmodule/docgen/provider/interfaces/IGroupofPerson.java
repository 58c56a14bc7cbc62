/*
 * Represents a named group of persons attached to a publication, with IPerson members reached
 * through the shared child-list pattern.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface IGroupofPerson extends IGenericModuleData {

	String getName();

	boolean hasPublicationParent();

	IPublication getParentPublication();

	boolean hasPersonChildren();

	/**
	 * The ? extends IPerson return type lets an implementation return a list of its own IPerson
	 * subtype; callers can read it but cannot add elements other than null.
	 */
	List<? extends IPerson> getPersonChildren();

	List<? extends IPerson> getPersonChildren(int maxCount);

	List<? extends IPerson> getPersonChildren(String typeName);

	List<? extends IPerson> getPersonChildrenWithCategory(String category);

	List<? extends IPerson> getPersonChildrenWithCategory(String category, int maxCount);

	List<? extends IPerson> getPersonChildrenWithCategory(String category, String typeName);

	List<? extends IPerson> getPersonChildrenWithDefaultCategory();

	List<? extends IPerson> getPersonChildrenWithDefaultCategory(int maxCount);

	List<? extends IPerson> getPersonChildrenWithDefaultCategory(String typeName);

}
