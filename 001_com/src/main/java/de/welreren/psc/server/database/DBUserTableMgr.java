/*
 * Reads and writes user accounts, groups and user–group memberships in three SQL tables, building
 * statements from string constants and encoding each name value with SQLHelper before splicing it
 * into the text. Public methods take an IRequestContext that supplies both the database connection
 * and a transaction controller, and each write method begins a transaction, runs its statements
 * (often through private helpers shared with initTables) and commits. Reads turn result rows into
 * EOUser, EOGroup, EOAddUserRequest or EOTuple objects, and a SQLException is handed to the
 * connection's handleSQLException, whose returned exception is thrown. initTables and
 * checkMandatoryData seed and verify the mandatory users and groups.
 */
package de.welreren.psc.server.database;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.database.DatabaseConnectionIF;
import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.database.EXDuplicateKeyException;
import de.welreren.lib.database.ISQLDatabase;
import de.welreren.lib.database.SQLHelper;
import de.welreren.lib.database.sqlhelper.ColumnValueTypeTripleList;
import de.welreren.lib.database.sqlhelper.SQLNativeType;
import de.welreren.lib.xml.encoding.EOTuple;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.shared.PSCUserAndGroupConstants;
import de.welreren.psc.shared.message.EOAddUserRequest;
import de.welreren.psc.shared.message.EOGroup;
import de.welreren.psc.shared.message.EOUser;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The class offers methods to access the tables containing information on user, groups and group members.
 */
public class DBUserTableMgr implements ITableContentMgr {

	/**
	 * Used only for debug messages when an insert reports an existing key and the duplicate is
	 * tolerated.
	 */
	private static final ILogger logger = Logger.getLogger(DBUserTableMgr.class);
	
	/**
	 * Table and column names from which every statement is built; the three tables reuse
	 * USER_NAME, GROUP_NAME, DISPLAY_NAME and DESCRIPTION, so the join queries below prefix
	 * columns with the table name to keep them apart.
	 */
	private static final String TABLE_PSC_USER = "PSC_USER"; //$NON-NLS-1$
	private static final String FIELD_USR_USERNAME = "USER_NAME"; //$NON-NLS-1$
	private static final String FIELD_USR_DISPLAY_NAME = "DISPLAY_NAME"; //$NON-NLS-1$
	private static final String FIELD_USR_DESCRIPTION = "DESCRIPTION"; //$NON-NLS-1$
	private static final String FIELD_USR_EMAIL = "EMAIL"; //$NON-NLS-1$
	/**
	 * Selected only by getPassword and the user dump; getUserData, getAllUsers and the member
	 * queries leave it out, so the EOUser objects they build carry no password.
	 */
	private static final String FIELD_USR_PASSWORD = "USER_PASSWORD"; //$NON-NLS-1$

	private static final String TABLE_PSC_GROUP = "PSC_GROUP"; //$NON-NLS-1$
	private static final String FIELD_GRP_GROUPNAME = "GROUP_NAME"; //$NON-NLS-1$
	private static final String FIELD_GRP_DISPLAY_NAME = "DISPLAY_NAME"; //$NON-NLS-1$
	private static final String FIELD_GRP_DESCRIPTION = "DESCRIPTION"; //$NON-NLS-1$

	/**
	 * Membership table of user name and group name pairs; insertUserGroupsFromDump and initTables
	 * treat an EXDuplicateKeyException from inserting a pair as the pair already being present.
	 */
	private static final String TABLE_PSC_USER_GROUP = "PSC_USER_GROUP"; //$NON-NLS-1$
	private static final String FIELD_UG_USERNAME = "USER_NAME"; //$NON-NLS-1$
	private static final String FIELD_UG_GROUPNAME = "GROUP_NAME"; //$NON-NLS-1$

	/**
	 * Looks up one user by name and returns null when no row matches; only the first row of the
	 * result is read.
	 */
	public EOUser getUserData(String userName, IRequestContext context)throws EXDatabaseException{
		StringBuffer QUERY = new StringBuffer("SELECT " + FIELD_USR_USERNAME + ","); //$NON-NLS-1$ //$NON-NLS-2$
		QUERY.append(FIELD_USR_DISPLAY_NAME + "," + FIELD_USR_DESCRIPTION + "," + FIELD_USR_EMAIL + " FROM "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		QUERY.append(TABLE_PSC_USER + " WHERE " + FIELD_USR_USERNAME + "="); //$NON-NLS-1$ //$NON-NLS-2$
		QUERY.append(SQLHelper.getSQLEncodingForStringValue(userName));
		ResultSet result = context.getDatabaseConnection().executeQuery(QUERY.toString());
		EOUser user = null;
		try {
			if (result.next()){
				String dbUserName = result.getString(FIELD_USR_USERNAME);
				// The Java equals check keeps only a stored name identical to the argument, so if
				// the database matched 'admin' for 'Admin' under a case-insensitive comparison,
				// the method still returns null.
				if (dbUserName.equals(userName)){
					user= new EOUser();
					user.setUserName(userName);
					user.setDisplayName(result.getString(FIELD_USR_DISPLAY_NAME));
					user.setDescription(result.getString(FIELD_USR_DESCRIPTION));
					user.setEmail(result.getString(FIELD_USR_EMAIL));
				}
			}	
			result.close();
			return user;		
		} catch (SQLException e) {
			
			// handleSQLException returns the exception to throw, and the query text is put into
			// its message for diagnosis.
			throw context.getDatabaseConnection().handleSQLException(e,"DBUserTableMgr: Failure when reading result set of Query " + QUERY); //$NON-NLS-1$
		}
	}
	

	/**
	 * Reuses the full getUserData lookup, so the same exact-match rule decides existence and an
	 * unmatched name gives false.
	 */
	public boolean userExists(String userName, IRequestContext context) throws EXDatabaseException{
		if (getUserData(userName,context)!=null){
			return true;
		}
		return false;
	}
	
	
	/**
	 * Returns the stored password column as it is, or null when no user row matches; only one
	 * column is selected, so index 1 reads it.
	 */
	public String getPassword(String userName, IRequestContext context)throws EXDatabaseException{
		String QUERY = "SELECT " + FIELD_USR_PASSWORD + " FROM " + TABLE_PSC_USER + " WHERE " + FIELD_USR_USERNAME + "=" +
		SQLHelper.getSQLEncodingForStringValue(userName);
		ResultSet result = context.getDatabaseConnection().executeQuery(QUERY);
		String password = null;
		try {
			if (result.next()){
				password = result.getString(1);
			}
			result.close();
			return password;
		} catch (SQLException e) {
			throw context.getDatabaseConnection().handleSQLException(e,"DBUserTableMgr: Failure when reading result set of Query " + QUERY); //$NON-NLS-1$
		}
	}
	
	/**
	 * Lists every user row, without passwords, in the order the database returns them; an empty
	 * table gives an empty list, never null.
	 */
	public ArrayList<EOUser> getAllUsers(IRequestContext rc) throws EXDatabaseException {
		String SQL = "SELECT " + FIELD_USR_USERNAME + "," + FIELD_USR_DISPLAY_NAME + "," //$NON-NLS-1$ //$NON-NLS-2$
			+ FIELD_USR_DESCRIPTION + "," + FIELD_USR_EMAIL +  " FROM " + TABLE_PSC_USER; //$NON-NLS-1$ //$NON-NLS-2$
		ResultSet result = rc.getDatabaseConnection().executeQuery(SQL);
		ArrayList<EOUser> resultList = new ArrayList<EOUser>();
		try{
			EOUser user = null;
			// Each row gets a fresh EOUser; the variable declared outside the loop only holds the
			// latest one until it is added.
			while (result.next()) {
				user = new EOUser();
				user.setUserName(result.getString(FIELD_USR_USERNAME));
				user.setDisplayName(result.getString(FIELD_USR_DISPLAY_NAME));
				user.setDescription(result.getString(FIELD_USR_DESCRIPTION));
				user.setEmail(result.getString(FIELD_USR_EMAIL));
				resultList.add(user);
			}
			result.close();
			return resultList;
		} catch (SQLException e){
			// Unlike the single-user lookups, the message passed on is the bare SQL text.
			throw rc.getDatabaseConnection().handleSQLException(e,SQL);
		}
	}
	
	/**
	 * Removes the user's memberships before the user row, inside one transaction, so no
	 * PSC_USER_GROUP row is left naming a user that no longer exists; an absent name makes both
	 * deletes match nothing.
	 */
	public void deleteUser(String userName, IRequestContext rc) throws EXDatabaseException {
		ISQLDatabase connection = rc.getDatabaseConnection();
		rc.getTransactionController().beginTransaction();
		String query = "DELETE FROM " + TABLE_PSC_USER_GROUP + " WHERE " + FIELD_UG_USERNAME + "="+ //$NON-NLS-1$  //$NON-NLS-2$
			SQLHelper.getSQLEncodingForStringValue(userName);
		connection.executeUpdate(query);
		query = "DELETE FROM " + TABLE_PSC_USER + " WHERE " + FIELD_USR_USERNAME + "="+ //$NON-NLS-1$  //$NON-NLS-2$
			SQLHelper.getSQLEncodingForStringValue(userName);
		connection.executeUpdate(query);
		rc.getTransactionController().commit();
	}
	
	/**
	 * Wraps the private insert in a transaction of the request context; initTables calls the
	 * private version directly, with its own connection and transaction.
	 */
	public void addUser(EOAddUserRequest userRequest, IRequestContext rc) throws EXDatabaseException{
		rc.getTransactionController().beginTransaction();
		addUser(userRequest, rc.getDatabaseConnection());
		rc.getTransactionController().commit();
	}
	
	/**
	 * Inserts one PSC_USER row from the request's user plus its password, typing the description
	 * as LONGVARCHAR and the other values as STRING; initTables expects a repeated user name to
	 * arrive as EXDuplicateKeyException.
	 */
	private void addUser(EOAddUserRequest userRequest, ISQLDatabase dbConnection) throws EXDatabaseException{
		EOUser user = userRequest.getUser();
		ColumnValueTypeTripleList values = new ColumnValueTypeTripleList();
		values.add(FIELD_USR_USERNAME,user.getUserName(),SQLNativeType.STRING);
		values.add(FIELD_USR_PASSWORD,userRequest.getPasswd(),SQLNativeType.STRING);
		values.add(FIELD_USR_DISPLAY_NAME,user.getDisplayName(),SQLNativeType.STRING);
		values.add(FIELD_USR_DESCRIPTION,user.getDescription(),SQLNativeType.LONGVARCHAR);
		values.add(FIELD_USR_EMAIL,user.getEmail(),SQLNativeType.STRING);
		dbConnection.insertRow(TABLE_PSC_USER,values);
	}
	
	/**
	 * Rewrites display name, description and email of the row keyed by the user name; the name is
	 * the WHERE key and cannot change here, and the password is changed only through changePasswd.
	 */
	public void updateUser(EOUser user, IRequestContext rc) throws EXDatabaseException{
		ColumnValueTypeTripleList newValues = new ColumnValueTypeTripleList();
		newValues.add(FIELD_USR_DISPLAY_NAME,user.getDisplayName(),SQLNativeType.STRING);
		newValues.add(FIELD_USR_DESCRIPTION,user.getDescription(),SQLNativeType.LONGVARCHAR);
		newValues.add(FIELD_USR_EMAIL,user.getEmail(),SQLNativeType.STRING);
		ColumnValueTypeTripleList whereValues = new ColumnValueTypeTripleList();
		whereValues.add(FIELD_USR_USERNAME,user.getUserName(),SQLNativeType.STRING);
		rc.getTransactionController().beginTransaction();
		rc.getDatabaseConnection().updateRow(TABLE_PSC_USER,newValues,whereValues);
		rc.getTransactionController().commit();
	}

	/**
	 * Sets only the password column of the row whose USER_NAME equals userName, inside its own
	 * transaction; the value is stored exactly as passed, with no transformation in this method.
	 */
	public void changePasswd(String userName, String passwd, IRequestContext rc) throws EXDatabaseException{
		ColumnValueTypeTripleList newValues = new ColumnValueTypeTripleList();
		newValues.add(FIELD_USR_PASSWORD,passwd,SQLNativeType.STRING);
		ColumnValueTypeTripleList whereValues = new ColumnValueTypeTripleList();
		whereValues.add(FIELD_USR_USERNAME,userName,SQLNativeType.STRING);
		rc.getTransactionController().beginTransaction();
		rc.getDatabaseConnection().updateRow(TABLE_PSC_USER,newValues,whereValues);
		rc.getTransactionController().commit();
	}
	
	/**
	 * Counts rows with the given group name; COUNT(*) yields one row even when nothing matches, so
	 * a count of 0 gives false and any positive count gives true.
	 */
	public boolean groupExists(String groupName, IRequestContext context) throws EXDatabaseException {
		String QUERY = "SELECT COUNT(*) FROM " + TABLE_PSC_GROUP+ " WHERE ";//$NON-NLS-2$//$NON-NLS-1$
		QUERY += FIELD_GRP_GROUPNAME + "=" + SQLHelper.getSQLEncodingForStringValue(groupName);//$NON-NLS-1$
		ResultSet result = context.getDatabaseConnection().executeQuery(QUERY);
		boolean userExists = false;
		try {
			if (result.next()){
				int count = result.getInt(1);
				if (count > 0) {
					userExists = true;
				}
			}	
			result.close();
			return userExists;
		} catch (SQLException e) {
			throw context.getDatabaseConnection().handleSQLException(e,"DBUserTableMgr: Failure when reading result set of Query " + QUERY); //$NON-NLS-1$
		}
	}
	

	/**
	 * Reads groups by column position, so the SELECT order GROUP_NAME, DISPLAY_NAME, DESCRIPTION
	 * must stay in step with indexes 1 to 3 below.
	 */
	public ArrayList<EOGroup> getAllGroups(IRequestContext rc) throws EXDatabaseException{
		String SQL = "SELECT " + FIELD_GRP_GROUPNAME + "," + FIELD_GRP_DISPLAY_NAME + "," //$NON-NLS-1$ //$NON-NLS-2$
			+ FIELD_GRP_DESCRIPTION + " FROM " + TABLE_PSC_GROUP; //$NON-NLS-1$
		ResultSet result = rc.getDatabaseConnection().executeQuery(SQL);
		ArrayList<EOGroup> resultList = new ArrayList<EOGroup>();
		try{
			EOGroup group = null;
			while (result.next()) {
				group = new EOGroup();
				group.setGroupName(result.getString(1));
				group.setDisplayName(result.getString(2));
				group.setDescription(result.getString(3));
				resultList.add(group);
			}
			result.close();
			return resultList;
		} catch (SQLException e){
			throw rc.getDatabaseConnection().handleSQLException(e,SQL);
		}
	}
	
	/**
	 * Same transaction wrapping as addUser; initTables uses the private overload directly.
	 */
	public void addGroup(EOGroup group, IRequestContext rc) throws EXDatabaseException{
		rc.getTransactionController().beginTransaction();
		addGroup(group, rc.getDatabaseConnection());
		rc.getTransactionController().commit();
	}
	
	/**
	 * Inserts one PSC_GROUP row with name, display name and description; initTables expects a
	 * repeated group name to come back as EXDuplicateKeyException.
	 */
	private void addGroup(EOGroup group, ISQLDatabase dbConnection) throws EXDatabaseException{
		ColumnValueTypeTripleList values = new ColumnValueTypeTripleList();
		values.add(FIELD_GRP_GROUPNAME,group.getGroupName(),SQLNativeType.STRING);
		values.add(FIELD_USR_DISPLAY_NAME,group.getDisplayName(),SQLNativeType.STRING);
		values.add(FIELD_USR_DESCRIPTION,group.getDescription(),SQLNativeType.LONGVARCHAR);
		dbConnection.insertRow(TABLE_PSC_GROUP,values);
	}
	
	/**
	 * Builds both deletes up front, then inside one transaction removes all memberships of the
	 * group before the group row itself, the same order as deleteUser.
	 */
	public void deleteGroup(String groupName, IRequestContext rc) throws EXDatabaseException {
		ISQLDatabase connection = rc.getDatabaseConnection();
		String query1 = "DELETE FROM " + TABLE_PSC_USER_GROUP + " WHERE " //$NON-NLS-1$ //$NON-NLS-2$
			+ FIELD_UG_GROUPNAME + "="+ //$NON-NLS-1$ 
			SQLHelper.getSQLEncodingForStringValue(groupName);
		String query2 = "DELETE FROM " + TABLE_PSC_GROUP + " WHERE " //$NON-NLS-1$ //$NON-NLS-2$
		+ FIELD_GRP_GROUPNAME + "="+ //$NON-NLS-1$ 
		SQLHelper.getSQLEncodingForStringValue(groupName);
		rc.getTransactionController().beginTransaction();
		connection.executeUpdate(query1);
		connection.executeUpdate(query2);
		rc.getTransactionController().commit();
	}
	
	/**
	 * Changes display name and description of the group keyed by its name; the group name is the
	 * WHERE key, so it cannot be renamed this way.
	 */
	public void updateGroup(EOGroup group, IRequestContext rc) throws EXDatabaseException{
		ColumnValueTypeTripleList newValues = new ColumnValueTypeTripleList();
		newValues.add(FIELD_USR_DISPLAY_NAME,group.getDisplayName(),SQLNativeType.STRING);
		newValues.add(FIELD_USR_DESCRIPTION,group.getDescription(),SQLNativeType.LONGVARCHAR);
		ColumnValueTypeTripleList whereValues = new ColumnValueTypeTripleList();
		whereValues.add(FIELD_GRP_GROUPNAME,group.getGroupName(),SQLNativeType.STRING);
		rc.getTransactionController().beginTransaction();
		rc.getDatabaseConnection().updateRow(TABLE_PSC_GROUP,newValues,whereValues);
		rc.getTransactionController().commit();
	}

	/**
	 * Joins PSC_USER with PSC_USER_GROUP on the user name and keeps memberships of the given
	 * group, returning user data without passwords; a group with no members, or no such group,
	 * gives an empty list.
	 */
	public List<EOUser> getGroupMembers(String groupName, IRequestContext context) throws EXDatabaseException {
		StringBuffer QUERY = new StringBuffer(); //$NON-NLS-1$
		QUERY.setLength(0);
		QUERY .append( "SELECT " ) //$NON-NLS-1$
			.append( TABLE_PSC_USER ) //$NON-NLS-1$
			.append(".") //$NON-NLS-1$
			.append( FIELD_USR_USERNAME ) //$NON-NLS-1$
			.append( ", " ) //$NON-NLS-1$
			.append( TABLE_PSC_USER ) //$NON-NLS-1$
			.append(".") //$NON-NLS-1$
			.append( FIELD_USR_DISPLAY_NAME ) //$NON-NLS-1$
			.append( ", " ) //$NON-NLS-1$
			.append( TABLE_PSC_USER ) //$NON-NLS-1$
			.append(".") //$NON-NLS-1$
			.append( FIELD_USR_DESCRIPTION ) //$NON-NLS-1$
			.append( ", " ) //$NON-NLS-1$
			.append( TABLE_PSC_USER ) //$NON-NLS-1$
			.append(".") //$NON-NLS-1$
			.append( FIELD_USR_EMAIL ) //$NON-NLS-1$
			.append( " FROM " ) //$NON-NLS-1$
            .append( TABLE_PSC_USER ) //$NON-NLS-1$
            .append( ", " ) //$NON-NLS-1$
            .append( TABLE_PSC_USER_GROUP )
            .append( " ") //$NON-NLS-1$
            .append( "WHERE " ) //$NON-NLS-1$
            .append( TABLE_PSC_USER )
            .append( "." ) //$NON-NLS-1$
            .append( FIELD_USR_USERNAME )
            .append( " = " ) //$NON-NLS-1$
            .append( TABLE_PSC_USER_GROUP )
            .append( "." ) //$NON-NLS-1$
            .append( FIELD_UG_USERNAME )
            .append( " " ) //$NON-NLS-1$
            .append( "AND " ) //$NON-NLS-1$
            .append( FIELD_UG_GROUPNAME )
            .append( " =" ) //$NON-NLS-1$
            .append( SQLHelper.getSQLEncodingForStringValue(groupName) );

		// Indexes 1 to 4 follow the SELECT order: name, display name, description, email.
		ResultSet resultSet = context.getDatabaseConnection().executeQuery(QUERY.toString());
		ArrayList<EOUser> result = new ArrayList<EOUser>();
		try
		{
			while( resultSet.next() )
			{
				EOUser user = new EOUser();
				user.setUserName( resultSet.getString(1) );
				user.setDisplayName( resultSet.getString(2) );
				user.setDescription( resultSet.getString(3) );
				user.setEmail( resultSet.getString(4) );
				result.add(user);
			}
			resultSet.close();
			return result;
		}
		catch( SQLException e )
		{		
			throw context.getDatabaseConnection().handleSQLException(e, "DBUserTableMgr: Failure when reading members of group " + groupName); //$NON-NLS-1$
		}
	}
	/**
	 * Same join as the single-group version but with an IN list; groupNames must hold at least one
	 * name, since element 0 is read without a size check. With no DISTINCT, a user in two listed
	 * groups comes back twice: list [A, B] and a user in both yields two entries with the same
	 * data.
	 */
	public List<EOUser> getGroupMembers(List<String> groupNames, IRequestContext context) throws EXDatabaseException {
		StringBuffer QUERY = new StringBuffer(); //$NON-NLS-1$
		QUERY.setLength(0);
		QUERY .append( "SELECT " ) //$NON-NLS-1$
			.append( TABLE_PSC_USER ) //$NON-NLS-1$
			.append(".") //$NON-NLS-1$
			.append( FIELD_USR_USERNAME ) //$NON-NLS-1$
			.append( ", " ) //$NON-NLS-1$
			.append( TABLE_PSC_USER ) //$NON-NLS-1$
			.append(".") //$NON-NLS-1$
			.append( FIELD_USR_DISPLAY_NAME ) //$NON-NLS-1$
			.append( ", " ) //$NON-NLS-1$
			.append( TABLE_PSC_USER ) //$NON-NLS-1$
			.append(".") //$NON-NLS-1$
			.append( FIELD_USR_DESCRIPTION ) //$NON-NLS-1$
			.append( ", " ) //$NON-NLS-1$
			.append( TABLE_PSC_USER ) //$NON-NLS-1$
			.append(".") //$NON-NLS-1$
			.append( FIELD_USR_EMAIL ) //$NON-NLS-1$
			.append( " FROM " ) //$NON-NLS-1$
            .append( TABLE_PSC_USER ) //$NON-NLS-1$
            .append( ", " ) //$NON-NLS-1$
            .append( TABLE_PSC_USER_GROUP )
            .append( " ") //$NON-NLS-1$
            .append( "WHERE " ) //$NON-NLS-1$
            .append( TABLE_PSC_USER )
            .append( "." ) //$NON-NLS-1$
            .append( FIELD_USR_USERNAME )
            .append( " = " ) //$NON-NLS-1$
            .append( TABLE_PSC_USER_GROUP )
            .append( "." ) //$NON-NLS-1$
            .append( FIELD_UG_USERNAME )
            .append( " " ) //$NON-NLS-1$
            .append( "AND " ) //$NON-NLS-1$
            .append( FIELD_UG_GROUPNAME )
            .append( " IN (" ); //$NON-NLS-1$

		// The first encoded name is written without a separator and each later one is preceded by
		// a comma, so names x and y give IN (x, y), each in SQLHelper's encoding.
		QUERY.append(SQLHelper.getSQLEncodingForStringValue(groupNames.get(0)));
		for (int i = 1; i < groupNames.size(); i++) {
			QUERY.append( ", " ) //$NON-NLS-1$
				.append(SQLHelper.getSQLEncodingForStringValue(groupNames.get(i)));
		}
		QUERY.append( ')' );

		ResultSet resultSet = context.getDatabaseConnection().executeQuery(QUERY.toString());
		ArrayList<EOUser> result = new ArrayList<EOUser>();
		try
		{
			while( resultSet.next() )
			{
				EOUser user = new EOUser();
				user.setUserName( resultSet.getString(1) );
				user.setDisplayName( resultSet.getString(2) );
				user.setDescription( resultSet.getString(3) );
				user.setEmail( resultSet.getString(4) );
				result.add(user);
			}
			resultSet.close();
			return result;
		}
		catch( SQLException e )
		{		
			// Unlike the single-group variant, the group names are not part of this message.
			throw context.getDatabaseConnection().handleSQLException(e, "DBUserTableMgr: Failure when reading members of groups"); //$NON-NLS-1$
		}
	}

	/**
	 * Joins PSC_GROUP with PSC_USER_GROUP on the group name and filters memberships by user,
	 * giving each group the user belongs to; a user without memberships, or an unknown name, gives
	 * an empty list.
	 */
	public List<EOGroup> getGroupsForUser(String userName, IRequestContext context)	throws EXDatabaseException {
		StringBuffer QUERY = new StringBuffer(); 
		QUERY.setLength(0);
		// The extra spaces around SELECT, FROM, WHERE and AND only widen whitespace in the SQL and
		// do not change its meaning.
		QUERY .append( " SELECT " ) 
			.append( TABLE_PSC_GROUP ) 
			.append(".") 
			.append( FIELD_GRP_GROUPNAME ) 
			.append( ", " ) 
			.append( TABLE_PSC_GROUP ) 
			.append(".") 
			.append( FIELD_GRP_DISPLAY_NAME ) 
			.append( ", " ) 
			.append( TABLE_PSC_GROUP ) 
			.append( "." ) 
			.append( FIELD_GRP_DESCRIPTION )
			.append( " " )  								
			.append( " FROM " ) 
			.append( TABLE_PSC_GROUP ) 
			.append( ", " )  
			.append( TABLE_PSC_USER_GROUP )
			.append( " " ) 
			.append( " WHERE " ) 
			.append( TABLE_PSC_GROUP )
			.append( "." ) 
			.append( FIELD_GRP_GROUPNAME )
			.append( " = " ) 
			.append( TABLE_PSC_USER_GROUP )
			.append( "." ) 
			.append( FIELD_UG_GROUPNAME )
			.append( " " ) 
			.append( " AND " ) 
			.append( TABLE_PSC_USER_GROUP )
			.append( "." ) 
			.append( FIELD_UG_USERNAME )
			.append( " = " ) 
			.append( SQLHelper.getSQLEncodingForStringValue(userName) );

		ResultSet resultSet = context.getDatabaseConnection().executeQuery(QUERY.toString());
		ArrayList<EOGroup> result = new ArrayList<EOGroup>();
		try
		{
			while( resultSet.next() )
			{
				EOGroup group = new EOGroup();
				group.setGroupName( resultSet.getString(1) );
				group.setDisplayName( resultSet.getString(2) );
				group.setDescription( resultSet.getString(3) );
				result.add(group);
			}
			resultSet.close();
			return result;
		}
		catch( SQLException e )
		{
			throw context.getDatabaseConnection().handleSQLException(e,"DBUserTableMgr: Failure when determining groups of user " + userName); //$NON-NLS-1$
		}
	}

	/**
	 * Inserts one membership pair on the given connection; it opens no transaction itself, so
	 * every caller begins and commits one around it.
	 */
	private void addUserToGroup(String userName, String groupName, ISQLDatabase dbConnection) throws EXDatabaseException {
		ColumnValueTypeTripleList values = new ColumnValueTypeTripleList();
		values.add(FIELD_UG_USERNAME, userName, SQLNativeType.STRING);
		values.add(FIELD_UG_GROUPNAME, groupName, SQLNativeType.STRING);
		dbConnection.insertRow( TABLE_PSC_USER_GROUP, values );
	}
	
	public void addUsersToGroup(List<String> userNames, String groupName, IRequestContext context) 
	throws EXDatabaseException {	 
		// A null list does nothing and starts no transaction, while an empty list begins and
		// commits a transaction with no inserts; all inserts share one transaction, and an
		// exception from any insert leaves the loop before commit.
		if( userNames != null ) {
			context.getTransactionController().beginTransaction();
			for( int i = 0; i < userNames.size(); i++ ) {
				addUserToGroup(userNames.get(i), groupName, context.getDatabaseConnection());		
			}
			context.getTransactionController().commit();
		}
	}
	
	public void removeUsersFromGroup(List<String> userNames, String groupName, IRequestContext context) 
	throws EXDatabaseException {	
		// Both null and empty lists return without touching the database; the empty check matters
		// because the IN list below reads element 0.
		if( userNames != null && !userNames.isEmpty() ) {
			context.getTransactionController().beginTransaction();
			StringBuffer query = new StringBuffer(); 
			// One statement removes every listed user from the group: group G with users [u1, u2]
			// becomes DELETE FROM PSC_USER_GROUP WHERE GROUP_NAME = G AND USER_NAME IN (u1, u2),
			// with the names encoded.
			query.append( "DELETE FROM " ) 
				.append( TABLE_PSC_USER_GROUP )
				.append( " " ) 
				.append( "WHERE " ) 
				.append( FIELD_UG_GROUPNAME ) 
				.append( " = " ) 
				.append( SQLHelper.getSQLEncodingForStringValue(groupName) )
				.append( " AND " ) 
				.append( FIELD_UG_USERNAME ) 
				.append( " IN (" ); 
	
			query.append(SQLHelper.getSQLEncodingForStringValue(userNames.get(0)));
			for( int i = 1; i < userNames.size(); i++ ) {
				query.append( ", " ) 
					.append(SQLHelper.getSQLEncodingForStringValue(userNames.get(i)));		
			}
			query.append( ')' );
	
			context.getDatabaseConnection().executeUpdate(query.toString());
			context.getTransactionController().commit();	
		}
	}
	
	/**
	 * Counterpart of addUsersToGroup for one user and many groups: null skips everything, and each
	 * group name becomes one inserted pair in a shared transaction.
	 */
	public void addUserToGroups(String userName, List<String> groupNames,IRequestContext context) 
	throws EXDatabaseException {		
		if( groupNames != null ) {
			context.getTransactionController().beginTransaction();
			for (String groupname : groupNames) {
				addUserToGroup(userName, groupname, context.getDatabaseConnection());		
			}
			context.getTransactionController().commit();		
		}
	}
	
	public void removeUserFromGroups(String userName, List<String> groupNames, IRequestContext context) 
	throws EXDatabaseException {	
		// Same guard as removeUsersFromGroup, needed because element 0 of groupNames is read when
		// building the IN list.
		if( groupNames != null && !groupNames.isEmpty() ) {
			context.getTransactionController().beginTransaction();
			StringBuffer query = new StringBuffer(); //$NON-NLS-1$
			query.append( "DELETE FROM " ) //$NON-NLS-1$
				.append( TABLE_PSC_USER_GROUP ) //$NON-NLS-1$
				.append( " " ) //$NON-NLS-1$ 
				.append( "WHERE " ) //$NON-NLS-1$
				.append( FIELD_UG_USERNAME ) //$NON-NLS-1$ 
				.append( " = " ) //$NON-NLS-1$
				.append( SQLHelper.getSQLEncodingForStringValue(userName) )
				.append( " AND " ) //$NON-NLS-1$
				.append( FIELD_UG_GROUPNAME ) //$NON-NLS-1$ 
				.append( " IN (" ); //$NON-NLS-1$ 
	
			query.append(SQLHelper.getSQLEncodingForStringValue(groupNames.get(0)));
			for( int i = 1; i < groupNames.size(); i++ ) {
				query.append( ", " ) //$NON-NLS-1$
					.append(SQLHelper.getSQLEncodingForStringValue(groupNames.get(i)));	
			}
			query.append( ')' );
			context.getDatabaseConnection().executeUpdate(query.toString());
			context.getTransactionController().commit();
		}
	}

	/**
	 * Exports every user with its password as an EOAddUserRequest, the same type the addUser
	 * methods take.
	 */
	public ArrayList<EOAddUserRequest> getAllUsersForDump(IRequestContext rc) throws EXDatabaseException {
		// This SELECT puts EMAIL before DESCRIPTION, unlike the other user queries, and the index
		// reads below follow it: 3 is email, 4 description, 5 password.
		String SQL = "SELECT " + FIELD_USR_USERNAME + ", " + FIELD_USR_DISPLAY_NAME + ", " //$NON-NLS-1$ //$NON-NLS-2$
			+ FIELD_USR_EMAIL + ", " + FIELD_USR_DESCRIPTION + ", " + FIELD_USR_PASSWORD +  " FROM " + TABLE_PSC_USER; //$NON-NLS-1$ //$NON-NLS-2$
		ResultSet result = rc.getDatabaseConnection().executeQuery(SQL);
		ArrayList<EOAddUserRequest> resultList = new ArrayList<EOAddUserRequest>();
		try{
			EOAddUserRequest addUserRequest = null;
			while(result.next()) {
				addUserRequest = new EOAddUserRequest();
				EOUser user = new EOUser();
				user.setUserName(result.getString(1));
				user.setDisplayName(result.getString(2));
				user.setEmail(result.getString(3));
				user.setDescription(result.getString(4));
				addUserRequest.setUser(user);
				addUserRequest.setPasswd(result.getString(5));
				resultList.add(addUserRequest);
			}
			result.close();
			return resultList;
		} catch (SQLException e){
			throw rc.getDatabaseConnection().handleSQLException(e,SQL);
		}
	}

	/**
	 * Exports each membership row as a two-slot EOTuple with the user name at index 0 and the
	 * group name at index 1, the layout insertUserGroupsFromDump reads back.
	 */
	public ArrayList<EOTuple> getAllUserGroupsForDump(IRequestContext rc) throws EXDatabaseException {
		String SQL = "SELECT " + FIELD_UG_USERNAME + ", " + FIELD_UG_GROUPNAME + " FROM " + TABLE_PSC_USER_GROUP; //$NON-NLS-1$  //$NON-NLS-2$
		ResultSet result = rc.getDatabaseConnection().executeQuery(SQL);
		ArrayList<EOTuple> resultList = new ArrayList<EOTuple>();
		try{
			EOTuple userGroupAssignement = null;
			while(result.next()) {
				userGroupAssignement = new EOTuple(2);
				userGroupAssignement.addValue(0, result.getString(1));
				userGroupAssignement.addValue(1, result.getString(2));
				resultList.add(userGroupAssignement);
			}
			result.close();
			return resultList;
		} catch(SQLException e) {
			throw rc.getDatabaseConnection().handleSQLException(e,SQL);
		}
	}

	/**
	 * Restores memberships in one transaction and skips pairs that already exist: an
	 * EXDuplicateKeyException is only logged at debug level and the loop continues, while any
	 * other database exception ends the loop before commit.
	 */
	public void insertUserGroupsFromDump(List<EOTuple> userGroupAssignments, IRequestContext rc) throws EXDatabaseException {
		rc.getTransactionController().beginTransaction();
		for (EOTuple userGroupAssignment : userGroupAssignments) {
			try {
				addUserToGroup(userGroupAssignment.getValues()[0], userGroupAssignment.getValues()[1], rc.getDatabaseConnection());
			} catch (EXDuplicateKeyException e) {
				if (logger.isDebugEnabled()){
					logger.debug("insertUserGroupsFromDump() - Duplicate key exception when restoring user-group assignment between " + //$NON-NLS-1$
							userGroupAssignment.getValues()[0] + " and " + userGroupAssignment.getValues()[1]); //$NON-NLS-1$
				}
			}
		}
		rc.getTransactionController().commit();
	}

	/**
	 * Seeds the mandatory users, then the mandatory groups, then Administrator's memberships in
	 * Administrators and Everyone, all in one transaction on the given connection; memberships
	 * come last so the names they pair have been inserted first. Each duplicate key is logged and
	 * skipped, so a repeated run still reaches commit.
	 */
	@Override
	public void initTables(DatabaseConnectionIF connection) throws EXDatabaseException {
		connection.beginTransaction();
		// initialize mandatory users if not already existing
		for (EOAddUserRequest addMandatoryUserRequest : PSCUserAndGroupConstants.getAddUserRequestsForMandatoryUsers()) {
			try {
				// The DatabaseConnectionIF is accepted where the private helper takes
				// ISQLDatabase, so it is a subtype of that interface.
				addUser(addMandatoryUserRequest, connection);
			} catch (EXDuplicateKeyException e) {
				if (logger.isDebugEnabled()){
					logger.debug("initTables() - User " + addMandatoryUserRequest.getUser().getUserName() + " already exists"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}

		// initialize mandatory groups if not already existing
		List<EOGroup> mandatoryGroups = PSCUserAndGroupConstants.getMandatoryGroups();
		for (EOGroup group : mandatoryGroups) {
			try {
				addGroup(group, connection);
			} catch (EXDuplicateKeyException e) {
				if (logger.isDebugEnabled()){
					logger.debug("initTables() - Mandatory group " + group.getGroupName() + "already existed"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}

		// add user Administrator to group Administrators and to group Everyone if not existing
		try {
			// The user and group names are literals here rather than values read from
			// PSCUserAndGroupConstants.
			addUserToGroup("Administrator", "Administrators", connection); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (EXDuplicateKeyException e) {
			if (logger.isDebugEnabled()){
				logger.debug("initTables() - User Administrator already belongs to group Administrators"); //$NON-NLS-1$
			}
		}
		try {
			addUserToGroup("Administrator", "Everyone", connection); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (EXDuplicateKeyException e) {
			if (logger.isDebugEnabled()){
				logger.debug("initTables() - User Administrator already belongs to group Everyone"); //$NON-NLS-1$
			}
		}
		connection.commit();
	}

	/**
	 * Returns true only when every mandatory user name and every mandatory group name finds at
	 * least one row; the first missing name, a SQLException or an EXDatabaseException gives false
	 * instead of throwing.
	 */
	@Override
	public boolean checkMandatoryData(DatabaseConnectionIF connection) {
		try {
			Set<String> namesOfMandatoryUsers = PSCUserAndGroupConstants.getNamesOfMandatoryUsers();
			for (String userName : namesOfMandatoryUsers) {
				String query =  "SELECT * FROM " + TABLE_PSC_USER + " WHERE " + FIELD_USR_USERNAME + " = " //$NON-NLS-1//$NON-NLS-2//$NON-NLS-3
				+ SQLHelper.getSQLEncodingForStringValue(userName);

				// Each lookup is a separate begin, query and commit on the passed connection, and
				// the finally block closes the result set whether or not the row was found.
				connection.beginTransaction();
				ResultSet res = connection.executeQuery(query);
				connection.commit();

				try {
					if (!res.next())  
						return false;
				} finally {
					res.close(); 
				}
			}
			
			// Groups are checked only after all users have been found, because a missing user
			// returns early.
			Set<String> namesOfMandatoryGroups = PSCUserAndGroupConstants.getNamesOfMandatoryGroups();
			for (String groupName : namesOfMandatoryGroups) {
				String query =  "SELECT * FROM " + TABLE_PSC_GROUP + " WHERE " + FIELD_GRP_GROUPNAME + " = " //$NON-NLS-1//$NON-NLS-2//$NON-NLS-3
				+ SQLHelper.getSQLEncodingForStringValue(groupName);
				
				connection.beginTransaction();
				ResultSet res = connection.executeQuery(query);
				connection.commit();

				try {
					if (!res.next()) 
						return false;
				} finally {
					res.close(); 
				}
			}
		} catch (SQLException e) {
			return false;
		} catch (EXDatabaseException e) {
			return false;
		}
		return true;
	}

}
