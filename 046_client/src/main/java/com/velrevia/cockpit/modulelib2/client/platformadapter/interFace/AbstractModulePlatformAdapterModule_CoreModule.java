/*
 * Builds, once and on demand, the repository declarations and adapters for a module's core data
 * and links. It works from the data type and link type descriptions that a subclass supplies. Each
 * public getter first calls lazySetup, which fills the natural-ordering map and the five arrays in
 * a fixed order. Data type descriptions that share one natural-ordering type get an extra abstract
 * supertype, and every subset definition becomes a concrete data manager adapter. Each link type
 * description and each linked attribute ID becomes a link manager adapter, and all adapters share
 * the collaborators given at construction.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter.interFace;

import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.modules.IModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.client.messages.ILinkTypeHelper;
import com.velrevia.cockpit.modulelib2.client.platformadapter.AbstractModulePlatformAdapterModule;
import com.velrevia.cockpit.modulelib2.client.platformadapter.DataManagerAdapter_RealType;
import com.velrevia.cockpit.modulelib2.client.platformadapter.LinkManagerAdapter_AttributeLinkToFrameData;
import com.velrevia.cockpit.modulelib2.client.platformadapter.LinkManagerAdapter_AttributeLinkToModuleData;
import com.velrevia.cockpit.modulelib2.client.platformadapter.LinkManagerAdapter_ObjectLink;
import com.velrevia.cockpit.modulelib2.client.platformadapter.ObjectTypeDeclaration_AbstractNaturalOrderSuperType;
import com.velrevia.cockpit.modulelib2.client.platformadapter.ObjectTypeDeclaration_AbstractSubsetSuperType;
import com.velrevia.lib.java.collectionmaps.SetMap;
import com.velrevia.repository.clientadapter.interFace.IDataManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.ILinkManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IRelationTypeDeclaration;
import com.velrevia.repository.cockpit.interFace.declaration.frame.modules.CMTIDsModules;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.CMTIDsProject;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractModulePlatformAdapterModule_CoreModule extends AbstractModulePlatformAdapterModule {

	/**
	 * Set only after all six create steps have finished; if one of them throws, the flag stays
	 * false and the next getter call runs the whole setup again.
	 */
	private boolean lazySetup = false;
	
	private IRepositoryModuleTypeID[] neededRepositoryModuleTypeIDs;
	private IObjectTypeDeclaration[] abstractObjectTypeDeclarations;
	private IDataManagerAdapter[] concreteObjectTypeDataManagers;
	private IRelationTypeDeclaration[] abstractRelationTypeDeclarations;
	private ILinkManagerAdapter[] concreteRelationTypeLinkManagers;

	private final IFrameProjectAgent projectAgent;
	private final AbstractDataMgr dataManager;
	private final ILinkManagerInterfaceForPlatformAdapter linkManager;
	private final ILinkTypeHelper linkTypeHelper;
	private final ILicenseTypeProvider licenseTypeProvider;

	/**
	 * Keys are natural-ordering data types, and each value set holds the descriptions whose
	 * special natural-ordering type equals that key. The declaration and data manager create steps
	 * read it, so it has to exist before they run.
	 */
	private SetMap<IModuleDataTypeDescriptionForFrame, IModuleDataTypeDescriptionForPlatformAdapter> map_virtualNOType_cockpitType;
	
	public AbstractModulePlatformAdapterModule_CoreModule(
			String moduleID, 
			IFrameProjectAgent projectAgent_,
			AbstractDataMgr dataManager,
			ILinkManagerInterfaceForPlatformAdapter linkManager,
			ILinkTypeHelper linkTypeHelper,
			ILicenseTypeProvider licenseTypeProvider) {
		
		super(moduleID);

		this.projectAgent = projectAgent_;
		this.dataManager = dataManager;
		this.linkManager= linkManager;
		this.linkTypeHelper= linkTypeHelper;
		this.licenseTypeProvider = licenseTypeProvider;
	} 
	
	/**
	 * Every public getter calls this. The map is built first because
	 * createAbstractObjectTypeDeclarations and createConcreteObjectTypeDataManagers look up each
	 * description's natural-ordering type in it. After the first complete run, the same array
	 * instances are returned on each call.
	 */
	protected final void lazySetup() {
		if(lazySetup == false) {
			map_virtualNOType_cockpitType = createVirtualNaturalOrderTypesMap();
			neededRepositoryModuleTypeIDs = createNeededRepositoryModuleTypeIDs();
			abstractObjectTypeDeclarations = createAbstractObjectTypeDeclarations();
			concreteObjectTypeDataManagers = createConcreteObjectTypeDataManagers();
			abstractRelationTypeDeclarations = createAbstractRelationTypeDeclarations();
			concreteRelationTypeLinkManagers = createConcreteRelationTypeLinkManagers();
			
			lazySetup = true;
		}
	}
	
	@Override
	protected String getRepositoryDeclarationModuleID() {
		// AbstractModulePlatformAdapterModule_PELinks builds a needed repository module type ID
		// from this same string, so the two must change together.
		return "declaration_module_coremodule";
	}

	
	public IRepositoryModuleTypeID[] getNeededRepositoryModuleTypeIDs() {
		lazySetup();
		return neededRepositoryModuleTypeIDs;
	}
	
	private static IRepositoryModuleTypeID[] createNeededRepositoryModuleTypeIDs() {
		return new IRepositoryModuleTypeID[]{
				CMTIDsProject.MODULE_TYPE_ID,
				CMTIDsModules.MODULE_TYPE_ID};
	}


	/**
	 * Groups descriptions by the type from getDataTypeForNaturalOrdering, skipping those whose
	 * hasSpecialNaturalOrderDataType is false. Example: if A and B both return type N and C
	 * returns M, the result is {N: {A, B}, M: {C}}, which marks N as shared and M as not.
	 */
	private SetMap<IModuleDataTypeDescriptionForFrame, IModuleDataTypeDescriptionForPlatformAdapter> createVirtualNaturalOrderTypesMap() {
		IModuleDataTypeDescriptionForPlatformAdapter[] dataTypeDescriptions = getModuleDataTypeDescriptions();
		
		SetMap<IModuleDataTypeDescriptionForFrame, IModuleDataTypeDescriptionForPlatformAdapter> virtualNOTypeMap = new SetMap<IModuleDataTypeDescriptionForFrame, IModuleDataTypeDescriptionForPlatformAdapter>();

		for (IModuleDataTypeDescriptionForPlatformAdapter dataTypeDescription : dataTypeDescriptions) {
			if (dataTypeDescription.hasSpecialNaturalOrderDataType()) {
				virtualNOTypeMap.add(dataTypeDescription.getDataTypeForNaturalOrdering(), dataTypeDescription);
			}
		}
		return virtualNOTypeMap;
	}
	

	public IObjectTypeDeclaration[] getAbstractObjectTypeDeclarations() {
		lazySetup();
		return abstractObjectTypeDeclarations;
	}
	
	/**
	 * Collects two kinds of abstract declarations in a HashSet, so equal ones merge and the array
	 * order follows the set's iteration, not the description order.
	 */
	private IObjectTypeDeclaration[] createAbstractObjectTypeDeclarations() {
		Collection<IObjectTypeDeclaration> abstractObjectTypeDeclarationsAsCollection = new HashSet<IObjectTypeDeclaration>();
		
		IModuleDataTypeDescriptionForPlatformAdapter[] dataTypeDescriptions = getModuleDataTypeDescriptions();
		for (IModuleDataTypeDescriptionForPlatformAdapter dataTypeDescription : dataTypeDescriptions) {
			// The boolean tells the subset supertype whether its natural-ordering type is shared,
			// meaning the map holds more than one description for it; with {N: {A, B}}, both A and
			// B get true.
			if (dataTypeDescription.hasSubsetDefinitions()) {
				abstractObjectTypeDeclarationsAsCollection.add(new ObjectTypeDeclaration_AbstractSubsetSuperType(dataTypeDescription,
						map_virtualNOType_cockpitType.get(dataTypeDescription.getDataTypeForNaturalOrdering()).size() > 1,
						dataManager, repositoryIDCreator));
			}
		}
		
		// Only shared natural-ordering types get a supertype; with {N: {A, B}, M: {C}}, one
		// declaration is made for N and none for M.
		for (IModuleDataTypeDescriptionForFrame virtualNOType : map_virtualNOType_cockpitType.keySet()) {
			Set<IModuleDataTypeDescriptionForPlatformAdapter> cockpitTypes = map_virtualNOType_cockpitType.get(virtualNOType);
			if (cockpitTypes.size() > 1) {
				// The possible parent type IDs come from the first subset definition of whichever
				// description the set iterator yields first, so the choice among the shared
				// descriptions depends on set iteration order.
				abstractObjectTypeDeclarationsAsCollection
						.add(new ObjectTypeDeclaration_AbstractNaturalOrderSuperType(
										virtualNOType, 
										cockpitTypes,
										cockpitTypes.iterator().next().getSubsetDefinitions().iterator().next().getPossibleParentTypeIDs(), 
										dataManager,
										licenseTypeProvider,
										repositoryIDCreator));
			}
		}
		
		IObjectTypeDeclaration[] declarationArray = new IObjectTypeDeclaration[abstractObjectTypeDeclarationsAsCollection.size()];
		abstractObjectTypeDeclarationsAsCollection.toArray(declarationArray);
		return declarationArray;
	}


	public IRelationTypeDeclaration[] getAbstractRelationTypeDeclarations() {
		lazySetup();
		return abstractRelationTypeDeclarations;
	}
	
	/**
	 * The core module declares no abstract relation types, and an empty array is returned rather
	 * than null.
	 */
	private static IRelationTypeDeclaration[] createAbstractRelationTypeDeclarations() {
		return new IRelationTypeDeclaration[0];
	}



	public IDataManagerAdapter[] getConcreteObjectTypeDataManagers() {
		lazySetup();
		return concreteObjectTypeDataManagers;
	}
	
	/**
	 * One DataManagerAdapter_RealType is made per pair of description and subset definition, so a
	 * description without subset definitions adds none. Example: descriptions with three and one
	 * subset definitions yield four adapters, or fewer if any compare equal in the HashSet.
	 */
	private IDataManagerAdapter[] createConcreteObjectTypeDataManagers() {
		Collection<IDataManagerAdapter> dataManagerAdapters = new HashSet<IDataManagerAdapter>();
		
		IModuleDataTypeDescriptionForPlatformAdapter[] dataTypeDescriptions = getModuleDataTypeDescriptions();
		for (IModuleDataTypeDescriptionForPlatformAdapter dataTypeDescription : dataTypeDescriptions) {
			
			IModuleDataTypeDescriptionForFrame virtualNOType = dataTypeDescription.getDataTypeForNaturalOrdering();
			Set<IModuleDataTypeDescriptionForPlatformAdapter> cockpitTypes = map_virtualNOType_cockpitType.get(virtualNOType);
			// True when another description shares this natural-ordering type; every subset
			// adapter of this description gets the same flag.
			boolean hasSharedNaturalOrderType = cockpitTypes.size() > 1;
			
			for (IModuleDataTypeSubsetDefinition subsetDefinition : dataTypeDescription.getSubsetDefinitions()) {
				
				dataManagerAdapters.add(
						new DataManagerAdapter_RealType(
								projectAgent,
								dataManager,
								linkManager,
								dataTypeDescription, 
								subsetDefinition, 
								hasSharedNaturalOrderType,
								licenseTypeProvider,
								repositoryIDCreator));
			}
		}
		
		IDataManagerAdapter[] dataManagerAdapterArray = new IDataManagerAdapter[dataManagerAdapters.size()];
		dataManagerAdapters.toArray(dataManagerAdapterArray);
		return dataManagerAdapterArray;
	}


	public ILinkManagerAdapter[] getConcreteRelationTypeLinkManagers() {
		lazySetup();
		return concreteRelationTypeLinkManagers;
	}
	
	/**
	 * Collects one adapter per link type description, then one per linked module data attribute ID
	 * and one per linked frame data attribute ID of each data type description. Example: two link
	 * types plus one data type with one module data attribute and two frame data attributes give
	 * five adapters.
	 */
	private ILinkManagerAdapter[] createConcreteRelationTypeLinkManagers() {
		Collection<ILinkManagerAdapter> linkManagerAdapters = new HashSet<ILinkManagerAdapter>();
		
		IModuleLinkTypeDescriptionForPlatformAdapter[] linkTypeDescriptions = getModuleLinkTypeDescriptions();
		for (IModuleLinkTypeDescriptionForPlatformAdapter linkTypeDescription : linkTypeDescriptions) {
			linkManagerAdapters.add(
					new LinkManagerAdapter_ObjectLink(
							projectAgent, 
							linkManager, 
							dataManager, 
							linkTypeDescription, 
							linkTypeHelper,
							licenseTypeProvider,
							repositoryIDCreator));
		}
		
		IModuleDataTypeDescriptionForPlatformAdapter[] dataTypeDescriptions = getModuleDataTypeDescriptions();
		for (IModuleDataTypeDescriptionForPlatformAdapter dataTypeDescription : dataTypeDescriptions) {
			for (String attributeID : dataTypeDescription.getLinkedModuleDataAttributeIDs()) {
				linkManagerAdapters.add(				
						new LinkManagerAdapter_AttributeLinkToModuleData(
								projectAgent,
								linkManager,
								dataManager,
								dataTypeDescription,
								attributeID,
								linkTypeHelper,
								licenseTypeProvider,
								repositoryIDCreator));
			}
			for (String attributeID : dataTypeDescription.getLinkedFrameDataAttributeIDs()) {
				linkManagerAdapters.add(				
						new LinkManagerAdapter_AttributeLinkToFrameData(
								projectAgent,
								linkManager,
								dataManager,
								dataTypeDescription,
								attributeID,
								linkTypeHelper,
								licenseTypeProvider,
								repositoryIDCreator));
			}
		}
		
		ILinkManagerAdapter[] linkManagerAdapterArray = new ILinkManagerAdapter[linkManagerAdapters.size()];
		linkManagerAdapters.toArray(linkManagerAdapterArray);
		return linkManagerAdapterArray;
	}


	/**
	 * Read separately by createVirtualNaturalOrderTypesMap and by the create steps that look
	 * descriptions up in its result, so those lookups rely on each call returning the same
	 * descriptions.
	 */
	protected abstract IModuleDataTypeDescriptionForPlatformAdapter[] getModuleDataTypeDescriptions();
	protected abstract IModuleLinkTypeDescriptionForPlatformAdapter[] getModuleLinkTypeDescriptions();
	
}
