/*
 * Empty marker type; IFMCAModule.getModuleDataFacade returns it, or null.
 */
package com.velrevia.cockpit.frame.client.project.modules;

public interface IModuleDataFacade {

}
