/*
 * Serves and persists a project's stakeholders, stakeholder roles and the role-to-stakeholder
 * connections between them, using two generic project-data table managers and one connection table
 * manager. construct must run first: it builds the stakeholder and role managers, stores the
 * connection manager and registers three read requests with the broker, each of which unwraps a
 * project UID and returns one whole table for that project. commitModification applies a client
 * change set in a fixed order and returns what was stored. The project lifecycle methods dump,
 * restore, clone and delete all three tables together, always handling connections after
 * stakeholders and roles are written, and before they are removed.
 */
package com.velrevia.cockpit.frame.server;

import com.velrevia.cockpit.frame.server.database.DBGenericCockpitProjectDataTableManager;
import com.velrevia.cockpit.frame.server.database.DBStakeholderRoleConnectionTableMgr;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.EORoleAndStakeholder;
import com.velrevia.cockpit.frame.shared.message.EOStakeholder;
import com.velrevia.cockpit.frame.shared.message.EOStakeholderModification;
import com.velrevia.cockpit.frame.shared.message.EOStakeholderRole;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttribute;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.server.RHAbstractRequestHandler;
import de.welreren.psc.server.RequestBroker;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.server.requesthandlers.IUserService;
import de.welreren.psc.shared.message.EOUser;
import de.welreren.psc.shared.serverexceptions.EXMessageException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Holds no per-request state; the three table manager fields are assigned once in construct and
 * shared by every request handled afterwards.
 */
public class RHStakeholderRequestHandler extends RHAbstractRequestHandler {

	
	/**
	 * Only the dump-file decoding and project restore paths write to this logger, and only for
	 * errors they deliberately swallow.
	 */
	private static final ILogger logger = Logger.getLogger(com.velrevia.cockpit.frame.server.RHStakeholderRequestHandler.class);

	/**
	 * These file names are used both when writing a dump and when reading it back, so they must
	 * match; a dump directory whose files use another name is skipped silently on restore, because
	 * restoreProjectData checks exists() before reading.
	 */
	private static final String STAKEHOLDER_DUMP_FILE= "Stakeholders.xml";
	private static final String ROLES_DUMP_FILE= "Roles.xml";
	private static final String ROLE_AND_STAKEHOLDER_DUMP_FILE= "StakeholdersRoles.xml";
	
	
	/**
	 * Each entry maps a request name under the "frame.Stakeholder" group to a read method and
	 * passes the raw request parameter through unchanged, so every request expects an EOValue that
	 * carries a project UID.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private List getSupportedConcreteRequests(){
		return Arrays.asList(new RHAbstractRequestHandler.SingleTransactionConcreteRequestHandlerImpl[]{
				new RHAbstractRequestHandler.SingleTransactionConcreteRequestHandlerImpl("frame.Stakeholder", "frame.GetAllStakeholders"){
                    @Override
					public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException{
						return getAllStakeholders(requestParameter, context);				
					}
				},
				new RHAbstractRequestHandler.SingleTransactionConcreteRequestHandlerImpl("frame.Stakeholder", "frame.getAllStakeholderRoles"){
                    @Override
					public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException{
						return getAllRoles(requestParameter, context);				
					}
				},
				new RHAbstractRequestHandler.SingleTransactionConcreteRequestHandlerImpl("frame.Stakeholder", "frame.getAllRoleAndStakeholder"){
                    @Override
					public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException{
						return getAllRoleAndStakeholder(requestParameter, context);				
					}
				}
		});		
	}
	
    /**
     * The three manager fields are null until construct has run; every read, write and lifecycle
     * method below dereferences them without checking.
     */
    private DBGenericCockpitProjectDataTableManager<EOStakeholder> stakeholderTableMgr;
    private DBGenericCockpitProjectDataTableManager<EOStakeholderRole> roleTableMgr;
    private DBStakeholderRoleConnectionTableMgr connectionTableMgr;
	    
    /**
     * Must be called once before the handler is used, since registering with the broker makes the
     * three read requests reachable while the fields assigned just above are already in place.
     */
    public void construct(RequestBroker requestBroker, DBStakeholderRoleConnectionTableMgr p_tableMgr) throws EXServerException{
        assert requestBroker != null: "requestBroker can't be null";
        assert p_tableMgr != null;
        
        // The table name string selects the database table this manager works on; stakeholders and
        // roles share the same generic manager class and differ only by this name and the element
        // type.
        stakeholderTableMgr = new DBGenericCockpitProjectDataTableManager<EOStakeholder>(
        		false,
        		false,
        		"FRM_STAKEHOLDER");
        roleTableMgr = new DBGenericCockpitProjectDataTableManager<EOStakeholderRole>(
        		false,
        		false,
        		"FRM_STAKEHOLDERROLE");
        connectionTableMgr = p_tableMgr;
        registerAtRequestBroker(requestBroker, getSupportedConcreteRequests());
    }
    
	/**
	 * Applies a client change set in the order added stakeholders, added roles, added connections,
	 * deleted connections, deleted stakeholders, modified stakeholders, deleted roles and modified
	 * roles. Connections are therefore written only after the stakeholders and roles of the same
	 * change set exist, and removed before any of them are deleted. Any failure throws at once, so
	 * no partial result object is returned. The returned modification holds what each step reports
	 * as stored: for connections this can be fewer entries than were sent.
	 */
	public EOStakeholderModification commitModification(EOStakeholderModification modification, EOCommitCountAndCommitInformation commitInformation, IRequestContext context)throws EXServerException {

		assert modification != null;
		assert context != null;
		
    	EOStakeholderModification executedModification = new EOStakeholderModification();
		
    	EOList<EOStakeholder> addedStakeholders = modification.getAddedStakeholders();
    	addedStakeholders = addStakeholders(addedStakeholders, commitInformation, context);
    	executedModification.setAddedStakeholders(addedStakeholders);
    	
    	EOList<EOStakeholderRole> addedRoles = modification.getAddedRoles();
    	addedRoles = addRoles(addedRoles, commitInformation, context);
    	executedModification.setAddedRoles(addedRoles);
    	
    	EOList<EORoleAndStakeholder> addedConnections = modification.getAddedConnections();
    	addedConnections = addConnections(addedConnections, context);
    	executedModification.setAddedConnections(addedConnections);

    	EOList<EORoleAndStakeholder> deletedConnections = modification.getDeletedConnections();
    	deletedConnections = deleteConnections(deletedConnections, context);
    	executedModification.setDeletedConnections(deletedConnections);
    	
    	EOList<EOStakeholder> deletedStakeholders = modification.getDeletedStakeholders();
    	deletedStakeholders = deleteStakeholders(deletedStakeholders, context);
    	executedModification.setDeletedStakeholders(deletedStakeholders);
    	
    	EOList<EOStakeholder> modifiedStakeholders = modification.getModifiedStakeholders();
    	// Each modified stakeholder first passes the shared mod-count check against its stored row
    	// and is then stamped with this commit's count; only after the whole list has passed is it
    	// written in a single updateData call.
    	for (EOStakeholder stakeholder : modifiedStakeholders){
			AbstractRHCockpitProjectData.checkAndUpdateModCount(stakeholder, this.stakeholderTableMgr, context);
			stakeholder.setCommitCount(commitInformation.getCommitCount());
    	}
			try {
				stakeholderTableMgr.updateData(modifiedStakeholders, context);
			} catch (EXEncoderException e) {
	            throw new EXServerException("UnknownException", "UnknownException", e.getLocalizedMessage(), e);				
			} catch (EXDatabaseException e) {
	            throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
			}
    	// The same list object that was updated is handed back, so the caller sees the mod counts
    	// and commit count set in the loop above.
    	executedModification.setModifiedStakeholders(modifiedStakeholders);
    	
    	EOList<EOStakeholderRole> deletedRoles = modification.getDeletedRoles();
    	deletedRoles = deleteRoles(deletedRoles, context);
    	executedModification.setDeletedRoles(deletedRoles);
    	
    	EOList<EOStakeholderRole> modifiedRoles = modification.getModfiedRoles();
    	// Same check-stamp-update sequence as for stakeholders, but against the role table; it
    	// runs after deleted roles are removed, so a role that is both deleted and modified in one
    	// change set is checked after its deletion.
    	for (EOStakeholderRole role : modifiedRoles){
			AbstractRHCockpitProjectData.checkAndUpdateModCount(role, this.roleTableMgr, context);
			role.setCommitCount(commitInformation.getCommitCount());
    	}
			try {
				roleTableMgr.updateData(modifiedRoles, context);
			} catch (EXEncoderException e) {
	            throw new EXServerException("UnknownException", "UnknownException", e.getLocalizedMessage(), e);				
			} catch (EXDatabaseException e) {
	            throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
			}
    	executedModification.setModifiedRoles(modifiedRoles);
		
		return executedModification;
	}       
	    
    
    /**
     * The request parameter must be an EOValue whose value is the project UID; any other type is
     * rejected with an InvalidRequestException before the database is touched.
     */
    public EOList<EOStakeholder> getAllStakeholders(EncodableObjectBase parameter, IRequestContext context) throws EXServerException{
		if(!(parameter instanceof EOValue)) throw new EXMessageException("InvalidRequestException", "invalid parameter type: " + parameter.getClass());
		EOValue value = (EOValue)parameter;
		String projectUID = value.getValue();
		return getAllStakeholders(projectUID, context);
    }
	    
	    private EOList<EOStakeholder> getAllStakeholders(String projectUID, IRequestContext context) throws EXServerException{
	        try {
	            return stakeholderTableMgr.getAllData(projectUID, context);
	        } catch (EXDatabaseException e) {
	            throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
	        }
	    }
     
	    /**
	     * Collects every role attached to any stakeholder whose username attribute equals the
	     * user's name. Results go into a plain list, so a role reached through two matching
	     * stakeholders appears twice. Example: stakeholders S1 and S2 both carry the user's name
	     * and both hold role R, giving the result [R, R].
	     */
	    public Collection<EOStakeholderRole> getRolesOfServerUser(EOUser user, String projectUID, IRequestContext requestContext) throws EXServerException {
	        Collection<EOStakeholderRole> roles = new ArrayList<EOStakeholderRole>();
	        Collection<EOStakeholder> stakeholders = getStakeholdersOfUser(user, projectUID, requestContext);
	        
	        for(EOStakeholder stakeholder : stakeholders){
	            roles.addAll(getAllRoles(stakeholder, projectUID, requestContext));
	        }
	        
	        return roles;
        }
	    
	       
	    /**
	     * Reloads all connections of the project for each call and keeps those whose stakeholder
	     * UID equals this stakeholder's UID, then fetches each matching role one by one through
	     * getRole. The cost therefore grows with both the number of connections and the number of
	     * matches.
	     */
	    private Collection<EOStakeholderRole> getAllRoles(EOStakeholder stakeholder, String projectUID, IRequestContext context) throws EXServerException{
	        Collection<EOStakeholderRole> roles = new ArrayList<EOStakeholderRole>();
	            Collection<EORoleAndStakeholder> allRoleAndStakeholder = getAllRoleAndStakeholder(projectUID, context);
	            for(EORoleAndStakeholder ras : allRoleAndStakeholder){
	                if(ras.getStakeholderUID().equals(stakeholder.getUID())){
	                    EOStakeholderRole role = getRole(ras.getRoleUID(), projectUID, context);
	                    roles.add(role);
	                }
	            }
	        return roles;
	    }
	    
    	/**
    	 * A database failure here is wrapped with the key "decoderException" and a fixed message,
    	 * unlike the other readers, which pass the database message through.
    	 */
    	private EOStakeholderRole getRole(String roleUID, String projectUID, IRequestContext context) throws EXServerException{
	            try {
	                return roleTableMgr.getData(projectUID, roleUID, context);
	            } catch (EXDatabaseException e) {
	                throw new EXServerException("frame.database", "decoderException", "could not get role", e);
	            }
	    }
	    
	    /**
	     * Selects stakeholders by exact, case-sensitive string comparison of their username
	     * attribute with the user's name; stakeholders without that attribute yield an empty
	     * string, so they match only a user whose name is empty.
	     */
	    private Collection<EOStakeholder> getStakeholdersOfUser(EOUser user, String projectUID, IRequestContext requestContext) throws EXServerException{
	        Collection<EOStakeholder> stakeholdersOfUser = new ArrayList<EOStakeholder>();
	        Collection<EOStakeholder> allStakeholders = getAllStakeholders(projectUID, requestContext);
	        for(EOStakeholder stakeholder : allStakeholders){
	            String serverUserName = getServerUserOfStakeholder(stakeholder);
	            if( serverUserName.equals(user.getUserName())){
	                stakeholdersOfUser.add(stakeholder);
                }
            }
             
	        return stakeholdersOfUser;
        }
     
	    // Returns an empty string if the stakeholder has no server user attribute.
	    private String getServerUserOfStakeholder(EOStakeholder stakeholder){
	        // The first attribute whose type ID is "frame.stakeholder.username" decides the
	        // result; its value is cast to EOString, so a value of any other type ends in a
	        // ClassCastException.
	        for(EOAttribute attribute : stakeholder.getAttributes()){
	            if(attribute.getAttributeTypeUID().getEOAttributeTypeID().equals("frame.stakeholder.username")){
	                EOString userName= (EOString)attribute.getValueAsEO();
	                return userName.getString();
                }
            }
	        return "";
        }
     
	    private void removeServerUserOfStakeholder(EOStakeholder stakeholder){
	        for(EOAttribute attribute : stakeholder.getAttributes()){
	            // Only the first attribute with the username type ID is removed. The break stops
	            // the loop right after the removal, so iteration never continues over the changed
	            // collection.
	            if(attribute.getAttributeTypeUID().getEOAttributeTypeID().equals("frame.stakeholder.username")){
	            	stakeholder.getAttributes().remove(attribute);
                    break;
                }
            }
        }
    
	    /**
	     * Backs the "frame.getAllStakeholderRoles" request and applies the same EOValue check as
	     * getAllStakeholders.
	     */
	    private EOList<EOStakeholderRole> getAllRoles(EncodableObjectBase parameter, IRequestContext context) throws EXServerException{
			if(!(parameter instanceof EOValue)) throw new EXMessageException("InvalidRequestException", "invalid parameter type: " + parameter.getClass());
			EOValue value = (EOValue)parameter;
			String projectUID = value.getValue();
			return getAllRoles(projectUID, context);
	    }
	     
	    private EOList<EOStakeholderRole> getAllRoles(String projectUID, IRequestContext context) throws EXServerException{
	        try {
	            return roleTableMgr.getAllData(projectUID, context);
	        } catch (EXDatabaseException e) {
	            throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
	        }
	    }

         
    	/**
    	 * Backs the "frame.getAllRoleAndStakeholder" request; the project UID is taken from the
    	 * EOValue exactly as in the other two read requests.
    	 */
    	private EOList<EORoleAndStakeholder> getAllRoleAndStakeholder(EncodableObjectBase parameter, IRequestContext context) throws EXServerException{
		if(!(parameter instanceof EOValue)) throw new EXMessageException("InvalidRequestException", "invalid parameter type: " + parameter.getClass());
		EOValue value = (EOValue)parameter;
		String projectUID = value.getValue();
		return getAllRoleAndStakeholder(projectUID, context);
    	}
	    
	    private EOList<EORoleAndStakeholder> getAllRoleAndStakeholder(String projectUID, IRequestContext context) throws EXServerException{
	        try {
	            return connectionTableMgr.getAllRoleAndStakeholder(projectUID, context);
	        } catch (EXDatabaseException e) {
	            throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
	        }
	    }
    
    /**
     * Every new stakeholder starts with mod count 1 and the current commit count, whatever the
     * client sent, and is inserted on its own. The first failed insert throws, so later
     * stakeholders in the list are not attempted.
     */
    private EOList<EOStakeholder> addStakeholders(List<EOStakeholder> stakeholders,  
    		                                      EOCommitCountAndCommitInformation commitInformation, 
    		                                      IRequestContext context) throws EXServerException{
    	EOList<EOStakeholder> list =  new EOList<EOStakeholder>();
    	for(EOStakeholder stakeholder: stakeholders){
    		// Resetting the mod count here gives later modifications a known starting value for
    		// the check done in checkAndUpdateModCount.
    		stakeholder.setModCount(1);
    		stakeholder.setCommitCount(commitInformation.getCommitCount());
    		addStakeholder(stakeholder, context);
    		list.add( stakeholder );
    	}
    	return list;
    }
    
    private void addStakeholder(EOStakeholder stakeholder, IRequestContext context) throws EXServerException{
        try {
            // Wrapping the single item in a singleton collection reuses the manager's batch
            // addData for one row at a time.
            stakeholderTableMgr.addData(Collections.singleton(stakeholder), context);
        } catch (EXEncoderException e) {
            throw new EXServerException("UnknownException", "UnknownException", e.getLocalizedMessage(), e);
        } catch (EXDatabaseException e) {
            throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
        } 
    }
    
    /**
     * Deletes one stakeholder per call and echoes each back; a failure throws before the rest are
     * processed.
     */
    private EOList<EOStakeholder> deleteStakeholders(List<EOStakeholder> stakeholders, 
                                                     IRequestContext context) throws EXServerException{
    	EOList<EOStakeholder> list = new EOList<EOStakeholder>();
    	for(EOStakeholder stakeholder : stakeholders){
    		deleteStakeholder(stakeholder, context);
    		list.add(stakeholder);
    	}
    	return list;
    }
    
    private void deleteStakeholder(EOStakeholder stakeholder, IRequestContext context) throws EXServerException{
        try {        	
            stakeholderTableMgr.deleteData(Collections.singleton(stakeholder), context);        	
        } catch (EXDatabaseException e) {
            throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
        } 
    } 

    /**
     * Mirrors addStakeholders for roles: mod count forced to 1, commit count stamped, then one
     * insert per role.
     */
    private EOList<EOStakeholderRole> addRoles(List<EOStakeholderRole> roles,  
                                      EOCommitCountAndCommitInformation commitInformation, 
                                      IRequestContext context) throws EXServerException{
        EOList<EOStakeholderRole> list =  new EOList<EOStakeholderRole>();
        for(EOStakeholderRole role: roles){
            role.setModCount(1);
            role.setCommitCount(commitInformation.getCommitCount());
            addRole(role, context);
            list.add( role );
        }
        return list;
    }

    private void addRole(EOStakeholderRole role, IRequestContext context) throws EXServerException{
        try {
            roleTableMgr.addData(Collections.singleton(role), context);
        } catch (EXEncoderException e) {
            throw new EXServerException("UnknownException", "UnknownException", e.getLocalizedMessage(), e);
        } catch (EXDatabaseException e) {
            throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
        } 
    }
    
    /**
     * Mirrors deleteStakeholders for roles, one delete per role, stopping at the first failure.
     */
    private EOList<EOStakeholderRole> deleteRoles(List<EOStakeholderRole> roles, 
                                                  IRequestContext context) throws EXServerException{
        EOList<EOStakeholderRole> list = new EOList<EOStakeholderRole>();
        for(EOStakeholderRole role: roles){            
            deleteRole(role, context);
            list.add(role);
        }
        return list;
    }

    private void deleteRole(EOStakeholderRole role, IRequestContext context) throws EXServerException{
        try {           
            roleTableMgr.deleteData(Collections.singleton(role), context);            
        } catch (EXDatabaseException e) {
            throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
        } 
    }

    /**
     * The connection manager returns the stored connection, or null when nothing was stored; null
     * results are dropped, so the returned list lists only connections that were actually added.
     */
    private EOList<EORoleAndStakeholder> addConnections(EOList<EORoleAndStakeholder> connections,
                                                        IRequestContext context){
    	EOList<EORoleAndStakeholder> list = new EOList<EORoleAndStakeholder>();
        for(EORoleAndStakeholder rs: connections){
        	rs = addConnection(rs, context);
        	if(rs != null)list.add(rs);
        }
        return list;
    }

    private EORoleAndStakeholder addConnection(EORoleAndStakeholder connection, IRequestContext context){
    	return connectionTableMgr.addRoleAndStakeholder(connection, context);
    }
    
    /**
     * Same filtering as addConnections: only connections for which the manager returns a non-null
     * object are reported as deleted.
     */
    private EOList<EORoleAndStakeholder> deleteConnections(EOList<EORoleAndStakeholder> connections,
    												       IRequestContext context){
    	EOList<EORoleAndStakeholder> list = new EOList<EORoleAndStakeholder>();
        for(EORoleAndStakeholder rs: connections){
        	rs = deleteConnection(rs, context);
        	if(rs != null)list.add(rs);
        }
        return list;
    }
    
    private EORoleAndStakeholder deleteConnection(EORoleAndStakeholder connection, IRequestContext context){
    	return connectionTableMgr.deleteRoleAndStakeholder(connection, context);
    }
    
    /**
     * Writes the stakeholders, roles and connections of one project into three fixed-name files in
     * the given directory, in that order. A failure partway leaves the files already written in
     * place. I/O errors are reported as an InputOutputException message exception, and database
     * errors as sql_error.
     */
    protected void dumpProjectData(File dumpdirectory, String projectUID, IRequestContext context) throws EXServerException{
        try{
	        File stakeholdersFile = new File(dumpdirectory, STAKEHOLDER_DUMP_FILE);
	        EOList<EOStakeholder> stakeholders = stakeholderTableMgr.getAllData(projectUID, context); 		
	        stakeholders.writeToFile(stakeholdersFile);
	        
	        File rolesFile = new File(dumpdirectory, ROLES_DUMP_FILE);
	        EOList<EOStakeholderRole> roles = roleTableMgr.getAllData(projectUID, context); 		
	        roles.writeToFile(rolesFile);
	        
	        File rolesStakeholdersFile = new File(dumpdirectory, ROLE_AND_STAKEHOLDER_DUMP_FILE);
	        EOList<EORoleAndStakeholder> roleAndStakeholders = connectionTableMgr.getAllRoleAndStakeholder(projectUID, context); 		
	        roleAndStakeholders.writeToFile(rolesStakeholdersFile);
        }catch(IOException e){
        	throw new EXMessageException ("InputOutputException", "IO-Exception when creating dump of stakeholder data.");
        } catch (EXDatabaseException e) {
            throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
		}
    }
    
    /**
     * Opens the file, lets the request context decode its XML and closes the stream in finally,
     * even if decoding throws. A failed close is only logged, so it never replaces the decoded
     * result or the decoding exception.
     */
    private static EncodableObjectBase decodeDumpFile(File file, IRequestContext context) throws FileNotFoundException, EXDecoderException {
        FileInputStream in = new FileInputStream(file);
        try {
            return context.decodeXMLData(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                RHStakeholderRequestHandler.logger.error("restoreProjectData()- Could not close dump file", null);
            }
        }
    }
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
	protected void restoreProjectData(EOProject newProject, File dumpdirectory, IRequestContext context) throws EXServerException{
        File stakeholdersFile = new File(dumpdirectory, STAKEHOLDER_DUMP_FILE);
        if (stakeholdersFile.exists()){
	        try {   
	            EOList<EOStakeholder> stakeholders = null;
	        	// The raw cast assumes the file decodes to a list; if it decodes to something
	        	// else, a ClassCastException is thrown when the result is used as a list.
	        	stakeholders = (EOList)decodeDumpFile(stakeholdersFile, context);
	            String projectUID = newProject.getProjectUID();
	            // The user service decides whether a stakeholder's stored username still refers to
	            // an existing server user.
	            IUserService userService = getRequestBroker().getService(IUserService.class);
	            
            	for (EOStakeholder stakeholder : stakeholders){
            		stakeholder.setProjectUID(projectUID);
            		String serverUser = getServerUserOfStakeholder(stakeholder);
            		// A non-blank username that the user service does not know is stripped from
            		// the stakeholder, and the stakeholder is still restored. Example: a dumped
            		// stakeholder linked to a name that does not exist on this server is saved
            		// without its username attribute. Blank names are left as they are.
            		if (serverUser != null && serverUser.trim().length() > 0){
	            		if (!userService.userExists(serverUser,context)) {
	            			removeServerUserOfStakeholder(stakeholder);
	            		}
            		}
            		try{
            			stakeholderTableMgr.addData(Collections.singleton(stakeholder), context);
            		} catch (EXEncoderException e) {
            			throw new EXServerException("UnknownException", "UnknownException", e.getLocalizedMessage(), e);
            		} catch (EXDatabaseException e) {
            			throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
            		}
            	} 
	        } catch (FileNotFoundException e) {
	            RHStakeholderRequestHandler.logger.error("restoreProjectData()- Could not find stakeholders file for restore (UID:"+newProject.getProjectUID()+")", null);
	        } catch (EXDecoderException e) {
	            throw new EXMessageException("InvalidOrIncompleteDumpFile", "restoreProjectData()- Could not decode stakeholders file for restore (UID:" +newProject.getProjectUID()+")"+ e.getLocalizedMessage(), e);
	        } 
        }
        
        File rolesFile = new File(dumpdirectory, ROLES_DUMP_FILE);
        if (rolesFile.exists()){
	        try {   
	            EOList<EOStakeholderRole> roles = (EOList)decodeDumpFile(rolesFile, context);
	            String projectUID = newProject.getProjectUID();
	        	for (EOStakeholderRole role : roles){
	        		role.setProjectUID(projectUID);
	        		try{
	        			roleTableMgr.addData(Collections.singleton(role), context);
	        		} catch (EXEncoderException e) {
	        			throw new EXServerException("UnknownException", "UnknownException", e.getLocalizedMessage(), e);
	        		} catch (EXDatabaseException e) {
	        			throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
	        		}
	        	} 
	        } catch (FileNotFoundException e) {
	            RHStakeholderRequestHandler.logger.error("restoreProjectData()- Could not find roles file for restore (UID:"+newProject.getProjectUID()+")", null);
	        } catch (EXDecoderException e) {
	            throw new EXMessageException("InvalidOrIncompleteDumpFile", "restoreProjectData()- Could not decode roles file for restore (UID:" +newProject.getProjectUID()+")", e);
	        }
        }
        
        File rolesAndStakeholdersFile = new File(dumpdirectory, ROLE_AND_STAKEHOLDER_DUMP_FILE);
        if (rolesAndStakeholdersFile.exists()){
	        try {   
	            EOList<EORoleAndStakeholder> rolesAndStakeholders = (EOList)decodeDumpFile(rolesAndStakeholdersFile, context);
	            String projectUID = newProject.getProjectUID();
	        	// Connections are inserted one at a time through the connection manager; its
	        	// return value is ignored here, so a connection it declines is skipped without
	        	// notice.
	        	for (EORoleAndStakeholder roleAndStakeholder : rolesAndStakeholders){
	        		roleAndStakeholder.setProjectUID(projectUID);
	        		connectionTableMgr.addRoleAndStakeholder(roleAndStakeholder, context);
	        	} 
	        } catch (FileNotFoundException e) {
	            RHStakeholderRequestHandler.logger.error("restoreProjectData()- Could not find roles and stakeholders relationship file for restore (UID:"+newProject.getProjectUID()+")", null);
	        } catch (EXDecoderException e) {
	            throw new EXMessageException("InvalidOrIncompleteDumpFile", "restoreProjectData()- Could not find stakeholders relationship file for restore (UID:" +newProject.getProjectUID()+")", e);
	        }
        }
    }
    
    /**
     * Removes connections first, then stakeholders, then roles, the reverse of the order in which
     * they are restored, so no connection outlives the rows it points to. A database error stops
     * at that table and leaves the later tables untouched.
     */
    protected void deleteProject(String projectUID, IRequestContext context) throws EXServerException {
        assert context != null: "context can't be null";
        assert projectUID != null: "projectUID can't be null";
        try{
        	connectionTableMgr.deleteAllOfProject(projectUID, context );
        	stakeholderTableMgr.deleteAllOfProject(projectUID, context );
        	roleTableMgr.deleteAllOfProject(projectUID, context );
	    } catch (EXDatabaseException e) {
	        throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
	    }   
	}

    @SuppressWarnings({ "rawtypes", "unchecked" })
	protected void cloneDataOfProject(String originalProjectUID, String newProjectUID, IRequestContext context) throws EXServerException{
        assert context != null: "context can't be null";
        assert originalProjectUID != null: "originalProjectUID can't be null";
        assert newProjectUID != null: "newProjectUID can't be null";
        
        try{
        	// Stakeholders and roles are each inserted in a single batch addData call, unlike the
        	// one-by-one inserts used in commitModification and restore.
        	List<EOStakeholder> stakeholders = stakeholderTableMgr.getAllData(originalProjectUID, context);
        	for (EOStakeholder stakeholder : stakeholders){
        		stakeholder.setProjectUID(newProjectUID);
        	}	
        	stakeholderTableMgr.addData(stakeholders, context);
        } catch (EXEncoderException e) {
            throw new EXServerException("UnknownException", "UnknownException", e.getLocalizedMessage(), e);				
	        } catch (EXDatabaseException e) {
	            throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
        }
        
        try{
        	List<EOStakeholderRole> roles = roleTableMgr.getAllData(originalProjectUID, context);
        	for (EOStakeholderRole role : roles){
        		role.setProjectUID(newProjectUID);
        	}	
        	roleTableMgr.addData(roles, context);
        } catch (EXEncoderException e) {
            throw new EXServerException("UnknownException", "UnknownException", e.getLocalizedMessage(), e);				
	        } catch (EXDatabaseException e) {
	            throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
        }
        
        try{
        	// Runs after both batches above have been stored, so every copied connection is added
        	// while its stakeholder and role already exist under the new project UID.
        	List<EORoleAndStakeholder> stakeholderRoles = connectionTableMgr.getAllRoleAndStakeholder(originalProjectUID, context);
        	for(EORoleAndStakeholder stakeholderRole : stakeholderRoles){
        		stakeholderRole.setProjectUID(newProjectUID);
        		connectionTableMgr.addRoleAndStakeholder(stakeholderRole, context);
        	}
        } catch (EXDatabaseException e) {
            throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
        }
        
    }
}
