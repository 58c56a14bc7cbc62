/*
 * Exposes the generic zip driver as an update-site driver, adding no members and inheriting both
 * interface methods.
 */
package com.velrevia.psc.eclipseclientupdate.server.repositorydriver.updatesite;

import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.generic.GenericZip;

public class UpdateSiteZip extends GenericZip implements IUpdateSiteRepositoryDriver {

}
