/*
 * Adapts any plan type described by a PlanTypeDescription to the plan adapter base. It adds no
 * property or attribute types of its own, so only the shared plan declarations apply. The
 * repository object type is a subtype of the generic plan type, keyed by the plan type ID reduced
 * to allowed characters. Its labels come from the description's localized names and icon, one for
 * each supported locale.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.plan;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.URLResource;
import com.velrevia.lib.stringtools.StringUtil;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanTypeDescription;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.clientadapter.interFace.Label;
import com.velrevia.repository.cockpit.interFace.declaration.frame.IARCWAYCOCKPITNameSpace;
import com.velrevia.repository.cockpit.interFace.declaration.frame.plan.COTIDsPlan;
import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryNoneBaseObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.lib.high.declaration.type.object.RepositoryObjectTypeID;

import java.util.Locale;

public class DataManagerAdapterCommonPlan extends DataManagerAdapterAbstractPlan {

	private static final RepositoryObjectTypeID SUPER_TYPE_OBJECT_TYPE_ID =  COTIDsPlan.OBJECT_TYPE_ID;
	/**
	 * Empty and shared by all instances: common plans contribute no own property or attribute
	 * types.
	 */
	private static final IPropertyType[] nonInheritedPropertyTypes = new IPropertyType[0];
	private static final IAttributeTypeID[] nonInheritedAttributeTypeIDs = new IAttributeTypeID[0];
	
	public DataManagerAdapterCommonPlan(IFrameProjectAgent projectAgent, PlanTypeDescription planTypeDescription) {
		super(projectAgent, DataManagerAdapterCommonPlan.createObjectTypeID(planTypeDescription), planTypeDescription.getPlanTypeID(), createLabels(planTypeDescription), nonInheritedPropertyTypes, nonInheritedAttributeTypeIDs);
	}

	private static IRepositoryObjectTypeID createObjectTypeID(PlanTypeDescription planTypeDescription) {
		// The key segment comes from the plan type ID. The two allowed-character sets differ only
		// in digits, which the second set permits, and '-' is the replacement character.
		return DataManagerAdapterCommonPlan.SUPER_TYPE_OBJECT_TYPE_ID.createSubTypeID(
			IARCWAYCOCKPITNameSpace.VELREVIA_COCKPIT_NAMESPACE, 
			new KeySegment(StringUtil.reduceToAllowedCharacters(planTypeDescription.getPlanTypeID(), "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_-", "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_-0123456789", '-')) //$NON-NLS-1$
		);
	}
	
	
	private static ILabel[] createLabels(PlanTypeDescription planTypeDescription) {
		Locale[] locales = Label.LOCALES;
		
		ILabel[] labels = new ILabel[locales.length];
		// One label per locale in Label.LOCALES, in the same order. Each label gets its own
		// URLResource built from the same icon URL.
		for (int i = 0; i < locales.length; i++) {
			Locale locale = locales[i];
			String label = planTypeDescription.getPlanTypeName(locale);
			IStreamResource icon16x16 = new URLResource(planTypeDescription.getIconURL());
			labels[i] = new Label(locale, label, icon16x16);
		}
		return labels;
	}

	@Override
	public IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration getCategorySupportTypeDeclaration() {
		// Common plan types declare category support as SUPERTYPE.
		return IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration.SUPERTYPE;
	}
}
