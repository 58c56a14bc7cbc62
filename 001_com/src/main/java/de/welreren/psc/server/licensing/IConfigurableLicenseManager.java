/*
 * Adds one hook for registering the manager's parameter sets with the server parameter manager to
 * a configurable license manager.
 */
package de.welreren.psc.server.licensing;

import de.welreren.psc.server.IConfigurableComponent;
import de.welreren.psc.server.ServerParameterMgr;

public interface IConfigurableLicenseManager extends ILicenseManager, IConfigurableComponent {
    public void registerParameterSets(ServerParameterMgr parameterMgr);
}
