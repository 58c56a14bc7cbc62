/*
 * Holds the repository identifiers shared by the module library's platform adapters. These are the
 * general-declarations module type, the abstract cross-module link relation type and its two
 * roles, and plain string IDs for a namespace and for declaration modules. The typed IDs are all
 * derived from the one general-declarations namespace. Later constants are built from earlier
 * ones, so the order of the static fields matters.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter;

import com.velrevia.repository.cockpit.interFace.declaration.frame.ModuleIDNameSpace;
import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.lib.high.declaration.data.item.IDNameSpace;
import com.velrevia.repository.lib.high.declaration.type.module.RepositoryModuleTypeID;
import com.velrevia.repository.lib.high.declaration.type.relation.BaseRepositoryRelationTypeID;
import com.velrevia.repository.lib.high.declaration.type.relation.RepositoryRelationTypeID;
import com.velrevia.repository.lib.high.declaration.type.relationcontribution.RepositoryRelationContributionRoleID;

public class PlatformAdaptorConstants {
	
	/**
	 * A private namespace under the key segment "modulelib2"; the module type ID and the relation
	 * type ID below are both created in it.
	 */
	private static final IDNameSpace NAMESPACE_GENERAL_DECLARATIONS_FOR_THE_MODULES =new ModuleIDNameSpace(new KeySegment("modulelib2"));
	public static final IRepositoryModuleTypeID MODULE_TYPE_ID_GENERAL_DECLARATIONS_FOR_THE_MODULES = new RepositoryModuleTypeID(NAMESPACE_GENERAL_DECLARATIONS_FOR_THE_MODULES, new KeySegment("generaldeclarations"));
	

	/**
	 * Must come after the namespace and before the roles, because static initializers run in
	 * textual order and the role IDs are built from this relation type ID.
	 */
	public static final RepositoryRelationTypeID RELATION_TYPE_ID_ABSTRACTCROSSMODULEDATALINK = BaseRepositoryRelationTypeID.RELATION_TYPE_ID.createSubTypeID(NAMESPACE_GENERAL_DECLARATIONS_FOR_THE_MODULES, new KeySegment("modulelib2-crossmoduledatalinks-abstract"));
	/**
	 * Roles are scoped by the relation type. Their key texts match ROLE_ID_REFERRING_ITEM and
	 * ROLE_ID_REFERRED_ITEM in the cross-module link provider.
	 */
	public static final IRepositoryRelationContributionRoleID RELATION_CONTRIBUTION_ROLE_CROSSMODULELINK_REFERRING_ITEM = new RepositoryRelationContributionRoleID(RELATION_TYPE_ID_ABSTRACTCROSSMODULEDATALINK, new KeySegment("referringItem"));
	public static final IRepositoryRelationContributionRoleID RELATION_CONTRIBUTION_ROLE_CROSSMODULELINK_REFERRED_ITEM = new RepositoryRelationContributionRoleID(RELATION_TYPE_ID_ABSTRACTCROSSMODULEDATALINK, new KeySegment("referredItem"));

	/**
	 * Passed to AbstractModulePlatformAdapterModule for every cross-module link module.
	 */
	public static final String MODULE_NAMESPACE_CROSSMODULELINKS = "crossmodulelinks";
	/**
	 * Combined with a module's core type ID to form the type ID of that module's core declaration
	 * module.
	 */
	public static final String REPOSITORY_DECLARATION_MODULE_ID_COREMODULE = "declaration_module_coremodule";
	public static final String REPOSITORY_DECLARATION_MODULE_ID_PELINKS = "declaration_module_pelinks";
	
}
