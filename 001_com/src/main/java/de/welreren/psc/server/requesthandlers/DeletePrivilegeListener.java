/*
 * Callback contract for deleting what refers to a privilege id, given the request context,
 * returning a boolean.
 */
package de.welreren.psc.server.requesthandlers;

import de.welreren.psc.server.context.IRequestContext;

public interface DeletePrivilegeListener {
	
	public boolean deletePrivilegeReferences(String p_PrivilegeId, IRequestContext context);
	                                     

}
