/*
 * Adapts one cross-module relation type from a generic module's specification into the frame's
 * cross-module link type, and is created as an Eclipse executable extension. setInitializationData
 * must run first, because it resolves the module ID and the relation-type specification part from
 * the extension data, and the getters read those fields. The relation's participant at index 0
 * describes the module-data side and the one at index 1 describes the linkable-object side. Both
 * sides share one helper that turns a participant into allowed data-type IDs and another that
 * normalises cardinality strings.
 */
package com.velrevia.cockpit.genericmodule.client.messages;

import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.GMLinkTypeHelper_Shared;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.CMRelationParticipant;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.CrossModuleRelationType;
import com.velrevia.cockpit.modulelib2.client.core.crossmodulelinks.CrossModuleLinkManager;
import com.velrevia.cockpit.modulelib2.client.core.crossmodulelinks.ICrossModuleLinkType;
import com.velrevia.cockpit.modulelib2.client.util.LabelProvider;

import de.welreren.lib.localisation.ILabelProvider;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;

public class CrossModuleLinkType implements ICrossModuleLinkType, IExecutableExtension {

	/** Module ID of the generic module to which this link-type belongs. */
	private String moduleID;

    /** The relation-type in the generic model specification to be used as
     *  CrossModuleLinkType in the Cockpit (Frame).
     */
	private CrossModuleRelationType crossModuleRelationType;

    
	/**
	 * Both fields come from the same data object supplied by the extension registry; config and
	 * propertyName are ignored. Until this has run, crossModuleRelationType is null and every
	 * getter below would fail.
	 */
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException {
		moduleID = SpecificationProvider.getDefault().getModuleID(data);
		crossModuleRelationType = (CrossModuleRelationType)SpecificationProvider.getDefault().getModuleSpecificationPart(data);
	}

	public String getId() {
		// The link ID is not the relation's raw ID but is derived from it by the link-type helper
		// that belongs to this module.
		return GMLinkTypeHelper_Shared.getDefault(moduleID).getCrossModuleLinkTypeID(crossModuleRelationType.getID());
	}

	public ILabelProvider getName() {
		return new LabelProvider(crossModuleRelationType.getRelationTypeName());
	}

	public ILabelProvider getModuleDataContributionName() {
		// Index 0 is the module-data participant here and in the two getters that follow; index 1
		// is used for the linkable-object side.
		CMRelationParticipant moduleDataParticipant = crossModuleRelationType.getCMRelationParticipant(0);
		return new LabelProvider(moduleDataParticipant.getParticipantRoleName());
	}

	public Collection<String> getAllowedTypesForModuleDataContribution() {
		CMRelationParticipant moduleDataParticipant = crossModuleRelationType.getCMRelationParticipant(0);
		return retrieveAllowedTypes(moduleDataParticipant);
	}

	public String getModuleDataCardinality() {
		CMRelationParticipant moduleDataParticipant = crossModuleRelationType.getCMRelationParticipant(0);
		return translateCardinality(moduleDataParticipant.getCardinality());
	}

	public ILabelProvider getLinkableObjectContributionName() {
		CMRelationParticipant linkableObjectParticipant = crossModuleRelationType.getCMRelationParticipant(1);
		return new LabelProvider(linkableObjectParticipant.getParticipantRoleName());
	}
    
	public Collection<String> getAllowedTypesForLinkableObjectContribution() {
		CMRelationParticipant linkableObjectParticipant = crossModuleRelationType.getCMRelationParticipant(1);
		return retrieveAllowedTypes(linkableObjectParticipant);
	}

	public String getLinkableObjectCardinality() {
		CMRelationParticipant linkableObjectParticipant = crossModuleRelationType.getCMRelationParticipant(1);
		return translateCardinality(linkableObjectParticipant.getCardinality());
	}

	/**
	 * Maps the participant's type string to allowed data-type IDs. "all-module-data" yields the
	 * manager's allow-all constant, "module-internal" qualifies the participant ID with this
	 * module's ID, "other-module" qualifies it with the participant's own module, and "old-module"
	 * uses the ID unchanged. Any other type string leaves the result null.
	 */
	private Collection<String> retrieveAllowedTypes(CMRelationParticipant participant) {
		Collection<String> allowedModuleDataTypes = null;
		if (participant.getParticipantType().equals("all-module-data")) { //$NON-NLS-1$
			allowedModuleDataTypes = CrossModuleLinkManager.ALLOW_ALL_MODULEDATA_TYPES;
		} else if (participant.getParticipantType().equals("module-internal")) { //$NON-NLS-1$
			allowedModuleDataTypes = Collections.singleton(ClientDataFactory_TypesHelper.getDataTypeID(moduleID, participant.getIDOfParticipant()));
		} else if (participant.getParticipantType().equals("other-module")) { //$NON-NLS-1$
			allowedModuleDataTypes = Collections.singleton(ClientDataFactory_TypesHelper.getDataTypeID(participant.getParticipantModule(), participant.getIDOfParticipant()));
		} else if (participant.getParticipantType().equals("old-module")) { //$NON-NLS-1$
			allowedModuleDataTypes = Collections.singleton(participant.getIDOfParticipant()); 
		}
		return allowedModuleDataTypes;
	}

	/**
	 * A missing cardinality counts as "unlimited", and the two known values pass through
	 * unchanged. Any other string, for example "exactly-one", gives null.
	 */
	private String translateCardinality(String cardinality) {
		if (cardinality == null) {
			return "unlimited"; //$NON-NLS-1$
		} else if (cardinality.equals("none-or-one")) { //$NON-NLS-1$
			return "none-or-one"; //$NON-NLS-1$
		} else if (cardinality.equals("unlimited")) { //$NON-NLS-1$
			return "unlimited"; //$NON-NLS-1$
		} else {
			return null;
		}
	}


}
