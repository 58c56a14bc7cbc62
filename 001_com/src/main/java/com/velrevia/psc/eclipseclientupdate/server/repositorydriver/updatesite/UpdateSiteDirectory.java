/*
 * Exposes the generic directory driver as an update-site driver; both interface methods are
 * inherited from GenericDirectory's hierarchy.
 */
package com.velrevia.psc.eclipseclientupdate.server.repositorydriver.updatesite;

import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.generic.GenericDirectory;

public class UpdateSiteDirectory extends GenericDirectory implements IUpdateSiteRepositoryDriver {
}
