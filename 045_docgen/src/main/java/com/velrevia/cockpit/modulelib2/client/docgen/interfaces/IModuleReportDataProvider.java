/*
 * Contract for a report provider that says whether it handles a given exportable item and, if it
 * does, builds that item's report proxy.
 */
package com.velrevia.cockpit.modulelib2.client.docgen.interfaces;

import com.velrevia.cockpit.docgen.provider.IAbstractReportProvider;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractImExModuleData;

public interface IModuleReportDataProvider extends IAbstractReportProvider
{
	public IModuleDataDocGenProxy getDocGenProxy(AbstractImExModuleData exportableItem);
	public boolean isResponsibleFor(AbstractImExModuleData exportableItem);

}
