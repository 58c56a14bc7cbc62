/*
 * Wraps one platform adapter module's declarations in the repository's declaration interfaces. All
 * wrapping happens once, in the constructor; the getters only hand back the stored results. The
 * first constructor is for a root module: it also builds the root, snapshot and workspace object
 * types and puts the base object type at the front of the abstract list. The second constructor is
 * for an ordinary module: it leaves those three null and copies the IDs of the modules it needs.
 * Each module's object types are split into top-level and child lists by whether they have parent
 * relationship adapters.
 */
package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollectionRW_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.clientadapter.implementation.manager.PlatformAdapterModuleManager;
import com.velrevia.repository.clientadapter.interFace.IBaseObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IDataManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.ILinkManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IPlatformAdapterModule;
import com.velrevia.repository.clientadapter.interFace.IPlatformAdapterRootModule;
import com.velrevia.repository.clientadapter.interFace.IRelationTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IAbstractDerivedChildRepositoryObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IAbstractDerivedRepositoryObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IConcreteChildRepositoryObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IConcreteRepositoryObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryRootObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.relation.IAbstractDerivedCrossLinkRepositoryRelationTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.relation.IConcreteCrossLinkRepositoryRelationTypeDeclaration;

public class PlatformAdapterModuleTypeDeclaration implements IRepositoryTypeDeclaration, IRepositoryModuleTypeDeclaration {
	//	Root Module only (Implementation Note: these attributes are null for non-Root Modules)
	private final IRepositoryRootObjectTypeDeclaration rootObjectTypeDeclaration; 
	private final IConcreteRepositoryObjectTypeDeclaration snapshotObjectTypeDeclaration;
	private final IConcreteRepositoryObjectTypeDeclaration workspaceObjectTypeDeclaration;
	
	//	All Modules
	private final IRepositoryModuleTypeID moduleTypeID;
	/**
	 * For a root module this holds the wrapped base object type first, then the module's own
	 * abstract types that have no parent relationship adapters. For other modules it holds only
	 * the latter.
	 */
	private final ICollection_<IAbstractDerivedRepositoryObjectTypeDeclaration> abstractObjectTypeDeclarations;
	/**
	 * Abstract object types with at least one parent relationship adapter. Built from the same
	 * array as the list above, so the two lists split it between them.
	 */
	private final ICollection_<IAbstractDerivedChildRepositoryObjectTypeDeclaration> abstractChildObjectTypeDeclarations;
	/**
	 * Concrete types come from the module's data manager adapters, not from declarations. Like the
	 * abstract ones, they are split into top-level and child lists by their parent relationship
	 * adapters.
	 */
	private final ICollection_<IConcreteRepositoryObjectTypeDeclaration> concreteObjectTypeDeclarations;
	private final ICollection_<IConcreteChildRepositoryObjectTypeDeclaration> concreteChildObjectTypeDeclarations;
	/**
	 * Relation declarations are not filtered. Each source element gets exactly one wrapper, kept
	 * in source order.
	 */
	private final ICollection_<IAbstractDerivedCrossLinkRepositoryRelationTypeDeclaration> abstractRelationTypeDeclarations;
	private final ICollection_<IConcreteCrossLinkRepositoryRelationTypeDeclaration> concreteRelationTypeDeclarations;
	/**
	 * Null for a root module, which the root-module constructor sets explicitly. Otherwise it is a
	 * copy of the adapter's array, in the same order.
	 */
	private final ICollection_<IRepositoryModuleTypeID> neededModuleTypeIDs;
	

	/**
	 * Root-module variant. The root module is passed to the shared create methods, which take an
	 * IPlatformAdapterModule, so the same filtering applies as for ordinary modules.
	 */
	public PlatformAdapterModuleTypeDeclaration(IPlatformAdapterRootModule adapterRootModule, PlatformAdapterModuleManager moduleManager) {
		// The base declaration is read first because its properties attribute set ID is reused for
		// the root object type and for every abstract, concrete and child wrapper built below.
		final IBaseObjectTypeDeclaration baseObjectTypeDeclaration = adapterRootModule.getBaseObjectTypeDeclaration();
		final IRepositoryAttributeSetTypeID basePropertiesAttributeSetTypeID = baseObjectTypeDeclaration.getPropertiesAttributeSetTypeID();
		// The root object type is built from the root data manager, as concrete types are, and
		// gets the base properties attribute set ID.
		this.rootObjectTypeDeclaration = new PlatformAdapterObjectTypeDeclaration(adapterRootModule.getRootObjectTypeDataManager(), moduleManager, basePropertiesAttributeSetTypeID);
		// Snapshot and workspace wrap declarations handed over by the adapter and get no attribute
		// set ID. This differs from the root object wrapper above.
		this.snapshotObjectTypeDeclaration = new PlatformAdapterObjectTypeDeclaration(moduleManager, adapterRootModule.getSnapshotObjectTypeDeclaration());
		this.workspaceObjectTypeDeclaration = new PlatformAdapterObjectTypeDeclaration(moduleManager, adapterRootModule.getWorkspaceObjectTypeDeclaration());
		this.moduleTypeID = adapterRootModule.getRepositoryModuleTypeID();
		
		final ICollectionRW_<IAbstractDerivedRepositoryObjectTypeDeclaration> abstractObjectTypeDeclarationsRW = new ArrayList_<IAbstractDerivedRepositoryObjectTypeDeclaration>();
		// Adding the base wrapper before addAll puts it at index 0. For example, if the module
		// declares three abstract types and one has parent relationship adapters, the list holds 3
		// entries: the base, then the two top-level types in array order.
		abstractObjectTypeDeclarationsRW.add(new PlatformAdapterObjectTypeDeclaration(moduleManager, baseObjectTypeDeclaration));
		abstractObjectTypeDeclarationsRW.addAll(createAbstractObjectTypeDeclarations(adapterRootModule, moduleManager, basePropertiesAttributeSetTypeID));
		this.abstractObjectTypeDeclarations = abstractObjectTypeDeclarationsRW;
		// The child and concrete lists use the base properties ID here, whereas the second
		// constructor takes that ID as a parameter.
		this.abstractChildObjectTypeDeclarations = createAbstractChildObjectTypeDeclarations(adapterRootModule, moduleManager, basePropertiesAttributeSetTypeID);
		this.concreteObjectTypeDeclarations = createConcreteObjectTypeDeclarations(adapterRootModule, moduleManager, basePropertiesAttributeSetTypeID);
		this.concreteChildObjectTypeDeclarations = createConcreteChildObjectTypeDeclarations(adapterRootModule, moduleManager, basePropertiesAttributeSetTypeID);
		this.abstractRelationTypeDeclarations = createAbstractRelationTypeDeclarations(adapterRootModule);
		this.concreteRelationTypeDeclarations = createConcreteRelationTypeDeclarations(adapterRootModule);
		// Callers reading needed module IDs must handle null when the module is the root.
		this.neededModuleTypeIDs = null;
	}
	

	/**
	 * Ordinary-module variant. The caller supplies the properties attribute set ID, and every
	 * object type wrapper built for this module receives it.
	 */
	public PlatformAdapterModuleTypeDeclaration(IPlatformAdapterModule adapterModule, PlatformAdapterModuleManager moduleManager, IRepositoryAttributeSetTypeID propertiesAttributeSetTypeID) {
		this.rootObjectTypeDeclaration = null;
		this.snapshotObjectTypeDeclaration = null;
		this.workspaceObjectTypeDeclaration = null;
		this.moduleTypeID = adapterModule.getRepositoryModuleTypeID();
		this.abstractObjectTypeDeclarations = createAbstractObjectTypeDeclarations(adapterModule, moduleManager, propertiesAttributeSetTypeID);
		this.abstractChildObjectTypeDeclarations = createAbstractChildObjectTypeDeclarations(adapterModule, moduleManager, propertiesAttributeSetTypeID);
		this.concreteObjectTypeDeclarations = createConcreteObjectTypeDeclarations(adapterModule, moduleManager, propertiesAttributeSetTypeID);
		this.concreteChildObjectTypeDeclarations = createConcreteChildObjectTypeDeclarations(adapterModule, moduleManager, propertiesAttributeSetTypeID);
		this.abstractRelationTypeDeclarations = createAbstractRelationTypeDeclarations(adapterModule);
		this.concreteRelationTypeDeclarations = createConcreteRelationTypeDeclarations(adapterModule);
		// Needed module IDs exist only on this path. The array is copied into a collection rather
		// than wrapped.
		this.neededModuleTypeIDs = convertModuleTypeIDs(adapterModule.getNeededRepositoryModuleTypeIDs());
	}


	/**
	 * Keeps only abstract declarations whose parent relationship adapters are empty, meaning types
	 * that are not children of another type.
	 */
	private ICollection_<IAbstractDerivedRepositoryObjectTypeDeclaration> createAbstractObjectTypeDeclarations(IPlatformAdapterModule adapterModule, PlatformAdapterModuleManager moduleManager, IRepositoryAttributeSetTypeID propertiesAttributeSetTypeID) {
		final IObjectTypeDeclaration[] objectTypeDeclarations = adapterModule.getAbstractObjectTypeDeclarations();
		// The array length is only an upper bound on the capacity, because the filter below may
		// drop entries.
		final ICollectionRW_<IAbstractDerivedRepositoryObjectTypeDeclaration> declarations = new ArrayList_<IAbstractDerivedRepositoryObjectTypeDeclaration>(objectTypeDeclarations.length);
		for (final IObjectTypeDeclaration objectTypeDeclaration : objectTypeDeclarations) {
			// The same test appears negated in the child variant. If getParentRelationshipAdapters
			// returns the same answer on both calls, every declaration ends up in exactly one of
			// the two lists.
			if (objectTypeDeclaration.getParentRelationshipAdapters().isEmpty()) {
				declarations.add(new PlatformAdapterObjectTypeDeclaration(moduleManager, objectTypeDeclaration, propertiesAttributeSetTypeID));
			}
		}
		return declarations;
	}
	
	
	/**
	 * Complement of the top-level filter: only abstract declarations with a non-empty parent
	 * relationship list are wrapped. Their order follows the source array.
	 */
	private ICollection_<IAbstractDerivedChildRepositoryObjectTypeDeclaration> createAbstractChildObjectTypeDeclarations(IPlatformAdapterModule adapterModule, PlatformAdapterModuleManager moduleManager, IRepositoryAttributeSetTypeID propertiesAttributeSetTypeID) {
		final IObjectTypeDeclaration[] objectTypeDeclarations = adapterModule.getAbstractObjectTypeDeclarations();
		final ICollectionRW_<IAbstractDerivedChildRepositoryObjectTypeDeclaration> declarations = new ArrayList_<IAbstractDerivedChildRepositoryObjectTypeDeclaration>(objectTypeDeclarations.length);
		for (final IObjectTypeDeclaration objectTypeDeclaration : objectTypeDeclarations) {
			// The child and top-level abstract declarations both use the same three-argument
			// wrapper constructor; only this condition separates them.
			if (!objectTypeDeclaration.getParentRelationshipAdapters().isEmpty()) {
				declarations.add(new PlatformAdapterObjectTypeDeclaration(moduleManager, objectTypeDeclaration, propertiesAttributeSetTypeID));
			}
		}
		return declarations;
	}
	
	
	/**
	 * Concrete top-level types. Each data manager with no parent relationship adapters becomes one
	 * wrapper.
	 */
	private ICollection_<IConcreteRepositoryObjectTypeDeclaration> createConcreteObjectTypeDeclarations(IPlatformAdapterModule adapterModule, PlatformAdapterModuleManager moduleManager, IRepositoryAttributeSetTypeID propertiesAttributeSetTypeID) {
		final IDataManagerAdapter[] dataManagerAdapters = adapterModule.getConcreteObjectTypeDataManagers();
		final ICollectionRW_<IConcreteRepositoryObjectTypeDeclaration> declarations = new ArrayList_<IConcreteRepositoryObjectTypeDeclaration>(dataManagerAdapters.length);
		for (final IDataManagerAdapter dataManagerAdapter : dataManagerAdapters) {
			if (dataManagerAdapter.getParentRelationshipAdapters().isEmpty()) {
				// The data manager comes first in this constructor call. That argument order
				// selects the data-manager-based wrapper rather than the declaration-based one
				// used for abstract types.
				declarations.add(new PlatformAdapterObjectTypeDeclaration(dataManagerAdapter, moduleManager, propertiesAttributeSetTypeID));
			}
		}
		return declarations;
	}
	
	
	/**
	 * Concrete child types. This reads the same data manager array as the top-level method and
	 * keeps the managers that method skips.
	 */
	private ICollection_<IConcreteChildRepositoryObjectTypeDeclaration> createConcreteChildObjectTypeDeclarations(IPlatformAdapterModule adapterModule, PlatformAdapterModuleManager moduleManager, IRepositoryAttributeSetTypeID propertiesAttributeSetTypeID) {
		final IDataManagerAdapter[] dataManagerAdapters = adapterModule.getConcreteObjectTypeDataManagers();
		final ICollectionRW_<IConcreteChildRepositoryObjectTypeDeclaration> declarations = new ArrayList_<IConcreteChildRepositoryObjectTypeDeclaration>(dataManagerAdapters.length);
		for (final IDataManagerAdapter dataManagerAdapter : dataManagerAdapters) {
			if (!dataManagerAdapter.getParentRelationshipAdapters().isEmpty()) {
				declarations.add(new PlatformAdapterObjectTypeDeclaration(dataManagerAdapter, moduleManager, propertiesAttributeSetTypeID));
			}
		}
		return declarations;
	}
	
	
	/**
	 * One cross-link wrapper is built per abstract relation declaration. No module manager or
	 * attribute set ID is passed.
	 */
	private ICollection_<IAbstractDerivedCrossLinkRepositoryRelationTypeDeclaration> createAbstractRelationTypeDeclarations(IPlatformAdapterModule adapterModule) {
		final IRelationTypeDeclaration[] relationTypeDeclarations = adapterModule.getAbstractRelationTypeDeclarations();
		final ICollectionRW_<IAbstractDerivedCrossLinkRepositoryRelationTypeDeclaration> declarations = new ArrayList_<IAbstractDerivedCrossLinkRepositoryRelationTypeDeclaration>(relationTypeDeclarations.length);
		for (final IRelationTypeDeclaration relationTypeDeclaration : relationTypeDeclarations) {
			declarations.add(new PlatformAdapterCrossLinkRelationTypeDeclaration(relationTypeDeclaration));
		}
		return declarations;
	}
	

	/**
	 * Concrete relation types are built from link manager adapters, mirroring how concrete object
	 * types are built from data managers.
	 */
	private ICollection_<IConcreteCrossLinkRepositoryRelationTypeDeclaration> createConcreteRelationTypeDeclarations(IPlatformAdapterModule adapterModule) {
		final ILinkManagerAdapter[] linkManagerAdapters = adapterModule.getConcreteRelationTypeLinkManagers();
		final ICollectionRW_<IConcreteCrossLinkRepositoryRelationTypeDeclaration> declarations = new ArrayList_<IConcreteCrossLinkRepositoryRelationTypeDeclaration>(linkManagerAdapters.length);
		for (final ILinkManagerAdapter linkManagerAdapter : linkManagerAdapters) {
			declarations.add(new PlatformAdapterCrossLinkRelationTypeDeclaration(linkManagerAdapter));
		}
		return declarations;
	}


	/**
	 * Copies every element in array order, with duplicates and null elements kept as they are. An
	 * empty array yields an empty collection.
	 */
	private ICollection_<IRepositoryModuleTypeID> convertModuleTypeIDs(IRepositoryModuleTypeID[] moduleTypeIDsAsArray) {
		final ICollectionRW_<IRepositoryModuleTypeID> moduleTypeIDsAsCollection = new ArrayList_<IRepositoryModuleTypeID>(moduleTypeIDsAsArray.length);
		for (final IRepositoryModuleTypeID element : moduleTypeIDsAsArray) {
			moduleTypeIDsAsCollection.add(element);
		}
		return moduleTypeIDsAsCollection;
	}


	/**
	 * Null unless this instance was built by the root-module constructor. The snapshot and
	 * workspace getters below follow the same rule.
	 */
	public IRepositoryRootObjectTypeDeclaration getRootObjectTypeDeclaration() {
		return this.rootObjectTypeDeclaration;
	}


	public IConcreteRepositoryObjectTypeDeclaration getSnapshotObjectTypeDeclaration() {
		return this.snapshotObjectTypeDeclaration;
	}


	public IConcreteRepositoryObjectTypeDeclaration getWorkspaceObjectTypeDeclaration() {
		return this.workspaceObjectTypeDeclaration;
	}


	public IRepositoryModuleTypeID getModuleTypeID() {
		return this.moduleTypeID;
	}


	/**
	 * Returns the stored collection itself, typed as the read-only interface, rather than a copy.
	 */
	public ICollection_<IAbstractDerivedRepositoryObjectTypeDeclaration> getAbstractObjectTypeDeclarations() {
		return this.abstractObjectTypeDeclarations;
	}


	public ICollection_<IAbstractDerivedChildRepositoryObjectTypeDeclaration> getAbstractChildObjectTypeDeclarations() {
		return this.abstractChildObjectTypeDeclarations;
	}


	public ICollection_<IConcreteRepositoryObjectTypeDeclaration> getConcreteObjectTypeDeclarations() {
		return this.concreteObjectTypeDeclarations;
	}


	public ICollection_<IConcreteChildRepositoryObjectTypeDeclaration> getConcreteChildObjectTypeDeclarations() {
		return this.concreteChildObjectTypeDeclarations;
	}


	/**
	 * Despite the different getter name, this returns the list built from the module's abstract
	 * relation declarations.
	 */
	public ICollection_<IAbstractDerivedCrossLinkRepositoryRelationTypeDeclaration> getAbstractCrossLinkRelationTypeDeclarations() {
		return this.abstractRelationTypeDeclarations;
	}


	public ICollection_<IConcreteCrossLinkRepositoryRelationTypeDeclaration> getConcreteCrossLinkRelationTypeDeclarations() {
		return this.concreteRelationTypeDeclarations;
	}


	/**
	 * Null for a root module and a collection, possibly empty, for every other module.
	 */
	public ICollection_<IRepositoryModuleTypeID> getNeededModuleTypeIDs() {
		return this.neededModuleTypeIDs;
	}
	
	
}
