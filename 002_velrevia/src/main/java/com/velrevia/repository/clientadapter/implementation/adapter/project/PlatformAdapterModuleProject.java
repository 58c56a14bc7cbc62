/*
 * Registers the project module with the repository client adapter, and this module needs no other
 * module. Field initializers build the cockpit data base type and the snapshot and workspace
 * declarations. The constructor wraps the given project agent in the root data manager. After
 * that, each getter returns what was built, except getLabels, which builds its result anew. The
 * abstract and concrete object and relation arrays are all empty, so this module supplies its
 * types only through the base, snapshot, workspace and root data manager getters.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.project;

import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.frontend.definition.cockpit.frame.declaration.common.icons16x16.CommonIcons16x16;
import com.velrevia.repository.clientadapter.implementation.adapter.Messages;
import com.velrevia.repository.clientadapter.interFace.IBaseObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IDataManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IDataManagerRootAdapter;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.ILinkManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IPlatformAdapterRootModule;
import com.velrevia.repository.clientadapter.interFace.IRelationTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.Label;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.CMTIDsProject;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.registration.data.lib.RDTUID;

/**
 * Project module, the root of all other modules: the base type of the cockpit data, the project
 * as root object, and the snapshot and workspace types.
 */
public class PlatformAdapterModuleProject implements IPlatformAdapterRootModule {

	/**
	 * The parameters of the UIDs the cockpit data are identified by in the repository.
	 */
	public static final IRepositoryDataTypeParameters DATA_TYPE_PARAMETERS_UID = RDTUID.Parameters.PARAMETERS__IS_SET_ALWAYS__LENGTH_1_TO_256__CHARACTERS_DIGITS_LETTERS_UNDERSCORE_HYPHEN_DOT;

	/**
	 * Empty because the project module depends on no other module; the report templates module in
	 * turn lists this module as needed.
	 */
	private final IRepositoryModuleTypeID[] neededRepositoryModuleTypeIDs = new IRepositoryModuleTypeID[0];
	/**
	 * These four arrays are empty, never null, so callers can loop over them without checks.
	 */
	private final IObjectTypeDeclaration[] abstractObjectTypeDeclarations = new IObjectTypeDeclaration[0];
	private final IDataManagerAdapter[] concreteObjectTypeDataManagers = new IDataManagerAdapter[0];
	private final IRelationTypeDeclaration[] abstractRelationTypeDeclarations = new IRelationTypeDeclaration[0];
	private final ILinkManagerAdapter[] concreteRelationTypeLinkManagers = new ILinkManagerAdapter[0];
	/**
	 * Created with each module instance, together with the snapshot and workspace declarations, so
	 * separate module instances do not share these declarations.
	 */
	private final IBaseObjectTypeDeclaration baseObjectTypeDeclaration = new ObjectTypeDeclarationCockpitData();
	private final IBaseObjectTypeDeclaration snapshotObjectTypeDeclaration = new ObjectTypeDeclarationSnapshot();
	private final IBaseObjectTypeDeclaration workspaceObjectTypeDeclaration = new ObjectTypeDeclarationWorkspace();
	/**
	 * The only field that depends on the project agent, so it is assigned in the constructor
	 * rather than by an initializer.
	 */
	private final IDataManagerRootAdapter rootObjectTypeDataManager;

	/**
	 * The module keeps no reference to the agent; it only passes it on to the root data manager.
	 */
	public PlatformAdapterModuleProject(final IFrameProjectAgent projectAgent) {
		this.rootObjectTypeDataManager = new DataManagerAdapterProject(projectAgent);
	}

	@Override
	public IRepositoryModuleTypeID getRepositoryModuleTypeID() {
		return CMTIDsProject.MODULE_TYPE_ID;
	}

	@Override
	public IRepositoryModuleTypeID[] getNeededRepositoryModuleTypeIDs() {
		return this.neededRepositoryModuleTypeIDs;
	}

	@Override
	public ILabel[] getLabels() {
		// Unlike the other getters, builds a new label array on each call from the Project key,
		// with the closed-project icon.
		return Label.createLabels(Messages.class, "Project", CommonIcons16x16.PROJECT_CLOSED); //$NON-NLS-1$
	}

	@Override
	public IObjectTypeDeclaration[] getAbstractObjectTypeDeclarations() {
		return this.abstractObjectTypeDeclarations;
	}

	@Override
	public IDataManagerAdapter[] getConcreteObjectTypeDataManagers() {
		return this.concreteObjectTypeDataManagers;
	}

	@Override
	public IRelationTypeDeclaration[] getAbstractRelationTypeDeclarations() {
		return this.abstractRelationTypeDeclarations;
	}

	@Override
	public ILinkManagerAdapter[] getConcreteRelationTypeLinkManagers() {
		return this.concreteRelationTypeLinkManagers;
	}

	@Override
	public IBaseObjectTypeDeclaration getSnapshotObjectTypeDeclaration() {
		return this.snapshotObjectTypeDeclaration;
	}

	@Override
	public IBaseObjectTypeDeclaration getWorkspaceObjectTypeDeclaration() {
		return this.workspaceObjectTypeDeclaration;
	}

	@Override
	public IBaseObjectTypeDeclaration getBaseObjectTypeDeclaration() {
		return this.baseObjectTypeDeclaration;
	}

	@Override
	public IDataManagerRootAdapter getRootObjectTypeDataManager() {
		return this.rootObjectTypeDataManager;
	}
}
