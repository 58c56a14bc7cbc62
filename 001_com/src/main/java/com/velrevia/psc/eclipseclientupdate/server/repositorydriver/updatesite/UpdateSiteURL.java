/*
 * Exposes the generic URL driver as an update-site driver, adding no members and inheriting both
 * interface methods.
 */
package com.velrevia.psc.eclipseclientupdate.server.repositorydriver.updatesite;

import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.generic.GenericURL;

public class UpdateSiteURL extends GenericURL implements IUpdateSiteRepositoryDriver {
}
