/*
 * Serves the items of one generic module to report generation, each wrapped in a
 * GenericModuleDataDocGenProxy. Either setInitializationData overload fixes the module ID and its
 * data specification. setup then binds the report context, which supplies the module's DataFacade,
 * the locale, filters, graphics provider and current page. Queries must come after both steps,
 * because they dereference the facade and the context. Each public query validates type and
 * attribute IDs and fetches items through the facade with the current filters and locale. It
 * copies them into a list and hands them to GenericModuleDataDocGenProxy to be sorted and wrapped,
 * and category variants then filter the resulting proxies.
 */
package com.velrevia.cockpit.genericmodule.docgen.provider;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.provider.AbstractCustomPropertiesAccessDocGenProxy;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportContext;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportProvider;
import com.velrevia.cockpit.docgen.provider.ReportDataProviderException;
import com.velrevia.cockpit.docgen.provider.interfaces.IHistoryEntry;
import com.velrevia.cockpit.frame.client.project.modules.IFMCAModule;
import com.velrevia.cockpit.genericmodule.client.core.ModuleIdentification;
import com.velrevia.cockpit.genericmodule.client.core.datamanagement.DataFacade;
import com.velrevia.cockpit.genericmodule.client.core.datamanagement.ImExGenericModuleData;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Attribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.EnumerationAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedModuleDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModelElementLinkType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.docgen.Messages;
import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleReportDataProvider;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractImExModuleData;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleDataDocGenProxy;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleReportDataProvider;

import de.welreren.lib.util.HTMLEncoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Holds no items itself: every query goes back to the DataFacade, so results reflect the module
 * data and filters at the time of the call.
 */
public class ReportDataProvider implements IModuleReportDataProvider, IProjectRelatedReportProvider, IGenericModuleReportDataProvider, IExecutableExtension {

	/**
	 * Set by initialization; setup uses it to locate the module in the project, and
	 * isResponsibleFor compares items against it.
	 */
	private String moduleID;
	/**
	 * Used by findObjectWithLabel to look up each item's object type and its label attribute.
	 */
	private ModuleDataSpecification moduleDataSpecification;
	/**
	 * Stays null until setup runs; any query made before that fails with a NullPointerException.
	 */
	private DataFacade dataFacade = null;
	private IProjectRelatedReportContext reportContext;
	/**
	 * Built from the project's language ID only, so it carries a language but no country.
	 */
	private Locale locale;
	private IWorkbenchPage currentPage;

	/**
	 * Placeholder that findObject swaps in for doubled slashes before splitting a path on '/',
	 * then swaps back inside each segment.
	 */
	private static final String REPLACEMENT_PATTERN_FOR_ESCAPED_SLASHES = "__temporary_replacement_pattern_for_slashes__must_be_long_to_be_sure_that_it_is_not_part_of_a_regular_item_name__";

	/**
	 * Read from the context on every call rather than cached, so each query uses the context's
	 * current filter collection.
	 */
	private Collection<AbstractFilter> getFilters() {
		return reportContext.getFilterCollection();
	}

	/**
	 * Extension-point entry: the module ID is derived from the extension's data object, and the
	 * data specification is then looked up for that ID.
	 */
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException {
		moduleID = SpecificationProvider.getDefault().getModuleID(data);
		moduleDataSpecification = SpecificationProvider.getDefault().getModuleSpecification(moduleID).getModuleDataSpecification();
	}
	
	/**
	 * Programmatic counterpart of the extension-point initializer for callers that already know
	 * the module ID; both leave the same two fields set.
	 */
	public void setInitializationData(String moduleID) {
		this.moduleID = moduleID;
		this.moduleDataSpecification = SpecificationProvider.getDefault().getModuleSpecification(moduleID).getModuleDataSpecification();
	}

	
	/**
	 * Needs moduleID to be set first. The module's facade is cast to DataFacade, so a module with
	 * a different facade type fails here with a ClassCastException.
	 */
	public void setup(IProjectRelatedReportContext reportContext) {
		IFMCAModule module = reportContext.getProjectAgent().getModule(ModuleIdentification.getFullModuleID(this.moduleID));
		this.locale = new Locale(reportContext.getProjectAgent().getLanguageID());
		this.dataFacade = (DataFacade) module.getModuleDataFacade();
		this.reportContext=reportContext;
		this.currentPage=reportContext.getCurrentPage();
	}
	
	
	/**
	 * An unknown object type raises ReportDataProviderException before any data is read. The item
	 * list is then sorted by the proxy helper's default order.
	 */
	public List<GenericModuleDataDocGenProxy> getAllObjects(String objectTypeID) {
		checkObjectType(objectTypeID, this.dataFacade);
		List<ImExGenericModuleData> itemList = getAllObjects_Internal(objectTypeID);
		return GenericModuleDataDocGenProxy.sortAndTransformItemList_defaultSort(itemList, objectTypeID, this.dataFacade, getFilters(), this.locale, this.reportContext.getGraphicsProvider(), currentPage);
	}

	
	/**
	 * Builds the full default-sorted list first and only then filters the proxies by category ID.
	 */
	public List<GenericModuleDataDocGenProxy> getAllObjectsWithCategory(final String objectTypeID, String categoryID) {
		return AbstractCustomPropertiesAccessDocGenProxy.filterByCategoryIDAsCustomPropertiesAccess(getAllObjects(objectTypeID), categoryID);
	}
	
	/**
	 * Delegates with a null category ID; the filter helper decides what a null category selects.
	 */
	public List<GenericModuleDataDocGenProxy> getAllObjectsWithDefaultCategory(final String objectTypeID) {
		return getAllObjectsWithCategory(objectTypeID, null);
	}

	
	/**
	 * checkAttributeType repeats the object type check itself, so an unknown type is reported as
	 * such rather than as an unknown attribute.
	 */
	public List<GenericModuleDataDocGenProxy> getAllObjects(String objectTypeID, String attributeToSortBy) {
		checkObjectType(objectTypeID, this.dataFacade);
		checkAttributeType(objectTypeID, attributeToSortBy, this.dataFacade);
		List<ImExGenericModuleData> itemList = getAllObjects_Internal(objectTypeID);
		return GenericModuleDataDocGenProxy.sortAndTransformItemList_sortByAttribute(itemList, objectTypeID, attributeToSortBy, this.dataFacade, getFilters(), this.locale, this.reportContext.getGraphicsProvider(), currentPage);
	}

	
	/**
	 * Same as the two-argument category variant, but the list is sorted by the given attribute
	 * before filtering.
	 */
	public List<GenericModuleDataDocGenProxy> getAllObjectsWithCategory(String objectTypeID, String categoryID, String attributeToSortBy) {
		return AbstractCustomPropertiesAccessDocGenProxy.filterByCategoryIDAsCustomPropertiesAccess(getAllObjects(objectTypeID, attributeToSortBy), categoryID);
	}
	
	public List<GenericModuleDataDocGenProxy> getAllObjectsWithDefaultCategory(String objectTypeID, String attributeToSortBy) {
		return getAllObjectsWithCategory(objectTypeID, null, attributeToSortBy);
	}

	/**
	 * Copies the facade's collection into a fresh ArrayList, so the sorting helper works on a list
	 * of its own rather than on whatever collection type the facade returns.
	 */
	private List<ImExGenericModuleData> getAllObjects_Internal(String objectTypeID) {
		return new ArrayList<>(this.dataFacade.getAllObjects(objectTypeID, getFilters(), this.locale));
	}


	/**
	 * Root items are only transformed, not sorted, so they keep the order in which the facade
	 * returns them.
	 */
	public List<GenericModuleDataDocGenProxy> getAllRootObjects(String objectTypeID) {
		checkObjectType(objectTypeID, this.dataFacade);
		List<ImExGenericModuleData> itemList = getAllRootObjects_Internal(objectTypeID);
		return GenericModuleDataDocGenProxy.transformItemList(itemList, this.dataFacade, getFilters(), this.locale, this.reportContext.getGraphicsProvider(), currentPage);
	}
	

	public List<GenericModuleDataDocGenProxy> getAllRootObjectsWithCategory(String objectTypeID, String categoryID) {
		return AbstractCustomPropertiesAccessDocGenProxy.filterByCategoryIDAsCustomPropertiesAccess(getAllRootObjects(objectTypeID), categoryID);
	}
	
	public List<GenericModuleDataDocGenProxy> getAllRootObjectsWithDefaultCategory(String objectTypeID) {
		return getAllRootObjectsWithCategory(objectTypeID, null);
	}


	/**
	 * Unlike the one-argument variant, this sorts the root items by the given attribute.
	 */
	public List<GenericModuleDataDocGenProxy> getAllRootObjects(String objectTypeID, String attributeToSortBy) {
		checkObjectType(objectTypeID, this.dataFacade);
		checkAttributeType(objectTypeID, attributeToSortBy, this.dataFacade);
		List<ImExGenericModuleData> itemList = getAllRootObjects_Internal(objectTypeID);
		return GenericModuleDataDocGenProxy.sortAndTransformItemList_sortByAttribute(itemList, objectTypeID, attributeToSortBy,
				this.dataFacade, getFilters(), this.locale, this.reportContext.getGraphicsProvider(), currentPage);
	}
	

	public List<GenericModuleDataDocGenProxy> getAllRootObjectsWithCategory(String objectTypeID, String categoryID, String attributeToSortBy) {
		return AbstractCustomPropertiesAccessDocGenProxy.filterByCategoryIDAsCustomPropertiesAccess(getAllRootObjects(objectTypeID, attributeToSortBy), categoryID);
	}
	
	public List<GenericModuleDataDocGenProxy> getAllRootObjectsWithDefaultCategory(String objectTypeID, String attributeToSortBy) {
		return getAllRootObjectsWithCategory(objectTypeID, null, attributeToSortBy);
	}

	/**
	 * Same defensive copy as getAllObjects_Internal, for root items only.
	 */
	private List<ImExGenericModuleData> getAllRootObjects_Internal(String objectTypeID) {
		return new ArrayList<>(this.dataFacade.getAllRootObjects(objectTypeID, getFilters(), this.locale));
	}


	
	/**
	 * Does no object type check, and a miss yields null rather than an exception.
	 */
	public GenericModuleDataDocGenProxy findObjectByUID(String uid, String objectTypeID) {
		ImExGenericModuleData matchingItem = this.dataFacade.getObjectByUID(objectTypeID, uid, this.locale);
		if (matchingItem != null) {
			GenericModuleDataDocGenProxy docGenProxy = new GenericModuleDataDocGenProxy(matchingItem, this.dataFacade, this.reportContext.getGraphicsProvider(), this.getFilters(), locale, currentPage);
			return docGenProxy;
		}
		else {
			return null;
		}
	}

	
	/**
	 * Resolves a label path from the roots downward. For "A/B//C" the doubled slash becomes the
	 * placeholder, the split gives "A" and "B<placeholder>C", and restoring gives "A" and "B/C".
	 * The lookup therefore finds the root labelled "A", then its child labelled "B/C". Returns
	 * null as soon as any segment has no match.
	 */
	public GenericModuleDataDocGenProxy findObject(String path, final String objectTypeID) {
		// HTML entities are decoded before the slash handling, so encoded characters in the path
		// take part in the splitting.
		path = HTMLEncoder.decode(path);
		path = path.replaceAll("//", REPLACEMENT_PATTERN_FOR_ESCAPED_SLASHES);
			// A doubled slash stands for a literal '/' inside a set name, e.g. for a set whose name begins with '/'.
			// A set whose name contains REPLACEMENT_PATTERN_FOR_ESCAPED_SLASHES itself can't be found this way.

		String[] setNames = path.trim().split("/");
		// Restores the literal slashes inside each segment after splitting, so they are compared
		// as part of the label.
		for (int setIndex = 0; setIndex < setNames.length; setIndex++) {
			setNames[setIndex] = setNames[setIndex].replaceAll(REPLACEMENT_PATTERN_FOR_ESCAPED_SLASHES, "/");
		}

		
		// String.split drops trailing empty strings, so a path made only of slashes, such as "/",
		// yields no segments and ends here. An empty path instead yields one empty segment and is
		// searched as a label.
		if (setNames.length == 0) {
			return null;
		}

		// The first segment is matched only among root items of the type, never among nested ones.
		Collection<ImExGenericModuleData> rootItemCollection = this.dataFacade.getAllRootObjects(objectTypeID, getFilters(), this.locale);
		
		ImExGenericModuleData matchingItem = findObjectWithLabel(rootItemCollection, setNames[0], this.moduleDataSpecification);
		// Each further segment is searched only among the children of the previous match. A miss
		// on the last segment leaves matchingItem null and is handled below.
		for (int i = 1; i < setNames.length; i++) {
			if (matchingItem == null) {
				return null;
			}
			Collection<ImExGenericModuleData> children = this.dataFacade.getChildObjects(matchingItem, objectTypeID, getFilters(), this.locale);
			matchingItem = findObjectWithLabel(children, setNames[i], this.moduleDataSpecification);
		}

		if (matchingItem != null) {
			GenericModuleDataDocGenProxy docGenProxy = new GenericModuleDataDocGenProxy(matchingItem, this.dataFacade, this.reportContext.getGraphicsProvider(), this.getFilters(), locale, currentPage);
			return docGenProxy;
		}
		else {
			return null;
		}
		
	}

	/**
	 * Returns the first item in iteration order whose label equals the given one exactly and
	 * case-sensitively. Duplicate labels therefore resolve to whichever item the facade lists
	 * first.
	 */
	private static ImExGenericModuleData findObjectWithLabel(Collection<ImExGenericModuleData> items, String label, ModuleDataSpecification moduleDataSpecification) {
		for (Iterator<ImExGenericModuleData> iter = items.iterator(); iter.hasNext();) {
			ImExGenericModuleData item = iter.next();

			ObjectType objectType = moduleDataSpecification.getObjectType(item.getObjectTypeID());
			// Object types whose label attribute ID is "none" have no label, so their items can
			// never match a path segment.
			if (objectType.getLabelAttributeID().equals("none") == false) {
				String itemLabel = item.getAttributeValueAsString(objectType.getLabelAttributeID());
				if (itemLabel.equals(label)) {
					return item;
				}
			}
		}
		return null;
	}


	/**
	 * Validates the type, then sorts the unlinked items of that type in default order.
	 */
	public List<GenericModuleDataDocGenProxy> getItemsNotLinkedToAnyModelElement(String objectTypeID) {
		checkObjectType(objectTypeID, this.dataFacade);
		List<ImExGenericModuleData> itemList = getItemsNotLinkedToAnyModelElement_Internal(objectTypeID);
		return GenericModuleDataDocGenProxy.sortAndTransformItemList_defaultSort(itemList, objectTypeID, this.dataFacade, getFilters(), this.locale, this.reportContext.getGraphicsProvider(), currentPage);
	}

	
	/**
	 * Same as the one-argument variant, but sorted by the given attribute after it is validated.
	 */
	public List<GenericModuleDataDocGenProxy> getItemsNotLinkedToAnyModelElement(String objectTypeID, String attributeToSortBy) {
		checkObjectType(objectTypeID, this.dataFacade);
		checkAttributeType(objectTypeID, attributeToSortBy,this.dataFacade);
		List<ImExGenericModuleData> itemList = getItemsNotLinkedToAnyModelElement_Internal(objectTypeID);
		return GenericModuleDataDocGenProxy.sortAndTransformItemList_sortByAttribute(itemList, objectTypeID,
				attributeToSortBy, this.dataFacade, getFilters(), this.locale, this.reportContext.getGraphicsProvider(), currentPage);
	}

	
	private List<ImExGenericModuleData> getItemsNotLinkedToAnyModelElement_Internal(String objectTypeID) {
		return new ArrayList<>(this.dataFacade.getItemsNotLinkedToAnyModelElement(objectTypeID, getFilters(), this.locale));
	}

	
	/**
	 * Walks every model-element link type in the module's specification and asks for items of that
	 * link's object type. It stops at the first non-empty result, and it returns false when the
	 * specification defines no such link types.
	 */
	public boolean areAnyItemsLinkedToModelElement(String modelElementUID) {
		boolean result = false;

		List<ModelElementLinkType> modelElementLinks = this.dataFacade.getModuleSpecification().getModuleDataSpecification().getRelationTypeListOfType(
				ModelElementLinkType.class);
		for (ModelElementLinkType modelElementLinkType : modelElementLinks) { 
			Collection<ImExGenericModuleData> linkedItems = this.dataFacade.getItemsForModelElement(modelElementUID, modelElementLinkType.getLinkedObjectTypeID(),
					getFilters(), this.locale);
			// Items removed by the report filters don't count, because the facade query receives
			// them.
			if (linkedItems.size() > 0) {
				result = true;
				break;
			}
		}
		return result;
	}

	
	/**
	 * Limited to a single validated object type; like the general variant, it counts only items
	 * that pass the current filters.
	 */
	public boolean areItemsLinkedToModelElement(String modelElementUID, String objectTypeID) {
		checkObjectType(objectTypeID, this.dataFacade);
		boolean result = false;
		
		Collection<ImExGenericModuleData> linkedItems = this.dataFacade.getItemsForModelElement(modelElementUID, objectTypeID, getFilters(), this.locale);
		result = linkedItems.size() > 0;

		return result;
	}

	
	/**
	 * Validates the type, then sorts the linked items in default order.
	 */
	public List<GenericModuleDataDocGenProxy> getItemsForModelElement(String modelElementUID, String objectTypeID) {
		checkObjectType(objectTypeID, this.dataFacade);
		List<ImExGenericModuleData> itemList = getItemsForModelElement_Internal(modelElementUID, objectTypeID);
		return GenericModuleDataDocGenProxy.sortAndTransformItemList_defaultSort(itemList, objectTypeID, this.dataFacade, getFilters(), this.locale, this.reportContext.getGraphicsProvider(), currentPage);
	}

	/**
	 * As above, but sorted by the given attribute after both IDs are checked.
	 */
	public List<GenericModuleDataDocGenProxy> getItemsForModelElement(String modelElementUID, String objectTypeID, String attributeToSortBy) {
		checkObjectType(objectTypeID, this.dataFacade);
		checkAttributeType(objectTypeID, attributeToSortBy, this.dataFacade);
		List<ImExGenericModuleData> itemList = getItemsForModelElement_Internal(modelElementUID, objectTypeID);
		return GenericModuleDataDocGenProxy.sortAndTransformItemList_sortByAttribute(itemList, objectTypeID, attributeToSortBy, this.dataFacade, getFilters(), this.locale, this.reportContext.getGraphicsProvider(), currentPage);
	}

	

	private List<ImExGenericModuleData> getItemsForModelElement_Internal(String modelElementUID, String objectTypeID) {
		return new ArrayList<>(this.dataFacade.getItemsForModelElement(modelElementUID, objectTypeID, getFilters(), this.locale));
	}

	/**
	 * Only linked-module-data and enumeration attributes have a list of known values. Any other
	 * attribute kind raises ReportDataProviderException with a message naming the attribute.
	 */
	public List<String> getKnownValuesForAttribute(String objectTypeID, String attributeID) {
		checkAttributeType(objectTypeID, attributeID, this.dataFacade);
		ObjectType objectType = this.dataFacade.getModuleSpecification().getModuleDataSpecification().getObjectType(objectTypeID);
		Attribute attribute = objectType.getAttribute(attributeID);

		if (attribute instanceof LinkedModuleDataAttribute) {
			return getKnownValuesForLinkedModuleDataAttribute(objectTypeID, attributeID);
		}
		else {
			if (attribute instanceof EnumerationAttribute) {
				return getKnownValuesForEnumerationAttribute(objectTypeID, attributeID);
			}
			else {
				throw new ReportDataProviderException(Messages.getString("ErrorMessage.NoEnumerationAttribute1") + " \"" + attributeID + "\" "
						+ Messages.getString("ErrorMessage.NoEnumerationAttribute2"));
			}
		}
	}

	private List<String> getKnownValuesForLinkedModuleDataAttribute(String objectTypeID, String attributeID) {
		List<String> possibleValues = this.dataFacade.getKnownValuesForLinkedAttribute(objectTypeID, attributeID, this.locale);
		return possibleValues;
	}

	private List<String> getKnownValuesForEnumerationAttribute(String objectTypeID, String attributeID) {
		List<String> possibleValues = this.dataFacade.getKnownValuesForEnumerationAttribute(objectTypeID, attributeID, this.locale);
		return possibleValues;
	}

	
	/**
	 * Package-visible static so other classes in this package can reuse it. The message is two
	 * localized halves around the quoted ID; for an ID of Risk it reads part one, then "Risk" in
	 * quotes, then part two.
	 */
	static void checkObjectType(String objectTypeID, DataFacade dataFacade) {
		if (!dataFacade.isExistingObjectType(objectTypeID)) {
			throw new ReportDataProviderException(Messages.getString("ErrorMessage.ObjectTypeDoesNotExist1") + " \"" + objectTypeID + "\" " + Messages.getString("ErrorMessage.ObjectTypeDoesNotExist2"));
		}
	}
	
	/**
	 * The object type is checked first, so an unknown type produces the object-type message rather
	 * than the attribute message.
	 */
	static void checkAttributeType(String objectTypeID, String attributeID, DataFacade dataFacade) {
		checkObjectType(objectTypeID, dataFacade);
		if (!dataFacade.isExistingAttributeType(objectTypeID, attributeID)) {
			throw new ReportDataProviderException(Messages.getString("ErrorMessage.AttributeDoesNotExist1") + " \"" + attributeID + "\" " + Messages.getString("ErrorMessage.AttributeDoesNotExist2"));
		}
	}
	
	/**
	 * Shares the relation-type message with checkLORelationType; the two differ only in which
	 * facade existence check they call.
	 */
	static void checkMDRelationType(String objectTypeID, String relationTypeID, DataFacade dataFacade) {
		if (!dataFacade.isExistingMDRelationType(objectTypeID, relationTypeID)) {
			throw new ReportDataProviderException(Messages.getString("ErrorMessage.RelationTypeDoesNotExist1") + " \"" + relationTypeID + "\" " + Messages.getString("ErrorMessage.RelationTypeDoesNotExist2"));
		}
	}

	static void checkLORelationType(String objectTypeID, String relationTypeID, DataFacade dataFacade) {
		if (!dataFacade.isExistingLORelationType(objectTypeID, relationTypeID)) {
			throw new ReportDataProviderException(Messages.getString("ErrorMessage.RelationTypeDoesNotExist1") + " \"" + relationTypeID + "\" " + Messages.getString("ErrorMessage.RelationTypeDoesNotExist2"));
		}
	}

	
	/**
	 * True only for generic-module items whose module ID equals this provider's, so moduleID must
	 * be initialized before this is called.
	 */
	public boolean isResponsibleFor(AbstractImExModuleData exportableItem) {
		if (exportableItem instanceof ImExGenericModuleData && moduleID.equals(((ImExGenericModuleData) exportableItem).getModuleID())) {
			return true;
		}
		return false;
	}


	/**
	 * Wraps any generic-module item without repeating the module ID check of isResponsibleFor;
	 * other item kinds yield null.
	 */
	public IModuleDataDocGenProxy getDocGenProxy(AbstractImExModuleData exportableItem) {
		if (exportableItem instanceof ImExGenericModuleData) {
			return new GenericModuleDataDocGenProxy((ImExGenericModuleData) exportableItem, this.dataFacade, this.reportContext.getGraphicsProvider(), this.getFilters(), locale, currentPage);
		}
		return null;
	}

	
	/**
	 * Returns an empty list when the history entry has no version. Otherwise it keeps, in default
	 * sort order, those items of the validated type whose commit version equals the entry's
	 * version, with the current filters already applied.
	 */
	public List<GenericModuleDataDocGenProxy> getAllObjectsForHistoryItem(final String objectTypeID, final IHistoryEntry historyEntry) {
		List<GenericModuleDataDocGenProxy> objectsForHistoryItem = new ArrayList<GenericModuleDataDocGenProxy>();
		final String commitVersion = historyEntry.getVersion();
		if (commitVersion != null)
		{
			List<GenericModuleDataDocGenProxy> objects  = getAllObjects( objectTypeID );
			for ( GenericModuleDataDocGenProxy object : objects )
			{
				if (commitVersion.equals(object.getCommitVersion()))
				{
					objectsForHistoryItem.add(object);
				}
			}
			return objectsForHistoryItem;
		}
		return objectsForHistoryItem;

	}

}
