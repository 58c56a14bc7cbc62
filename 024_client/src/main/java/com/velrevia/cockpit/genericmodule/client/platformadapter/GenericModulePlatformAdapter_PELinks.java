/*
 * Adapts a generic module's model element link types to the platform's plan-element-link
 * interface. The constructor passes the platform module ID, the link manager adapter, the data
 * manager, the link type helper and a license type provider to the base class. It then stores the
 * module data and runs the inherited setup. Each ModelElementLinkType in the specification becomes
 * one link type description that points at its linked object type.
 */
package com.velrevia.cockpit.genericmodule.client.platformadapter;

import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.GMLinkTypeHelper;
import com.velrevia.cockpit.genericmodule.client.core.GMLinkTypeHelper_Shared;
import com.velrevia.cockpit.genericmodule.client.core.ModuleIdentification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.IconResource;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.Messages;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModelElementLinkType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataSpecification;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.LinkMgr;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.AbstractModulePlatformAdapterModule_PELinks;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.AdapterForModuleLinkManager;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.IModulePlanElementLinkTypeDescriptionForPlatformAdapter;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.ModulePlanElementLinkTypeDescriptionForPlatformAdapter;
import com.velrevia.cockpit.modulelib2.client.util.LabelProvider;
import com.velrevia.repository.clientadapter.interFace.CardinalityType;

import de.welreren.lib.localisation.ILabelProvider;
import de.welreren.lib.resources.IIconResource;

import java.util.List;
import java.util.Locale;

public class GenericModulePlatformAdapter_PELinks extends AbstractModulePlatformAdapterModule_PELinks {

	private final String moduleID;
	private final ILabelProvider moduleName;
	private final String moduleIcon;
	private final ModuleDataSpecification moduleDataSpecification;
	private final GMLinkTypeHelper_Shared linkTypeHelper;

	public GenericModulePlatformAdapter_PELinks(
			final String moduleID,
			final String moduleName,
			final String moduleIcon,
			final ModuleDataSpecification moduleDataSpecification,
			final IFrameProjectAgent projectAgent_,
			final LinkMgr linkManager,
			final AbstractDataMgr dataManager) {
		// Unlike the core-module adapter, this base constructor takes the link manager adapter
		// before the data manager.
		super(
				ModuleIdentification.getModuleIDForPlatform(moduleID),
				projectAgent_,
				new AdapterForModuleLinkManager(linkManager),
				dataManager,
				GMLinkTypeHelper.getDefault(moduleID),
				new GMLicenseTypeProvider(moduleID));

		this.moduleID = moduleID;
		this.moduleName = new LabelProvider(moduleName);
		this.moduleIcon = moduleIcon;
		this.moduleDataSpecification = moduleDataSpecification;
		this.linkTypeHelper = GMLinkTypeHelper_Shared.getDefault(moduleID);
		// This call comes last, so every field above is already set when the inherited setup runs.
		setup();
	}

	@Override
	protected IModulePlanElementLinkTypeDescriptionForPlatformAdapter[] getModulePlanElementLinkTypeDescriptions() {
		final List<ModelElementLinkType> modelElementLinkTypeList = this.moduleDataSpecification
				.getRelationTypeListOfType(ModelElementLinkType.class);

		// One description per model element link type, kept in specification order.
		final IModulePlanElementLinkTypeDescriptionForPlatformAdapter[] linkTypeAdapters = new IModulePlanElementLinkTypeDescriptionForPlatformAdapter[modelElementLinkTypeList
				.size()];
		int index = 0;

		for (final ModelElementLinkType modelElementLinkType : modelElementLinkTypeList) {
			// Uses the same mapping as the relation links: only "none-or-one" gives C0_1, and
			// anything else gives C0_n_NOT_CONFLICTING.
			final CardinalityType cardinality = modelElementLinkType.getCardinality().equals(
					"none-or-one") ? CardinalityType.C0_1 //$NON-NLS-1$
							: CardinalityType.C0_n_NOT_CONFLICTING;

			// The link type ID and the data type ID are both derived from the linked object type
			// ID. The last argument is always the constant 1.
			linkTypeAdapters[index] = new ModulePlanElementLinkTypeDescriptionForPlatformAdapter(
					this.linkTypeHelper.getModelElementLinkTypeID_forShortTypeID(modelElementLinkType
							.getLinkedObjectTypeID()),

					ClientDataFactory_TypesHelper.getDataTypeID(
							this.moduleID,
							modelElementLinkType.getLinkedObjectTypeID()),
					cardinality,
					1);
			index++;
		}

		return linkTypeAdapters;
	}

	@Override
	public IIconResource getModuleIcon() {
		return new IconResource(this.moduleID, this.moduleIcon);
	}

	@Override
	public String getModuleName(final Locale locale) {
		// A suffix from Messages, looked up for the same locale, is added to the module name, so
		// this name differs from the core adapter's.
		return this.moduleName.getLabel(locale)
				+ Messages.getString("ModelElementLinkModuleNamePostfix", locale);
	}

}
