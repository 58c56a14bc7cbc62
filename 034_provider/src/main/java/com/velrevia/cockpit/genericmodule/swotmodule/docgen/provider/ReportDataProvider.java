/*
 * Builds typed report proxies for the swotmodule by passing every query to a generic module data
 * provider and rewrapping what it returns. setup creates that generic provider, gives it the
 * module name "swotmodule" and hands it the report context. All instance methods except the
 * sort-code getters read through it, so setup has to run before any of them. A query fetches a
 * list of GenericModuleDataDocGenProxy for one of five object type strings, optionally narrowed by
 * category, root level, model element link or history entry. A static transform helper then wraps
 * each element in FolderDocGenProxy, StrengthDocGenProxy, WeaknessDocGenProxy,
 * OpportunityDocGenProxy or ThreatDocGenProxy. Integer sort codes become attribute IDs through
 * getAttributeIDForSortingCriterion, while the String overloads pass their property through
 * unchanged.
 */
package com.velrevia.cockpit.genericmodule.swotmodule.docgen.provider;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportContext;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportProvider;
import com.velrevia.cockpit.docgen.provider.ReportDataProviderException;
import com.velrevia.cockpit.docgen.provider.interfaces.IHistoryEntry;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.swotmodule.docgen.provider.interfaces.ISwotDataProvider;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractImExModuleData;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleDataDocGenProxy;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleReportDataProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds no item data of its own, only the delegate created in setup. The whole class fits the
 * typed interface onto the generic provider in one place, using the literal type strings "folder",
 * "strength", "weakness", "opportunity" and "threat".
 */
public class ReportDataProvider implements ISwotDataProvider, IProjectRelatedReportProvider, IModuleReportDataProvider {

	/**
	 * The delegate is assigned only in setup and stays null until then, so calling any query first
	 * ends in a NullPointerException. Its class has the same simple name as this one, which is why
	 * the field uses the fully qualified type.
	 */
	private com.velrevia.cockpit.genericmodule.docgen.provider.ReportDataProvider genericReportDataProvider;
	@SuppressWarnings("unused")
	private Collection<AbstractFilter> filters;
	
	// fields implementing ISwotDataProvider 
	public static final int SORT_FOLDER_BY_NAME				= 1; 
	/**
	 * The sort codes run from 1 to 11 with no gaps and no repeats.
	 * getAttributeIDForSortingCriterion maps each code to an attribute ID, and any int outside
	 * this set makes that method throw.
	 */
	public static final int SORT_STRENGTH_BY_NAME				= 2; 
	/**
	 * Codes 3 and 5 both map to "relevance". The type in the constant's name only tells callers
	 * which list the code is meant for; the mapping itself ignores the type.
	 */
	public static final int SORT_STRENGTH_BY_RELEVANCE			= 3; 
	public static final int SORT_WEAKNESS_BY_NAME				= 4; 
	public static final int SORT_WEAKNESS_BY_RELEVANCE			= 5;
	public static final int SORT_OPPORTUNITY_BY_NAME			= 6; 
	/**
	 * Codes 7 and 10 both map to "probability", and codes 8 and 11 both map to "impact".
	 */
	public static final int SORT_OPPORTUNITY_BY_PROBABILITY 	= 7; 
	public static final int SORT_OPPORTUNITY_BY_IMPACT 			= 8; 
	public static final int SORT_THREAT_BY_NAME					= 9; 
	public static final int SORT_THREAT_BY_PROBABILITY			= 10; 
	public static final int SORT_THREAT_BY_IMPACT				= 11; 
	

	/**
	 * Each call builds a fresh generic provider, so a second call drops the earlier delegate and
	 * starts over with the new context. The module name is set before the delegate's own setup
	 * receives the context, and that order is kept here.
	 */
	public void setup(IProjectRelatedReportContext reportContext) {
		genericReportDataProvider = new com.velrevia.cockpit.genericmodule.docgen.provider.ReportDataProvider();
		genericReportDataProvider.setInitializationData("swotmodule");
		genericReportDataProvider.setup(reportContext);
	}
	



	/**
	 * Asks the delegate for a generic proxy of the item, then picks a typed wrapper by comparing
	 * the proxy's object type string against the five known types. The cast needs the delegate to
	 * return a GenericModuleDataDocGenProxy; any other proxy class throws ClassCastException. A
	 * null object type throws NullPointerException at the first equals call.
	 */
	public IModuleDataDocGenProxy getDocGenProxy(AbstractImExModuleData exportableItem) {
		GenericModuleDataDocGenProxy genericDocGenProxy = (GenericModuleDataDocGenProxy) genericReportDataProvider.getDocGenProxy(exportableItem);
		
		// The type strings are all different, so the order of the checks does not change the
		// result. For example, an item of type "threat" fails four comparisons and then matches
		// the last one.
		if (genericDocGenProxy.getObjectType().equals("folder")) {
			return new FolderDocGenProxy(genericDocGenProxy);
		}
		else if (genericDocGenProxy.getObjectType().equals("strength")) {
			return new StrengthDocGenProxy(genericDocGenProxy);
		}
		else if (genericDocGenProxy.getObjectType().equals("weakness")) {
			return new WeaknessDocGenProxy(genericDocGenProxy);
		}
		else if (genericDocGenProxy.getObjectType().equals("opportunity")) {
			return new OpportunityDocGenProxy(genericDocGenProxy);
		}
		else if (genericDocGenProxy.getObjectType().equals("threat")) {
			return new ThreatDocGenProxy(genericDocGenProxy);
		}

		// With assertions enabled (-ea), an unrecognised type raises AssertionError here. With
		// assertions disabled, which is the JVM default, execution goes on and the plain generic
		// proxy is returned without a typed wrapper.
		assert(false):"Unknown object type";

		return genericDocGenProxy;
	}
	
	/**
	 * The delegate alone decides which items this provider is responsible for. This class
	 * therefore claims exactly the items that the generic provider, set up for "swotmodule",
	 * claims.
	 */
	public boolean isResponsibleFor(AbstractImExModuleData exportableItem) {
		return genericReportDataProvider.isResponsibleFor(exportableItem);
	}


	/**
	 * Each of these getters returns its constant unchanged. Code that sees this object only
	 * through ISwotDataProvider can read the sort codes this way without naming this class.
	 */
	@SuppressWarnings("all")
	@Override
	public int getSORT_FOLDER_BY_NAME() {return SORT_FOLDER_BY_NAME;}
	@SuppressWarnings("all")
	@Override
	public int getSORT_STRENGTH_BY_NAME() {return SORT_STRENGTH_BY_NAME;}
	@SuppressWarnings("all")
	@Override
	public int getSORT_STRENGTH_BY_RELEVANCE() {return SORT_STRENGTH_BY_RELEVANCE;}
	@SuppressWarnings("all")
	@Override
	public int getSORT_WEAKNESS_BY_NAME() {return SORT_WEAKNESS_BY_NAME;}
	@SuppressWarnings("all")
	@Override
	public int getSORT_WEAKNESS_BY_RELEVANCE() {return SORT_WEAKNESS_BY_RELEVANCE;}
	@SuppressWarnings("all")
	@Override
	public int getSORT_OPPORTUNITY_BY_NAME() {return SORT_OPPORTUNITY_BY_NAME;}
	@SuppressWarnings("all")
	@Override
	public int getSORT_OPPORTUNITY_BY_PROBABILITY() {return SORT_OPPORTUNITY_BY_PROBABILITY;}
	@SuppressWarnings("all")
	@Override
	public int getSORT_OPPORTUNITY_BY_IMPACT() {return SORT_OPPORTUNITY_BY_IMPACT;}
	@SuppressWarnings("all")
	@Override
	public int getSORT_THREAT_BY_NAME() {return SORT_THREAT_BY_NAME;}
	@SuppressWarnings("all")
	@Override
	public int getSORT_THREAT_BY_PROBABILITY() {return SORT_THREAT_BY_PROBABILITY;}
	@SuppressWarnings("all")
	@Override
	public int getSORT_THREAT_BY_IMPACT() {return SORT_THREAT_BY_IMPACT;}
	
	
	/**
	 * With no argument, folders are sorted by the "name" attribute. This gives the same order as
	 * getAllFolders(SORT_FOLDER_BY_NAME), because code 1 maps to "name".
	 */
	@Override
	public List<FolderDocGenProxy> getAllFolders() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("folder", "name");
		return transformFolderList(genericItems);
	}
	
	/**
	 * The int overload resolves the code before calling the delegate, so an unknown code throws
	 * ReportDataProviderException and no query runs. Codes meant for other types are still
	 * accepted: getAllFolders(SORT_THREAT_BY_IMPACT) resolves 11 to "impact" and asks for folders
	 * sorted by "impact".
	 */
	@Override
	public List<FolderDocGenProxy> getAllFolders(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("folder", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformFolderList(genericItems);
	}

	/**
	 * The String overload passes the property straight to the delegate without checking it here.
	 * Whatever the delegate does with an unknown attribute name is what the caller gets.
	 */
	@Override
	public List<FolderDocGenProxy> getAllFolders(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("folder", sortingProperty);
		return transformFolderList(genericItems);
	} 

	/**
	 * The delegate applies the category filter by ID. Like the no-argument form, this overload
	 * sorts by "name".
	 */
	@Override
	public List<FolderDocGenProxy> getAllFoldersWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("folder", categoryID, "name");
		return transformFolderList(genericItemsWithCategory);
	}
	
	/**
	 * The category ID and the resolved attribute are passed together, so an invalid code fails
	 * before the category is looked at.
	 */
	@Override
	public List<FolderDocGenProxy> getAllFoldersWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("folder", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformFolderList(genericItemsWithCategory);
	}

	@Override
	public List<FolderDocGenProxy> getAllFoldersWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("folder", categoryID, sortingProperty);
		return transformFolderList(genericItemsWithCategory);
	} 

	/**
	 * The default-category variants take no category ID. Which category counts as the default is
	 * decided by the delegate, and the sort attribute here is again "name".
	 */
	@Override
	public List<FolderDocGenProxy> getAllFoldersWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("folder", "name");
		return transformFolderList(genericItemsWithDefaultCategory);
	}
	
	@Override
	public List<FolderDocGenProxy> getAllFoldersWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("folder", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformFolderList(genericItemsWithDefaultCategory);
	} 

	@Override
	public List<FolderDocGenProxy> getAllFoldersWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("folder", sortingProperty);
		return transformFolderList(genericItemsWithDefaultCategory);
	}
	
	/**
	 * Unlike getAllFolders(), this no-argument root query passes no sort attribute at all. The
	 * order is left to the delegate's one-argument getAllRootObjects instead of being forced to
	 * "name".
	 */
	@Override
	public List<FolderDocGenProxy> getAllRootFolders() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("folder");
		return transformFolderList(genericItems);
	}

	/**
	 * Root queries with a code or a property do pass a sort attribute, resolved in the same way as
	 * the non-root ones.
	 */
	@Override
	public List<FolderDocGenProxy> getAllRootFolders(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("folder", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformFolderList(genericItems);
	}

	@Override
	public List<FolderDocGenProxy> getAllRootFolders(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("folder", sortingProperty);
		return transformFolderList(genericItems);
	}

	/**
	 * Follows the same pattern as the root query without arguments: no sort attribute is passed.
	 * By contrast, getAllFoldersWithCategory(categoryID) passes "name".
	 */
	@Override
	public List<FolderDocGenProxy> getAllRootFoldersWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("folder", categoryID);
		return transformFolderList(genericItemsWithCateory);
	}
	
	@Override
	public List<FolderDocGenProxy> getAllRootFoldersWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("folder", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformFolderList(genericItemsWithCateory);
	}

	@Override
	public List<FolderDocGenProxy> getAllRootFoldersWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("folder", categoryID, sortingProperty);
		return transformFolderList(genericItemsWithCateory);
	}

	/**
	 * Takes neither a category ID nor a sort attribute, so both the default category and the order
	 * come from the delegate.
	 */
	@Override
	public List<FolderDocGenProxy> getAllRootFoldersWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("folder");
		return transformFolderList(genericItemsWithDefaultCateory);
	}
	
	@Override
	public List<FolderDocGenProxy> getAllRootFoldersWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("folder", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformFolderList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<FolderDocGenProxy> getAllRootFoldersWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("folder", sortingProperty);
		return transformFolderList(genericItemsWithDefaultCateory);
	}

	/**
	 * Fetches the folders tied to one history entry. No sort attribute is passed, so the order
	 * comes from the delegate.
	 */
	@Override
	public List<FolderDocGenProxy> getAllFoldersForHistoryItem(IHistoryEntry historyItem) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("folder", historyItem);
		return transformFolderList(genericItems);
	}
 
	
 
	/**
	 * The strength queries mirror the folder ones one for one, with "strength" as the type string
	 * and StrengthDocGenProxy as the wrapper. The no-argument form sorts by "name".
	 */
	@Override
	public List<StrengthDocGenProxy> getAllStrengths() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("strength", "name");
		return transformStrengthList(genericItems);
	}
	
	/**
	 * For example, SORT_STRENGTH_BY_RELEVANCE (3) sorts by "relevance" and SORT_STRENGTH_BY_NAME
	 * (2) sorts by "name".
	 */
	@Override
	public List<StrengthDocGenProxy> getAllStrengths(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("strength", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformStrengthList(genericItems);
	}

	@Override
	public List<StrengthDocGenProxy> getAllStrengths(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("strength", sortingProperty);
		return transformStrengthList(genericItems);
	} 

	/**
	 * Filters strengths by category ID and sorts them by "name".
	 */
	@Override
	public List<StrengthDocGenProxy> getAllStrengthsWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("strength", categoryID, "name");
		return transformStrengthList(genericItemsWithCategory);
	}
	
	@Override
	public List<StrengthDocGenProxy> getAllStrengthsWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("strength", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformStrengthList(genericItemsWithCategory);
	}

	@Override
	public List<StrengthDocGenProxy> getAllStrengthsWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("strength", categoryID, sortingProperty);
		return transformStrengthList(genericItemsWithCategory);
	} 

	/**
	 * Strengths in the delegate's default category, sorted by "name".
	 */
	@Override
	public List<StrengthDocGenProxy> getAllStrengthsWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("strength", "name");
		return transformStrengthList(genericItemsWithDefaultCategory);
	}
	
	@Override
	public List<StrengthDocGenProxy> getAllStrengthsWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("strength", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformStrengthList(genericItemsWithDefaultCategory);
	} 

	@Override
	public List<StrengthDocGenProxy> getAllStrengthsWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("strength", sortingProperty);
		return transformStrengthList(genericItemsWithDefaultCategory);
	}
	
	/**
	 * Passes no sort attribute, as getAllRootFolders() does, so root strengths come back in the
	 * delegate's order.
	 */
	@Override
	public List<StrengthDocGenProxy> getAllRootStrengths() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("strength");
		return transformStrengthList(genericItems);
	}

	@Override
	public List<StrengthDocGenProxy> getAllRootStrengths(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("strength", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformStrengthList(genericItems);
	}

	@Override
	public List<StrengthDocGenProxy> getAllRootStrengths(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("strength", sortingProperty);
		return transformStrengthList(genericItems);
	}

	/**
	 * Passes the category ID with no sort attribute, which leaves the order to the delegate.
	 */
	@Override
	public List<StrengthDocGenProxy> getAllRootStrengthsWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("strength", categoryID);
		return transformStrengthList(genericItemsWithCateory);
	}
	
	@Override
	public List<StrengthDocGenProxy> getAllRootStrengthsWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("strength", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformStrengthList(genericItemsWithCateory);
	}

	@Override
	public List<StrengthDocGenProxy> getAllRootStrengthsWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("strength", categoryID, sortingProperty);
		return transformStrengthList(genericItemsWithCateory);
	}

	/**
	 * Passes only the type string; the default category and the order both come from the delegate.
	 */
	@Override
	public List<StrengthDocGenProxy> getAllRootStrengthsWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("strength");
		return transformStrengthList(genericItemsWithDefaultCateory);
	}
	
	@Override
	public List<StrengthDocGenProxy> getAllRootStrengthsWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("strength", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformStrengthList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<StrengthDocGenProxy> getAllRootStrengthsWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("strength", sortingProperty);
		return transformStrengthList(genericItemsWithDefaultCateory);
	}
 
	/**
	 * Answers with the delegate's link check alone and builds no proxies. The arguments go in the
	 * order model element UID first, then type string, which is the reverse of the getAll* calls.
	 */
	@Override
	public boolean hasStrengthsForModelElement(String modelElementUID) {
		return genericReportDataProvider.areItemsLinkedToModelElement(modelElementUID, "strength");
	}

	/**
	 * Lists the strengths linked to the given model element, sorted by "name". In the delegate
	 * call the UID comes before the type string.
	 */
	@Override
	public List<StrengthDocGenProxy> getAllStrengthsForModelElement(String modelElementUID) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsForModelElement(modelElementUID, "strength", "name");
		return transformStrengthList(genericItems);
	}
	
	/**
	 * The int code is resolved first, so an invalid code throws before the model element is looked
	 * up.
	 */
	@Override
	public List<StrengthDocGenProxy> getAllStrengthsForModelElement(String modelElementUID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsForModelElement(modelElementUID, "strength", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformStrengthList(genericItems);
	}

	@Override
	public List<StrengthDocGenProxy> getAllStrengthsForModelElement(String modelElementUID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsForModelElement(modelElementUID, "strength", sortingProperty);
		return transformStrengthList(genericItems);
	}
	
	/**
	 * The counterpart of the model element queries: strengths with no link to any model element,
	 * sorted by "name" by default.
	 */
	@Override
	public List<StrengthDocGenProxy> getAllStrengthsNotLinkedToAnyModelElement() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsNotLinkedToAnyModelElement("strength", "name");
		return transformStrengthList(genericItems);
	}

	@Override
	public List<StrengthDocGenProxy> getAllStrengthsNotLinkedToAnyModelElement(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsNotLinkedToAnyModelElement("strength", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformStrengthList(genericItems);
	}

	@Override
	public List<StrengthDocGenProxy> getAllStrengthsNotLinkedToAnyModelElement(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsNotLinkedToAnyModelElement("strength", sortingProperty);
		return transformStrengthList(genericItems);
	}
 
	/**
	 * Strengths tied to one history entry, in the delegate's order, since no sort attribute is
	 * passed.
	 */
	@Override
	public List<StrengthDocGenProxy> getAllStrengthsForHistoryItem(IHistoryEntry historyItem) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("strength", historyItem);
		return transformStrengthList(genericItems);
	}
 



	/**
	 * The queries below follow the strength block one for one, with the type string changed and
	 * WeaknessDocGenProxy as the wrapper. The method names keep the triple "s" of "Weaknesss"
	 * because they override interface methods spelled that way.
	 */
	@Override
	public List<WeaknessDocGenProxy> getAllWeaknesss() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("weakness", "name");
		return transformWeaknessList(genericItems);
	}
	
	/**
	 * SORT_WEAKNESS_BY_RELEVANCE (5) resolves to "relevance", the same attribute that code 3
	 * gives.
	 */
	@Override
	public List<WeaknessDocGenProxy> getAllWeaknesss(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("weakness", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformWeaknessList(genericItems);
	}

	@Override
	public List<WeaknessDocGenProxy> getAllWeaknesss(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("weakness", sortingProperty);
		return transformWeaknessList(genericItems);
	} 

	/**
	 * Category-filtered list sorted by "name", with the delegate applying the category ID.
	 */
	@Override
	public List<WeaknessDocGenProxy> getAllWeaknesssWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("weakness", categoryID, "name");
		return transformWeaknessList(genericItemsWithCategory);
	}
	
	@Override
	public List<WeaknessDocGenProxy> getAllWeaknesssWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("weakness", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformWeaknessList(genericItemsWithCategory);
	}

	@Override
	public List<WeaknessDocGenProxy> getAllWeaknesssWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("weakness", categoryID, sortingProperty);
		return transformWeaknessList(genericItemsWithCategory);
	} 

	/**
	 * Default-category list sorted by "name".
	 */
	@Override
	public List<WeaknessDocGenProxy> getAllWeaknesssWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("weakness", "name");
		return transformWeaknessList(genericItemsWithDefaultCategory);
	}
	
	@Override
	public List<WeaknessDocGenProxy> getAllWeaknesssWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("weakness", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformWeaknessList(genericItemsWithDefaultCategory);
	} 

	@Override
	public List<WeaknessDocGenProxy> getAllWeaknesssWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("weakness", sortingProperty);
		return transformWeaknessList(genericItemsWithDefaultCategory);
	}
	
	/**
	 * Passes no sort attribute, so root items come back in whatever order the delegate uses.
	 */
	@Override
	public List<WeaknessDocGenProxy> getAllRootWeaknesss() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("weakness");
		return transformWeaknessList(genericItems);
	}

	@Override
	public List<WeaknessDocGenProxy> getAllRootWeaknesss(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("weakness", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformWeaknessList(genericItems);
	}

	@Override
	public List<WeaknessDocGenProxy> getAllRootWeaknesss(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("weakness", sortingProperty);
		return transformWeaknessList(genericItems);
	}

	/**
	 * Category-only root query that passes no sort attribute.
	 */
	@Override
	public List<WeaknessDocGenProxy> getAllRootWeaknesssWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("weakness", categoryID);
		return transformWeaknessList(genericItemsWithCateory);
	}
	
	@Override
	public List<WeaknessDocGenProxy> getAllRootWeaknesssWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("weakness", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformWeaknessList(genericItemsWithCateory);
	}

	@Override
	public List<WeaknessDocGenProxy> getAllRootWeaknesssWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("weakness", categoryID, sortingProperty);
		return transformWeaknessList(genericItemsWithCateory);
	}

	/**
	 * Root items in the default category, with no sort attribute passed.
	 */
	@Override
	public List<WeaknessDocGenProxy> getAllRootWeaknesssWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("weakness");
		return transformWeaknessList(genericItemsWithDefaultCateory);
	}
	
	@Override
	public List<WeaknessDocGenProxy> getAllRootWeaknesssWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("weakness", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformWeaknessList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<WeaknessDocGenProxy> getAllRootWeaknesssWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("weakness", sortingProperty);
		return transformWeaknessList(genericItemsWithDefaultCateory);
	}
 
	/**
	 * Boolean link check that builds no wrappers; the UID comes before the type string.
	 */
	@Override
	public boolean hasWeaknesssForModelElement(String modelElementUID) {
		return genericReportDataProvider.areItemsLinkedToModelElement(modelElementUID, "weakness");
	}

	/**
	 * Linked items sorted by "name", wrapped as WeaknessDocGenProxy.
	 */
	@Override
	public List<WeaknessDocGenProxy> getAllWeaknesssForModelElement(String modelElementUID) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsForModelElement(modelElementUID, "weakness", "name");
		return transformWeaknessList(genericItems);
	}
	
	@Override
	public List<WeaknessDocGenProxy> getAllWeaknesssForModelElement(String modelElementUID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsForModelElement(modelElementUID, "weakness", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformWeaknessList(genericItems);
	}

	@Override
	public List<WeaknessDocGenProxy> getAllWeaknesssForModelElement(String modelElementUID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsForModelElement(modelElementUID, "weakness", sortingProperty);
		return transformWeaknessList(genericItems);
	}
	
	/**
	 * Unlinked items sorted by "name" by default.
	 */
	@Override
	public List<WeaknessDocGenProxy> getAllWeaknesssNotLinkedToAnyModelElement() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsNotLinkedToAnyModelElement("weakness", "name");
		return transformWeaknessList(genericItems);
	}

	@Override
	public List<WeaknessDocGenProxy> getAllWeaknesssNotLinkedToAnyModelElement(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsNotLinkedToAnyModelElement("weakness", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformWeaknessList(genericItems);
	}

	@Override
	public List<WeaknessDocGenProxy> getAllWeaknesssNotLinkedToAnyModelElement(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsNotLinkedToAnyModelElement("weakness", sortingProperty);
		return transformWeaknessList(genericItems);
	}

 
	/**
	 * Items for one history entry, in the delegate's order.
	 */
	@Override
	public List<WeaknessDocGenProxy> getAllWeaknesssForHistoryItem(IHistoryEntry historyItem) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("weakness", historyItem);
		return transformWeaknessList(genericItems);
	}
 


	/**
	 * The opportunity queries repeat the same pattern with "opportunity" and
	 * OpportunityDocGenProxy. The names end in "Opportunitys" to match the overridden interface
	 * methods.
	 */
	@Override
	public List<OpportunityDocGenProxy> getAllOpportunitys() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("opportunity", "name");
		return transformOpportunityList(genericItems);
	}
	
	/**
	 * Two numeric attributes can be selected here: code 7 gives "probability", code 8 gives
	 * "impact" and code 6 gives "name".
	 */
	@Override
	public List<OpportunityDocGenProxy> getAllOpportunitys(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("opportunity", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformOpportunityList(genericItems);
	}

	@Override
	public List<OpportunityDocGenProxy> getAllOpportunitys(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("opportunity", sortingProperty);
		return transformOpportunityList(genericItems);
	} 

	/**
	 * Category-filtered opportunities sorted by "name".
	 */
	@Override
	public List<OpportunityDocGenProxy> getAllOpportunitysWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("opportunity", categoryID, "name");
		return transformOpportunityList(genericItemsWithCategory);
	}
	
	@Override
	public List<OpportunityDocGenProxy> getAllOpportunitysWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("opportunity", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformOpportunityList(genericItemsWithCategory);
	}

	@Override
	public List<OpportunityDocGenProxy> getAllOpportunitysWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("opportunity", categoryID, sortingProperty);
		return transformOpportunityList(genericItemsWithCategory);
	} 

	/**
	 * Opportunities in the default category, sorted by "name".
	 */
	@Override
	public List<OpportunityDocGenProxy> getAllOpportunitysWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("opportunity", "name");
		return transformOpportunityList(genericItemsWithDefaultCategory);
	}
	
	@Override
	public List<OpportunityDocGenProxy> getAllOpportunitysWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("opportunity", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformOpportunityList(genericItemsWithDefaultCategory);
	} 

	@Override
	public List<OpportunityDocGenProxy> getAllOpportunitysWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("opportunity", sortingProperty);
		return transformOpportunityList(genericItemsWithDefaultCategory);
	}
	
	/**
	 * Passes no sort attribute, like the other root queries without arguments.
	 */
	@Override
	public List<OpportunityDocGenProxy> getAllRootOpportunitys() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("opportunity");
		return transformOpportunityList(genericItems);
	}

	@Override
	public List<OpportunityDocGenProxy> getAllRootOpportunitys(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("opportunity", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformOpportunityList(genericItems);
	}

	@Override
	public List<OpportunityDocGenProxy> getAllRootOpportunitys(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("opportunity", sortingProperty);
		return transformOpportunityList(genericItems);
	}

	/**
	 * Category-only root query that passes no sort attribute.
	 */
	@Override
	public List<OpportunityDocGenProxy> getAllRootOpportunitysWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("opportunity", categoryID);
		return transformOpportunityList(genericItemsWithCateory);
	}
	
	@Override
	public List<OpportunityDocGenProxy> getAllRootOpportunitysWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("opportunity", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformOpportunityList(genericItemsWithCateory);
	}

	@Override
	public List<OpportunityDocGenProxy> getAllRootOpportunitysWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("opportunity", categoryID, sortingProperty);
		return transformOpportunityList(genericItemsWithCateory);
	}

	/**
	 * Default-category root query that passes no sort attribute.
	 */
	@Override
	public List<OpportunityDocGenProxy> getAllRootOpportunitysWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("opportunity");
		return transformOpportunityList(genericItemsWithDefaultCateory);
	}
	
	@Override
	public List<OpportunityDocGenProxy> getAllRootOpportunitysWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("opportunity", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformOpportunityList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<OpportunityDocGenProxy> getAllRootOpportunitysWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("opportunity", sortingProperty);
		return transformOpportunityList(genericItemsWithDefaultCateory);
	}
 
	/**
	 * Link check only, with the UID first and the type string second.
	 */
	@Override
	public boolean hasOpportunitysForModelElement(String modelElementUID) {
		return genericReportDataProvider.areItemsLinkedToModelElement(modelElementUID, "opportunity");
	}

	/**
	 * Opportunities linked to the model element, sorted by "name".
	 */
	@Override
	public List<OpportunityDocGenProxy> getAllOpportunitysForModelElement(String modelElementUID) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsForModelElement(modelElementUID, "opportunity", "name");
		return transformOpportunityList(genericItems);
	}
	
	@Override
	public List<OpportunityDocGenProxy> getAllOpportunitysForModelElement(String modelElementUID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsForModelElement(modelElementUID, "opportunity", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformOpportunityList(genericItems);
	}

	@Override
	public List<OpportunityDocGenProxy> getAllOpportunitysForModelElement(String modelElementUID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsForModelElement(modelElementUID, "opportunity", sortingProperty);
		return transformOpportunityList(genericItems);
	}
	
	/**
	 * Opportunities with no model element link, sorted by "name".
	 */
	@Override
	public List<OpportunityDocGenProxy> getAllOpportunitysNotLinkedToAnyModelElement() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsNotLinkedToAnyModelElement("opportunity", "name");
		return transformOpportunityList(genericItems);
	}

	@Override
	public List<OpportunityDocGenProxy> getAllOpportunitysNotLinkedToAnyModelElement(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsNotLinkedToAnyModelElement("opportunity", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformOpportunityList(genericItems);
	}

	@Override
	public List<OpportunityDocGenProxy> getAllOpportunitysNotLinkedToAnyModelElement(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsNotLinkedToAnyModelElement("opportunity", sortingProperty);
		return transformOpportunityList(genericItems);
	}
 
	/**
	 * Opportunities for one history entry, in the delegate's order.
	 */
	@Override
	public List<OpportunityDocGenProxy> getAllOpportunitysForHistoryItem(IHistoryEntry historyItem) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("opportunity", historyItem);
		return transformOpportunityList(genericItems);
	}
 


	/**
	 * The threat queries complete the set, using "threat" and ThreatDocGenProxy with the same
	 * overload layout as the other types.
	 */
	@Override
	public List<ThreatDocGenProxy> getAllThreats() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("threat", "name");
		return transformThreatList(genericItems);
	}
	
	/**
	 * For example, getAllThreats(SORT_THREAT_BY_PROBABILITY) resolves 10 to "probability" and asks
	 * the delegate for threat objects ordered by that attribute.
	 */
	@Override
	public List<ThreatDocGenProxy> getAllThreats(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("threat", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformThreatList(genericItems);
	}

	@Override
	public List<ThreatDocGenProxy> getAllThreats(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("threat", sortingProperty);
		return transformThreatList(genericItems);
	} 

	/**
	 * Category-filtered threats sorted by "name".
	 */
	@Override
	public List<ThreatDocGenProxy> getAllThreatsWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("threat", categoryID, "name");
		return transformThreatList(genericItemsWithCategory);
	}
	
	@Override
	public List<ThreatDocGenProxy> getAllThreatsWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("threat", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformThreatList(genericItemsWithCategory);
	}

	@Override
	public List<ThreatDocGenProxy> getAllThreatsWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("threat", categoryID, sortingProperty);
		return transformThreatList(genericItemsWithCategory);
	} 

	/**
	 * Threats in the default category, sorted by "name".
	 */
	@Override
	public List<ThreatDocGenProxy> getAllThreatsWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("threat", "name");
		return transformThreatList(genericItemsWithDefaultCategory);
	}
	
	@Override
	public List<ThreatDocGenProxy> getAllThreatsWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("threat", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformThreatList(genericItemsWithDefaultCategory);
	} 

	@Override
	public List<ThreatDocGenProxy> getAllThreatsWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("threat", sortingProperty);
		return transformThreatList(genericItemsWithDefaultCategory);
	}
	
	/**
	 * Passes no sort attribute, so the delegate decides the order of root threats.
	 */
	@Override
	public List<ThreatDocGenProxy> getAllRootThreats() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("threat");
		return transformThreatList(genericItems);
	}

	@Override
	public List<ThreatDocGenProxy> getAllRootThreats(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("threat", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformThreatList(genericItems);
	}

	@Override
	public List<ThreatDocGenProxy> getAllRootThreats(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("threat", sortingProperty);
		return transformThreatList(genericItems);
	}

	/**
	 * Category-only root query that passes no sort attribute.
	 */
	@Override
	public List<ThreatDocGenProxy> getAllRootThreatsWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("threat", categoryID);
		return transformThreatList(genericItemsWithCateory);
	}
	
	@Override
	public List<ThreatDocGenProxy> getAllRootThreatsWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("threat", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformThreatList(genericItemsWithCateory);
	}

	@Override
	public List<ThreatDocGenProxy> getAllRootThreatsWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("threat", categoryID, sortingProperty);
		return transformThreatList(genericItemsWithCateory);
	}

	/**
	 * Default-category root query that passes no sort attribute.
	 */
	@Override
	public List<ThreatDocGenProxy> getAllRootThreatsWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("threat");
		return transformThreatList(genericItemsWithDefaultCateory);
	}
	
	@Override
	public List<ThreatDocGenProxy> getAllRootThreatsWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("threat", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformThreatList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<ThreatDocGenProxy> getAllRootThreatsWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("threat", sortingProperty);
		return transformThreatList(genericItemsWithDefaultCateory);
	}
 
	/**
	 * Link check that builds no proxies; the UID comes before the type string.
	 */
	@Override
	public boolean hasThreatsForModelElement(String modelElementUID) {
		return genericReportDataProvider.areItemsLinkedToModelElement(modelElementUID, "threat");
	}

	/**
	 * Threats linked to the model element, sorted by "name".
	 */
	@Override
	public List<ThreatDocGenProxy> getAllThreatsForModelElement(String modelElementUID) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsForModelElement(modelElementUID, "threat", "name");
		return transformThreatList(genericItems);
	}
	
	@Override
	public List<ThreatDocGenProxy> getAllThreatsForModelElement(String modelElementUID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsForModelElement(modelElementUID, "threat", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformThreatList(genericItems);
	}

	@Override
	public List<ThreatDocGenProxy> getAllThreatsForModelElement(String modelElementUID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsForModelElement(modelElementUID, "threat", sortingProperty);
		return transformThreatList(genericItems);
	}
	
	/**
	 * Threats with no model element link, sorted by "name" unless a code or property is given.
	 */
	@Override
	public List<ThreatDocGenProxy> getAllThreatsNotLinkedToAnyModelElement() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsNotLinkedToAnyModelElement("threat", "name");
		return transformThreatList(genericItems);
	}

	@Override
	public List<ThreatDocGenProxy> getAllThreatsNotLinkedToAnyModelElement(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsNotLinkedToAnyModelElement("threat", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformThreatList(genericItems);
	}

	@Override
	public List<ThreatDocGenProxy> getAllThreatsNotLinkedToAnyModelElement(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsNotLinkedToAnyModelElement("threat", sortingProperty);
		return transformThreatList(genericItems);
	}
 
	/**
	 * Threats for one history entry, in the delegate's order.
	 */
	@Override
	public List<ThreatDocGenProxy> getAllThreatsForHistoryItem(IHistoryEntry historyItem) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("threat", historyItem);
		return transformThreatList(genericItems);
	}
 


	/**
	 * Only folders can be looked up by path in this class. The path is passed to the delegate's
	 * findObject as is. A null result is returned as null rather than wrapped, so callers have to
	 * check for null before using it.
	 */
	@Override
	public FolderDocGenProxy findFolder(String path) {
		GenericModuleDataDocGenProxy genericItem = genericReportDataProvider.findObject(path, "folder");
		if (genericItem != null) {
			return new FolderDocGenProxy(genericItem);
		}
		else {
			return null;
		}
	}

	/**
	 * Returns the delegate's list for a type and attribute pair without wrapping it. Strengths and
	 * weaknesses are asked for "relevance", while opportunities and threats are asked for
	 * "probability" and "impact". These match the attributes that the int sort codes can select.
	 */
	@Override
	public List<String> getKnownValuesForStrengthRelevance() {
		return genericReportDataProvider.getKnownValuesForAttribute("strength", "relevance");
	}

	@Override
	public List<String> getKnownValuesForWeaknessRelevance() {
		return genericReportDataProvider.getKnownValuesForAttribute("weakness", "relevance");
	}

	/**
	 * The opportunity and threat lookups below differ only in the type string and in whether
	 * "probability" or "impact" is requested.
	 */
	@Override
	public List<String> getKnownValuesForOpportunityProbability() {
		return genericReportDataProvider.getKnownValuesForAttribute("opportunity", "probability");
	}

	@Override
	public List<String> getKnownValuesForOpportunityImpact() {
		return genericReportDataProvider.getKnownValuesForAttribute("opportunity", "impact");
	}

	@Override
	public List<String> getKnownValuesForThreatProbability() {
		return genericReportDataProvider.getKnownValuesForAttribute("threat", "probability");
	}

	@Override
	public List<String> getKnownValuesForThreatImpact() {
		return genericReportDataProvider.getKnownValuesForAttribute("threat", "impact");
	}

	
	/**
	 * helper methods to wrap generic results in type specific proxies and for mapping of sorting criterion to attribute id 
	 */
	
	static List<FolderDocGenProxy> transformFolderList(List<GenericModuleDataDocGenProxy> items) {
		// Sizes the new list to the input so it never has to grow while being filled. Element
		// order is kept, an empty input gives an empty list, and a null input throws
		// NullPointerException at items.size().
		List<FolderDocGenProxy> transformedItemsList = new ArrayList<>(items.size());
		// Every element gets its own new wrapper. A null element is handed to the
		// FolderDocGenProxy constructor unchanged.
		for (GenericModuleDataDocGenProxy item : items) {
			FolderDocGenProxy transformedItem = new FolderDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Has the same shape as transformFolderList. It is static and package-private, so other
	 * classes in this package can call it without an instance.
	 */
	static List<StrengthDocGenProxy> transformStrengthList(List<GenericModuleDataDocGenProxy> items) {
		List<StrengthDocGenProxy> transformedItemsList = new ArrayList<>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			StrengthDocGenProxy transformedItem = new StrengthDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Same shape again, producing WeaknessDocGenProxy wrappers in input order.
	 */
	static List<WeaknessDocGenProxy> transformWeaknessList(List<GenericModuleDataDocGenProxy> items) {
		List<WeaknessDocGenProxy> transformedItemsList = new ArrayList<>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			WeaknessDocGenProxy transformedItem = new WeaknessDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Same shape, producing OpportunityDocGenProxy wrappers in input order.
	 */
	static List<OpportunityDocGenProxy> transformOpportunityList(List<GenericModuleDataDocGenProxy> items) {
		List<OpportunityDocGenProxy> transformedItemsList = new ArrayList<>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			OpportunityDocGenProxy transformedItem = new OpportunityDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Same shape, producing ThreatDocGenProxy wrappers in input order.
	 */
	static List<ThreatDocGenProxy> transformThreatList(List<GenericModuleDataDocGenProxy> items) {
		List<ThreatDocGenProxy> transformedItemsList = new ArrayList<>(items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			ThreatDocGenProxy transformedItem = new ThreatDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	
	/**
	 * Turns a sort code into the attribute ID the delegate sorts by. The mapping depends only on
	 * the code, never on the object type, so any of the eleven codes works with any query. For
	 * example, 8 and 11 both give "impact", while 0 or 12 reach the default branch and throw.
	 */
	static String getAttributeIDForSortingCriterion(int sortingCriterion) {
		// The case labels are the compile-time constants above, so renumbering a constant moves
		// its case with it. If two constants ever shared a value, the class would stop compiling
		// because of a duplicate case label.
		switch(sortingCriterion) {
			case SORT_FOLDER_BY_NAME			: 
				return "name";

			case SORT_STRENGTH_BY_NAME			: 
				return "name";
			case SORT_STRENGTH_BY_RELEVANCE		:
				return "relevance";

			case SORT_WEAKNESS_BY_NAME			:
				return "name";
			case SORT_WEAKNESS_BY_RELEVANCE		:
				return "relevance";

			case SORT_OPPORTUNITY_BY_NAME			:
				return "name";
			case SORT_OPPORTUNITY_BY_PROBABILITY	:
				return "probability";
			case SORT_OPPORTUNITY_BY_IMPACT			:
				return "impact";
				
			case SORT_THREAT_BY_NAME			:
				return "name";
			case SORT_THREAT_BY_PROBABILITY		:
				return "probability";
			case SORT_THREAT_BY_IMPACT			:
				return "impact";
				

			// The exception message comes from Messages under a fixed key. The exception
			// propagates out of whichever int overload was called, before any request reaches the
			// delegate.
			default:
				throw new ReportDataProviderException(Messages.getString("DocGen.InvalidSoringCriterion"));
		}

	}

	
}
