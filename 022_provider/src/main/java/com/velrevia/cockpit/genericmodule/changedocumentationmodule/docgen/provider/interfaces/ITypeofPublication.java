/*
 * Describes a publication type with an ID, a name and a combined ID-and-name string, owned by an
 * IDomain, and lists the publications of that type; IPublication.getPublicationType gives the
 * reverse link.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface ITypeofPublication extends IGenericModuleData {

	String getID();

	String getName();

	String getIDandName();

	boolean hasDomainParent();

	IDomain getParentDomain();

	/**
	 * Unlike the child relations elsewhere, this list has no has-check, and its getter names drop
	 * the Children suffix.
	 */
	List<? extends IPublication> getPublications();

	List<? extends IPublication> getPublications(int maxCount);

	List<? extends IPublication> getPublications(String typeName);

	List<? extends IPublication> getPublicationsWithCategory(String category);

	List<? extends IPublication> getPublicationsWithCategory(String category, int maxCount);

	List<? extends IPublication> getPublicationsWithCategory(String category, String typeName);

	List<? extends IPublication> getPublicationsWithDefaultCategory();

	List<? extends IPublication> getPublicationsWithDefaultCategory(int maxCount);

	List<? extends IPublication> getPublicationsWithDefaultCategory(String typeName);

}
