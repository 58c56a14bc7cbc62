/*
 * Exposes the generic "zip" archive driver as a constraints-repository driver, adding no
 * behaviour.
 */
package com.velrevia.psc.eclipseclientupdate.server.repositorydriver.constraints;

import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.generic.GenericZip;

public class ConstraintsRepositoryZip extends GenericZip implements IUpdateConstraintsRepositoryDriver {
}
