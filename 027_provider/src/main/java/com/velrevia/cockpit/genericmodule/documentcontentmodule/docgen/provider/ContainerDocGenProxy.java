/*
 * Gives a generic module data item a typed container view for document generation: its name, its
 * description paragraphs, an optional parent folder, and its children grouped into ten kinds by
 * object-type key. Every child accessor follows the same path. It asks the inherited child lookup
 * for one type key, optionally filtered by a given category or by the default category and
 * optionally sorted. It then hands the generic list to the ReportDataProvider transform for that
 * kind, which returns typed proxies. Integer sorting criteria are first mapped to an attribute ID
 * by ReportDataProvider.getAttributeIDForSortingCriterion, while string sorting properties are
 * passed through unchanged.
 */
package com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider.interfaces.IContainer;

import java.util.List;

/**
 * Declares no fields of its own. Every answer comes from inherited methods of
 * GenericModuleDataDocGenProxy and static helpers of ReportDataProvider, so the data read is
 * whatever the superclass holds for the wrapped item.
 */
public class ContainerDocGenProxy extends GenericModuleDataDocGenProxy implements IContainer {

	/**
	 * The existing generic proxy goes straight to the superclass constructor. What is kept from it
	 * is decided there, and this class adds no state on top.
	 */
	public ContainerDocGenProxy(final GenericModuleDataDocGenProxy item) {
		super(item);
	}

	/**
	 * Reads the "name" attribute in its single-line form, unlike the description below, which is
	 * read as a paragraph list.
	 */
	@Override
	public String getName() {
		return getAttribute_asSingleLine("name");
	}

	/**
	 * Returns the list produced by getAttribute_asParagraphList for the "description" attribute,
	 * so callers iterate paragraphs instead of receiving one string.
	 */
	@Override
	public List<String> getDescription() {
		return getAttribute_asParagraphList("description");
	}

	/**
	 * Returns true only when a parent exists and its object type equals "folder" exactly, by
	 * case-sensitive String.equals. With no parent, the null test short-circuits, so getObjectType
	 * is never called. A parent of any other type, such as "text", gives false.
	 */
	@Override
	public boolean hasFolderParent() {
		final GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null && parent.getObjectType().equals("folder")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Uses the same condition as hasFolderParent, so it returns non-null exactly when
	 * hasFolderParent is true and null otherwise. The two conditions must be changed together to
	 * keep that pairing. Each call wraps the parent in a new FolderDocGenProxy, so two calls
	 * return distinct objects.
	 */
	@Override
	public FolderDocGenProxy getParentFolder() {
		final GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null && parent.getObjectType().equals("folder")) {
			return new FolderDocGenProxy(parent);
		} else {
			return null;
		}
	}

	/**
	 * Fetches the whole unsorted list of "text" children only to test whether it is empty. The key
	 * must match the one used by the text getters below, or has and get would disagree.
	 */
	@Override
	public boolean hasTextChildren() {
		return !getChildObjects("text").isEmpty();
	}

	/**
	 * Each child getter works in two steps: fetch the generic children for one type key, then
	 * convert them with the ReportDataProvider transform for that kind. For this group the key is
	 * "text" and the transform is transformTextList.
	 */
	@Override
	public List<TextDocGenProxy> getTextChildren() {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("text");
		return ReportDataProvider.transformTextList(children);
	}

	/**
	 * The int criterion is not a sort key itself. getAttributeIDForSortingCriterion first maps it
	 * to an attribute ID, and that ID goes into the sort position of getChildObjects. The mapping
	 * runs on every call, before the lookup.
	 */
	@Override
	public List<TextDocGenProxy> getTextChildren(final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("text", ReportDataProvider
				.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformTextList(children);
	}

	/**
	 * The sorting property skips the criterion mapping and reaches getChildObjects unchanged, so
	 * any handling of an unknown property name happens in the inherited lookup, not here.
	 */
	@Override
	public List<TextDocGenProxy> getTextChildren(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("text", sortingProperty);
		return ReportDataProvider.transformTextList(children);
	}

	/**
	 * The category ID is passed as given to getChildObjectsWithCategory. No null or empty check is
	 * made here, so those inputs behave however the inherited method treats them.
	 */
	@Override
	public List<TextDocGenProxy> getTextChildrenWithCategory(final String categoryID) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("text", categoryID);
		return ReportDataProvider.transformTextList(childrenWithCategory);
	}

	/**
	 * Combines the category filter with the mapped int criterion. The mapping is evaluated as an
	 * argument, so it completes before the filtered lookup starts.
	 */
	@Override
	public List<TextDocGenProxy> getTextChildrenWithCategory(final String categoryID, final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("text", categoryID,
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformTextList(childrenWithCategory);
	}

	/**
	 * Category filter plus a caller-supplied property name. This is the most specific text query,
	 * taking both arguments directly without conversion.
	 */
	@Override
	public List<TextDocGenProxy> getTextChildrenWithCategory(final String categoryID, final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("text", categoryID,
				sortingProperty);
		return ReportDataProvider.transformTextList(childrenWithCategory);
	}

	/**
	 * Takes no category ID. Which category counts as the default is decided entirely by
	 * getChildObjectsWithDefaultCategory.
	 */
	@Override
	public List<TextDocGenProxy> getTextChildrenWithDefaultCategory() {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("text");
		return ReportDataProvider.transformTextList(childrenWithDefaultCategory);
	}

	/**
	 * Default-category lookup ordered by the attribute ID that the int criterion maps to,
	 * following the same mapping step as the other int overloads.
	 */
	@Override
	public List<TextDocGenProxy> getTextChildrenWithDefaultCategory(final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("text",
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformTextList(childrenWithDefaultCategory);
	}

	/**
	 * Default-category lookup ordered by the given property name. The result still passes through
	 * transformTextList, like every text getter.
	 */
	@Override
	public List<TextDocGenProxy> getTextChildrenWithDefaultCategory(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("text",
				sortingProperty);
		return ReportDataProvider.transformTextList(childrenWithDefaultCategory);
	}

	/**
	 * Starts the group for the "textReference" key. The has method and all nine getters in this
	 * group use the same literal, so renaming the key means editing all ten methods.
	 */
	@Override
	public boolean hasTextReferenceChildren() {
		return !getChildObjects("textReference").isEmpty();
	}

	/**
	 * Pairs the "textReference" key with transformTextReferenceList. Using another group's
	 * transform would hand items of one kind to a conversion meant for a different kind.
	 */
	@Override
	public List<TextReferenceDocGenProxy> getTextReferenceChildren() {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("textReference");
		return ReportDataProvider.transformTextReferenceList(children);
	}

	/**
	 * Same int-to-attribute-ID mapping as the text group, applied to "textReference" children.
	 */
	@Override
	public List<TextReferenceDocGenProxy> getTextReferenceChildren(final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("textReference", ReportDataProvider
				.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformTextReferenceList(children);
	}

	@Override
	public List<TextReferenceDocGenProxy> getTextReferenceChildren(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("textReference", sortingProperty);
		return ReportDataProvider.transformTextReferenceList(children);
	}

	/**
	 * The categoryID passes unchanged to the category lookup, and the filtered list is converted
	 * to text reference proxies.
	 */
	@Override
	public List<TextReferenceDocGenProxy> getTextReferenceChildrenWithCategory(final String categoryID) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("textReference", categoryID);
		return ReportDataProvider.transformTextReferenceList(childrenWithCategory);
	}

	@Override
	public List<TextReferenceDocGenProxy> getTextReferenceChildrenWithCategory(final String categoryID, final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("textReference", categoryID,
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformTextReferenceList(childrenWithCategory);
	}

	@Override
	public List<TextReferenceDocGenProxy> getTextReferenceChildrenWithCategory(final String categoryID, final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("textReference", categoryID,
				sortingProperty);
		return ReportDataProvider.transformTextReferenceList(childrenWithCategory);
	}

	/**
	 * Default-category variant for text references. No category argument exists, so the choice of
	 * category rests with the inherited lookup.
	 */
	@Override
	public List<TextReferenceDocGenProxy> getTextReferenceChildrenWithDefaultCategory() {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("textReference");
		return ReportDataProvider.transformTextReferenceList(childrenWithDefaultCategory);
	}

	@Override
	public List<TextReferenceDocGenProxy> getTextReferenceChildrenWithDefaultCategory(final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("textReference",
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformTextReferenceList(childrenWithDefaultCategory);
	}

	@Override
	public List<TextReferenceDocGenProxy> getTextReferenceChildrenWithDefaultCategory(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("textReference",
				sortingProperty);
		return ReportDataProvider.transformTextReferenceList(childrenWithDefaultCategory);
	}

	/**
	 * Emptiness test for "picture" children. Like the other has methods, it builds the full
	 * unsorted list rather than stopping at the first match.
	 */
	@Override
	public boolean hasPictureChildren() {
		return !getChildObjects("picture").isEmpty();
	}

	/**
	 * Converts "picture" children through transformPictureList. The getters in this group differ
	 * from the text ones only in key and transform.
	 */
	@Override
	public List<PictureDocGenProxy> getPictureChildren() {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("picture");
		return ReportDataProvider.transformPictureList(children);
	}

	/**
	 * Picture children ordered by the attribute ID mapped from the int criterion.
	 */
	@Override
	public List<PictureDocGenProxy> getPictureChildren(final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("picture", ReportDataProvider
				.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformPictureList(children);
	}

	@Override
	public List<PictureDocGenProxy> getPictureChildren(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("picture", sortingProperty);
		return ReportDataProvider.transformPictureList(children);
	}

	/**
	 * Filters picture children by the given category ID before conversion.
	 */
	@Override
	public List<PictureDocGenProxy> getPictureChildrenWithCategory(final String categoryID) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("picture", categoryID);
		return ReportDataProvider.transformPictureList(childrenWithCategory);
	}

	@Override
	public List<PictureDocGenProxy> getPictureChildrenWithCategory(final String categoryID, final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("picture", categoryID,
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformPictureList(childrenWithCategory);
	}

	@Override
	public List<PictureDocGenProxy> getPictureChildrenWithCategory(final String categoryID, final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("picture", categoryID,
				sortingProperty);
		return ReportDataProvider.transformPictureList(childrenWithCategory);
	}

	/**
	 * Default-category picture children, unsorted unless the inherited lookup applies its own
	 * order.
	 */
	@Override
	public List<PictureDocGenProxy> getPictureChildrenWithDefaultCategory() {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("picture");
		return ReportDataProvider.transformPictureList(childrenWithDefaultCategory);
	}

	@Override
	public List<PictureDocGenProxy> getPictureChildrenWithDefaultCategory(final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("picture",
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformPictureList(childrenWithDefaultCategory);
	}

	@Override
	public List<PictureDocGenProxy> getPictureChildrenWithDefaultCategory(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("picture",
				sortingProperty);
		return ReportDataProvider.transformPictureList(childrenWithDefaultCategory);
	}

	/**
	 * Tests for "pictureReference" children. This key is separate from "picture", and each group
	 * asks only for its own literal.
	 */
	@Override
	public boolean hasPictureReferenceChildren() {
		return !getChildObjects("pictureReference").isEmpty();
	}

	/**
	 * The pictureReference group pairs its key with transformPictureReferenceList throughout all
	 * nine getters.
	 */
	@Override
	public List<PictureReferenceDocGenProxy> getPictureReferenceChildren() {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("pictureReference");
		return ReportDataProvider.transformPictureReferenceList(children);
	}

	@Override
	public List<PictureReferenceDocGenProxy> getPictureReferenceChildren(final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("pictureReference", ReportDataProvider
				.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformPictureReferenceList(children);
	}

	@Override
	public List<PictureReferenceDocGenProxy> getPictureReferenceChildren(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("pictureReference", sortingProperty);
		return ReportDataProvider.transformPictureReferenceList(children);
	}

	/**
	 * The category lookup call is wrapped across two lines, but the arguments are the same as in
	 * the other single-argument category getters.
	 */
	@Override
	public List<PictureReferenceDocGenProxy> getPictureReferenceChildrenWithCategory(final String categoryID) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("pictureReference",
				categoryID);
		return ReportDataProvider.transformPictureReferenceList(childrenWithCategory);
	}

	@Override
	public List<PictureReferenceDocGenProxy> getPictureReferenceChildrenWithCategory(final String categoryID, final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("pictureReference", categoryID,
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformPictureReferenceList(childrenWithCategory);
	}

	@Override
	public List<PictureReferenceDocGenProxy> getPictureReferenceChildrenWithCategory(final String categoryID, final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("pictureReference", categoryID,
				sortingProperty);
		return ReportDataProvider.transformPictureReferenceList(childrenWithCategory);
	}

	/**
	 * Default-category picture references, converted like the rest of the group.
	 */
	@Override
	public List<PictureReferenceDocGenProxy> getPictureReferenceChildrenWithDefaultCategory() {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("pictureReference");
		return ReportDataProvider.transformPictureReferenceList(childrenWithDefaultCategory);
	}

	@Override
	public List<PictureReferenceDocGenProxy> getPictureReferenceChildrenWithDefaultCategory(final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("pictureReference",
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformPictureReferenceList(childrenWithDefaultCategory);
	}

	@Override
	public List<PictureReferenceDocGenProxy> getPictureReferenceChildrenWithDefaultCategory(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("pictureReference",
				sortingProperty);
		return ReportDataProvider.transformPictureReferenceList(childrenWithDefaultCategory);
	}

	/**
	 * Tests for "modelElementReference" children. The getters below return
	 * ModelElementReferenceDocGenProxy lists built by transformModelElementReferenceList.
	 */
	@Override
	public boolean hasModelElementReferenceChildren() {
		return !getChildObjects("modelElementReference").isEmpty();
	}

	@Override
	public List<ModelElementReferenceDocGenProxy> getModelElementReferenceChildren() {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("modelElementReference");
		return ReportDataProvider.transformModelElementReferenceList(children);
	}

	/**
	 * The int criterion is mapped before the "modelElementReference" lookup, exactly as in the
	 * earlier groups.
	 */
	@Override
	public List<ModelElementReferenceDocGenProxy> getModelElementReferenceChildren(final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("modelElementReference", ReportDataProvider
				.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformModelElementReferenceList(children);
	}

	@Override
	public List<ModelElementReferenceDocGenProxy> getModelElementReferenceChildren(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("modelElementReference", sortingProperty);
		return ReportDataProvider.transformModelElementReferenceList(children);
	}

	@Override
	public List<ModelElementReferenceDocGenProxy> getModelElementReferenceChildrenWithCategory(final String categoryID) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("modelElementReference",
				categoryID);
		return ReportDataProvider.transformModelElementReferenceList(childrenWithCategory);
	}

	/**
	 * Both the category ID and the mapped criterion are forwarded in one call to
	 * getChildObjectsWithCategory.
	 */
	@Override
	public List<ModelElementReferenceDocGenProxy> getModelElementReferenceChildrenWithCategory(final String categoryID,
			final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("modelElementReference",
				categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformModelElementReferenceList(childrenWithCategory);
	}

	@Override
	public List<ModelElementReferenceDocGenProxy> getModelElementReferenceChildrenWithCategory(final String categoryID,
			final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("modelElementReference",
				categoryID, sortingProperty);
		return ReportDataProvider.transformModelElementReferenceList(childrenWithCategory);
	}

	/**
	 * Default-category model element references. No argument beyond the fixed type key is needed.
	 */
	@Override
	public List<ModelElementReferenceDocGenProxy> getModelElementReferenceChildrenWithDefaultCategory() {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("modelElementReference");
		return ReportDataProvider.transformModelElementReferenceList(childrenWithDefaultCategory);
	}

	@Override
	public List<ModelElementReferenceDocGenProxy> getModelElementReferenceChildrenWithDefaultCategory(final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("modelElementReference",
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformModelElementReferenceList(childrenWithDefaultCategory);
	}

	@Override
	public List<ModelElementReferenceDocGenProxy> getModelElementReferenceChildrenWithDefaultCategory(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("modelElementReference",
				sortingProperty);
		return ReportDataProvider.transformModelElementReferenceList(childrenWithDefaultCategory);
	}

	/**
	 * Tests for "folderReference" children. These are children of this container, unlike
	 * getParentFolder, which looks upward at the parent.
	 */
	@Override
	public boolean hasFolderReferenceChildren() {
		return !getChildObjects("folderReference").isEmpty();
	}

	/**
	 * Converts "folderReference" children with transformFolderReferenceList, not into
	 * FolderDocGenProxy as getParentFolder does.
	 */
	@Override
	public List<FolderReferenceDocGenProxy> getFolderReferenceChildren() {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("folderReference");
		return ReportDataProvider.transformFolderReferenceList(children);
	}

	@Override
	public List<FolderReferenceDocGenProxy> getFolderReferenceChildren(final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("folderReference", ReportDataProvider
				.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformFolderReferenceList(children);
	}

	@Override
	public List<FolderReferenceDocGenProxy> getFolderReferenceChildren(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("folderReference", sortingProperty);
		return ReportDataProvider.transformFolderReferenceList(children);
	}

	@Override
	public List<FolderReferenceDocGenProxy> getFolderReferenceChildrenWithCategory(final String categoryID) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("folderReference", categoryID);
		return ReportDataProvider.transformFolderReferenceList(childrenWithCategory);
	}

	/**
	 * Category filtering plus the mapped int criterion for folder references.
	 */
	@Override
	public List<FolderReferenceDocGenProxy> getFolderReferenceChildrenWithCategory(final String categoryID, final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("folderReference", categoryID,
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformFolderReferenceList(childrenWithCategory);
	}

	@Override
	public List<FolderReferenceDocGenProxy> getFolderReferenceChildrenWithCategory(final String categoryID, final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("folderReference", categoryID,
				sortingProperty);
		return ReportDataProvider.transformFolderReferenceList(childrenWithCategory);
	}

	/**
	 * Default-category folder references, using the same two-step fetch-then-transform path.
	 */
	@Override
	public List<FolderReferenceDocGenProxy> getFolderReferenceChildrenWithDefaultCategory() {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("folderReference");
		return ReportDataProvider.transformFolderReferenceList(childrenWithDefaultCategory);
	}

	@Override
	public List<FolderReferenceDocGenProxy> getFolderReferenceChildrenWithDefaultCategory(final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("folderReference",
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformFolderReferenceList(childrenWithDefaultCategory);
	}

	@Override
	public List<FolderReferenceDocGenProxy> getFolderReferenceChildrenWithDefaultCategory(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("folderReference",
				sortingProperty);
		return ReportDataProvider.transformFolderReferenceList(childrenWithDefaultCategory);
	}

	/**
	 * Tests for "planReference" children, paired below with transformPlanReferenceList.
	 */
	@Override
	public boolean hasPlanReferenceChildren() {
		return !getChildObjects("planReference").isEmpty();
	}

	@Override
	public List<PlanReferenceDocGenProxy> getPlanReferenceChildren() {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("planReference");
		return ReportDataProvider.transformPlanReferenceList(children);
	}

	/**
	 * Plan references ordered by the attribute ID mapped from the int criterion.
	 */
	@Override
	public List<PlanReferenceDocGenProxy> getPlanReferenceChildren(final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("planReference", ReportDataProvider
				.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformPlanReferenceList(children);
	}

	@Override
	public List<PlanReferenceDocGenProxy> getPlanReferenceChildren(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("planReference", sortingProperty);
		return ReportDataProvider.transformPlanReferenceList(children);
	}

	/**
	 * Category-filtered plan references. The category ID is forwarded unchecked.
	 */
	@Override
	public List<PlanReferenceDocGenProxy> getPlanReferenceChildrenWithCategory(final String categoryID) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("planReference", categoryID);
		return ReportDataProvider.transformPlanReferenceList(childrenWithCategory);
	}

	@Override
	public List<PlanReferenceDocGenProxy> getPlanReferenceChildrenWithCategory(final String categoryID, final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("planReference", categoryID,
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformPlanReferenceList(childrenWithCategory);
	}

	@Override
	public List<PlanReferenceDocGenProxy> getPlanReferenceChildrenWithCategory(final String categoryID, final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("planReference", categoryID,
				sortingProperty);
		return ReportDataProvider.transformPlanReferenceList(childrenWithCategory);
	}

	/**
	 * Default-category plan references.
	 */
	@Override
	public List<PlanReferenceDocGenProxy> getPlanReferenceChildrenWithDefaultCategory() {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("planReference");
		return ReportDataProvider.transformPlanReferenceList(childrenWithDefaultCategory);
	}

	@Override
	public List<PlanReferenceDocGenProxy> getPlanReferenceChildrenWithDefaultCategory(final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("planReference",
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformPlanReferenceList(childrenWithDefaultCategory);
	}

	@Override
	public List<PlanReferenceDocGenProxy> getPlanReferenceChildrenWithDefaultCategory(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("planReference",
				sortingProperty);
		return ReportDataProvider.transformPlanReferenceList(childrenWithDefaultCategory);
	}

	/**
	 * Tests for "stakeholderReference" children. This key is distinct from
	 * "stakeholderRoleReference", which the role group below uses.
	 */
	@Override
	public boolean hasStakeholderReferenceChildren() {
		return !getChildObjects("stakeholderReference").isEmpty();
	}

	/**
	 * Stakeholder references are converted by transformStakeholderReferenceList.
	 */
	@Override
	public List<StakeholderReferenceDocGenProxy> getStakeholderReferenceChildren() {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("stakeholderReference");
		return ReportDataProvider.transformStakeholderReferenceList(children);
	}

	@Override
	public List<StakeholderReferenceDocGenProxy> getStakeholderReferenceChildren(final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("stakeholderReference", ReportDataProvider
				.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformStakeholderReferenceList(children);
	}

	@Override
	public List<StakeholderReferenceDocGenProxy> getStakeholderReferenceChildren(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("stakeholderReference", sortingProperty);
		return ReportDataProvider.transformStakeholderReferenceList(children);
	}

	@Override
	public List<StakeholderReferenceDocGenProxy> getStakeholderReferenceChildrenWithCategory(final String categoryID) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("stakeholderReference", categoryID);
		return ReportDataProvider.transformStakeholderReferenceList(childrenWithCategory);
	}

	/**
	 * Category filter and mapped int criterion, in one lookup for stakeholder references.
	 */
	@Override
	public List<StakeholderReferenceDocGenProxy> getStakeholderReferenceChildrenWithCategory(final String categoryID,
			final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("stakeholderReference", categoryID,
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformStakeholderReferenceList(childrenWithCategory);
	}

	@Override
	public List<StakeholderReferenceDocGenProxy> getStakeholderReferenceChildrenWithCategory(final String categoryID,
			final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("stakeholderReference", categoryID,
				sortingProperty);
		return ReportDataProvider.transformStakeholderReferenceList(childrenWithCategory);
	}

	@Override
	public List<StakeholderReferenceDocGenProxy> getStakeholderReferenceChildrenWithDefaultCategory() {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("stakeholderReference");
		return ReportDataProvider.transformStakeholderReferenceList(childrenWithDefaultCategory);
	}

	/**
	 * Default-category lookup for stakeholder references ordered by the mapped criterion. The call
	 * only wraps differently from its siblings.
	 */
	@Override
	public List<StakeholderReferenceDocGenProxy> getStakeholderReferenceChildrenWithDefaultCategory(final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory(
				"stakeholderReference", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformStakeholderReferenceList(childrenWithDefaultCategory);
	}

	@Override
	public List<StakeholderReferenceDocGenProxy> getStakeholderReferenceChildrenWithDefaultCategory(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory(
				"stakeholderReference", sortingProperty);
		return ReportDataProvider.transformStakeholderReferenceList(childrenWithDefaultCategory);
	}

	/**
	 * The role group's method names say RoleReference, but the stored key is
	 * "stakeholderRoleReference". Searching for children of a key named "roleReference" would not
	 * reach these methods.
	 */
	@Override
	public boolean hasRoleReferenceChildren() {
		return !getChildObjects("stakeholderRoleReference").isEmpty();
	}

	/**
	 * Children with the "stakeholderRoleReference" key are turned into RoleReferenceDocGenProxy
	 * objects by transformRoleReferenceList.
	 */
	@Override
	public List<RoleReferenceDocGenProxy> getRoleReferenceChildren() {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("stakeholderRoleReference");
		return ReportDataProvider.transformRoleReferenceList(children);
	}

	/**
	 * Role references ordered by the attribute ID that getAttributeIDForSortingCriterion returns
	 * for the criterion.
	 */
	@Override
	public List<RoleReferenceDocGenProxy> getRoleReferenceChildren(final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("stakeholderRoleReference", ReportDataProvider
				.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformRoleReferenceList(children);
	}

	@Override
	public List<RoleReferenceDocGenProxy> getRoleReferenceChildren(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("stakeholderRoleReference", sortingProperty);
		return ReportDataProvider.transformRoleReferenceList(children);
	}

	/**
	 * Category-filtered role references, still keyed by "stakeholderRoleReference".
	 */
	@Override
	public List<RoleReferenceDocGenProxy> getRoleReferenceChildrenWithCategory(final String categoryID) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("stakeholderRoleReference",
				categoryID);
		return ReportDataProvider.transformRoleReferenceList(childrenWithCategory);
	}

	@Override
	public List<RoleReferenceDocGenProxy> getRoleReferenceChildrenWithCategory(final String categoryID, final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("stakeholderRoleReference",
				categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformRoleReferenceList(childrenWithCategory);
	}

	@Override
	public List<RoleReferenceDocGenProxy> getRoleReferenceChildrenWithCategory(final String categoryID, final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("stakeholderRoleReference",
				categoryID, sortingProperty);
		return ReportDataProvider.transformRoleReferenceList(childrenWithCategory);
	}

	/**
	 * Default-category role references. The key literal sits on its own line, but it is the same
	 * string as in the rest of the group.
	 */
	@Override
	public List<RoleReferenceDocGenProxy> getRoleReferenceChildrenWithDefaultCategory() {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory(
				"stakeholderRoleReference");
		return ReportDataProvider.transformRoleReferenceList(childrenWithDefaultCategory);
	}

	@Override
	public List<RoleReferenceDocGenProxy> getRoleReferenceChildrenWithDefaultCategory(final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory(
				"stakeholderRoleReference", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformRoleReferenceList(childrenWithDefaultCategory);
	}

	@Override
	public List<RoleReferenceDocGenProxy> getRoleReferenceChildrenWithDefaultCategory(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory(
				"stakeholderRoleReference", sortingProperty);
		return ReportDataProvider.transformRoleReferenceList(childrenWithDefaultCategory);
	}

	/**
	 * Tests for "crossReference" children, the last of the ten child kinds this class exposes.
	 */
	@Override
	public boolean hasCrossReferenceChildren() {
		return !getChildObjects("crossReference").isEmpty();
	}

	/**
	 * Cross references are converted by transformCrossReferenceList.
	 */
	@Override
	public List<CrossReferenceDocGenProxy> getCrossReferenceChildren() {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("crossReference");
		return ReportDataProvider.transformCrossReferenceList(children);
	}

	/**
	 * Cross references ordered by the mapped int criterion.
	 */
	@Override
	public List<CrossReferenceDocGenProxy> getCrossReferenceChildren(final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("crossReference", ReportDataProvider
				.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformCrossReferenceList(children);
	}

	@Override
	public List<CrossReferenceDocGenProxy> getCrossReferenceChildren(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> children = getChildObjects("crossReference", sortingProperty);
		return ReportDataProvider.transformCrossReferenceList(children);
	}

	/**
	 * Category-filtered cross references, with the category ID forwarded unchanged.
	 */
	@Override
	public List<CrossReferenceDocGenProxy> getCrossReferenceChildrenWithCategory(final String categoryID) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("crossReference", categoryID);
		return ReportDataProvider.transformCrossReferenceList(childrenWithCategory);
	}

	@Override
	public List<CrossReferenceDocGenProxy> getCrossReferenceChildrenWithCategory(final String categoryID, final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("crossReference", categoryID,
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformCrossReferenceList(childrenWithCategory);
	}

	@Override
	public List<CrossReferenceDocGenProxy> getCrossReferenceChildrenWithCategory(final String categoryID, final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("crossReference", categoryID,
				sortingProperty);
		return ReportDataProvider.transformCrossReferenceList(childrenWithCategory);
	}

	/**
	 * Default-category cross references.
	 */
	@Override
	public List<CrossReferenceDocGenProxy> getCrossReferenceChildrenWithDefaultCategory() {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("crossReference");
		return ReportDataProvider.transformCrossReferenceList(childrenWithDefaultCategory);
	}

	/**
	 * Default-category cross references ordered through the int criterion mapping.
	 */
	@Override
	public List<CrossReferenceDocGenProxy> getCrossReferenceChildrenWithDefaultCategory(final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("crossReference",
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformCrossReferenceList(childrenWithDefaultCategory);
	}

	/**
	 * Default-category cross references ordered by the caller's property name. Like every getter
	 * here, its result depends entirely on the inherited lookup and the matching
	 * ReportDataProvider transform.
	 */
	@Override
	public List<CrossReferenceDocGenProxy> getCrossReferenceChildrenWithDefaultCategory(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("crossReference",
				sortingProperty);
		return ReportDataProvider.transformCrossReferenceList(childrenWithDefaultCategory);
	}
}
