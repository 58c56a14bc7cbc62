/*
 * Declares a license service that is set up through construct with a user context manager and a
 * server address. It checks licenses for a user or a module, releases a license by its handle, and
 * is torn down through destroy.
 */
package de.welreren.psc.server.licensing;

import de.welreren.psc.server.IPSCService;
import de.welreren.psc.server.context.UserContextManager;
import de.welreren.psc.shared.message.EOLicenseInfo;

public interface ILicenseManager extends IPSCService {

    public void construct(UserContextManager userContextManager, String serverAddress);

    public EOLicenseInfo verifyLicenseForUser();

    public EOLicenseInfo verifyLicenseForUser(String stringForLicenseIdentification);

    public EOLicenseInfo verifyLicenseForUser(String stringForLicenseIdentification, String requestedModuleName);

    public void releaseLicense(String handle);

    public boolean verifyLicenseForModule(String requestedModuleName);

    public void destroy();
}
