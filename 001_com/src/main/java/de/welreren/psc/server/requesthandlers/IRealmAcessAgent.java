/*
 * Contract for an agent serving one user realm store. It reports the store's type and its name or
 * URL, answers module requests, dumps, clears and restores the realm's data, and looks up users
 * and groups by alias or group name. Every operation takes the IRequestContext of the current
 * request.
 */
package de.welreren.psc.server.requesthandlers;

import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.shared.message.EOGroup;
import de.welreren.psc.shared.message.EOUser;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.util.List;

public interface IRealmAcessAgent {

	/*
	 * ############
	 * # Service
	 * ############
	 */
	public String getRealmRepositoryType();
	
	/**
	 * Returns either a name or a URL, depending on the kind of store.
	 */
	public String getRealmRepositoryNameOrURL();

	/**
	 * Handles a request chosen by its module and type strings, taking and returning encodable XML
	 * objects.
	 */
	public EncodableObjectBase handleRequest(String module, String type, EncodableObjectBase object, IRequestContext context) throws EXServerException;
		
	
	/*
	 * ############
	 * # Dump functions
	 * ############
	 */
	public void dumpData(File dumpDir, IRequestContext context) throws EXServerException;

	public void clearData(IRequestContext context) throws EXServerException;

	
	/**
	 * Reads the data back through ServerDumpFileAccess_ForServer, whereas dumpData writes into a
	 * plain directory.
	 */
	public void restoreData(ServerDumpFileAccess_ForServer serverDumpFileAccess, IRequestContext context) throws EXServerException;
	
	
	/*
	 * ############
	 * # User-specific functions
	 * ############
	 */
	
	public boolean userExists(String userAliasName, IRequestContext context) throws EXServerException;
	
	/**
	 * Also takes the name of the user who is online.
	 */
	public boolean isValidUserAliasName(String userAliasName, String online_UserName, IRequestContext context) throws EXServerException;
		
	public EOUser getUserData(String userAliasName, IRequestContext context) throws EXServerException;
	
	public boolean checkPassword(String userAliasName, String password, IRequestContext context) throws EXServerException;
	

	/*
	 * ############
	 * # Group-specific functions
	 * ############
	 */

	public boolean groupExists(String groupName, IRequestContext context) throws EXServerException;
	
	/**
	 * Returns a plain List, whereas IUserService returns an EOList.
	 */
	public List<EOGroup> getGroupsOfUser(String userAliasName, IRequestContext context) throws EXServerException;
}
