package de.welreren.psc.server.requesthandlers;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.server.IPSCService;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.serverexceptions.EXServerException;

/**
 * Reads and removes permissions grouped by resource subset, and inserts single permissions while a
 * dump is restored. The remove methods throw EXDatabaseException, while the others throw
 * EXServerException.
 */
public interface IPermissionServices extends IPSCService {

	/**
	 * Return the EOPermissions which belong to a resource subSet
	 * 
	 * @param p_SubSetType
	 * 			The type of the subSet
	 * @param p_SubSetId
	 * 			The id of the subSet
	 * @throws EXServerException
	 */
	public EOList<EOPermission> getPermissionsOfSubSet(String p_SubSetType, String p_SubSetId, IRequestContext context) throws EXServerException;
	
	/**
	 * Assign the EOPermission per insert from a dump
	 * 
	 * @param p_Permission
	 * 			EOPermission
	 * @throws EXServerException
	 */
	public void addPermissionFromDump(EOPermission p_Permission, IRequestContext context) throws EXServerException;	
	
	/**
	 * Remove the EOPermission
	 * 
	 * @param p_Permission
	 * 			EOPermission
	 * @throws EXDatabaseException
	 */
	public void removePermission(EOPermission p_Permission, IRequestContext context) throws EXDatabaseException;
	
	
	/**
	 * Remove the EOPermissions of a resource subSet
	 * 
	 * @param p_SubSetType
	 * 			The type of the subSet
	 * @param p_SubSetId
	 * 			The id of the subSet
	 * @throws EXDatabaseException
	 */
	public void removePermissionsOfSubSet(String p_SubSetType, String p_SubSetId, IRequestContext context) throws EXDatabaseException;	

}
