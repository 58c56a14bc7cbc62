/*
 * Builds a list of repository object type IDs for the object types that a module's exporter
 * specifications export through one adapter ID, together with all ancestors of those types. Both
 * public methods create a fresh list and pass it, one module at a time, to
 * findObjectTypesWhichMayBeExported. That method gathers the exported type IDs, widens them to
 * their ancestors, puts them back into the module's declared order and appends one repository ID
 * per type to the shared list.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.exporter;

import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.ModuleIdentification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ExportedObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Exporter;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ParentType;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.RepositoryIDCreator;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.lib.high.declaration.type.object.RepositoryObjectTypeID;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GMExportSpecsHelper {
	
	/**
	 * Only exporter specs whose adapter ID equals this exact string add types, since the
	 * comparison is a case-sensitive equals.
	 */
	public static final String QUALITYCENTER_EXPORTADAPTER_ID = "com.velrevia.cockpit.rqm3.qualitycenteradapter"; //$NON-NLS-1$
	
	/**
	 * The module ID must have a specification in the default provider, because the specification
	 * is dereferenced at once in findObjectTypesWhichMayBeExported.
	 */
	public static final IList_<IRepositoryObjectTypeID> getObjectTypesWhichMayBeExportedToHPQC(String moduleID) {
		IListRW_<IRepositoryObjectTypeID> objectTypesWhichMayBeExportedToHPQC = new ArrayList_<IRepositoryObjectTypeID>();

		ModuleSpecification moduleSpecification = SpecificationProvider.getDefault().getModuleSpecification(moduleID);
		
		findObjectTypesWhichMayBeExported(moduleID, moduleSpecification, objectTypesWhichMayBeExportedToHPQC);
		
		return objectTypesWhichMayBeExportedToHPQC;
	}
	
	public static final IList_<IRepositoryObjectTypeID> getObjectTypesWhichMayBeExportedToHPQC() {
		IListRW_<IRepositoryObjectTypeID> objectTypesWhichMayBeExportedToHPQC = new ArrayList_<IRepositoryObjectTypeID>();

		// Results are appended module after module in the map's iteration order. The same local
		// type ID in two modules gives two entries, because each module's IDs are built with its
		// own platform module ID.
		for (Map.Entry<String, ModuleSpecification> entry : SpecificationProvider.getDefault().getModuleSpecifications().entrySet()) {
			String moduleID = entry.getKey();
			ModuleSpecification moduleSpecification = entry.getValue();
			
			findObjectTypesWhichMayBeExported(moduleID, moduleSpecification, objectTypesWhichMayBeExportedToHPQC);
		}
		
		return objectTypesWhichMayBeExportedToHPQC;
	}
	
	
	private static final void findObjectTypesWhichMayBeExported(String moduleID, ModuleSpecification moduleSpecification, IListRW_<IRepositoryObjectTypeID> objectTypesWhichMayBeExportedToHPQC) {
		ModuleDataSpecification moduleDataSpecification = moduleSpecification.getModuleDataSpecification();
			
		String platformModuleID = ModuleIdentification.getModuleIDForPlatform(moduleID);
			
		RepositoryIDCreator repositoryIDCreator = new RepositoryIDCreator(platformModuleID, "declaration_module_coremodule"); //$NON-NLS-1$
		
		// A set, so an ancestor shared by several exported types is kept only once; the object
		// type count only sets the initial capacity.
		Set<String> relevantObjectTypeIDs = new HashSet<String>(moduleDataSpecification.getObjectTypeList().size());
		for (Exporter exporterSpec : moduleSpecification.getModuleUISpecification().getExporterList()) {
			String adapterID = exporterSpec.getIdOfAdapter();
			if (adapterID.equals(QUALITYCENTER_EXPORTADAPTER_ID)) {
				
				for (ExportedObjectType exportedObjectType : exporterSpec.getExportedObjectTypeList()) {
					String exportedObjectTypeID = exportedObjectType.getIdOfObjectType();
					// Adds the exported type itself as well as every ancestor it has.
					getAncestorObjectTypeIDs(exportedObjectTypeID, moduleDataSpecification, relevantObjectTypeIDs);
				}
			}
		}
		
		// HashSet order is arbitrary, so the IDs are put back into the module's declared order
		// before they are converted.
		List<String> sortedRelevantObjectTypeIDs = sortRelevantObjectTypeIDs(relevantObjectTypeIDs, moduleDataSpecification);
		for (String relevantObjectTypeID : sortedRelevantObjectTypeIDs) {
			String cockpitTypeID = ClientDataFactory_TypesHelper.getDataTypeID(moduleID, relevantObjectTypeID);
			RepositoryObjectTypeID repositoryObjectTypeID = repositoryIDCreator.createObjectTypeIDForRealType(cockpitTypeID);
			objectTypesWhichMayBeExportedToHPQC.add(repositoryObjectTypeID);
		}
	}

	/**
	 * Depth-first walk over parent types. The ID is added before recursing, and parents already in
	 * the set are skipped, so repeated or cyclic links end the walk: A with parent B and B with
	 * parent A adds A, then B, then stops. Every ID reached must resolve to an ObjectType.
	 */
	private static final void getAncestorObjectTypeIDs(String objectTypeID, ModuleDataSpecification moduleDataSpecification, Set<String> ancestorObjectTypeIDs) {
		ancestorObjectTypeIDs.add(objectTypeID);
	
		ObjectType objectTypeSpec = moduleDataSpecification.getObjectType(objectTypeID);
		
		for (ParentType parentType : objectTypeSpec.getParentTypeList()) {
			String parentObjectTypeID = parentType.getParentObjectTypeID();
			if (!parentObjectTypeID.equals("noparent") && !parentObjectTypeID.equals("hierarchyroot")) { //$NON-NLS-1$ //$NON-NLS-2$
				if (!ancestorObjectTypeIDs.contains(parentObjectTypeID)) {
					getAncestorObjectTypeIDs(parentObjectTypeID, moduleDataSpecification, ancestorObjectTypeIDs);
				}
			}
		}		
	}

	/**
	 * Filters the declared object type list rather than sorting the set, so IDs not declared there
	 * are dropped. With declared order X, Y, Z and the set {Z, X}, the result is X, Z.
	 */
	private static final List<String> sortRelevantObjectTypeIDs(Set<String> relevantObjectTypeIDs, ModuleDataSpecification moduleDataSpecification) {
		List<String> sortedRelevantObjectTypeIDs = new ArrayList<String>(relevantObjectTypeIDs.size());
		for (ObjectType objectTypeSpec : moduleDataSpecification.getObjectTypeList()) {
			String objectTypeID = objectTypeSpec.getObjectTypeID();
			if (relevantObjectTypeIDs.contains(objectTypeID)) {
				sortedRelevantObjectTypeIDs.add(objectTypeID);
			}
		}
		
		return sortedRelevantObjectTypeIDs;
	}
}
