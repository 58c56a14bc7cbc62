/*
 * Describes a server group: its names, description, member user names and the server permissions
 * granted to it.
 */
package com.velrevia.cockpit.docgen.provider.interfaces;

import java.util.Collection;
import java.util.Set;

public interface IServerGroup {

	public String getGroupName();
	
	public String getDisplayName();

	public String getDescription();

	public Set<String> getUserNames();

	public Collection<IPermission> getServerPermissions();
	
}
