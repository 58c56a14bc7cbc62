/*
 * Describes the model element module to the repository client adapter: its own module type ID, the
 * project module it needs, one abstract object type declaration and one data manager adapter per
 * construction element type. The constructor asks the extension manager for those types once and
 * builds the adapters at that point. Every getter except getLabels returns the array held in a
 * field, so callers share those arrays. No relation types are declared.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.modelelement;

import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.constructionelements.IConstructionElementTypeDescription;
import com.velrevia.frontend.definition.cockpit.frame.declaration.common.icons16x16.CommonIcons16x16;
import com.velrevia.repository.clientadapter.implementation.adapter.Messages;
import com.velrevia.repository.clientadapter.interFace.IDataManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.ILinkManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IPlatformAdapterModule;
import com.velrevia.repository.clientadapter.interFace.IRelationTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.Label;
import com.velrevia.repository.cockpit.interFace.declaration.frame.modelelement.CMTIDsModelElement;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.CMTIDsProject;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;

import java.util.List;

/**
 * Model element module: the abstract model element type and one concrete type per construction
 * element type, the current and the deprecated ones, since model elements of both may exist.
 */
public class PlatformAdapterModuleModelElement implements IPlatformAdapterModule {

	/**
	 * Only the project module is declared as a dependency of this module.
	 */
	private final IRepositoryModuleTypeID[] neededRepositoryModuleTypeIDs = new IRepositoryModuleTypeID[] {CMTIDsProject.MODULE_TYPE_ID};
	private final IObjectTypeDeclaration[] abstractObjectTypeDeclarations = new IObjectTypeDeclaration[] {new ObjectTypeDeclarationModelElement()};
	/**
	 * Filled once in the constructor, so it holds exactly the construction element types the
	 * extension manager reported at that time; types reported later are not added to this final
	 * array.
	 */
	private final IDataManagerAdapter[] concreteObjectTypeDataManagers;
	/**
	 * Empty arrays rather than null, so callers can iterate over the relation declarations and
	 * link managers without a null check.
	 */
	private final IRelationTypeDeclaration[] abstractRelationTypeDeclarations = new IRelationTypeDeclaration[0];
	private final ILinkManagerAdapter[] concreteRelationTypeLinkManagers = new ILinkManagerAdapter[0];

	public PlatformAdapterModuleModelElement(final IFrameProjectAgent projectAgent) {
		final List<IConstructionElementTypeDescription> constructionElementTypes = ExtensionMgr.getDefault().getCurrentAndDeprecatedConstructionElementTypes();
		// Sized to the list, one slot per type: for three reported types the array has length 3
		// and slot i holds the adapter of the type at index i.
		this.concreteObjectTypeDataManagers = new IDataManagerAdapter[constructionElementTypes.size()];
		for (int i = 0; i < constructionElementTypes.size(); i++) {
			// All adapters share the one project agent passed to the module.
			this.concreteObjectTypeDataManagers[i] = new DataManagerAdapterCommonModelElement(projectAgent, constructionElementTypes.get(i));
		}
	}

	@Override
	public IRepositoryModuleTypeID getRepositoryModuleTypeID() {
		return CMTIDsModelElement.MODULE_TYPE_ID;
	}

	@Override
	public IRepositoryModuleTypeID[] getNeededRepositoryModuleTypeIDs() {
		return this.neededRepositoryModuleTypeIDs;
	}

	@Override
	public ILabel[] getLabels() {
		// Built anew on each call from the Messages key and icon, unlike the other getters, which
		// return stored arrays.
		return Label.createLabels(Messages.class, "ModelElement", CommonIcons16x16.MODEL_ELEMENT); //$NON-NLS-1$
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
}
