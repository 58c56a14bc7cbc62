/*
 * Concrete custom-properties page for frame data. It offers itself for a single element that is
 * either a writable attribute owner with at least one user-defined attribute or an opened project
 * agent, and it picks the modify license from the element's type.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties.providers;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyReportTemplates;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyRolesAndStakeholders;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyUniqueElements;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.IReportOutputtemplate;
import com.velrevia.cockpit.frame.client.project.core.framedata.IReportTemplate;
import com.velrevia.cockpit.frame.client.project.core.framedata.IReportTemplateFolder;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.Collection;
import java.util.Iterator;

//$JL-SEARCH_ABBR$ val

public class PropertyUserDefinedAttributesFrame extends PropertyUserDefinedAttributes {
	
	@Override
	public boolean providesPropertiesFor(ICockpitProjectData[] elements) {
		if (elements.length == 1) {
			if (elements[0] instanceof IAttributeOwnerRW) {
				// An owner with only built-in attributes gets no page, because the filtered
				// collection is empty.
				return !getUserDefinedAttributeTypes((IAttributeOwner)elements[0]).isEmpty();
			} else if (elements[0] instanceof IFrameProjectAgent) {
				IFrameProjectAgent pa = (IFrameProjectAgent)elements[0];
				return pa.isOpened();
			}
		}
		return false;
	}
	
	/**
	 * Removes entries, through the iterator, from the collection returned by getAllAttributes,
	 * keeping only attributes whose type reports isUserDefined.
	 */
	private Collection<IAttribute> getUserDefinedAttributeTypes(IAttributeOwner attrOwner) {
		Collection<IAttribute> allTypes = attrOwner.getAllAttributes();
		for (Iterator<IAttribute> i = allTypes.iterator(); i.hasNext();) {
			IAttribute attribute = i.next();
			// Each attribute's type is looked up on the same owner by the attribute's type ID.
			IAttributeType type = attrOwner.getAttributeType(attribute.getAttributeTypeID());
			if (!type.isUserDefined()) {
				i.remove();
			}
		}
		return allTypes;
	}
	
	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForModifying(ICockpitProjectData element) {
		// The checks run in order and the first match wins: project agents, sections and plans
		// share one license, and an element matching no branch yields null.
		if (element instanceof IProjectAgent || element instanceof ISection || element instanceof IPlan) {
			return ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans.getInstance();
		} else if (element instanceof IStakeholder || element instanceof IStakeholderRole) {
			return ClientFunctionLicenseTypeModifyRolesAndStakeholders.getInstance();
		} else if (element instanceof IUniqueElement) {
			return ClientFunctionLicenseTypeModifyUniqueElements.getInstance();
		} else if (element instanceof IReportTemplateFolder || element instanceof IReportTemplate || element instanceof IReportOutputtemplate) {
			return ClientFunctionLicenseTypeModifyReportTemplates.getInstance();
		} else {
			return null;
		}
	}
}
