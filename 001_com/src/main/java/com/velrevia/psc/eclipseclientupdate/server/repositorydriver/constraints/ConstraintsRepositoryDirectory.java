/*
 * Exposes the generic "dir" directory driver as a constraints-repository driver, adding no
 * behaviour.
 */
package com.velrevia.psc.eclipseclientupdate.server.repositorydriver.constraints;

import com.velrevia.psc.eclipseclientupdate.server.repositorydriver.generic.GenericDirectory;

public class ConstraintsRepositoryDirectory extends GenericDirectory implements IUpdateConstraintsRepositoryDriver {
}
