/*
 * Holds the database settings for a server and the connection built from them. The connection
 * class, name, user and password are offered as an editable parameter block. Submitted edits are
 * checked into pending fields and are copied into the stored parameter object only when committed.
 * One shared connection is created lazily from the stored parameters. Each table method hands that
 * connection to the registered schema or content managers in the order they were added, so a
 * connection must be opened before any table method is called.
 */
package de.welreren.psc.server.database;

import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.database.DatabaseConnection;
import de.welreren.lib.database.DatabaseConnectionIF;
import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.database.INativeDatabase;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.psc.server.EODatabaseParameter;
import de.welreren.psc.server.IConfigurableComponent;
import de.welreren.psc.server.ServerParameterMgr;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.server.extend.IDatabaseManager;
import de.welreren.psc.shared.message.EOConfigField;
import de.welreren.psc.shared.message.EOConfigurableComponent;
import de.welreren.psc.shared.serverexceptions.EXMessageException;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered both as configurable component and as the factory for the parameter element, so
 * decoding and editing both go to the one dbParameter instance.
 */
public class PSCDatabaseManager implements IConfigurableComponent,
		IEncodableObjectFactory, IDatabaseManager {

	/**
	 * Identifier a submitted block must carry; setEncodableParameters rejects a block with any
	 * other ID.
	 */
	private final static String COMPONENT_ID = "PSCDatabaseManager";

	public final static String FIELD_ID_CONNECTION_CLASS = "DbConnectionClass";

	public final static String FIELD_ID_DB_NAME = "DbName";

	public final static String FIELD_ID_DB_USER = "DbUser";

	public final static String FIELD_ID_DB_PASSWORD = "DbPassword";

	public final static String FIELD_ID_DB_PASSWORD_CONFIRMATION = "DbPasswordConfirmation";

	/**
	 * Both the choices offered for the connection class and the only values setEncodableParameters
	 * accepts. Each name has no dot, so it is resolved in de.welreren.lib.database.
	 */
	public final static String[] supportedDatabases = new String[] {
			"NativeSapDB", "NativeHSQLDB", "NativeSQLServer", "NativeMYSQLDB",
			"NativeDB2", "NativeCache", "NativeOracle" };

	/**
	 * Null until connectToDatabase or getStartupDatabaseConnection creates it; closeConnection,
	 * destroy and a failed connect set it back to null.
	 */
	private DatabaseConnectionIF connection;

	/**
	 * The single stored parameter set: commitNewParameters writes it, and every connection is
	 * built from it.
	 */
	private final EODatabaseParameter dbParameter;

	private final List<ISchemaAdmin> tableMgrs;

	private final List<ITableContentMgr> tableContentMgrs;

	// Fields used at runtime to hold the new parameters after editing
	private String confirmedPassword = null;
	/**
	 * Pending values written by setEncodableParameters, copied by commitNewParameters, and cleared
	 * by commit or rollback.
	 */
	private String newDBConnectionClass = null;
	private String newDBName = null;
	private String newDBUSer = null;
	private String newPassword = null;

	public PSCDatabaseManager() {
		super();
		this.dbParameter = new EODatabaseParameter();
		this.tableMgrs = new ArrayList<ISchemaAdmin>();
		this.tableContentMgrs = new ArrayList<ITableContentMgr>();
	}

	/**
	 * Appends without filtering, so a manager added twice is called twice by every table method.
	 */
	public void addTableManagers(List<? extends ISchemaAdmin> tableMgrsToAdd) {
		tableMgrs.addAll(tableMgrsToAdd);
	}

	public void addTableContentManagers(
			List<? extends ITableContentMgr> tableContentMgrsToAdd) {
		tableContentMgrs.addAll(tableContentMgrsToAdd);
	}

	/**
	 * Registers configurable parameters with the ParameterMgr and retrieves the
	 * database parameters
	 * 
	 * @param parameterMgr
	 */
	public void registerParameterSets(ServerParameterMgr parameterMgr) {
		// Makes dbParameter a subtree root, maps its tag to this factory, and registers this
		// object for the edit cycle.
		parameterMgr.addSubtreeRootElement(dbParameter);
		parameterMgr.registerEncodableObjectFactory(dbParameter.getTag(), this);
		parameterMgr.registerConfigurableComponent(this);
	}

	public EncodableObjectBase createEncodableObject(String elementName,
			XMLContext context) throws EXDecoderException {
		// Returns the same dbParameter instance for every element name and context.
		return dbParameter;
	}

	public EOConfigurableComponent getEncodableParameters() {
		// create named parameter block
		List<EOConfigField> fieldList = new ArrayList<EOConfigField>();
		// add current parameters
		EOConfigField fieldConnectionClass = new EOConfigField(
				5, FIELD_ID_CONNECTION_CLASS,
				"Database Connection Class", true, dbParameter.getDbConnectionClass());
		// Each supported name goes in as both key and value, giving the list of choices for the
		// connection class.
		for (String element : supportedDatabases) {
			fieldConnectionClass.addAdditionalAttribute(element, element);
		}
		fieldList.add(fieldConnectionClass);

		fieldList.add(new EOConfigField(0,
				FIELD_ID_DB_NAME, "Database Name", true, dbParameter.getDbName()));
		fieldList.add(new EOConfigField(0,
				FIELD_ID_DB_USER, "Database User", true, dbParameter.getDbUser()));
		fieldList.add(new EOConfigField(6,
				FIELD_ID_DB_PASSWORD, "Password", true, dbParameter.getDbPassword()));
		// The confirmation is filled with the stored password too, so a block sent back unchanged
		// passes the match check below.
		fieldList.add(new EOConfigField(
				6,
				FIELD_ID_DB_PASSWORD_CONFIRMATION, "Confirmation", true,
				dbParameter.getDbPassword()));

		EOConfigurableComponent result = new EOConfigurableComponent(
				COMPONENT_ID, "Database Configuration", fieldList);
		return result;
	}

	public boolean setEncodableParameters(EOConfigurableComponent parameters) {
		if (COMPONENT_ID.equals(parameters.getID())) {
			List<EOConfigField> fields = parameters.getFields();
			// Fields are handled in order, and unknown IDs are ignored. The first invalid field
			// returns false with a reason, while pending values taken from earlier fields stay set
			// until commit or rollback.
			for (int i = 0; i < fields.size(); i++) {
				EOConfigField field = fields.get(i);
				String fieldID = field.getID();
				String fieldValue = field.getValue();
				if (FIELD_ID_CONNECTION_CLASS.equals(fieldID)) {
					boolean valid = false;
					// Exact, case-sensitive match; a null value matches no entry and is rejected.
					for (String element : supportedDatabases) {
						if (element.equals(fieldValue)) {
							valid = true;
							break;
						}
					}
					if (!valid) {
						parameters
								.setParameterRejectReason("Unsupported Database Management System!");
						return false;
					} else {
						newDBConnectionClass = fieldValue;
					}
				} else if (FIELD_ID_DB_NAME.equals(fieldID)) {
					// Null or empty names are rejected; any other string is accepted as is.
					if ((fieldValue != null) && (fieldValue.length() > 0)) {
						newDBName = fieldValue;
					} else {
						parameters
								.setParameterRejectReason("Database Name not specified!");
						return false;
					}

				} else if (FIELD_ID_DB_PASSWORD.equals(fieldID)) {
					// No check here; an empty or null password is kept, and the match test runs
					// after the loop.
					newPassword = fieldValue;
				} else if (FIELD_ID_DB_PASSWORD_CONFIRMATION.equals(fieldID)) {
					confirmedPassword = fieldValue;
				} else if (FIELD_ID_DB_USER.equals(fieldID)) {
					if ((fieldValue != null) && (fieldValue.length() > 0)) {
						newDBUSer = fieldValue;
					} else {
						parameters
								.setParameterRejectReason("Database User not specified!");
						return false;
					}
				}
			}
			// check passwords
			if (newPassword == null) {
				if (confirmedPassword != null) {
					parameters
							.setParameterRejectReason("Password does not match confirmation!");
					return false;
				}
			} else {
				if (confirmedPassword == null) {
					parameters.setParameterRejectReason("Please confirm password!");
					return false;
				}
				if (!newPassword.equals(confirmedPassword)) {
					parameters
							.setParameterRejectReason("Password does not match confirmation!");
					return false;
				}
			}
			// Clears a reason left by an earlier rejected attempt.
			parameters.setParameterRejectReason(null);
			return true;

		} else {
			parameters.setParameterRejectReason("Invalid parameter set!");
			return false;
		}
	}

	/**
	 * Copies every pending value, including nulls for fields that were missing from the submitted
	 * block, so it belongs after a setEncodableParameters call that returned true. The
	 * confirmation is only checked, never stored.
	 */
	public void commitNewParameters() {
		dbParameter.setDbConnectionClass(newDBConnectionClass);
		dbParameter.setDbName(newDBName);
		dbParameter.setDbUser(newDBUSer);
		dbParameter.setDbPassword(newPassword);

		confirmedPassword = null;
		newDBConnectionClass = null;
		newDBName = null;
		newDBUSer = null;
		newPassword = null;
	}

	public void rollbackNewParameters() {
		confirmedPassword = null;
		newDBConnectionClass = null;
		newDBName = null;
		newDBUSer = null;
		newPassword = null;
	}

	public void connectToDatabase() throws EXMessageException,
			EXDatabaseException {
		try {
			// An existing connection is kept, so parameters committed later take effect only after
			// closeConnection.
			if (connection == null) {
				connection = createDatabaseConnectionIF(dbParameter
						.getDbConnectionClass(), dbParameter.getDbName(), dbParameter
						.getDbUser(), dbParameter.getDbPassword());
			}
		} catch (EXDatabaseException e) {
			// Leaves the field null so the next call tries again.
			connection = null;
			throw e;
		} catch (EXMessageException e) {
			connection = null;
			throw e;
		}
	}

	public void closeConnection() {
		if (connection != null) {
			connection.close();
			connection = null;
		}
	}

	public void destroy() {
		if (connection != null) {
			connection.close();
			connection = null;
		}
		// After closing, a fresh driver agent is created and told to detach with the stored
		// parameters. Any exception here, including one from a missing class name, is swallowed,
		// so destroy does not throw from this part.
		INativeDatabase nativeDatabase = null;
		try {
			nativeDatabase = createNativeDatabaseDriverAgent(dbParameter
					.getDbConnectionClass(), dbParameter.getDbName(), dbParameter
					.getDbUser(), dbParameter.getDbPassword());
			nativeDatabase.detach(dbParameter.getDbName(), dbParameter.getDbUser(),
					dbParameter.getDbPassword());
		} catch (Exception e) {
			// nix passiert
		}
	}

	/**
	 * Builds a new connection on every call and does not store it, so closeConnection and destroy
	 * never close it.
	 */
	public DatabaseConnectionIF getNewDatabaseConnection()
			throws EXMessageException, EXDatabaseException {
		return createDatabaseConnectionIF(dbParameter.getDbConnectionClass(),
				dbParameter.getDbName(), dbParameter.getDbUser(), dbParameter
						.getDbPassword());
	}

	/**
	 * Same lazy creation as connectToDatabase, but returns the shared connection, which later
	 * table methods also use.
	 */
	public DatabaseConnectionIF getStartupDatabaseConnection()
			throws EXMessageException, EXDatabaseException {
		if (connection == null) {
			connection = createDatabaseConnectionIF(dbParameter
					.getDbConnectionClass(), dbParameter.getDbName(), dbParameter
					.getDbUser(), dbParameter.getDbPassword());
		}
		return connection;
	}
	
	public void createOrExtendTables() throws EXDatabaseException {
		// Passes the field as it stands; if no connection was opened, every manager receives null.
		for (int i = 0; i < tableMgrs.size(); i++) {
			ISchemaAdmin tableMgr = tableMgrs.get(i);
			tableMgr.createOrExtendTables(connection);
		}
	}

	public void initTables(boolean clearFirst) throws EXDatabaseException {
		// When clearing is asked for, all schema managers clear first, so the content managers
		// below fill emptied tables.
		if (clearFirst) {
			for (int i = 0; i < tableMgrs.size(); i++) {
				ISchemaAdmin tableMgr = tableMgrs.get(i);
				tableMgr.clearTables(connection);
			}
		}
		// Content managers run in registration order on the shared connection.
		for (int i = 0; i < tableContentMgrs.size(); i++) {
			ITableContentMgr tableContentMgr = tableContentMgrs.get(i);
			tableContentMgr.initTables(connection);
		}
	}

	public void clearTables() throws EXDatabaseException {
		for (int i = 0; i < tableMgrs.size(); i++) {
			ISchemaAdmin tableMgr = tableMgrs.get(i);
			tableMgr.clearTables(connection);
		}
	}

	/**
	 * Drops go through the schema managers in registration order; the list is not reversed for
	 * dropping.
	 */
	public void dropTables() throws EXDatabaseException {
		for (int i = 0; i < tableMgrs.size(); i++) {
			ISchemaAdmin tableMgr = tableMgrs.get(i);
			tableMgr.dropTables(connection);
		}
	}

	public void addReferentialConstraints() throws EXDatabaseException {
		for (int i = 0; i < tableMgrs.size(); i++) {
			ISchemaAdmin tableMgr = tableMgrs.get(i);
			tableMgr.addReferentialConstraints(connection);
		}
	}

	public void dropReferentialConstraints() throws EXDatabaseException {
		for (int i = 0; i < tableMgrs.size(); i++) {
			ISchemaAdmin tableMgr = tableMgrs.get(i);
			// Goes to clearReferentialConstraints on each schema manager.
			tableMgr.clearReferentialConstraints(connection);
		}
	}

	public void copyTablesTo(DatabaseConnectionIF destination,
			IRequestContext rc, boolean createTables) throws EXDatabaseException {
		for (int i = 0; i < tableMgrs.size(); i++) {
			ISchemaAdmin tableMgr = tableMgrs.get(i);
			// The given destination comes first and this manager's own connection is the source.
			tableMgr.copyTablesTo(destination, connection, createTables);
		}
	}

	public void copyTablesFrom(DatabaseConnectionIF origin,
			IRequestContext rc, boolean createTables) throws EXDatabaseException {
		for (int i = 0; i < tableMgrs.size(); i++) {
			ISchemaAdmin tableMgr = tableMgrs.get(i);
			// The given origin is read, and this manager's own connection is the target.
			tableMgr.copyTablesFrom(origin, connection, createTables);
		}
	}

	/**
	 * Stops at the first manager that reports missing tables; with no managers registered the
	 * result is true.
	 */
	public boolean checkTableExistance() throws EXDatabaseException {
		for (int i = 0; i < tableMgrs.size(); i++) {
			ISchemaAdmin tableMgr = tableMgrs.get(i);
			if (!tableMgr.checkTableExistance(connection)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Same short-circuit over the content managers; an empty list yields true.
	 */
	public boolean checkMandatoryData() throws EXDatabaseException {
		for (int i = 0; i < tableContentMgrs.size(); i++) {
			ITableContentMgr tableContentMgr = tableContentMgrs.get(i);
			if (!tableContentMgr.checkMandatoryData(connection)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Instantiates the native database driver agent for the given class name.
	 * Unqualified class names are looked up in the package
	 * de.welreren.lib.database.
	 * 
	 * @return INativeDatabase
	 * @throws EXMessageException
	 * @throws EXDatabaseException
	 */
	public static INativeDatabase createNativeDatabaseDriverAgent(String dbClass,
			String dbName, String dbUser, String dbPassword)
			throws EXMessageException, EXDatabaseException {
		try {
			// A name without a dot gets the package prefix. For example "NativeHSQLDB" becomes
			// "de.welreren.lib.database.NativeHSQLDB". A qualified name is used as given.
			if (dbClass.indexOf('.') < 0) {
				dbClass = "de.welreren.lib.database." + dbClass;
			}

			// Class.forName followed by newInstance needs a public no-argument constructor. A
			// class that is not an INativeDatabase fails the cast with ClassCastException, and a
			// null dbClass has already thrown NullPointerException at indexOf, which nothing here
			// catches.
			return (INativeDatabase) Class.forName(dbClass).newInstance();
		} catch (ClassNotFoundException e) {
			// Each reflective failure is wrapped in an EXMessageException that names the resolved
			// class.
			throw new EXMessageException("RequestContext(Constructor)",
					"ClassNotFoundException when instantiating NativeDatabaseIF:"
							+ dbClass, e);
		} catch (ClassCastException e) {
			throw new EXMessageException("RequestContext(Constructor)",
					"ClassCastException when casting NativeDatabaseIF:" + dbClass, e);
		} catch (InstantiationException e) {
			throw new EXMessageException("RequestContext(Constructor)",
					"InstantiationException when instantiating NativeDatabaseIF:"
							+ dbClass, e);
		} catch (IllegalAccessException e) {
			throw new EXMessageException("RequestContext(Constructor)",
					"IllegalAccessException when instantiating NativeDatabaseIF:"
							+ dbClass, e);
		}
	}

	/**
	 * @return DatabaseConnectionIF
	 * @throws EXMessageException
	 * @throws EXDatabaseException
	 */
	private static DatabaseConnectionIF createDatabaseConnectionIF(String dbClass,
			String dbName, String dbUser, String dbPassword)
			throws EXMessageException, EXDatabaseException {
		try {
			INativeDatabase dbIF = createNativeDatabaseDriverAgent(dbClass, dbName,
					dbUser, dbPassword);
			// The agent is wrapped together with the same name, user and password to form the
			// connection.
			return new DatabaseConnection(dbIF, dbName, dbUser, dbPassword);

		} catch (ClassCastException e) {
			throw new EXMessageException("RequestContext(Constructor)",
					"ClassCastException when casting NativeDatabaseIF:" + dbClass, e);
		}
	}

}
