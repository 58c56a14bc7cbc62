/*
 * Adapts a general module report provider to four cross-module link kinds, strength, weakness,
 * opportunity and threat, for document generation. setup creates a fresh delegate
 * ReportDataProvider bound to the report context, and every query then reaches that delegate with
 * a link-type string fixed per kind. Forward queries start from an action and cast each returned
 * proxy to the kind's own proxy class. Reverse queries start from a SWOT item and return the
 * linked actions as IModuleData, and their itemType overloads filter that reverse result by type
 * ID. setup must run before any query, because the delegate field stays null until then.
 */
package com.velrevia.cockpit.genericmodule.swotmodule.docgen.provider;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportContext;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportProvider;
import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;
import com.velrevia.cockpit.genericmodule.swotmodule.docgen.provider.interfaces.ICrossModuleLinkReportDataProvider;
import com.velrevia.cockpit.genericmodule.swotmodule.docgen.provider.interfaces.IOpportunity;
import com.velrevia.cockpit.genericmodule.swotmodule.docgen.provider.interfaces.IStrength;
import com.velrevia.cockpit.genericmodule.swotmodule.docgen.provider.interfaces.IThreat;
import com.velrevia.cockpit.genericmodule.swotmodule.docgen.provider.interfaces.IWeakness;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleDataDocGenProxy;
import com.velrevia.cockpit.modulelib2.client.docgen.provider.interfaces.IModuleData;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds no per-query state: each call builds and returns a new list, so callers may modify results
 * without affecting later queries.
 */
public class CrossModuleLinkReportDataProvider implements IProjectRelatedReportProvider, ICrossModuleLinkReportDataProvider {

	/**
	 * Delegate that does the actual link lookup; it is null until setup runs, so any query before
	 * setup throws a NullPointerException.
	 */
	private com.velrevia.cockpit.modulelib2.client.docgen.provider.ReportDataProvider generalModuleReportProvider;
	private Collection<AbstractFilter> filters;
	
	/**
	 * Each call replaces the delegate with a new instance bound to the given context, so calling
	 * setup again switches every later query to the new context.
	 */
	public void setup(IProjectRelatedReportContext reportContext){
		generalModuleReportProvider = new com.velrevia.cockpit.modulelib2.client.docgen.provider.ReportDataProvider();
		generalModuleReportProvider.setup(reportContext);
	}
	
	/**
	 * Forward lookup from an action to its linked strengths. It converts each proxy from the
	 * delegate by casting it to StrengthDocGenProxy, keeps the delegate's order, and returns an
	 * empty list when there are no links.
	 */
	@Override
	public Collection<IStrength> getStrengths(IModuleData action){
		// Every strength query, forward or reverse, uses this same link-type string, so both
		// directions read the same set of links.
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getLinkableObjects(action,"crossmodulelink-genericmodule-swotmodule--cross-module-strength-link");
		Collection<IStrength> items = new ArrayList<IStrength>(itemsRaw.size());
		for(IModuleDataDocGenProxy itemRaw : itemsRaw){
			// The cast checks each element at runtime; a proxy of any other class makes the whole
			// call fail with ClassCastException instead of skipping that element.
			items.add((StrengthDocGenProxy)itemRaw);
		}
		return items;
	}
	
	
	/**
	 * Same as getStrengths, but the categoryID is handed to the delegate unchanged, so category
	 * matching happens there and not in this class.
	 */
	@Override
	public Collection<IStrength> getStrengthsWithCategory(IModuleData action,String categoryID){
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getLinkableObjectsWithCategory(action,"crossmodulelink-genericmodule-swotmodule--cross-module-strength-link",categoryID);
		Collection<IStrength> items = new ArrayList<IStrength>(itemsRaw.size());
		for(IModuleDataDocGenProxy itemRaw : itemsRaw){
			items.add((StrengthDocGenProxy)itemRaw);
		}
		return items;
	}
	
	
	/**
	 * Same as getStrengths, restricted to whatever the delegate treats as the default category; no
	 * category ID is supplied from here.
	 */
	@Override
	public Collection<IStrength> getStrengthsWithDefaultCategory(IModuleData action){
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getLinkableObjectsWithDefaultCategory(action,"crossmodulelink-genericmodule-swotmodule--cross-module-strength-link");
		Collection<IStrength> items = new ArrayList<IStrength>(itemsRaw.size());
		for(IModuleDataDocGenProxy itemRaw : itemsRaw){
			items.add((StrengthDocGenProxy)itemRaw);
		}
		return items;
	}
	
	
	
	/**
	 * Reverse lookup: given a strength, it asks the delegate for the module data items that point
	 * to it through the strength link type. The result is sized to the raw collection and keeps
	 * its order.
	 */
	@Override
	public Collection<IModuleData> getActionsOfStrength(IGenericModuleData strength){
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getModuleDataItems(strength,"crossmodulelink-genericmodule-swotmodule--cross-module-strength-link");
		Collection<IModuleData> items = new ArrayList<IModuleData>(itemsRaw.size());
		// Adding through a raw Collection bypasses the generic check, so proxies are stored
		// without a cast. A proxy that does not implement IModuleData fails only later, when a
		// caller uses it as one.
		for(IModuleDataDocGenProxy itemRaw : itemsRaw){
			((Collection) items).add(itemRaw);
		}
		return items;
	}
	
	
	
	/**
	 * Reverse lookup limited to one category, with categoryID passed straight to the delegate.
	 */
	@Override
	public Collection<IModuleData> getActionsWithCategoryOfStrength(IGenericModuleData strength,String categoryID){
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getModuleDataItemsWithCategory(strength,"crossmodulelink-genericmodule-swotmodule--cross-module-strength-link",categoryID);
		Collection<IModuleData> items = new ArrayList<IModuleData>(itemsRaw.size());
		for(IModuleDataDocGenProxy itemRaw : itemsRaw){
			((Collection) items).add(itemRaw);
		}
		return items;
	}
	
	
	
	/**
	 * Reverse lookup limited to the delegate's default category.
	 */
	@Override
	public Collection<IModuleData> getActionsWithDefaultCategoryOfStrength(IGenericModuleData strength){
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getModuleDataItemsWithDefaultCategory(strength,"crossmodulelink-genericmodule-swotmodule--cross-module-strength-link");
		Collection<IModuleData> items = new ArrayList<IModuleData>(itemsRaw.size());
		for(IModuleDataDocGenProxy itemRaw : itemsRaw){
			((Collection) items).add(itemRaw);
		}
		return items;
	}
	
	
	
	/**
	 * Fetches all actions linked to the strength, then keeps only those whose getTypeID equals
	 * itemType exactly (case-sensitive). Example: linked actions typed A, B, A with itemType A
	 * give two items, in their original order. A null itemType matches nothing, while an action
	 * with a null type ID throws NullPointerException.
	 */
	@Override
	public Collection<IModuleData> getActionsOfStrength(IGenericModuleData strength,String itemType){
		
		Collection<IModuleData> linkedItemsOfType = new ArrayList<IModuleData>();
		Collection<IModuleData> linkedItems = getActionsOfStrength(strength);
		
		for(IModuleData linkedItem : linkedItems){
			if(linkedItem.getTypeID().equals(itemType)){
				linkedItemsOfType.add(linkedItem);
			}
		}
		return linkedItemsOfType;
	}
	
	
	
	/**
	 * Filters in two stages: the delegate narrows by category first, then this method keeps only
	 * entries whose type ID equals itemType.
	 */
	@Override
	public Collection<IModuleData> getActionsWithCategoryOfStrength(IGenericModuleData strength,String itemType, String categoryID){
		
		Collection<IModuleData> linkedItemsOfType = new ArrayList<IModuleData>();
		Collection<IModuleData> linkedItems = getActionsWithCategoryOfStrength(strength,categoryID);
		
		for(IModuleData linkedItem : linkedItems){
			if(linkedItem.getTypeID().equals(itemType)){
				linkedItemsOfType.add(linkedItem);
			}
		}
		return linkedItemsOfType;
	}
	
	
	
	/**
	 * Type filter applied to the default-category reverse result; an empty delegate result gives
	 * an empty list.
	 */
	@Override
	public Collection<IModuleData> getActionsWithDefaultCategoryOfStrength(IGenericModuleData strength,String itemType){
		
		Collection<IModuleData> linkedItemsOfType = new ArrayList<IModuleData>();
		Collection<IModuleData> linkedItems = getActionsWithDefaultCategoryOfStrength(strength);
		
		for(IModuleData linkedItem : linkedItems){
			if(linkedItem.getTypeID().equals(itemType)){
				linkedItemsOfType.add(linkedItem);
			}
		}
		return linkedItemsOfType;
	}
	
	
	
	/**
	 * Forward lookup from an action to linked weaknesses. It follows the strength pattern but uses
	 * the weakness link type and casts each proxy to WeaknessDocGenProxy.
	 */
	@Override
	public Collection<IWeakness> getWeaknesss(IModuleData action){
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getLinkableObjects(action,"crossmodulelink-genericmodule-swotmodule--cross-module-weakness-link");
		Collection<IWeakness> items = new ArrayList<IWeakness>(itemsRaw.size());
		for(IModuleDataDocGenProxy itemRaw : itemsRaw){
			items.add((WeaknessDocGenProxy)itemRaw);
		}
		return items;
	}
	
	
	/**
	 * The category ID is forwarded untouched, and each result is cast to WeaknessDocGenProxy like
	 * the unfiltered variant.
	 */
	@Override
	public Collection<IWeakness> getWeaknesssWithCategory(IModuleData action,String categoryID){
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getLinkableObjectsWithCategory(action,"crossmodulelink-genericmodule-swotmodule--cross-module-weakness-link",categoryID);
		Collection<IWeakness> items = new ArrayList<IWeakness>(itemsRaw.size());
		for(IModuleDataDocGenProxy itemRaw : itemsRaw){
			items.add((WeaknessDocGenProxy)itemRaw);
		}
		return items;
	}
	
	
	/**
	 * Default-category variant of the weakness forward lookup.
	 */
	@Override
	public Collection<IWeakness> getWeaknesssWithDefaultCategory(IModuleData action){
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getLinkableObjectsWithDefaultCategory(action,"crossmodulelink-genericmodule-swotmodule--cross-module-weakness-link");
		Collection<IWeakness> items = new ArrayList<IWeakness>(itemsRaw.size());
		for(IModuleDataDocGenProxy itemRaw : itemsRaw){
			items.add((WeaknessDocGenProxy)itemRaw);
		}
		return items;
	}
	
	
	
	/**
	 * Reverse lookup from a weakness to the actions linking to it, using the same weakness link
	 * type as the forward queries.
	 */
	@Override
	public Collection<IModuleData> getActionsOfWeakness(IGenericModuleData weakness){
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getModuleDataItems(weakness,"crossmodulelink-genericmodule-swotmodule--cross-module-weakness-link");
		Collection<IModuleData> items = new ArrayList<IModuleData>(itemsRaw.size());
		for(IModuleDataDocGenProxy itemRaw : itemsRaw){
			((Collection) items).add(itemRaw);
		}
		return items;
	}
	
	
	
	/**
	 * Reverse weakness lookup narrowed by category inside the delegate.
	 */
	@Override
	public Collection<IModuleData> getActionsWithCategoryOfWeakness(IGenericModuleData weakness,String categoryID){
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getModuleDataItemsWithCategory(weakness,"crossmodulelink-genericmodule-swotmodule--cross-module-weakness-link",categoryID);
		Collection<IModuleData> items = new ArrayList<IModuleData>(itemsRaw.size());
		for(IModuleDataDocGenProxy itemRaw : itemsRaw){
			((Collection) items).add(itemRaw);
		}
		return items;
	}
	
	
	
	/**
	 * Reverse weakness lookup narrowed to the default category.
	 */
	@Override
	public Collection<IModuleData> getActionsWithDefaultCategoryOfWeakness(IGenericModuleData weakness){
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getModuleDataItemsWithDefaultCategory(weakness,"crossmodulelink-genericmodule-swotmodule--cross-module-weakness-link");
		Collection<IModuleData> items = new ArrayList<IModuleData>(itemsRaw.size());
		for(IModuleDataDocGenProxy itemRaw : itemsRaw){
			((Collection) items).add(itemRaw);
		}
		return items;
	}
	
	
	
	/**
	 * Local type filter over getActionsOfWeakness; only exact, case-sensitive type ID matches are
	 * kept.
	 */
	@Override
	public Collection<IModuleData> getActionsOfWeakness(IGenericModuleData weakness,String itemType){
		
		Collection<IModuleData> linkedItemsOfType = new ArrayList<IModuleData>();
		Collection<IModuleData> linkedItems = getActionsOfWeakness(weakness);
		
		for(IModuleData linkedItem : linkedItems){
			if(linkedItem.getTypeID().equals(itemType)){
				linkedItemsOfType.add(linkedItem);
			}
		}
		return linkedItemsOfType;
	}
	
	
	
	/**
	 * Category narrowing happens in the delegate first, then the type ID filter is applied here.
	 */
	@Override
	public Collection<IModuleData> getActionsWithCategoryOfWeakness(IGenericModuleData weakness,String itemType, String categoryID){
		
		Collection<IModuleData> linkedItemsOfType = new ArrayList<IModuleData>();
		Collection<IModuleData> linkedItems = getActionsWithCategoryOfWeakness(weakness,categoryID);
		
		for(IModuleData linkedItem : linkedItems){
			if(linkedItem.getTypeID().equals(itemType)){
				linkedItemsOfType.add(linkedItem);
			}
		}
		return linkedItemsOfType;
	}
	
	
	
	/**
	 * Type ID filter over the default-category reverse result for a weakness.
	 */
	@Override
	public Collection<IModuleData> getActionsWithDefaultCategoryOfWeakness(IGenericModuleData weakness,String itemType){
		
		Collection<IModuleData> linkedItemsOfType = new ArrayList<IModuleData>();
		Collection<IModuleData> linkedItems = getActionsWithDefaultCategoryOfWeakness(weakness);
		
		for(IModuleData linkedItem : linkedItems){
			if(linkedItem.getTypeID().equals(itemType)){
				linkedItemsOfType.add(linkedItem);
			}
		}
		return linkedItemsOfType;
	}
	
	
	
	/**
	 * Forward lookup from an action to linked opportunities, casting each proxy to
	 * OpportunityDocGenProxy. Any other proxy class aborts the call with ClassCastException.
	 */
	@Override
	public Collection<IOpportunity> getOpportunitys(IModuleData action){
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getLinkableObjects(action,"crossmodulelink-genericmodule-swotmodule--cross-module-opportunity-link");
		Collection<IOpportunity> items = new ArrayList<IOpportunity>(itemsRaw.size());
		for(IModuleDataDocGenProxy itemRaw : itemsRaw){
			items.add((OpportunityDocGenProxy)itemRaw);
		}
		return items;
	}
	
	
	/**
	 * Opportunity forward lookup with an explicit category, forwarded to the delegate as given.
	 */
	@Override
	public Collection<IOpportunity> getOpportunitysWithCategory(IModuleData action,String categoryID){
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getLinkableObjectsWithCategory(action,"crossmodulelink-genericmodule-swotmodule--cross-module-opportunity-link",categoryID);
		Collection<IOpportunity> items = new ArrayList<IOpportunity>(itemsRaw.size());
		for(IModuleDataDocGenProxy itemRaw : itemsRaw){
			items.add((OpportunityDocGenProxy)itemRaw);
		}
		return items;
	}
	
	
	/**
	 * Opportunity forward lookup limited to the default category.
	 */
	@Override
	public Collection<IOpportunity> getOpportunitysWithDefaultCategory(IModuleData action){
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getLinkableObjectsWithDefaultCategory(action,"crossmodulelink-genericmodule-swotmodule--cross-module-opportunity-link");
		Collection<IOpportunity> items = new ArrayList<IOpportunity>(itemsRaw.size());
		for(IModuleDataDocGenProxy itemRaw : itemsRaw){
			items.add((OpportunityDocGenProxy)itemRaw);
		}
		return items;
	}
	
	
	
	/**
	 * Reverse lookup from an opportunity to its linked actions, copied without casting through the
	 * raw-collection add.
	 */
	@Override
	public Collection<IModuleData> getActionsOfOpportunity(IGenericModuleData opportunity){
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getModuleDataItems(opportunity,"crossmodulelink-genericmodule-swotmodule--cross-module-opportunity-link");
		Collection<IModuleData> items = new ArrayList<IModuleData>(itemsRaw.size());
		for(IModuleDataDocGenProxy itemRaw : itemsRaw){
			((Collection) items).add(itemRaw);
		}
		return items;
	}
	
	
	
	/**
	 * Reverse opportunity lookup narrowed by category in the delegate.
	 */
	@Override
	public Collection<IModuleData> getActionsWithCategoryOfOpportunity(IGenericModuleData opportunity,String categoryID){
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getModuleDataItemsWithCategory(opportunity,"crossmodulelink-genericmodule-swotmodule--cross-module-opportunity-link",categoryID);
		Collection<IModuleData> items = new ArrayList<IModuleData>(itemsRaw.size());
		for(IModuleDataDocGenProxy itemRaw : itemsRaw){
			((Collection) items).add(itemRaw);
		}
		return items;
	}
	
	
	
	/**
	 * Reverse opportunity lookup narrowed to the default category.
	 */
	@Override
	public Collection<IModuleData> getActionsWithDefaultCategoryOfOpportunity(IGenericModuleData opportunity){
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getModuleDataItemsWithDefaultCategory(opportunity,"crossmodulelink-genericmodule-swotmodule--cross-module-opportunity-link");
		Collection<IModuleData> items = new ArrayList<IModuleData>(itemsRaw.size());
		for(IModuleDataDocGenProxy itemRaw : itemsRaw){
			((Collection) items).add(itemRaw);
		}
		return items;
	}
	
	
	
	/**
	 * Keeps only the linked actions whose type ID equals itemType, preserving order; duplicates
	 * from the delegate are kept as they come.
	 */
	@Override
	public Collection<IModuleData> getActionsOfOpportunity(IGenericModuleData opportunity,String itemType){
		
		Collection<IModuleData> linkedItemsOfType = new ArrayList<IModuleData>();
		Collection<IModuleData> linkedItems = getActionsOfOpportunity(opportunity);
		
		for(IModuleData linkedItem : linkedItems){
			if(linkedItem.getTypeID().equals(itemType)){
				linkedItemsOfType.add(linkedItem);
			}
		}
		return linkedItemsOfType;
	}
	
	
	
	/**
	 * Two-stage filter: category in the delegate, then type ID here.
	 */
	@Override
	public Collection<IModuleData> getActionsWithCategoryOfOpportunity(IGenericModuleData opportunity,String itemType, String categoryID){
		
		Collection<IModuleData> linkedItemsOfType = new ArrayList<IModuleData>();
		Collection<IModuleData> linkedItems = getActionsWithCategoryOfOpportunity(opportunity,categoryID);
		
		for(IModuleData linkedItem : linkedItems){
			if(linkedItem.getTypeID().equals(itemType)){
				linkedItemsOfType.add(linkedItem);
			}
		}
		return linkedItemsOfType;
	}
	
	
	
	/**
	 * Type ID filter over the opportunity's default-category reverse result.
	 */
	@Override
	public Collection<IModuleData> getActionsWithDefaultCategoryOfOpportunity(IGenericModuleData opportunity,String itemType){
		
		Collection<IModuleData> linkedItemsOfType = new ArrayList<IModuleData>();
		Collection<IModuleData> linkedItems = getActionsWithDefaultCategoryOfOpportunity(opportunity);
		
		for(IModuleData linkedItem : linkedItems){
			if(linkedItem.getTypeID().equals(itemType)){
				linkedItemsOfType.add(linkedItem);
			}
		}
		return linkedItemsOfType;
	}
	
	
	
	/**
	 * Forward lookup from an action to linked threats, casting each proxy to ThreatDocGenProxy and
	 * keeping the delegate's order.
	 */
	@Override
	public Collection<IThreat> getThreats(IModuleData action){
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getLinkableObjects(action,"crossmodulelink-genericmodule-swotmodule--cross-module-threat-link");
		Collection<IThreat> items = new ArrayList<IThreat>(itemsRaw.size());
		for(IModuleDataDocGenProxy itemRaw : itemsRaw){
			items.add((ThreatDocGenProxy)itemRaw);
		}
		return items;
	}
	
	
	/**
	 * Threat forward lookup with the category ID passed through to the delegate.
	 */
	@Override
	public Collection<IThreat> getThreatsWithCategory(IModuleData action,String categoryID){
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getLinkableObjectsWithCategory(action,"crossmodulelink-genericmodule-swotmodule--cross-module-threat-link",categoryID);
		Collection<IThreat> items = new ArrayList<IThreat>(itemsRaw.size());
		for(IModuleDataDocGenProxy itemRaw : itemsRaw){
			items.add((ThreatDocGenProxy)itemRaw);
		}
		return items;
	}
	
	
	/**
	 * Threat forward lookup restricted to the default category.
	 */
	@Override
	public Collection<IThreat> getThreatsWithDefaultCategory(IModuleData action){
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getLinkableObjectsWithDefaultCategory(action,"crossmodulelink-genericmodule-swotmodule--cross-module-threat-link");
		Collection<IThreat> items = new ArrayList<IThreat>(itemsRaw.size());
		for(IModuleDataDocGenProxy itemRaw : itemsRaw){
			items.add((ThreatDocGenProxy)itemRaw);
		}
		return items;
	}
	
	
	
	/**
	 * Reverse lookup from a threat to its linked actions, using the threat link type shared with
	 * the forward threat queries.
	 */
	@Override
	public Collection<IModuleData> getActionsOfThreat(IGenericModuleData threat){
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getModuleDataItems(threat,"crossmodulelink-genericmodule-swotmodule--cross-module-threat-link");
		Collection<IModuleData> items = new ArrayList<IModuleData>(itemsRaw.size());
		for(IModuleDataDocGenProxy itemRaw : itemsRaw){
			((Collection) items).add(itemRaw);
		}
		return items;
	}
	
	
	
	/**
	 * Reverse threat lookup narrowed by category inside the delegate.
	 */
	@Override
	public Collection<IModuleData> getActionsWithCategoryOfThreat(IGenericModuleData threat,String categoryID){
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getModuleDataItemsWithCategory(threat,"crossmodulelink-genericmodule-swotmodule--cross-module-threat-link",categoryID);
		Collection<IModuleData> items = new ArrayList<IModuleData>(itemsRaw.size());
		for(IModuleDataDocGenProxy itemRaw : itemsRaw){
			((Collection) items).add(itemRaw);
		}
		return items;
	}
	
	
	
	/**
	 * Reverse threat lookup narrowed to the default category.
	 */
	@Override
	public Collection<IModuleData> getActionsWithDefaultCategoryOfThreat(IGenericModuleData threat){
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getModuleDataItemsWithDefaultCategory(threat,"crossmodulelink-genericmodule-swotmodule--cross-module-threat-link");
		Collection<IModuleData> items = new ArrayList<IModuleData>(itemsRaw.size());
		for(IModuleDataDocGenProxy itemRaw : itemsRaw){
			((Collection) items).add(itemRaw);
		}
		return items;
	}
	
	
	
	/**
	 * Type ID filter over all actions linked to the threat; a null itemType gives an empty result.
	 */
	@Override
	public Collection<IModuleData> getActionsOfThreat(IGenericModuleData threat,String itemType){
		
		Collection<IModuleData> linkedItemsOfType = new ArrayList<IModuleData>();
		Collection<IModuleData> linkedItems = getActionsOfThreat(threat);
		
		for(IModuleData linkedItem : linkedItems){
			if(linkedItem.getTypeID().equals(itemType)){
				linkedItemsOfType.add(linkedItem);
			}
		}
		return linkedItemsOfType;
	}
	
	
	
	/**
	 * Category narrowing in the delegate, followed by an exact type ID match here.
	 */
	@Override
	public Collection<IModuleData> getActionsWithCategoryOfThreat(IGenericModuleData threat,String itemType, String categoryID){
		
		Collection<IModuleData> linkedItemsOfType = new ArrayList<IModuleData>();
		Collection<IModuleData> linkedItems = getActionsWithCategoryOfThreat(threat,categoryID);
		
		for(IModuleData linkedItem : linkedItems){
			if(linkedItem.getTypeID().equals(itemType)){
				linkedItemsOfType.add(linkedItem);
			}
		}
		return linkedItemsOfType;
	}
	
	
	
	/**
	 * Type ID filter over the threat's default-category reverse result; with no match it returns
	 * an empty list rather than null.
	 */
	@Override
	public Collection<IModuleData> getActionsWithDefaultCategoryOfThreat(IGenericModuleData threat,String itemType){
		
		Collection<IModuleData> linkedItemsOfType = new ArrayList<IModuleData>();
		Collection<IModuleData> linkedItems = getActionsWithDefaultCategoryOfThreat(threat);
		
		for(IModuleData linkedItem : linkedItems){
			if(linkedItem.getTypeID().equals(itemType)){
				linkedItemsOfType.add(linkedItem);
			}
		}
		return linkedItemsOfType;
	}
	
	
}
