/*
 * Wraps a generic module item for the document generator and reads it as a folder: its "name" and
 * "description" attributes, its parent when that parent is a folder, and its direct children of
 * the types "folder", "strength", "weakness", "opportunity" and "threat". Every child accessor
 * follows the same path. It asks the inherited getChildObjects, getChildObjectsWithCategory or
 * getChildObjectsWithDefaultCategory for children of one type string, optionally with a sort key.
 * It then hands that generic list to the matching ReportDataProvider.transform...List method to
 * get typed proxies. Integer sort criteria are first turned into an attribute ID by
 * ReportDataProvider.getAttributeIDForSortingCriterion, so both sort overloads end in the same
 * inherited call.
 */
package com.velrevia.cockpit.genericmodule.swotmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.swotmodule.docgen.provider.interfaces.IFolder;

import java.util.List;

/**
 * Declares no fields of its own; every answer is read through inherited methods when the call
 * runs, so results follow whatever the wrapped item holds at that moment.
 */
public class FolderDocGenProxy extends GenericModuleDataDocGenProxy implements IFolder {

	/**
	 * Passes an existing generic proxy to the superclass constructor; the getParentFolder methods
	 * in this package use it to rewrap a parent whose type string is "folder".
	 */
	public FolderDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}

	/**
	 * The attribute keys "name" and "description" are the same in all five proxy classes of this
	 * package; the name comes back as one line and the description in the inherited paragraph-list
	 * form.
	 */
	public String getName() {
		return getAttribute_asSingleLine("name");
	}

	public List<String> getDescription() {
		return getAttribute_asParagraphList("description");
	}

	/**
	 * Gives true only when a parent exists and its type string equals "folder" exactly, case
	 * included: a parent of type "folder" gives true, a parent of type "Folder" or "strength"
	 * gives false, and a missing parent gives false.
	 */
	public boolean hasFolderParent() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		// The null test must come first, because && then stops before getObjectType is called on a
		// missing parent, which would otherwise throw NullPointerException.
		if (parent != null && parent.getObjectType().equals("folder")) {
			return true;
		}

		return false;
	}

	/**
	 * Applies the same test as hasFolderParent and returns null wherever that returns false, so
	 * callers test for null or call hasFolderParent first; each call wraps the parent in a new
	 * FolderDocGenProxy, so two calls give distinct objects.
	 */
	public FolderDocGenProxy getParentFolder() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		return (parent != null && parent.getObjectType().equals("folder")) ? new FolderDocGenProxy(parent) : null;
	}

	/**
	 * Runs the same getChildObjects("folder") query as the no-argument getFolderChildren and is
	 * true when that query returns at least one item; every has...Children method below pairs with
	 * its getter in the same way.
	 */
	public boolean hasFolderChildren() {
		return !getChildObjects("folder").isEmpty();
	}

	/**
	 * Children are chosen by the exact type string passed to getChildObjects; with no sort key,
	 * the order is whatever getChildObjects returns.
	 */
	public List<FolderDocGenProxy> getFolderChildren() {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("folder");
		return ReportDataProvider.transformFolderList(children);
	}

	/**
	 * The int criterion is mapped by ReportDataProvider.getAttributeIDForSortingCriterion and the
	 * resulting attribute ID goes to getChildObjects, so any handling of an unknown criterion is
	 * decided in that mapping, not here.
	 */
	public List<FolderDocGenProxy> getFolderChildren(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("folder", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformFolderList(children);
	}

	/**
	 * Skips the mapping and passes sortingProperty unchanged in the same argument position as the
	 * mapped ID, so it is expected in the form that getChildObjects accepts as a sort key.
	 */
	public List<FolderDocGenProxy> getFolderChildren(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("folder", sortingProperty);
		return ReportDataProvider.transformFolderList(children);
	}

	/**
	 * Narrows the children to those that the inherited getChildObjectsWithCategory matches against
	 * categoryID; the three WithCategory overloads mirror the three plain ones, with categoryID as
	 * an extra first argument.
	 */
	public List<FolderDocGenProxy> getFolderChildrenWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("folder", categoryID);
		return ReportDataProvider.transformFolderList(childrenWithCategory);
	}

	public List<FolderDocGenProxy> getFolderChildrenWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("folder", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformFolderList(childrenWithCategory);
	}

	public List<FolderDocGenProxy> getFolderChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("folder", categoryID, sortingProperty);
		return ReportDataProvider.transformFolderList(childrenWithCategory);
	}

	/**
	 * This group takes no category ID and leaves the choice of category to the inherited
	 * getChildObjectsWithDefaultCategory; its three overloads follow the same pattern of no sort
	 * key, int criterion and String property.
	 */
	public List<FolderDocGenProxy> getFolderChildrenWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("folder");
		return ReportDataProvider.transformFolderList(childrenWithDefaultCategory);
	}

	public List<FolderDocGenProxy> getFolderChildrenWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("folder", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformFolderList(childrenWithDefaultCategory);
	}

	public List<FolderDocGenProxy> getFolderChildrenWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("folder", sortingProperty);
		return ReportDataProvider.transformFolderList(childrenWithDefaultCategory);
	}

	/**
	 * From here the "folder" block repeats for "strength", then "weakness", "opportunity" and
	 * "threat": each has one has...Children test and nine list getters, differing only in the type
	 * string and in the ReportDataProvider.transform...List method that wraps the result.
	 */
	public boolean hasStrengthChildren() {
		return !getChildObjects("strength").isEmpty();
	}

	/**
	 * The type string and the transform method must agree. "strength" children go to
	 * transformStrengthList to fill a List<StrengthDocGenProxy>. A mismatched pair would still
	 * compile, since every transform method takes the same generic list type.
	 */
	public List<StrengthDocGenProxy> getStrengthChildren() {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("strength");
		return ReportDataProvider.transformStrengthList(children);
	}

	public List<StrengthDocGenProxy> getStrengthChildren(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("strength", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformStrengthList(children);
	}

	public List<StrengthDocGenProxy> getStrengthChildren(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("strength", sortingProperty);
		return ReportDataProvider.transformStrengthList(children);
	}

	public List<StrengthDocGenProxy> getStrengthChildrenWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("strength", categoryID);
		return ReportDataProvider.transformStrengthList(childrenWithCategory);
	}

	public List<StrengthDocGenProxy> getStrengthChildrenWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("strength", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformStrengthList(childrenWithCategory);
	}

	public List<StrengthDocGenProxy> getStrengthChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("strength", categoryID, sortingProperty);
		return ReportDataProvider.transformStrengthList(childrenWithCategory);
	}

	public List<StrengthDocGenProxy> getStrengthChildrenWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("strength");
		return ReportDataProvider.transformStrengthList(childrenWithDefaultCategory);
	}

	public List<StrengthDocGenProxy> getStrengthChildrenWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("strength", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformStrengthList(childrenWithDefaultCategory);
	}

	public List<StrengthDocGenProxy> getStrengthChildrenWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("strength", sortingProperty);
		return ReportDataProvider.transformStrengthList(childrenWithDefaultCategory);
	}

	/**
	 * Same pattern as above, using the "weakness" type string and transformWeaknessList; the sort
	 * and category overloads behave as in the "folder" block.
	 */
	public boolean hasWeaknessChildren() {
		return !getChildObjects("weakness").isEmpty();
	}

	public List<WeaknessDocGenProxy> getWeaknessChildren() {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("weakness");
		return ReportDataProvider.transformWeaknessList(children);
	}

	public List<WeaknessDocGenProxy> getWeaknessChildren(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("weakness", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformWeaknessList(children);
	}

	public List<WeaknessDocGenProxy> getWeaknessChildren(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("weakness", sortingProperty);
		return ReportDataProvider.transformWeaknessList(children);
	}

	public List<WeaknessDocGenProxy> getWeaknessChildrenWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("weakness", categoryID);
		return ReportDataProvider.transformWeaknessList(childrenWithCategory);
	}

	public List<WeaknessDocGenProxy> getWeaknessChildrenWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("weakness", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformWeaknessList(childrenWithCategory);
	}

	public List<WeaknessDocGenProxy> getWeaknessChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("weakness", categoryID, sortingProperty);
		return ReportDataProvider.transformWeaknessList(childrenWithCategory);
	}

	public List<WeaknessDocGenProxy> getWeaknessChildrenWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("weakness");
		return ReportDataProvider.transformWeaknessList(childrenWithDefaultCategory);
	}

	public List<WeaknessDocGenProxy> getWeaknessChildrenWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("weakness", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformWeaknessList(childrenWithDefaultCategory);
	}

	public List<WeaknessDocGenProxy> getWeaknessChildrenWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("weakness", sortingProperty);
		return ReportDataProvider.transformWeaknessList(childrenWithDefaultCategory);
	}

	/**
	 * Same pattern again, with the "opportunity" type string paired with transformOpportunityList
	 * in every getter of this block.
	 */
	public boolean hasOpportunityChildren() {
		return !getChildObjects("opportunity").isEmpty();
	}

	public List<OpportunityDocGenProxy> getOpportunityChildren() {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("opportunity");
		return ReportDataProvider.transformOpportunityList(children);
	}

	public List<OpportunityDocGenProxy> getOpportunityChildren(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("opportunity", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformOpportunityList(children);
	}

	public List<OpportunityDocGenProxy> getOpportunityChildren(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("opportunity", sortingProperty);
		return ReportDataProvider.transformOpportunityList(children);
	}

	public List<OpportunityDocGenProxy> getOpportunityChildrenWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("opportunity", categoryID);
		return ReportDataProvider.transformOpportunityList(childrenWithCategory);
	}

	public List<OpportunityDocGenProxy> getOpportunityChildrenWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("opportunity", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformOpportunityList(childrenWithCategory);
	}

	public List<OpportunityDocGenProxy> getOpportunityChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("opportunity", categoryID, sortingProperty);
		return ReportDataProvider.transformOpportunityList(childrenWithCategory);
	}

	public List<OpportunityDocGenProxy> getOpportunityChildrenWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("opportunity");
		return ReportDataProvider.transformOpportunityList(childrenWithDefaultCategory);
	}

	public List<OpportunityDocGenProxy> getOpportunityChildrenWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("opportunity", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformOpportunityList(childrenWithDefaultCategory);
	}

	public List<OpportunityDocGenProxy> getOpportunityChildrenWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("opportunity", sortingProperty);
		return ReportDataProvider.transformOpportunityList(childrenWithDefaultCategory);
	}

	/**
	 * Last block, for "threat"; its getters return ThreatDocGenProxy wrappers, whose own
	 * getParentFolder leads back to a FolderDocGenProxy when the parent's type is "folder".
	 */
	public boolean hasThreatChildren() {
		return !getChildObjects("threat").isEmpty();
	}

	public List<ThreatDocGenProxy> getThreatChildren() {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("threat");
		return ReportDataProvider.transformThreatList(children);
	}

	public List<ThreatDocGenProxy> getThreatChildren(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("threat", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformThreatList(children);
	}

	public List<ThreatDocGenProxy> getThreatChildren(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("threat", sortingProperty);
		return ReportDataProvider.transformThreatList(children);
	}

	public List<ThreatDocGenProxy> getThreatChildrenWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("threat", categoryID);
		return ReportDataProvider.transformThreatList(childrenWithCategory);
	}

	public List<ThreatDocGenProxy> getThreatChildrenWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("threat", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformThreatList(childrenWithCategory);
	}

	public List<ThreatDocGenProxy> getThreatChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("threat", categoryID, sortingProperty);
		return ReportDataProvider.transformThreatList(childrenWithCategory);
	}

	public List<ThreatDocGenProxy> getThreatChildrenWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("threat");
		return ReportDataProvider.transformThreatList(childrenWithDefaultCategory);
	}

	public List<ThreatDocGenProxy> getThreatChildrenWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("threat", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformThreatList(childrenWithDefaultCategory);
	}

	/**
	 * As in every String overload of this class, sortingProperty is passed unchanged, with no
	 * criterion lookup.
	 */
	public List<ThreatDocGenProxy> getThreatChildrenWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("threat", sortingProperty);
		return ReportDataProvider.transformThreatList(childrenWithDefaultCategory);
	}
}
