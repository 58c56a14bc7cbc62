/*
 * Provides the client-side base for a module's link-type handling. getAllLinkTypes builds one
 * section link type per root documentation data type and appends any types a subclass adds.
 * getAllLinkedDataAccessFacades turns the target and source data types of those link types into
 * facades. ID mapping questions go to the shared helper given at construction.
 * getLinkTypesForHistoryRecord works out, per data type, which link type IDs matter for history
 * records and keeps each result in a map.
 */
package com.velrevia.cockpit.modulelib2.client.messages;

import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.links.linkeddataaccess.ILinkedDataAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.CardinalityNN;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkType;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.ModuleLinkedDataAccessFacade;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.cockpit.modulelib2.shared.messages.ILinkTypeHelper_Shared;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import org.eclipse.osgi.util.NLS;

public abstract class AbstractLinkTypeHelper implements ILinkTypeHelper {
	
	/**
	 * Passed unchanged as the owning module of every section link type built in getAllLinkTypes.
	 */
	private final String moduleID;
	/**
	 * Answers every ID lookup below, so the section, hierarchy, source and target mappings used by
	 * the builders come from here unless a subclass overrides a lookup method.
	 */
	private final ILinkTypeHelper_Shared linkTypeHelper_shared;
	private final IDataTypesHelper dataTypesHelper;
	
	/**
	 * Lazy cache for getLinkTypesForHistoryRecord, keyed by data type ID; once an entry is stored,
	 * it is returned for the rest of this helper's life.
	 */
	private final Map<String, HistoryRecordRelevantLinkTypes> map_dataTypeID_historyRecordRelevantLinkTypes = new HashMap<String, HistoryRecordRelevantLinkTypes>();
	
	public AbstractLinkTypeHelper(final String moduleID, final ILinkTypeHelper_Shared linkTypeHelper_shared, final IDataTypesHelper dataTypesHelper) {
		this.moduleID = moduleID;
		this.linkTypeHelper_shared = linkTypeHelper_shared;
		this.dataTypesHelper = dataTypesHelper;
	}

	
	@Override
	public final Collection<ILinkType> getAllLinkTypes() {
		
		// A fresh list is built on every call, and the two private facade builders call this
		// method again each time they run.
		final Collection<ILinkType> linkTypes = new LinkedList<ILinkType>();
		
		for(final String dataTypeID : dataTypesHelper.getRootDocumentationDataTypes()) {
			// Each root documentation type gets a CardinalityNN link to the section type, with its
			// ID from getSectionLinkTypeID and a display name built from the root type's
			// default-locale name and the section type's display name.
			linkTypes.add(new ModuleLinkType(
					getSectionLinkTypeID(dataTypeID), 
					getDisplayNameForSectionHierarchyLink(dataTypesHelper.getTypeDescription(dataTypeID)),
					moduleID, 
					"com.velrevia.cockpit.section", //$NON-NLS-1$
					new CardinalityNN(), 
					false, 
					false,
					this));
		}
		
		linkTypes.addAll(getAdditionalLinkTypes());
		
		return linkTypes;
		
	}

	
	/**
	 * Fills the two caller-supplied collections in a fixed order: linkable-object facades first,
	 * then module-data facades, and last the subclass hook, which therefore sees both collections
	 * already filled. One facade is created per distinct data type, and each is bound to the same
	 * dataManager.
	 */
	@Override
	public final 	void getAllLinkedDataAccessFacades(
			final Collection<ILinkedDataAccessFacade> LOLinkedDataAccessFacades,
			final Collection<ILinkedDataAccessFacade> MDLinkedDataAccessFacades,
			final AbstractDataMgr dataManager) {
		
		/* Adds the LO linking functionality */
		final Collection<String> LOTypeIDs = getAllLinkableObjectContributionTypes();
		for(final String LOTypeID : LOTypeIDs) {
			LOLinkedDataAccessFacades.add(new ModuleLinkedDataAccessFacade(LOTypeID, dataManager));
		}
		
		/* Adds the MD linking functionality */
		final Collection<String> MDTypeIDs = getAllModuleDataContributionTypes();
		for(final String MDTypeID : MDTypeIDs) {
			MDLinkedDataAccessFacades.add(new ModuleLinkedDataAccessFacade(MDTypeID, dataManager));				
		}

		getAdditionalLinkedDataAccessFacades(LOLinkedDataAccessFacades, MDLinkedDataAccessFacades, dataManager);
		
	}
	
	
	/**
	 * Collects the target data type of every link type from getAllLinkTypes; the HashSet means
	 * that if two link types both target type X, X appears once and gets one facade.
	 */
	private Collection<String> getAllLinkableObjectContributionTypes() {
		
		final Collection<ILinkType> linkTypes = getAllLinkTypes();
		final Collection<String> linkableObjectContributions = new HashSet<String>(linkTypes.size());
		
		for (final ILinkType linkType : linkTypes) {
			final String loTypeID = getLinkTargetDataTypeIDForLinkType(linkType.getUID()); 
			// A null target, meaning a link type the shared helper cannot map, is skipped. An ID
			// outside getAllDataTypes is also skipped.
			if (loTypeID != null && dataTypesHelper.getAllDataTypes().contains(loTypeID)) {
				// a valid linkableObjectContribution type has been found
				linkableObjectContributions.add(loTypeID);
			}
		}
		return linkableObjectContributions;
		
		
	}
	
	
	/**
	 * Works like getAllLinkableObjectContributionTypes but uses each link type's source data type
	 * instead of its target, with the same null filter, the same known-type filter and the same
	 * de-duplication.
	 */
	private Collection<String> getAllModuleDataContributionTypes() {
		
		final Collection<ILinkType> linkTypes = getAllLinkTypes();
		final Collection<String> moduleDataContributions = new HashSet<String>(linkTypes.size());
		
		for (final ILinkType linkType : linkTypes) {
			final String mdTypeID = getLinkSourceDataTypeIDForLinkType(linkType.getUID()); 
			if (mdTypeID != null && dataTypesHelper.getAllDataTypes().contains(mdTypeID)) {
				// a valid moduleDataContribution type has been found
				moduleDataContributions.add(mdTypeID);
			}
		}
		return moduleDataContributions;
	}


	/**
	 * Clients may override. This method is used to provide additional module link types.
	 */
	protected Collection<ILinkType> getAdditionalLinkTypes() {
		return Collections.emptyList();
	}

	
	/**
	 * Clients may override. This method is used to provide additional module linked data access facades.
	 */
	protected void getAdditionalLinkedDataAccessFacades(
			final Collection<ILinkedDataAccessFacade> LOLinkedDataAccessFacades, 
			final Collection<ILinkedDataAccessFacade> MDLinkedDataAccessFacades, 
			final AbstractDataMgr dataManager) {
		// clients may override
	}

	
	
	


	
	/**
	 * This method and the lookups below forward unchanged to the shared helper. They are not
	 * final, and getAllLinkTypes, the facade builders and getLinkTypesForHistoryRecord call these
	 * methods, so overriding one changes what those compute.
	 */
	@Override
	public String getDataTypeIDForSectionLinkTypeID(final String linkTypeID) {
		return linkTypeHelper_shared.getDataTypeIDForSectionLinkTypeID(linkTypeID);
	}

	
	@Override
	public String getHierarchyLinkTypeID(final String parentTypeID, final String childTypeID) {
		return linkTypeHelper_shared.getHierarchyLinkTypeID(parentTypeID, childTypeID);
	}


	@Override
	public String getLinkTargetDataTypeIDForLinkType(final String linkTypeID) {
		return linkTypeHelper_shared.getLinkTargetDataTypeIDForLinkType(linkTypeID);
	}


	@Override
	public Collection<String> getLinkTypeIDsForLinkableObjectDataType(final String dataTypeUID) {
		return linkTypeHelper_shared.getLinkTypeIDsForLinkableObjectDataType(dataTypeUID);
	}


	@Override
	public Collection<String> getLinkTypeIDsForModuleDataDataType(final String dataTypeUID) {
		return linkTypeHelper_shared.getLinkTypeIDsForModuleDataDataType(dataTypeUID);
	}


	@Override
	public String getModelElementLinkTypeIDForModuleDataDataType(final String dataTypeUID) {
		return linkTypeHelper_shared.getModelElementLinkTypeIDForModuleDataDataType(dataTypeUID);
	}


	@Override
	public String getLinkSourceDataTypeIDForLinkType(final String linkTypeID) {
		return linkTypeHelper_shared.getLinkSourceDataTypeIDForLinkType(linkTypeID);
	}


	@Override
	public String getSectionLinkTypeID(final String childTypeID) {
		return linkTypeHelper_shared.getSectionLinkTypeID(childTypeID);
	}


	@Override
	public boolean isLELinkType(final String linkTypeID) {
		return linkTypeHelper_shared.isLELinkType(linkTypeID);
	}


	@Override
	public boolean isSectionLinkTypeID(final String linkTypeID) {
		return linkTypeHelper_shared.isSectionLinkTypeID(linkTypeID);
	}


	@Override
	public boolean isUELinkType(final String linkTypeID) {
		return linkTypeHelper_shared.isUELinkType(linkTypeID);
	}

	
	
	

	
	/**
	 * NLS.bind fills the localized hierarchy template with the child type name as argument {0} and
	 * the parent type name as {1}.
	 */
	protected static String getDisplayNameForHierarchyLink(final String childObjectTypeName, final String parentObjectTypeName) {
		return NLS.bind(Messages.getString("ModuleLinkTypes.ModuleLinkTypes.HierarchyLinkDisplayNamePrefix"), //$NON-NLS-1$
				childObjectTypeName, 
				parentObjectTypeName);
	}


	/**
	 * Type names are read in the JVM's default locale at call time.
	 */
	protected static String getDisplayNameForHierarchyLink(final IModuleDataTypeDescription childTypeDescription, final IModuleDataTypeDescription parentTypeDescription) {
		return getDisplayNameForHierarchyLink(
				childTypeDescription.getTypeName(Locale.getDefault()), 
				parentTypeDescription.getTypeName(Locale.getDefault()));
	}


	/**
	 * Uses the same template as an ordinary hierarchy link, with the section frame data type's
	 * display name as the parent name.
	 */
	protected static String getDisplayNameForSectionHierarchyLink(final String childObjectTypeName) {
		return NLS.bind(Messages.getString("ModuleLinkTypes.ModuleLinkTypes.HierarchyLinkDisplayNamePrefix"),  //$NON-NLS-1$
				childObjectTypeName,
				FrameDataTypes.getDataType("com.velrevia.cockpit.section").getDisplayName()); //$NON-NLS-1$
	}

	
	protected static String getDisplayNameForSectionHierarchyLink(final IModuleDataTypeDescription childTypeDescription) {
		return getDisplayNameForSectionHierarchyLink(
				childTypeDescription.getTypeName(Locale.getDefault()));
	}
	
	
	/**
	 * The model element template takes only the child type name, as argument {0}.
	 */
	protected static String getDisplayNameForModelElementLink(final String childObjectTypeName) {
		return NLS.bind(Messages.getString("ModuleLinkTypes.ModuleLinkTypes.ModelElementLinkDisplayNamePrefix"),  //$NON-NLS-1$
				childObjectTypeName);
	}
	

	protected static String getDisplayNameForModelElementLink(final IModuleDataTypeDescription childTypeDescription) {
		return getDisplayNameForModelElementLink(
				childTypeDescription.getTypeName(Locale.getDefault()));
	}


	/**
	 * What is collected depends on the history record mode. "complete" gives child hierarchy links
	 * plus linked module and frame data attribute links, "without-structure" gives only the
	 * attribute links, and any other mode gives three empty sets. Example: type A in mode complete
	 * with children B and C yields children {hierarchy(A,B), hierarchy(A,C)}.
	 */
	@Override
	public HistoryRecordRelevantLinkTypes getLinkTypesForHistoryRecord(final String dataTypeID) {
		
		HistoryRecordRelevantLinkTypes linkTypes = map_dataTypeID_historyRecordRelevantLinkTypes.get(dataTypeID);
		if(linkTypes == null) {
			
			// create children relevant HistoryRecord links
			final IModuleDataTypeDescription typeDescription = dataTypesHelper.getTypeDescription(dataTypeID);
			Collection<String> childrenLinkTypeIDs = new HashSet<String>();
			if(typeDescription.getHistoryRecordMode().equals("complete")) { //$NON-NLS-1$
				// Each child type contributes the hierarchy link ID from this type to that child.
				for(final String childTypeID : dataTypesHelper.getChildTypeIDs(dataTypeID)) {
					childrenLinkTypeIDs.add(getHierarchyLinkTypeID(dataTypeID, childTypeID));
				}
			}
			
			// create module data attribute relevant HistoryRecord links
			Collection<String> moduleDataAttributeLinkTypeIDs = new HashSet<String>();
			Collection<String> frameDataAttributeLinkTypeIDs = new HashSet<String>();
			if(typeDescription.getHistoryRecordMode().equals("complete") //$NON-NLS-1$
				|| typeDescription.getHistoryRecordMode().equals("without-structure")) { //$NON-NLS-1$
				// The type description maps each linked attribute ID to its link type ID; the sets
				// drop repeats when two attributes share a link type.
				for(final String linkedModuleDataAttributeID : typeDescription.getLinkedModuleDataAttributeIDs()) {
					moduleDataAttributeLinkTypeIDs.add(typeDescription.getLinkTypeIDForLinkedModuleDataAttribute(linkedModuleDataAttributeID));
				}
				
				for(final String linkedFrameDataAttributeID : typeDescription.getLinkedFrameDataAttributeIDs()) {
					frameDataAttributeLinkTypeIDs.add(typeDescription.getLinkTypeIDForLinkedFrameDataAttribute(linkedFrameDataAttributeID));
				}				
			}
			
			linkTypes = new HistoryRecordRelevantLinkTypes(childrenLinkTypeIDs, moduleDataAttributeLinkTypeIDs, frameDataAttributeLinkTypeIDs);
			
			// Later calls return this same object, so changes to the type description after the
			// first call are not seen.
			map_dataTypeID_historyRecordRelevantLinkTypes.put(dataTypeID, linkTypes);
		}
		
		return linkTypes;
	}
}
