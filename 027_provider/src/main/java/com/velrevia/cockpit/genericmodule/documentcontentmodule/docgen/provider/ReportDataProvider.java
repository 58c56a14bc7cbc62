/*
 * Serves report data for the document content module by handing every query to a generic module
 * report provider and wrapping each generic result in a proxy for its object type. setup creates
 * and configures that delegate, so it must run before the query methods, which all read the
 * delegate field. Each listing method names an object type string and picks a sort attribute: a
 * fixed default, a caller string, or an int constant converted by
 * getAttributeIDForSortingCriterion. It then passes the delegate's list through the matching
 * static transform helper. getDocGenProxy does the same for a single item by switching on the
 * generic proxy's object type, and findFolder does it for a lookup by path.
 */
package com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportContext;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportProvider;
import com.velrevia.cockpit.docgen.provider.ReportDataProviderException;
import com.velrevia.cockpit.docgen.provider.interfaces.IHistoryEntry;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider.interfaces.IDocumentContentDataProvider;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractImExModuleData;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleDataDocGenProxy;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleReportDataProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Implements three provider interfaces at once. The same instance answers item-level requests
 * (getDocGenProxy, isResponsibleFor), the sort-code getters and the typed listing and lookup
 * queries, all through one delegate.
 */
public class ReportDataProvider implements IDocumentContentDataProvider,
		IProjectRelatedReportProvider, IModuleReportDataProvider {

	/**
	 * Delegate that does every actual query, including isResponsibleFor, so this class holds no
	 * data of its own. It stays null until setup runs. The fully qualified type is needed because
	 * the delegate class has the same simple name as this class.
	 */
	private com.velrevia.cockpit.genericmodule.docgen.provider.ReportDataProvider genericReportDataProvider;

	private Collection<AbstractFilter> filters;

	/**
	 * This static final int represents the sorting method by folder name. Use
	 * this sorting method to sort the folder list.
	 */
	public static final int SORT_FOLDER_BY_NAME = 1;

	/**
	 * This static final int represents the sorting method by container name. Use
	 * this sorting method to sort the container list.
	 */
	public static final int SORT_CONTAINER_BY_NAME = 2;

	/**
	 * This static final int represents the sorting method by text ID.
	 */
	public static final int SORT_TEXT_BY_ID = 3;

	/**
	 * This static final int represents the sorting method by text name. Use
	 * this sorting method to sort the text list.
	 */
	public static final int SORT_TEXT_BY_NAME = 4;

	/**
	 * This static final int represents the sorting method by text ID and name.
	 */
	public static final int SORT_TEXT_BY_IDANDNAME = 5;
	
	/**
	 * This static final int represents the sorting method by text reference name. Use
	 * this sorting method to sort the text reference list.
	 */
	public static final int SORT_TEXTREFERENCE_BY_NAME = 6;

	/**
	 * This static final int represents the sorting method by picture ID.
	 */
	public static final int SORT_PICTURE_BY_ID = 7;

	/**
	 * This static final int represents the sorting method by picture name. Use
	 * this sorting method to sort the picture list.
	 */
	public static final int SORT_PICTURE_BY_NAME = 8;

	/**
	 * This static final int represents the sorting method by picture ID and
	 * name.
	 */
	public static final int SORT_PICTURE_BY_IDANDNAME = 9;
	
	/**
	 * This static final int represents the sorting method by picture reference name. Use
	 * this sorting method to sort the picture reference list.
	 */
	public static final int SORT_PICTUREREFERENCE_BY_NAME = 10;
	
	/**
	 * This static final int represents the sorting method by model element reference name. Use
	 * this sorting method to sort the model element reference list.
	 */
	public static final int SORT_MODELELEMENTREFERENCE_BY_NAME = 11;
	
	/**
	 * This static final int represents the sorting method by folder reference name.
	 */
	public static final int SORT_FOLDERREFERENCE_BY_NAME = 12;
	
	/**
	 * This static final int represents the sorting method by folder. Use
	 * this sorting method to sort the folder reference list.
	 */
	public static final int SORT_FOLDERREFERENCE_BY_FOLDER = 13;
	
	/**
	 * This static final int represents the sorting method by plan reference name.
	 */
	public static final int SORT_PLANREFERENCE_BY_NAME = 14;
	
	/**
	 * This static final int represents the sorting method by plan. Use
	 * this sorting method to sort the plan reference list.
	 */
	public static final int SORT_PLANREFERENCE_BY_PLAN = 15;

	/**
	 * This static final int represents the sorting method by stakeholder reference name.
	 */
	public static final int SORT_STAKEHOLDERREFERENCE_BY_NAME = 16;
	
	/**
	 * This static final int represents the sorting method by stakeholder. Use
	 * this sorting method to sort the stakeholder reference list.
	 */
	public static final int SORT_STAKEHOLDERREFERENCE_BY_STAKEHOLDER = 17;

	/**
	 * This static final int represents the sorting method by role reference name.
	 */
	public static final int SORT_ROLEREFERENCE_BY_NAME = 18;
	
	/**
	 * This static final int represents the sorting method by stakeholder role. Use
	 * this sorting method to sort the stakeholder role reference list.
	 */
	public static final int SORT_ROLEREFERENCE_BY_ROLE = 19;
	
	/**
	 * This static final int represents the sorting method by cross reference name
	 */
	public static final int SORT_CROSSREFERENCE_BY_NAME = 20;

	/**
	 * Call this before any query. Every list, lookup and responsibility method dereferences the
	 * delegate field and would throw NullPointerException on a fresh instance. Calling setup again
	 * replaces the delegate with a new instance, so proxies handed out earlier keep pointing at
	 * objects obtained through the old one.
	 */
	public void setup(IProjectRelatedReportContext reportContext) {
		// A new delegate is built on each setup call rather than shared, so two instances of this
		// provider never share a delegate.
		this.genericReportDataProvider = new com.velrevia.cockpit.genericmodule.docgen.provider.ReportDataProvider();
		
		// The module identifier is handed over before the delegate's own setup receives the report
		// context. Keep this order if the delegate reads that value while it sets itself up.
		this.genericReportDataProvider.setInitializationData("documentcontentmodule");
		this.genericReportDataProvider.setup(reportContext);
	}

	/**
	 * Wraps one exportable item in the proxy class for its object type. The generic proxy comes
	 * from the delegate, and the wrapper is built around that same generic proxy rather than a
	 * copy made here.
	 */
	public IModuleDataDocGenProxy getDocGenProxy(AbstractImExModuleData exportableItem) {
		// The cast assumes the delegate returns a GenericModuleDataDocGenProxy. Any other
		// IModuleDataDocGenProxy implementation raises ClassCastException here, and a null result
		// fails on the first getObjectType call below.
		GenericModuleDataDocGenProxy genericDocGenProxy = (GenericModuleDataDocGenProxy)this.genericReportDataProvider.getDocGenProxy(exportableItem);
		// The object type string picks the wrapper, and it is compared with String.equals, so
		// matching is exact and case-sensitive. These are the same type strings the listing
		// methods pass to the delegate. For example, an item whose type is "pictureReference"
		// comes back as a PictureReferenceDocGenProxy.
		if (genericDocGenProxy.getObjectType().equals( "folder")) {
			return new FolderDocGenProxy(genericDocGenProxy);
		}
		else if (genericDocGenProxy.getObjectType().equals( "container")) {
			return new ContainerDocGenProxy(genericDocGenProxy);
		}
		else if (genericDocGenProxy.getObjectType().equals( "text")) {
			return new TextDocGenProxy(genericDocGenProxy);
		}
		else if (genericDocGenProxy.getObjectType().equals( "textReference")) {
			return new TextReferenceDocGenProxy(genericDocGenProxy);
		}
		else if (genericDocGenProxy.getObjectType().equals( "picture")) {
			return new PictureDocGenProxy(genericDocGenProxy);
		}
		else if (genericDocGenProxy.getObjectType().equals( "pictureReference")) {
			return new PictureReferenceDocGenProxy(genericDocGenProxy);
		}
		else if (genericDocGenProxy.getObjectType().equals( "modelElementReference")) {
			return new ModelElementReferenceDocGenProxy(genericDocGenProxy);
		}
		else if (genericDocGenProxy.getObjectType().equals( "folderReference")) {
			return new FolderReferenceDocGenProxy(genericDocGenProxy);
		}
		else if (genericDocGenProxy.getObjectType().equals( "planReference")) {
			return new PlanReferenceDocGenProxy(genericDocGenProxy);
		}
		else if (genericDocGenProxy.getObjectType().equals( "stakeholderReference")) {
			return new StakeholderReferenceDocGenProxy(genericDocGenProxy);
		}
		else if (genericDocGenProxy.getObjectType().equals( "stakeholderRoleReference")) {
			// Role references are stored under the type "stakeholderRoleReference", not a shorter
			// role name. The getAllRoleReferences family queries that same string, so the two must
			// change together.
			return new RoleReferenceDocGenProxy(genericDocGenProxy);
		}
		else if (genericDocGenProxy.getObjectType().equals( "crossReference")) {
			return new CrossReferenceDocGenProxy(genericDocGenProxy);
		}
		else {
			// Reached when the type matches none of the twelve strings above. With assertions
			// enabled (java -ea) this raises AssertionError.
			assert false : "Unknown object type";
			// With assertions disabled, the JVM default, the caller gets the unwrapped generic
			// proxy instead of a typed one. Code that casts the result to a specific proxy class
			// would then fail.
			return genericDocGenProxy;
		}
	}
	
	/**
	 * Responsibility is decided wholly by the delegate configured in setup. This provider
	 * therefore claims exactly the items that delegate claims, and any item it accepts should
	 * carry one of the types getDocGenProxy can wrap.
	 */
	public boolean isResponsibleFor(AbstractImExModuleData exportableItem) {
		return this.genericReportDataProvider.isResponsibleFor(exportableItem);
	}

	/**
	 * The getters below return the public constants one-to-one, so callers that only hold the
	 * interface can obtain the sort codes. Each returned value must stay a case in
	 * getAttributeIDForSortingCriterion, or passing it back to a listing method throws.
	 */
	@Override
	public int getSORT_FOLDER_BY_NAME() { return SORT_FOLDER_BY_NAME; }

	@Override
	public int getSORT_CONTAINER_BY_NAME() { return SORT_CONTAINER_BY_NAME; }

	@Override
	public int getSORT_TEXT_BY_ID() { return SORT_TEXT_BY_ID; }

	@Override
	public int getSORT_TEXT_BY_NAME() { return SORT_TEXT_BY_NAME; }

	@Override
	public int getSORT_TEXT_BY_IDANDNAME() { return SORT_TEXT_BY_IDANDNAME; }

	@Override
	public int getSORT_TEXTREFERENCE_BY_NAME() { return SORT_TEXTREFERENCE_BY_NAME; }

	@Override
	public int getSORT_PICTURE_BY_ID() { return SORT_PICTURE_BY_ID; }

	@Override
	public int getSORT_PICTURE_BY_NAME() { return SORT_PICTURE_BY_NAME; }

	@Override
	public int getSORT_PICTURE_BY_IDANDNAME() { return SORT_PICTURE_BY_IDANDNAME; }

	@Override
	public int getSORT_PICTUREREFERENCE_BY_NAME() { return SORT_PICTUREREFERENCE_BY_NAME; }

	@Override
	public int getSORT_MODELELEMENTREFERENCE_BY_NAME() { return SORT_MODELELEMENTREFERENCE_BY_NAME; }

	@Override
	public int getSORT_FOLDERREFERENCE_BY_NAME() { return SORT_FOLDERREFERENCE_BY_NAME; }

	@Override
	public int getSORT_FOLDERREFERENCE_BY_FOLDER() { return SORT_FOLDERREFERENCE_BY_FOLDER; }

	@Override
	public int getSORT_PLANREFERENCE_BY_NAME() { return SORT_PLANREFERENCE_BY_NAME; }

	@Override
	public int getSORT_PLANREFERENCE_BY_PLAN() { return SORT_PLANREFERENCE_BY_PLAN; }

	@Override
	public int getSORT_STAKEHOLDERREFERENCE_BY_NAME() { return SORT_STAKEHOLDERREFERENCE_BY_NAME; }

	@Override
	public int getSORT_STAKEHOLDERREFERENCE_BY_STAKEHOLDER() { return SORT_STAKEHOLDERREFERENCE_BY_STAKEHOLDER; }

	@Override
	public int getSORT_ROLEREFERENCE_BY_NAME() { return SORT_ROLEREFERENCE_BY_NAME; }

	@Override
	public int getSORT_ROLEREFERENCE_BY_ROLE() { return SORT_ROLEREFERENCE_BY_ROLE; }

	@Override
	public int getSORT_CROSSREFERENCE_BY_NAME() { return SORT_CROSSREFERENCE_BY_NAME; }

	/**
	 * The no-argument folder listing sorts by the "name" attribute, the same attribute that
	 * SORT_FOLDER_BY_NAME maps to. getAllFolders() and getAllFolders(SORT_FOLDER_BY_NAME)
	 * therefore query identically.
	 */
	@Override
	public List<FolderDocGenProxy> getAllFolders() {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("folder", "name");
		return transformFolderList(genericItems);
	}

	/**
	 * The int code is converted before the delegate is called, so an unknown code throws
	 * ReportDataProviderException without any query. For example, 1 yields "name", while 0 or 21
	 * fail.
	 */
	@Override
	public List<FolderDocGenProxy> getAllFolders(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("folder", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformFolderList(genericItems);
	}

	/**
	 * The property string is passed to the delegate unchecked. It can name any attribute the
	 * delegate accepts, including ones no int constant produces.
	 */
	@Override
	public List<FolderDocGenProxy> getAllFolders(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("folder", sortingProperty);
		return transformFolderList(genericItems);
	}

	/**
	 * Restricts the listing to folders of the given category, with the same "name" default as the
	 * unfiltered listing. How the category ID is matched is up to the delegate.
	 */
	@Override
	public List<FolderDocGenProxy> getAllFoldersWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("folder", categoryID, "name");
		return transformFolderList(genericItemsWithCategory);
	}

	/**
	 * Combines the category filter with an int sort code. The code is resolved first, so an
	 * invalid code throws even if the category has no folders.
	 */
	@Override
	public List<FolderDocGenProxy> getAllFoldersWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("folder", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformFolderList(genericItemsWithCategory);
	}

	@Override
	public List<FolderDocGenProxy> getAllFoldersWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("folder", categoryID, sortingProperty);
		return transformFolderList(genericItemsWithCategory);
	}

	/**
	 * The default-category variants pass no category ID. Which category counts as default is
	 * decided inside the delegate.
	 */
	@Override
	public List<FolderDocGenProxy> getAllFoldersWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("folder", "name");
		return transformFolderList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<FolderDocGenProxy> getAllFoldersWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("folder", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformFolderList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<FolderDocGenProxy> getAllFoldersWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("folder", sortingProperty);
		return transformFolderList(genericItemsWithDefaultCategory);
	}

	/**
	 * Unlike getAllFolders(), no sort attribute is passed here. The order of the root folders is
	 * whatever the delegate's single-argument root query produces, which need not be by "name".
	 */
	@Override
	public List<FolderDocGenProxy> getAllRootFolders() {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("folder");
		return transformFolderList(genericItems);
	}

	/**
	 * Same root query with an explicit sort attribute resolved from the int code.
	 * SORT_FOLDER_BY_NAME gives "name".
	 */
	@Override
	public List<FolderDocGenProxy> getAllRootFolders(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("folder", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformFolderList(genericItems);
	}

	@Override
	public List<FolderDocGenProxy> getAllRootFolders(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("folder", sortingProperty);
		return transformFolderList(genericItems);
	}

	/**
	 * This overload also passes no sort attribute, so its order depends on the delegate's
	 * two-argument root-with-category query.
	 */
	@Override
	public List<FolderDocGenProxy> getAllRootFoldersWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = this.genericReportDataProvider.getAllRootObjectsWithCategory("folder", categoryID);
		return transformFolderList(genericItemsWithCateory);
	}

	@Override
	public List<FolderDocGenProxy> getAllRootFoldersWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = this.genericReportDataProvider.getAllRootObjectsWithCategory("folder", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformFolderList(genericItemsWithCateory);
	}

	@Override
	public List<FolderDocGenProxy> getAllRootFoldersWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = this.genericReportDataProvider.getAllRootObjectsWithCategory("folder", categoryID, sortingProperty);
		return transformFolderList(genericItemsWithCateory);
	}

	/**
	 * The root, default-category variant without a sort argument leaves the ordering to the
	 * delegate, like the other root queries above.
	 */
	@Override
	public List<FolderDocGenProxy> getAllRootFoldersWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = this.genericReportDataProvider.getAllRootObjectsWithDefaultCategory("folder");
		return transformFolderList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<FolderDocGenProxy> getAllRootFoldersWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = this.genericReportDataProvider.getAllRootObjectsWithDefaultCategory("folder", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformFolderList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<FolderDocGenProxy> getAllRootFoldersWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = this.genericReportDataProvider.getAllRootObjectsWithDefaultCategory("folder", sortingProperty);
		return transformFolderList(genericItemsWithDefaultCateory);
	}

	/**
	 * Lists the folders tied to the given history entry. No sort attribute is passed, so the order
	 * comes from the delegate.
	 */
	@Override
	public List<FolderDocGenProxy> getAllFoldersForHistoryItem(IHistoryEntry historyItem) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjectsForHistoryItem("folder", historyItem);
		return transformFolderList(genericItems);
	}


	/**
	 * Containers default to "name", the attribute SORT_CONTAINER_BY_NAME maps to.
	 */
	@Override
	public List<ContainerDocGenProxy> getAllContainers() {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("container", "name");
		return transformContainerList(genericItems);
	}

	/**
	 * Any valid code is accepted, not only the container one. For example, SORT_TEXT_BY_ID makes
	 * this sort containers by "id".
	 */
	@Override
	public List<ContainerDocGenProxy> getAllContainers(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("container", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformContainerList(genericItems);
	}

	@Override
	public List<ContainerDocGenProxy> getAllContainers(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("container", sortingProperty);
		return transformContainerList(genericItems);
	}

	/**
	 * Filters containers by category ID and sorts by "name".
	 */
	@Override
	public List<ContainerDocGenProxy> getAllContainersWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("container", categoryID, "name");
		return transformContainerList(genericItemsWithCategory);
	}

	@Override
	public List<ContainerDocGenProxy> getAllContainersWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("container", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformContainerList(genericItemsWithCategory);
	}

	@Override
	public List<ContainerDocGenProxy> getAllContainersWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("container", categoryID, sortingProperty);
		return transformContainerList(genericItemsWithCategory);
	}

	/**
	 * Lists containers of the delegate's default category, sorted by "name".
	 */
	@Override
	public List<ContainerDocGenProxy> getAllContainersWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("container", "name");
		return transformContainerList(genericItemsWithDefaultCategory);

	}

	@Override
	public List<ContainerDocGenProxy> getAllContainersWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("container", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformContainerList(genericItemsWithDefaultCategory);
	}


	@Override
	public List<ContainerDocGenProxy> getAllContainersWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("container", sortingProperty);
		return transformContainerList(genericItemsWithDefaultCategory);
	}

	/**
	 * Answers with a boolean straight from the delegate, checking whether any "container" item
	 * links to the model element UID. It builds no proxies, so it is cheaper than testing whether
	 * getAllContainersForModelElement returns an empty list.
	 */
	@Override
	public boolean hasContainersForModelElement(String modelElementUID) {
		return this.genericReportDataProvider.areItemsLinkedToModelElement(modelElementUID, "container");
	}

	/**
	 * Lists containers linked to the given model element UID, sorted by "name". An empty delegate
	 * result becomes an empty list of container proxies.
	 */
	@Override
	public List<ContainerDocGenProxy> getAllContainersForModelElement(String modelElementUID) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getItemsForModelElement(modelElementUID, "container", "name");
		return transformContainerList(genericItems);
	}

	/**
	 * Same linked-container query with an int sort code, resolved before the delegate is asked.
	 */
	@Override
	public List<ContainerDocGenProxy> getAllContainersForModelElement(String modelElementUID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getItemsForModelElement(modelElementUID, "container", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformContainerList(genericItems);
	}

	@Override
	public List<ContainerDocGenProxy> getAllContainersForModelElement(String modelElementUID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getItemsForModelElement(modelElementUID, "container", sortingProperty);
		return transformContainerList(genericItems);
	}

	/**
	 * The complement of the model element queries: containers with no model element link at all,
	 * sorted by "name".
	 */
	@Override
	public List<ContainerDocGenProxy> getAllContainersNotLinkedToAnyModelElement() {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getItemsNotLinkedToAnyModelElement("container", "name");
		return transformContainerList(genericItems);
	}

	/**
	 * Same unlinked-container query with an int sort code, resolved before the delegate is asked.
	 */
	@Override
	public List<ContainerDocGenProxy> getAllContainersNotLinkedToAnyModelElement(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getItemsNotLinkedToAnyModelElement("container", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformContainerList(genericItems);
	}

	@Override
	public List<ContainerDocGenProxy> getAllContainersNotLinkedToAnyModelElement(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getItemsNotLinkedToAnyModelElement("container", sortingProperty);
		return transformContainerList(genericItems);
	}

	/**
	 * Lists the containers tied to the given history entry, in the order the delegate returns
	 * them.
	 */
	@Override
	public List<ContainerDocGenProxy> getAllContainersForHistoryItem(IHistoryEntry historyItem) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjectsForHistoryItem("container", historyItem);
		return transformContainerList(genericItems);
	}

	/**
	 * Texts default to the combined "id-name" attribute, the value SORT_TEXT_BY_IDANDNAME maps to,
	 * rather than "name" as for folders and containers.
	 */
	@Override
	public List<TextDocGenProxy> getAllTexts() {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("text", "id-name");
		return transformTextList(genericItems);
	}

	/**
	 * Example: getAllTexts(SORT_TEXT_BY_ID) queries with "id", and getAllTexts(4) with "name".
	 * Because the mapping ignores the object type, getAllTexts(SORT_PICTURE_BY_ID) also yields
	 * "id".
	 */
	@Override
	public List<TextDocGenProxy> getAllTexts(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("text", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformTextList(genericItems);
	}

	/**
	 * Free-form sort property passed through unchanged, so it can be any attribute the delegate
	 * accepts.
	 */
	@Override
	public List<TextDocGenProxy> getAllTexts(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("text", sortingProperty);
		return transformTextList(genericItems);
	}

	/**
	 * The category variant keeps the "id-name" text default, so filtering does not change the
	 * ordering.
	 */
	@Override
	public List<TextDocGenProxy> getAllTextsWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("text", categoryID, "id-name");
		return transformTextList(genericItemsWithCategory);
	}

	@Override
	public List<TextDocGenProxy> getAllTextsWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("text", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformTextList(genericItemsWithCategory);
	}

	@Override
	public List<TextDocGenProxy> getAllTextsWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("text", categoryID, sortingProperty);
		return transformTextList(genericItemsWithCategory);
	}

	/**
	 * Default-category texts, also ordered by "id-name".
	 */
	@Override
	public List<TextDocGenProxy> getAllTextsWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("text", "id-name");
		return transformTextList(genericItemsWithDefaultCategory);
	}


	@Override
	public List<TextDocGenProxy> getAllTextsWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("text", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformTextList(genericItemsWithDefaultCategory);
	}


	@Override
	public List<TextDocGenProxy> getAllTextsWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("text", sortingProperty);
		return transformTextList(genericItemsWithDefaultCategory);
	}

	/**
	 * Lists the texts tied to the given history entry, with the order left to the delegate.
	 */
	@Override
	public List<TextDocGenProxy> getAllTextsForHistoryItem(IHistoryEntry historyItem) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjectsForHistoryItem("text", historyItem);
		return transformTextList(genericItems);
	}

	/**
	 * Text references default to "name", unlike texts, which default to "id-name".
	 */
	@Override
	public List<TextReferenceDocGenProxy> getAllTextReferences() {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("textReference", "name");
		return transformTextReferenceList(genericItems);
	}

	/**
	 * SORT_TEXTREFERENCE_BY_NAME gives "name", so getAllTextReferences(6) matches the no-argument
	 * call.
	 */
	@Override
	public List<TextReferenceDocGenProxy> getAllTextReferences(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("textReference", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformTextReferenceList(genericItems);
	}

	@Override
	public List<TextReferenceDocGenProxy> getAllTextReferences(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("textReference", sortingProperty);
		return transformTextReferenceList(genericItems);
	}


	/**
	 * Filters text references by category ID and sorts by "name".
	 */
	@Override
	public List<TextReferenceDocGenProxy> getAllTextReferencesWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("textReference", categoryID, "name");
		return transformTextReferenceList(genericItemsWithCategory);
	}

	@Override
	public List<TextReferenceDocGenProxy> getAllTextReferencesWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("textReference", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformTextReferenceList(genericItemsWithCategory);
	}

	@Override
	public List<TextReferenceDocGenProxy> getAllTextReferencesWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("textReference", categoryID, sortingProperty);
		return transformTextReferenceList(genericItemsWithCategory);
	}


	/**
	 * Lists text references of the delegate's default category, sorted by "name".
	 */
	@Override
	public List<TextReferenceDocGenProxy> getAllTextReferencesWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("textReference", "name");
		return transformTextReferenceList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<TextReferenceDocGenProxy> getAllTextReferencesWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("textReference", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformTextReferenceList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<TextReferenceDocGenProxy> getAllTextReferencesWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("textReference", sortingProperty);
		return transformTextReferenceList(genericItemsWithDefaultCategory);
	}


	/**
	 * Lists the text references tied to the given history entry.
	 */
	@Override
	public List<TextReferenceDocGenProxy> getAllTextReferencesForHistoryItem(IHistoryEntry historyItem) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjectsForHistoryItem("textReference", historyItem);
		return transformTextReferenceList(genericItems);
	}

	/**
	 * Pictures follow the text defaults and sort by "id-name", the value of
	 * SORT_PICTURE_BY_IDANDNAME.
	 */
	@Override
	public List<PictureDocGenProxy> getAllPictures() {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("picture", "id-name");
		return transformPictureList(genericItems);
	}

	/**
	 * For example, SORT_PICTURE_BY_ID (7) maps to "id" and SORT_PICTURE_BY_NAME (8) to "name".
	 * These are the same attribute IDs the text codes 3 and 4 produce.
	 */
	@Override
	public List<PictureDocGenProxy> getAllPictures(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("picture", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformPictureList(genericItems);
	}

	@Override
	public List<PictureDocGenProxy> getAllPictures(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("picture", sortingProperty);
		return transformPictureList(genericItems);
	}

	/**
	 * Filters pictures by category ID and keeps the "id-name" ordering.
	 */
	@Override
	public List<PictureDocGenProxy> getAllPicturesWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("picture", categoryID, "id-name");
		return transformPictureList(genericItemsWithCategory);
	}

	@Override
	public List<PictureDocGenProxy> getAllPicturesWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("picture", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformPictureList(genericItemsWithCategory);
	}

	@Override
	public List<PictureDocGenProxy> getAllPicturesWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("picture", categoryID, sortingProperty);
		return transformPictureList(genericItemsWithCategory);
	}

	/**
	 * Lists pictures of the delegate's default category, ordered by "id-name".
	 */
	@Override
	public List<PictureDocGenProxy> getAllPicturesWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("picture", "id-name");
		return transformPictureList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<PictureDocGenProxy> getAllPicturesWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("picture", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformPictureList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<PictureDocGenProxy> getAllPicturesWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("picture", sortingProperty);
		return transformPictureList(genericItemsWithDefaultCategory);
	}

	/**
	 * Lists the pictures tied to the given history entry.
	 */
	@Override
	public List<PictureDocGenProxy> getAllPicturesForHistoryItem(IHistoryEntry historyItem) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjectsForHistoryItem("picture", historyItem);
		return transformPictureList(genericItems);
	}

	/**
	 * Picture references default to "name", matching SORT_PICTUREREFERENCE_BY_NAME.
	 */
	@Override
	public List<PictureReferenceDocGenProxy> getAllPictureReferences() {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("pictureReference", "name");
		return transformPictureReferenceList(genericItems);
	}

	@Override
	public List<PictureReferenceDocGenProxy> getAllPictureReferences(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("pictureReference", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformPictureReferenceList(genericItems);
	}

	@Override
	public List<PictureReferenceDocGenProxy> getAllPictureReferences(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("pictureReference", sortingProperty);
		return transformPictureReferenceList(genericItems);
	}

	/**
	 * Filters picture references by category ID and sorts by "name".
	 */
	@Override
	public List<PictureReferenceDocGenProxy> getAllPictureReferencesWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("pictureReference", categoryID, "name");
		return transformPictureReferenceList(genericItemsWithCategory);
	}

	@Override
	public List<PictureReferenceDocGenProxy> getAllPictureReferencesWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("pictureReference", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformPictureReferenceList(genericItemsWithCategory);
	}

	@Override
	public List<PictureReferenceDocGenProxy> getAllPictureReferencesWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("pictureReference", categoryID, sortingProperty);
		return transformPictureReferenceList(genericItemsWithCategory);
	}

	/**
	 * Lists picture references of the delegate's default category, sorted by "name".
	 */
	@Override
	public List<PictureReferenceDocGenProxy> getAllPictureReferencesWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("pictureReference", "name");
		return transformPictureReferenceList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<PictureReferenceDocGenProxy> getAllPictureReferencesWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("pictureReference", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformPictureReferenceList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<PictureReferenceDocGenProxy> getAllPictureReferencesWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("pictureReference", sortingProperty);
		return transformPictureReferenceList(genericItemsWithDefaultCategory);
	}

	/**
	 * Lists the picture references tied to the given history entry.
	 */
	@Override
	public List<PictureReferenceDocGenProxy> getAllPictureReferencesForHistoryItem(IHistoryEntry historyItem) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjectsForHistoryItem("pictureReference", historyItem);
		return transformPictureReferenceList(genericItems);
	}


	/**
	 * Model element references default to "name", matching SORT_MODELELEMENTREFERENCE_BY_NAME, the
	 * only code defined for this type.
	 */
	@Override
	public List<ModelElementReferenceDocGenProxy> getAllModelElementReferences() {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("modelElementReference", "name");
		return transformModelElementReferenceList(genericItems);
	}

	@Override
	public List<ModelElementReferenceDocGenProxy> getAllModelElementReferences(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("modelElementReference", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformModelElementReferenceList(genericItems);
	}

	@Override
	public List<ModelElementReferenceDocGenProxy> getAllModelElementReferences(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("modelElementReference", sortingProperty);
		return transformModelElementReferenceList(genericItems);
	}

	/**
	 * Filters model element references by category ID and sorts by "name".
	 */
	@Override
	public List<ModelElementReferenceDocGenProxy> getAllModelElementReferencesWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("modelElementReference", categoryID, "name");
		return transformModelElementReferenceList(genericItemsWithCategory);
		
	}

	@Override
	public List<ModelElementReferenceDocGenProxy> getAllModelElementReferencesWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("modelElementReference", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformModelElementReferenceList(genericItemsWithCategory);
	}

	@Override
	public List<ModelElementReferenceDocGenProxy> getAllModelElementReferencesWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("modelElementReference", categoryID, sortingProperty);
		return transformModelElementReferenceList(genericItemsWithCategory);
	}


	/**
	 * Lists model element references of the delegate's default category, sorted by "name".
	 */
	@Override
	public List<ModelElementReferenceDocGenProxy> getAllModelElementReferencesWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("modelElementReference", "name");
		return transformModelElementReferenceList(genericItemsWithDefaultCategory);
	}


	@Override
	public List<ModelElementReferenceDocGenProxy> getAllModelElementReferencesWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("modelElementReference", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformModelElementReferenceList(genericItemsWithDefaultCategory);
	}


	@Override
	public List<ModelElementReferenceDocGenProxy> getAllModelElementReferencesWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("modelElementReference", sortingProperty);
		return transformModelElementReferenceList(genericItemsWithDefaultCategory);
	}


	/**
	 * Same delegate check as hasContainersForModelElement but for the "modelElementReference"
	 * type. A UID linked only to containers gives false here.
	 */
	@Override
	public boolean hasModelElementReferencesForModelElement(String modelElementUID) {
		return this.genericReportDataProvider.areItemsLinkedToModelElement(modelElementUID, "modelElementReference");
	}

	/**
	 * Lists the model element references linked to the given UID, sorted by "name".
	 */
	@Override
	public List<ModelElementReferenceDocGenProxy> getAllModelElementReferencesForModelElement(String modelElementUID) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getItemsForModelElement(modelElementUID, "modelElementReference", "name");
		return transformModelElementReferenceList(genericItems);
	}

	@Override
	public List<ModelElementReferenceDocGenProxy> getAllModelElementReferencesForModelElement(String modelElementUID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getItemsForModelElement(modelElementUID, "modelElementReference", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformModelElementReferenceList(genericItems);
	}

	@Override
	public List<ModelElementReferenceDocGenProxy> getAllModelElementReferencesForModelElement(String modelElementUID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getItemsForModelElement(modelElementUID, "modelElementReference", sortingProperty);
		return transformModelElementReferenceList(genericItems);
	}

	/**
	 * Lists model element references linked to no model element at all, sorted by "name".
	 */
	@Override
	public List<ModelElementReferenceDocGenProxy> getAllModelElementReferencesNotLinkedToAnyModelElement() {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getItemsNotLinkedToAnyModelElement("modelElementReference", "name");
		return transformModelElementReferenceList(genericItems);
	}

	@Override
	public List<ModelElementReferenceDocGenProxy> getAllModelElementReferencesNotLinkedToAnyModelElement(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getItemsNotLinkedToAnyModelElement("modelElementReference", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformModelElementReferenceList(genericItems);
	}

	@Override
	public List<ModelElementReferenceDocGenProxy> getAllModelElementReferencesNotLinkedToAnyModelElement(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getItemsNotLinkedToAnyModelElement("modelElementReference", sortingProperty);
		return transformModelElementReferenceList(genericItems);
	}

	/**
	 * Lists the model element references tied to the given history entry.
	 */
	@Override
	public List<ModelElementReferenceDocGenProxy> getAllModelElementReferencesForHistoryItem(IHistoryEntry historyItem) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjectsForHistoryItem("modelElementReference", historyItem);
		return transformModelElementReferenceList(genericItems);
	}

	/**
	 * Folder references default to "name". The alternative SORT_FOLDERREFERENCE_BY_FOLDER sorts by
	 * the "folder" attribute instead.
	 */
	@Override
	public List<FolderReferenceDocGenProxy> getAllFolderReferences() {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("folderReference", "name");
		return transformFolderReferenceList(genericItems);
	}

	/**
	 * Example: getAllFolderReferences(13) resolves to "folder" and getAllFolderReferences(12) to
	 * "name". Any other valid code is accepted unchanged.
	 */
	@Override
	public List<FolderReferenceDocGenProxy> getAllFolderReferences(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("folderReference", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformFolderReferenceList(genericItems);
	}

	@Override
	public List<FolderReferenceDocGenProxy> getAllFolderReferences(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("folderReference", sortingProperty);
		return transformFolderReferenceList(genericItems);
	}


	/**
	 * Filters folder references by category ID and sorts by "name".
	 */
	@Override
	public List<FolderReferenceDocGenProxy> getAllFolderReferencesWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("folderReference", categoryID, "name");
		return transformFolderReferenceList(genericItemsWithCategory);
	}

	@Override
	public List<FolderReferenceDocGenProxy> getAllFolderReferencesWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("folderReference", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformFolderReferenceList(genericItemsWithCategory);
	}

	@Override
	public List<FolderReferenceDocGenProxy> getAllFolderReferencesWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("folderReference", categoryID, sortingProperty);
		return transformFolderReferenceList(genericItemsWithCategory);
	}

	/**
	 * Lists folder references of the delegate's default category, sorted by "name".
	 */
	@Override
	public List<FolderReferenceDocGenProxy> getAllFolderReferencesWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("folderReference", "name");
		return transformFolderReferenceList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<FolderReferenceDocGenProxy> getAllFolderReferencesWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("folderReference", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformFolderReferenceList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<FolderReferenceDocGenProxy> getAllFolderReferencesWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("folderReference", sortingProperty);
		return transformFolderReferenceList(genericItemsWithDefaultCategory);
	}


	/**
	 * Lists the folder references tied to the given history entry.
	 */
	@Override
	public List<FolderReferenceDocGenProxy> getAllFolderReferencesForHistoryItem(IHistoryEntry historyItem) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjectsForHistoryItem("folderReference", historyItem);
		return transformFolderReferenceList(genericItems);
	}

	/**
	 * Plan references default to "name". SORT_PLANREFERENCE_BY_PLAN (15) selects the "plan"
	 * attribute.
	 */
	@Override
	public List<PlanReferenceDocGenProxy> getAllPlanReferences() {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("planReference", "name");
		return transformPlanReferenceList(genericItems);
	}

	/**
	 * For example, passing SORT_PLANREFERENCE_BY_PLAN queries the delegate with "plan".
	 */
	@Override
	public List<PlanReferenceDocGenProxy> getAllPlanReferences(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("planReference", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformPlanReferenceList(genericItems);
	}

	@Override
	public List<PlanReferenceDocGenProxy> getAllPlanReferences(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("planReference", sortingProperty);
		return transformPlanReferenceList(genericItems);
	}

	/**
	 * Filters plan references by category ID and sorts by "name".
	 */
	@Override
	public List<PlanReferenceDocGenProxy> getAllPlanReferencesWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("planReference", categoryID, "name");
		return transformPlanReferenceList(genericItemsWithCategory);
	}

	@Override
	public List<PlanReferenceDocGenProxy> getAllPlanReferencesWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("planReference", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformPlanReferenceList(genericItemsWithCategory);
	}

	@Override
	public List<PlanReferenceDocGenProxy> getAllPlanReferencesWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("planReference", categoryID, sortingProperty);
		return transformPlanReferenceList(genericItemsWithCategory);
	}


	/**
	 * Lists plan references of the delegate's default category, sorted by "name".
	 */
	@Override
	public List<PlanReferenceDocGenProxy> getAllPlanReferencesWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("planReference", "name");
		return transformPlanReferenceList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<PlanReferenceDocGenProxy> getAllPlanReferencesWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("planReference", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformPlanReferenceList(genericItemsWithDefaultCategory);
	}


	@Override
	public List<PlanReferenceDocGenProxy> getAllPlanReferencesWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("planReference", sortingProperty);
		return transformPlanReferenceList(genericItemsWithDefaultCategory);
	}

	/**
	 * Lists the plan references tied to the given history entry.
	 */
	@Override
	public List<PlanReferenceDocGenProxy> getAllPlanReferencesForHistoryItem(IHistoryEntry historyItem) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjectsForHistoryItem("planReference", historyItem);
		return transformPlanReferenceList(genericItems);
	}

	/**
	 * Stakeholder references default to "name". SORT_STAKEHOLDERREFERENCE_BY_STAKEHOLDER (17)
	 * selects "stakeholder".
	 */
	@Override
	public List<StakeholderReferenceDocGenProxy> getAllStakeholderReferences() {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("stakeholderReference", "name");
		return transformStakeholderReferenceList(genericItems);
	}

	/**
	 * For example, getAllStakeholderReferences(17) sorts by "stakeholder" and 16 sorts by "name".
	 */
	@Override
	public List<StakeholderReferenceDocGenProxy> getAllStakeholderReferences(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("stakeholderReference", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformStakeholderReferenceList(genericItems);
	}

	@Override
	public List<StakeholderReferenceDocGenProxy> getAllStakeholderReferences(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("stakeholderReference", sortingProperty);
		return transformStakeholderReferenceList(genericItems);
	}

	/**
	 * Filters stakeholder references by category ID and sorts by "name".
	 */
	@Override
	public List<StakeholderReferenceDocGenProxy> getAllStakeholderReferencesWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("stakeholderReference", categoryID, "name");
		return transformStakeholderReferenceList(genericItemsWithCategory);
	}

	@Override
	public List<StakeholderReferenceDocGenProxy> getAllStakeholderReferencesWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("stakeholderReference", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformStakeholderReferenceList(genericItemsWithCategory);
	}

	@Override
	public List<StakeholderReferenceDocGenProxy> getAllStakeholderReferencesWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("stakeholderReference", categoryID, sortingProperty);
		return transformStakeholderReferenceList(genericItemsWithCategory);
	}


	/**
	 * Lists stakeholder references of the delegate's default category, sorted by "name".
	 */
	@Override
	public List<StakeholderReferenceDocGenProxy> getAllStakeholderReferencesWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("stakeholderReference", "name");
		return transformStakeholderReferenceList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<StakeholderReferenceDocGenProxy> getAllStakeholderReferencesWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("stakeholderReference", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformStakeholderReferenceList(genericItemsWithDefaultCategory);
	}


	@Override
	public List<StakeholderReferenceDocGenProxy> getAllStakeholderReferencesWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("stakeholderReference", sortingProperty);
		return transformStakeholderReferenceList(genericItemsWithDefaultCategory);
	}

	/**
	 * Lists the stakeholder references tied to the given history entry.
	 */
	@Override
	public List<StakeholderReferenceDocGenProxy> getAllStakeholderReferencesForHistoryItem(IHistoryEntry historyItem) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjectsForHistoryItem("stakeholderReference", historyItem);
		return transformStakeholderReferenceList(genericItems);
	}

	/**
	 * Queries the "stakeholderRoleReference" type, the same string getDocGenProxy maps to
	 * RoleReferenceDocGenProxy, and sorts by "name".
	 */
	@Override
	public List<RoleReferenceDocGenProxy> getAllRoleReferences() {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("stakeholderRoleReference", "name");
		return transformRoleReferenceList(genericItems);
	}

	/**
	 * SORT_ROLEREFERENCE_BY_ROLE (19) maps to the all-lowercase attribute "stakeholderrole". The
	 * object type string, by contrast, is camel case.
	 */
	@Override
	public List<RoleReferenceDocGenProxy> getAllRoleReferences(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("stakeholderRoleReference", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformRoleReferenceList(genericItems);
	}

	@Override
	public List<RoleReferenceDocGenProxy> getAllRoleReferences(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("stakeholderRoleReference", sortingProperty);
		return transformRoleReferenceList(genericItems);
	}

	/**
	 * Filters role references by category ID and sorts by "name".
	 */
	@Override
	public List<RoleReferenceDocGenProxy> getAllRoleReferencesWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("stakeholderRoleReference", categoryID, "name");
		return transformRoleReferenceList(genericItemsWithCategory);
	}

	@Override
	public List<RoleReferenceDocGenProxy> getAllRoleReferencesWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("stakeholderRoleReference", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformRoleReferenceList(genericItemsWithCategory);
	}

	@Override
	public List<RoleReferenceDocGenProxy> getAllRoleReferencesWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("stakeholderRoleReference", categoryID, sortingProperty);
		return transformRoleReferenceList(genericItemsWithCategory);
	}


	/**
	 * Lists role references of the delegate's default category, sorted by "name".
	 */
	@Override
	public List<RoleReferenceDocGenProxy> getAllRoleReferencesWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("stakeholderRoleReference", "name");
		return transformRoleReferenceList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<RoleReferenceDocGenProxy> getAllRoleReferencesWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("stakeholderRoleReference", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformRoleReferenceList(genericItemsWithDefaultCategory);
	}


	@Override
	public List<RoleReferenceDocGenProxy> getAllRoleReferencesWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("stakeholderRoleReference", sortingProperty);
		return transformRoleReferenceList(genericItemsWithDefaultCategory);
	}

	/**
	 * Lists the role references tied to the given history entry.
	 */
	@Override
	public List<RoleReferenceDocGenProxy> getAllRoleReferencesForHistoryItem(IHistoryEntry historyItem) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjectsForHistoryItem("stakeholderRoleReference", historyItem);
		return transformRoleReferenceList(genericItems);
	}

	/**
	 * Cross references default to "name", matching SORT_CROSSREFERENCE_BY_NAME (20), the highest
	 * code the mapping accepts.
	 */
	@Override
	public List<CrossReferenceDocGenProxy> getAllCrossReferences() {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("crossReference", "name");
		return transformCrossReferenceList(genericItems);
	}

	@Override
	public List<CrossReferenceDocGenProxy> getAllCrossReferences(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("crossReference", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformCrossReferenceList(genericItems);
	}

	@Override
	public List<CrossReferenceDocGenProxy> getAllCrossReferences(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("crossReference", sortingProperty);
		return transformCrossReferenceList(genericItems);
	}


	/**
	 * Filters cross references by category ID and sorts by "name".
	 */
	@Override
	public List<CrossReferenceDocGenProxy> getAllCrossReferencesWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("crossReference", categoryID, "name");
		return transformCrossReferenceList(genericItemsWithCategory);
	}

	@Override
	public List<CrossReferenceDocGenProxy> getAllCrossReferencesWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("crossReference", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformCrossReferenceList(genericItemsWithCategory);
	}

	@Override
	public List<CrossReferenceDocGenProxy> getAllCrossReferencesWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("crossReference", categoryID, sortingProperty);
		return transformCrossReferenceList(genericItemsWithCategory);
	}


	/**
	 * Lists cross references of the delegate's default category, sorted by "name".
	 */
	@Override
	public List<CrossReferenceDocGenProxy> getAllCrossReferencesWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("crossReference", "name");
		return transformCrossReferenceList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<CrossReferenceDocGenProxy> getAllCrossReferencesWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("crossReference", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformCrossReferenceList(genericItemsWithDefaultCategory);
	}


	@Override
	public List<CrossReferenceDocGenProxy> getAllCrossReferencesWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("crossReference", sortingProperty);
		return transformCrossReferenceList(genericItemsWithDefaultCategory);
	}


	/**
	 * Lists the cross references tied to the given history entry.
	 */
	@Override
	public List<CrossReferenceDocGenProxy> getAllCrossReferencesForHistoryItem(IHistoryEntry historyItem) {
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjectsForHistoryItem("crossReference", historyItem);
		return transformCrossReferenceList(genericItems);
	}


	/**
	 * Looks up a single folder by path through the delegate, restricted to the "folder" type. The
	 * path format is whatever the delegate's findObject expects.
	 */
	@Override
	public FolderDocGenProxy findFolder(String path) {
		GenericModuleDataDocGenProxy genericItem = this.genericReportDataProvider.findObject(path, "folder");
		// A null from the delegate means no folder matched. It is passed on as null rather than
		// wrapped, so callers must check for null before using the result.
		if (genericItem != null) {
			return new FolderDocGenProxy(genericItem);
		} else {
			return null;
		}
	}

	/**
	 * The transform helpers are static and package-private, so classes in this package can reuse
	 * them without an instance. Each one keeps the input order and builds one new wrapper per
	 * input item.
	 */
	static List<FolderDocGenProxy> transformFolderList(List<GenericModuleDataDocGenProxy> items) {
		// Sized to the input so the list never grows while being filled. A null input list throws
		// NullPointerException here, while an empty one yields an empty list.
		List<FolderDocGenProxy> transformedItemsList = new ArrayList<>(items.size());
		// Each wrapper receives the generic proxy itself, so the wrapper and the delegate's list
		// refer to the same generic objects.
		for (GenericModuleDataDocGenProxy item : items) {
			FolderDocGenProxy transformedItem = new FolderDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Same pattern as the folder helper, producing container proxies in input order.
	 */
	static List<ContainerDocGenProxy> transformContainerList(List<GenericModuleDataDocGenProxy> items) {
		List<ContainerDocGenProxy> transformedItemsList = new ArrayList<>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			ContainerDocGenProxy transformedItem = new ContainerDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Same pattern for texts. The list order, "id-name" by default, is kept as the delegate
	 * returned it.
	 */
	static List<TextDocGenProxy> transformTextList(List<GenericModuleDataDocGenProxy> items) {
		List<TextDocGenProxy> transformedItemsList = new ArrayList<>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			TextDocGenProxy transformedItem = new TextDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Same pattern for text reference proxies.
	 */
	static List<TextReferenceDocGenProxy> transformTextReferenceList(List<GenericModuleDataDocGenProxy> items) {
		List<TextReferenceDocGenProxy> transformedItemsList = new ArrayList<>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			TextReferenceDocGenProxy transformedItem = new TextReferenceDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}
	
	/**
	 * Same pattern for picture proxies.
	 */
	static List<PictureDocGenProxy> transformPictureList(List<GenericModuleDataDocGenProxy> items) {
		List<PictureDocGenProxy> transformedItemsList = new ArrayList<>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			PictureDocGenProxy transformedItem = new PictureDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Same pattern for picture reference proxies.
	 */
	static List<PictureReferenceDocGenProxy> transformPictureReferenceList(List<GenericModuleDataDocGenProxy> items) {
		List<PictureReferenceDocGenProxy> transformedItemsList = new ArrayList<>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			PictureReferenceDocGenProxy transformedItem = new PictureReferenceDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Same pattern for model element reference proxies.
	 */
	static List<ModelElementReferenceDocGenProxy> transformModelElementReferenceList(List<GenericModuleDataDocGenProxy> items) {
		List<ModelElementReferenceDocGenProxy> transformedItemsList = new ArrayList<>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			ModelElementReferenceDocGenProxy transformedItem = new ModelElementReferenceDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Same pattern for folder reference proxies.
	 */
	static List<FolderReferenceDocGenProxy> transformFolderReferenceList(List<GenericModuleDataDocGenProxy> items) {
		List<FolderReferenceDocGenProxy> transformedItemsList = new ArrayList<>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			FolderReferenceDocGenProxy transformedItem = new FolderReferenceDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Same pattern for plan reference proxies.
	 */
	static List<PlanReferenceDocGenProxy> transformPlanReferenceList(List<GenericModuleDataDocGenProxy> items) {
		List<PlanReferenceDocGenProxy> transformedItemsList = new ArrayList<>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			PlanReferenceDocGenProxy transformedItem = new PlanReferenceDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Same pattern for stakeholder reference proxies.
	 */
	static List<StakeholderReferenceDocGenProxy> transformStakeholderReferenceList(List<GenericModuleDataDocGenProxy> items) {
		List<StakeholderReferenceDocGenProxy> transformedItemsList = new ArrayList<>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			StakeholderReferenceDocGenProxy transformedItem = new StakeholderReferenceDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Same pattern for role reference proxies, used for the "stakeholderRoleReference" type.
	 */
	static List<RoleReferenceDocGenProxy> transformRoleReferenceList(List<GenericModuleDataDocGenProxy> items) {
		List<RoleReferenceDocGenProxy> transformedItemsList = new ArrayList<>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			RoleReferenceDocGenProxy transformedItem = new RoleReferenceDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Same pattern for cross reference proxies.
	 */
	static List<CrossReferenceDocGenProxy> transformCrossReferenceList(List<GenericModuleDataDocGenProxy> items) {
		List<CrossReferenceDocGenProxy> transformedItemsList = new ArrayList<>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			CrossReferenceDocGenProxy transformedItem = new CrossReferenceDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}
	
	/**
	 * Translates a public sort code into the attribute ID string the delegate sorts by. Several
	 * codes share a result: nine of them map to "name", and both ID codes map to "id". The object
	 * type is not an input, so a code meant for one type works for any type.
	 */
	static String getAttributeIDForSortingCriterion(int sortingCriterion) {
		// The cases cover the codes 1 to 20 exactly as declared above. Adding a new constant
		// without a case here makes every int overload throw for it.
		switch(sortingCriterion){	
			// "name" is the most common result, shared by every by-name code for folders,
			// containers, texts, pictures and each reference type.
			case ReportDataProvider.SORT_FOLDER_BY_NAME         : return "name";
			case ReportDataProvider.SORT_CONTAINER_BY_NAME      : return "name";
			// The ID codes for texts and pictures (3 and 7) both give "id", and their ID-and-name
			// codes (5 and 9) both give "id-name".
			case ReportDataProvider.SORT_TEXT_BY_ID             : return "id";
			case ReportDataProvider.SORT_TEXT_BY_NAME           : return "name";
			case ReportDataProvider.SORT_TEXT_BY_IDANDNAME      : return "id-name";
			case ReportDataProvider.SORT_TEXTREFERENCE_BY_NAME  : return "name";
			case ReportDataProvider.SORT_PICTURE_BY_ID          : return "id";
			case ReportDataProvider.SORT_PICTURE_BY_NAME        : return "name";
			case ReportDataProvider.SORT_PICTURE_BY_IDANDNAME   : return "id-name";
			case ReportDataProvider.SORT_PICTUREREFERENCE_BY_NAME : return "name";
			case ReportDataProvider.SORT_MODELELEMENTREFERENCE_BY_NAME : return "name";
			case ReportDataProvider.SORT_FOLDERREFERENCE_BY_NAME : return "name";
			// Codes 13, 15, 17 and 19 each sort a reference type by the item it refers to, using
			// the attribute IDs "folder", "plan", "stakeholder" and "stakeholderrole".
			case ReportDataProvider.SORT_FOLDERREFERENCE_BY_FOLDER : return "folder";
			case ReportDataProvider.SORT_PLANREFERENCE_BY_NAME : return "name";
			case ReportDataProvider.SORT_PLANREFERENCE_BY_PLAN : return "plan";
			case ReportDataProvider.SORT_STAKEHOLDERREFERENCE_BY_NAME : return "name";
			case ReportDataProvider.SORT_STAKEHOLDERREFERENCE_BY_STAKEHOLDER : return "stakeholder";
			case ReportDataProvider.SORT_ROLEREFERENCE_BY_NAME : return "name";
			case ReportDataProvider.SORT_ROLEREFERENCE_BY_ROLE : return "stakeholderrole";
			case ReportDataProvider.SORT_CROSSREFERENCE_BY_NAME : return "name";
			// Any value outside 1 to 20, such as 0, a negative number or 21, ends here. The
			// exception message is read from the localized Messages bundle. Because the int
			// listing overloads call this before querying, the delegate is not asked at all.
			default                                   : throw new ReportDataProviderException(Messages.getString("DocGen.InvalidSoringCriterion"));
		}
	}

}
