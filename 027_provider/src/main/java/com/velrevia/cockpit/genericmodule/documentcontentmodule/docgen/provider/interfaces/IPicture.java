/*
 * Describes a picture with an ID, a name and a combined ID-and-name, its parent container, and the
 * picture references that point to it. The getUsedbys family lists those references with the same
 * sort and category choices as the provider's list queries.
 */
package com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface IPicture extends IGenericModuleData {

	public String getID();

	public String getName();
	
	public String getIDandName();

	// -------------------------------- parent in composition (inverse)

	public boolean hasContainerParent();

	public IContainer getParentContainer();

	// -------------------------------- Deep links

	public List<? extends IPictureReference> getUsedbys();

	/**
	 * Navigates opposite to IPictureReference.getReferenceto, which goes from a reference back to
	 * its IPicture.
	 */
	public List<? extends IPictureReference> getUsedbys(int sortAttribute);

	public List<? extends IPictureReference> getUsedbys(String sortAttribute);

	public List<? extends IPictureReference> getUsedbysWithCategory(String category);

	public List<? extends IPictureReference> getUsedbysWithCategory(String category, int sortAttribute);

	public List<? extends IPictureReference> getUsedbysWithCategory(String category, String sortAttribute);

	public List<? extends IPictureReference> getUsedbysWithDefaultCategory();

	public List<? extends IPictureReference> getUsedbysWithDefaultCategory(int sortAttribute);

	public List<? extends IPictureReference> getUsedbysWithDefaultCategory(String sortAttribute);

}
