package com.velrevia.cockpit.genericmodule.organisationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

/**
 * This interface defines methods to access data from Portable Document ObjectType
 */
public interface IResourceNote extends IGenericModuleData{
	/**
	 * The set of note types seen in the document comes from
	 * IOrganisationDataProvider.getKnownValuesForResourceNoteNoteType().
	 * SORT_RESOURCENOTE_BY_NOTETYPE is named after this value.
	 */
	public String getNoteType();
	public List<String> getText();
	/**
	 * SORT_RESOURCENOTE_BY_OBJECTTYPENAME is named after this value.
	 */
	public String getObjectTypeName();	

	/**
	 * method to find out, if this Resource Note has a linked Parent Resource<br>
	 *  
	 * @return true, if the ResourceNote is linked to a parent Resource
	 */
	public boolean hasResourceParent();

	/**
	 * Get the parent Resource that is linked to this ResourceNote<br>
	 * This method returns null if there is none.  
	 * 
	 * @return IResource or null
	 */
	public IResource getParentResource();

}
