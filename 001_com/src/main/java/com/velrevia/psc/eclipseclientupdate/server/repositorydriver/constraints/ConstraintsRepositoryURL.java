/*
 * Exposes the generic "url" driver as a constraints-repository driver, adding no behaviour of its
 * own.
 */
package com.velrevia.psc.eclipseclientupdate.server.repositorydriver.constraints;

import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.generic.GenericURL;

public class ConstraintsRepositoryURL extends GenericURL implements IUpdateConstraintsRepositoryDriver {
}
