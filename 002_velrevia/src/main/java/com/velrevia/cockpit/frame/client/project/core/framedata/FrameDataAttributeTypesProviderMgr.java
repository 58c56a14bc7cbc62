/*
 * Caches the attribute types providers per frame data type for one project.
 * getAttributeTypesProvider first looks in the map. On a miss it builds a provider through the if
 * chain and stores it only when one was built. The refresh method walks only the providers created
 * so far. Both public methods are synchronized on this instance, so creation and refresh never
 * touch the HashMap at the same time.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata;

import com.velrevia.cockpit.frame.client.project.ProjectAttributeTypeProvider;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.ReportOutputtemplateAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.ReportTemplateAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.ReportTemplateFolderAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.PlanAttributeTypeProvider;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.SectionAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.StakeholderAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.StakeholderRoleAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.UniqueElementAttributeTypesProvider;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;

import java.util.HashMap;
import java.util.Map;

/**
 * The attribute types providers of one project's frame data, one per frame data type, created on
 * first use.
 */
public class FrameDataAttributeTypesProviderMgr {

	/**
	 * The project UID is handed to every provider this manager creates.
	 */
	private final String projectUID;

	/**
	 * Holds only providers that were already requested. Unknown type IDs are never stored, so
	 * asking again for an unknown type runs the if chain once more and returns null again.
	 */
	private final Map<String, AbstractAttributeTypesProvider> providers = new HashMap<String, AbstractAttributeTypesProvider>();

	public FrameDataAttributeTypesProviderMgr(final String projectUID) {
		this.projectUID = projectUID;
	}

	/**
	 * Returns null for a type that is no frame data type.
	 */
	public synchronized IAttributeTypesProvider getAttributeTypesProvider(final String frameDataTypeID) {
		AbstractAttributeTypesProvider provider = this.providers.get(frameDataTypeID);
		if (provider == null) {
			provider = createAttributeTypesProvider(frameDataTypeID);
			if (provider != null) {
				this.providers.put(frameDataTypeID, provider);
			}
		}
		return provider;
	}

	private AbstractAttributeTypesProvider createAttributeTypesProvider(final String frameDataTypeID) {
		// Each branch calls equals on the constant, so a null ID matches no branch and gets null.
		// There are nine branches, one for each frame data type.
		if (FrameDataTypeIDs.DATA_TYPE_PROJECT.equals(frameDataTypeID)) {
			return new ProjectAttributeTypeProvider(this.projectUID);
		} else if (FrameDataTypeIDs.DATA_TYPE_SECTION.equals(frameDataTypeID)) {
			return new SectionAttributeTypesProvider(this.projectUID);
		} else if (FrameDataTypeIDs.DATA_TYPE_PLAN.equals(frameDataTypeID)) {
			return new PlanAttributeTypeProvider(this.projectUID);
		} else if (FrameDataTypeIDs.DATA_TYPE_UNIQUE_ELEMENT.equals(frameDataTypeID)) {
			return new UniqueElementAttributeTypesProvider(this.projectUID);
		} else if (FrameDataTypeIDs.DATA_TYPE_STAKEHOLDER.equals(frameDataTypeID)) {
			return new StakeholderAttributeTypesProvider(this.projectUID);
		} else if (FrameDataTypeIDs.DATA_TYPE_STAKEHOLDER_ROLE.equals(frameDataTypeID)) {
			return new StakeholderRoleAttributeTypesProvider(this.projectUID);
		} else if (FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER.equals(frameDataTypeID)) {
			return new ReportTemplateFolderAttributeTypesProvider(this.projectUID);
		} else if (FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE.equals(frameDataTypeID)) {
			return new ReportTemplateAttributeTypesProvider(this.projectUID);
		} else if (FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE.equals(frameDataTypeID)) {
			return new ReportOutputtemplateAttributeTypesProvider(this.projectUID);
		}
		return null;
	}

	/**
	 * Makes every provider read the project's user defined attribute types again.
	 */
	public synchronized void refreshAttributeTypesCache() {
		// Providers that were never requested are not in the map, so they are skipped here.
		for (final AbstractAttributeTypesProvider provider : this.providers.values()) {
			provider.refreshAttributeTypesCache();
		}
	}
}
