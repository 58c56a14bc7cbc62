/*
 * Maps an exportable module item to the report proxy built for it.
 */
package com.velrevia.cockpit.modulelib2.client.docgen.interfaces;

import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractImExModuleData;

public interface IProjectRelatedModuleReportContext {

	IModuleDataDocGenProxy getDocGenProxy(AbstractImExModuleData exportableItem);

}
