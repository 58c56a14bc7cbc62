/*
 * Module data type that adds no members to ICockpitData.
 */
package com.velrevia.cockpit.modulelib2.client.docgen.provider.interfaces;

import com.velrevia.cockpit.docgen.provider.interfaces.ICockpitData;

public interface IModuleData extends ICockpitData {

}
