/*
 * Describes a server user with name, display name, e-mail and description, plus the group names
 * and server permissions attached to it.
 */
package com.velrevia.cockpit.docgen.provider.interfaces;

import java.util.Collection;
import java.util.Set;

public interface IServerUser {

	public String getUserName();

	public String getDisplayName();

	public String getEMail();

	public String getDescription();

	public Set<String> getGroupNames();

	public Collection<IPermission> getServerPermissions();


}
