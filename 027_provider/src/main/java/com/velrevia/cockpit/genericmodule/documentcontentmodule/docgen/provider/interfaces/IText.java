/*
 * Describes a text with an ID, a name, description lines, a combined ID-and-name, its parent
 * container, and the text references that use it. It matches IPicture except for getDescription,
 * and its getUsedbys family offers the same sort and category choices as the provider's list
 * queries.
 */
package com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface IText extends IGenericModuleData {

	public String getID();

	public String getName();

	public List<String> getDescription();

	public String getIDandName();

	// -------------------------------- parent in composition (inverse)

	public boolean hasContainerParent();

	public IContainer getParentContainer();

	// -------------------------------- Deep links

	public List<? extends ITextReference> getUsedbys();

	/**
	 * Navigates opposite to ITextReference.getReferenceto, which goes from a reference back to its
	 * IText.
	 */
	public List<? extends ITextReference> getUsedbys(int sortAttribute);

	public List<? extends ITextReference> getUsedbys(String sortAttribute);

	public List<? extends ITextReference> getUsedbysWithCategory(String category);

	public List<? extends ITextReference> getUsedbysWithCategory(String category, int sortAttribute);

	public List<? extends ITextReference> getUsedbysWithCategory(String category, String sortAttribute);

	public List<? extends ITextReference> getUsedbysWithDefaultCategory();

	public List<? extends ITextReference> getUsedbysWithDefaultCategory(int sortAttribute);

	public List<? extends ITextReference> getUsedbysWithDefaultCategory(String sortAttribute);
}
