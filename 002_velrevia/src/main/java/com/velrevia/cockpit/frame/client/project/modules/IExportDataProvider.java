/*
 * Declares a source of encodable export data, returned as a list per object type ID.
 */
package com.velrevia.cockpit.frame.client.project.modules;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;

public interface IExportDataProvider {

	public abstract EOList<? extends EncodableObjectBase> getExportList(String objTypeID);

}
