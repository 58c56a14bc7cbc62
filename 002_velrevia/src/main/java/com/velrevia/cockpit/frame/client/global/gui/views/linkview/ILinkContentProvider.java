package com.velrevia.cockpit.frame.client.global.gui.views.linkview;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.project.core.links.linkableobjects.ILinkTypeFilter;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.Collection;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * One provider per link type; its type name and icon label the per-type filter action.
 */
public interface ILinkContentProvider {
	public boolean hasLinks(IUniqueElement element,	Collection<IUniqueElement> parentCollection, Collection<IUniqueElement> childrenCollection);

	public boolean hasChildren(Object object);

	/**
	 * ApplyModuleFilterAction calls toggleDataViewFilters on every provider each time its check
	 * box changes.
	 */
	public void enableDataViewFilters();
	public void disableDataViewFilters();
	public void toggleDataViewFilters(); // only toggle, if both enable and disable are enabled

	/**
	 * Shared filter that never excludes a link type: isLinkTypeToExclude returns false for any ID.
	 */
	public ILinkTypeFilter NO_LINK_TYPE_FILTER = new ILinkTypeFilter() {
		public boolean isLinkTypeToExclude(String linkTypeID) {
			return false;
		}
	};
	public ILinkTypeFilter getFilterForModuleDataLinkTypes(); // if disabled, NO_LINK_TYPE_FILTER is returned, otherwise the modules filter for link types (most likely, this is a FilterCriterion)
	
	/**
	 * Returns a list of lists; the overload below returns one flat list and decides whether
	 * indirect links are included.
	 */
	public List<? extends List<?>> getLinkedModuleData(IUniqueElement element, Collection<IUniqueElement> parentCollection, Collection<IUniqueElement> childrenCollection);
	public List<?> getLinkedModuleData(IUniqueElement element, Collection<IUniqueElement> parentCollection, Collection<IUniqueElement> childrenCollection, boolean includeIndirectLinks);

	public Object[] getChildren(Object object);
	
	/**
	 * Used as menu text and as the tooltip suffix of the per-type filter action.
	 */
	public String getTypeName();
	
	public ImageDescriptor getIcon();
	
	
	
	/**
	 * Checks if this LinkContenProvider can delete infolinks for elements in given lists.
	 * @return true if this LinkContenProvider can delete infolinks for elements in given lists.
	 */
	public boolean canDeleteInfoLink(ICockpitProjectData parentModuleData, ICockpitProjectData childModuleData);

	
	
	/**
	 * Deletes linkable info elements in the specified Lists.
	 * @param parentModuleData Contains ModuleData with the parent side of the
	 *                         links to be deleted.
	 * @param childModuleData Contains ModuleData with the part side of the links
	 *                        to be deleted.
	 */
	public void deleteInfoLink(ICockpitProjectData parentModuleData, ICockpitProjectData childModuleData);
	
	/**
	 * Returns the UIDs of LinkedUniqueElements of the given List using this LinkContentProvider.
	 * @param moduleData Specifies the ModuleData for which the linked elements UIDs are requested.  
	 */
	@Deprecated
	public Collection<String> getUIDsOfLinkedUniqueElement(ICockpitProjectData moduleData);
	
	/**
	 * Returns the license type that is required to remove links (delete or mark
	 * as obsolete) of this link type. Returns null if no license is required.
	 */
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForUnlinking();
}
