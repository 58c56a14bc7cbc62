/*
 * Service contract that checks whether a user name exists and lists the groups of a user as an
 * EOList.
 */
package de.welreren.psc.server.requesthandlers;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.server.IPSCService;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.shared.message.EOGroup;
import de.welreren.psc.shared.message.EOUser;
import de.welreren.psc.shared.serverexceptions.EXServerException;

public interface IUserService extends IPSCService {
	/**
	 * Takes an EOUser that is already fully loaded rather than a bare user name.
	 */
	public EOList<EOGroup> getGroupsOfUser(EOUser fullyLoadedUser, IRequestContext context ) throws EXServerException;
	
	public boolean userExists(String userName, IRequestContext context) throws EXServerException;

}
