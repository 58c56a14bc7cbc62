/*
 * Adapts one generic module's data specification to the platform's core-module interface. The
 * constructor passes the platform module ID, a link manager adapter, the link type helper and a
 * license type provider to the base class. It also keeps the raw module ID, name, icon path and
 * specification for later calls. The base class then asks for descriptions: one per object type in
 * the specification, and one per module data relation type. For each relation, both participant
 * sides are turned into data type IDs, role labels and cardinalities. The module name and icon are
 * built from the stored values on request.
 */
package com.velrevia.cockpit.genericmodule.client.platformadapter;

import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.GMLinkTypeHelper;
import com.velrevia.cockpit.genericmodule.client.core.GMLinkTypeHelper_Shared;
import com.velrevia.cockpit.genericmodule.client.core.ModuleIdentification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.IconResource;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.MDRelationParticipant;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataRelationType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.messages.GMDataTypesHelper;
import com.velrevia.cockpit.genericmodule.client.messages.GMUIDataTypesHelper;
import com.velrevia.cockpit.genericmodule.client.messages.description.GenericModuleDataTypeDescription;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.LinkMgr;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.AbstractModulePlatformAdapterModule_CoreModule;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.AdapterForModuleLinkManager;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.IModuleDataTypeDescriptionForPlatformAdapter;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.IModuleLinkTypeDescriptionForPlatformAdapter;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.ModuleDataTypeDescriptionForPlatformAdapter;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.ModuleLinkTypeDescriptionForPlatformAdapter;
import com.velrevia.cockpit.modulelib2.client.util.LabelProvider;
import com.velrevia.repository.clientadapter.interFace.CardinalityType;

import de.welreren.lib.localisation.ILabelProvider;
import de.welreren.lib.resources.IIconResource;

import java.util.List;
import java.util.Locale;

public class GenericModulePlatformAdapter_CoreModule extends AbstractModulePlatformAdapterModule_CoreModule {
	private final String moduleID;
	private final ILabelProvider moduleName;
	private final String moduleIcon;
	private final ModuleDataSpecification moduleDataSpecification;
	private final GMLinkTypeHelper_Shared linkTypeHelper;

	public GenericModulePlatformAdapter_CoreModule(
			final String moduleID,
			final String moduleName,
			final String moduleIcon,
			final ModuleDataSpecification moduleDataSpecification,
			final IFrameProjectAgent projectAgent_,
			final AbstractDataMgr dataManager,
			final LinkMgr linkManager) {

		// The base class receives the platform form of the module ID, while this class keeps the
		// raw moduleID for the generic-module helpers used below.
		super(
				ModuleIdentification.getModuleIDForPlatform(moduleID),
				projectAgent_,
				dataManager,
				new AdapterForModuleLinkManager(linkManager),
				GMLinkTypeHelper.getDefault(moduleID),
				new GMLicenseTypeProvider(moduleID));

		this.moduleID = moduleID;
		// The plain name is wrapped in a LabelProvider, which getModuleName later queries with the
		// caller's locale.
		this.moduleName = new LabelProvider(moduleName);
		this.moduleIcon = moduleIcon;
		this.moduleDataSpecification = moduleDataSpecification;
		this.linkTypeHelper = GMLinkTypeHelper_Shared.getDefault(moduleID);
	}

	@Override
	protected IModuleDataTypeDescriptionForPlatformAdapter[] getModuleDataTypeDescriptions() {
		// The array is sized to the object type list and filled in list order, so index i
		// describes the i-th object type.
		final IModuleDataTypeDescriptionForPlatformAdapter[] dataTypeDescriptions = new IModuleDataTypeDescriptionForPlatformAdapter[this.moduleDataSpecification
				.getObjectTypeList().size()];
		int objectTypeIndex = 0;

		for (final ObjectType objectType : this.moduleDataSpecification.getObjectTypeList()) {
			// Each entry pairs the type description with the module's default data type, UI type
			// and shared link type helpers.
			dataTypeDescriptions[objectTypeIndex] = new ModuleDataTypeDescriptionForPlatformAdapter(
					GenericModuleDataTypeDescription.getTypeDescription(this.moduleID, objectType, true),
					GMDataTypesHelper.getDefault(this.moduleID),
					GMUIDataTypesHelper.getDefault(this.moduleID),
					this.linkTypeHelper);

			objectTypeIndex++;
		}

		return dataTypeDescriptions;
	}

	@Override
	protected IModuleLinkTypeDescriptionForPlatformAdapter[] getModuleLinkTypeDescriptions() {
		// Only relation types of class ModuleDataRelationType are taken. Other relation kinds,
		// such as the ModelElementLinkType used by the plan element adapter, are left out here.
		final List<ModuleDataRelationType> moduleDataRelationTypeList = this.moduleDataSpecification
				.getRelationTypeListOfType(ModuleDataRelationType.class);

		final IModuleLinkTypeDescriptionForPlatformAdapter[] linkTypeAdapters = new IModuleLinkTypeDescriptionForPlatformAdapter[moduleDataRelationTypeList
				.size()];
		int index = 0;

		for (final ModuleDataRelationType relationType : moduleDataRelationTypeList) {

			// Participant 0 is used as the MD side and participant 1 as the LO side, so every
			// relation type needs both entries.
			final MDRelationParticipant mdParticipant = relationType.getMDRelationParticipant(0);
			final MDRelationParticipant loParticipant = relationType.getMDRelationParticipant(1);

			// Only the exact text "none-or-one" maps to C0_1. Any other cardinality text,
			// including unknown values, becomes C0_n_NOT_CONFLICTING.
			final CardinalityType cardinalityTypeLO = loParticipant.getCardinality().equals(
					"none-or-one") ? CardinalityType.C0_1 //$NON-NLS-1$
							: CardinalityType.C0_n_NOT_CONFLICTING;

			final CardinalityType cardinalityTypeMD = mdParticipant.getCardinality().equals(
					"none-or-one") ? CardinalityType.C0_1 //$NON-NLS-1$
							: CardinalityType.C0_n_NOT_CONFLICTING;

			// The arguments go in this order: link type ID, then name, then the LO side (data type
			// ID, role label, cardinality), then the MD side in the same order. The link type ID
			// comes from the shared helper, keyed by the relation type ID.
			linkTypeAdapters[index] = new ModuleLinkTypeDescriptionForPlatformAdapter(
					this.linkTypeHelper.getRelationLinkTypeID(relationType.getRelationTypeID()),
					new LabelProvider(relationType.getRelationTypeName()),

					ClientDataFactory_TypesHelper.getDataTypeID(
							this.moduleID,
							loParticipant.getObjectTypeIDOfParticipant()),
					new LabelProvider(loParticipant.getParticipantRoleName()),
					cardinalityTypeLO,

					ClientDataFactory_TypesHelper.getDataTypeID(
							this.moduleID,
							mdParticipant.getObjectTypeIDOfParticipant()),
					new LabelProvider(mdParticipant.getParticipantRoleName()),
					cardinalityTypeMD,

					true);
			index++;
		}

		return linkTypeAdapters;
	}

	@Override
	public IIconResource getModuleIcon() {
		// A new IconResource is built on every call from the module ID and the stored icon path.
		return new IconResource(this.moduleID, this.moduleIcon);
	}

	@Override
	public String getModuleName(final Locale locale) {
		return this.moduleName.getLabel(locale);
	}
}
