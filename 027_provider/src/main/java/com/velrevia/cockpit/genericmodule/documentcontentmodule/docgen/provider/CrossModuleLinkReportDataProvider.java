/*
 * Answers cross-reference questions for document generation by delegating every lookup to a
 * general module report provider, always with the same fixed link type string. setup builds and
 * configures that delegate from the report context, so it has to run before any other method here;
 * until then the delegate field is null and each query throws a NullPointerException. The three
 * list queries differ only in how the delegate filters linked objects (no filter, a given
 * category, the default category), and each casts every result to CrossReferenceDocGenProxy.
 * getReferenceTarget follows the same link in the opposite direction and yields one target or
 * null.
 */
package com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportContext;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportProvider;
import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;
import com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider.interfaces.ICrossModuleLinkReportDataProvider;
import com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider.interfaces.ICrossReference;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleDataDocGenProxy;
import com.velrevia.cockpit.modulelib2.client.docgen.provider.interfaces.IModuleData;

import java.util.ArrayList;
import java.util.Collection;

public class CrossModuleLinkReportDataProvider implements IProjectRelatedReportProvider, ICrossModuleLinkReportDataProvider {
	
	/**
	 * Delegate that performs all link lookups; each setup call replaces it with a fresh instance.
	 */
	private com.velrevia.cockpit.modulelib2.client.docgen.provider.ReportDataProvider generalModuleReportProvider; 
	private Collection<AbstractFilter> filters;
	
	
	public void setup(IProjectRelatedReportContext reportContext) {
		generalModuleReportProvider = new com.velrevia.cockpit.modulelib2.client.docgen.provider.ReportDataProvider();
		generalModuleReportProvider.setup(reportContext);
	}
	
	@Override
	public Collection<ICrossReference> getCrossReferences(IModuleData referenceTarget) {
		// Every raw item must already be a CrossReferenceDocGenProxy, or the cast throws
		// ClassCastException; the list is presized to the raw count because each raw item maps to
		// exactly one result.
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getLinkableObjects(referenceTarget, "crossmodulelink-genericmodule-documentcontentmodule--cross-module-crossreference-link");
		Collection<ICrossReference> items = new ArrayList<ICrossReference>(itemsRaw.size());
		for (IModuleDataDocGenProxy itemRaw : itemsRaw) {
			items.add( (CrossReferenceDocGenProxy)itemRaw );
		}
		return items;
	}

	@Override
	public Collection<ICrossReference> getCrossReferencesWithCategory(IModuleData referenceTarget, String categoryID) {
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getLinkableObjectsWithCategory(referenceTarget, "crossmodulelink-genericmodule-documentcontentmodule--cross-module-crossreference-link", categoryID);
		Collection<ICrossReference> items = new ArrayList<ICrossReference>(itemsRaw.size());
		for (IModuleDataDocGenProxy itemRaw : itemsRaw) {
			items.add( (CrossReferenceDocGenProxy)itemRaw );
		}
		return items;
	}

	@Override
	public Collection<ICrossReference> getCrossReferencesWithDefaultCategory(IModuleData referenceTarget) {
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getLinkableObjectsWithDefaultCategory(referenceTarget, "crossmodulelink-genericmodule-documentcontentmodule--cross-module-crossreference-link");
		Collection<ICrossReference> items = new ArrayList<ICrossReference>(itemsRaw.size());
		for (IModuleDataDocGenProxy itemRaw : itemsRaw) {
			items.add( (CrossReferenceDocGenProxy)itemRaw );
		}
		return items;
	}

	@Override
	public IModuleData getReferenceTarget(IGenericModuleData crossReference) {
		// Only exactly one linked item yields a target; none or several, for example a reference
		// linked to two objects, give null.
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getModuleDataItems(crossReference, "crossmodulelink-genericmodule-documentcontentmodule--cross-module-crossreference-link");
		if (itemsRaw.size() == 1) {
			return (IModuleData)itemsRaw.iterator().next();
		}
		else {
			return null;
		}
	}
		
}
