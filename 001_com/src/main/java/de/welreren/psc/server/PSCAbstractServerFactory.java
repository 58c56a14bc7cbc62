/*
 * Starts a server by stepping an integer run level from 0 to 4, with each step doing one stage of
 * startup. The stages are: create the objects and register their parameter sets, read the
 * parameter file and set up logging, connect to the database, then prepare the tables and wire the
 * request handlers. Subclasses fill in application details through the abstract hooks, which are
 * called at fixed points in that sequence. A failed stage throws an EXMessageException carrying a
 * short code string, and the run level stays where it was. destroy tears the components down again
 * in reverse order of dependency.
 */
package de.welreren.psc.server;

import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.psc.clientconfiglogging.server.RHClientSoftwareConfigLogger;
import com.velrevia.psc.eclipseclientupdate.server.RHEclipseClientUpdate;

import de.welreren.lib.database.DatabaseConnectionIF;
import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.util.Log4jLoggerManager;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.psc.server.context.RequestContextManager;
import de.welreren.psc.server.context.UserContextManager;
import de.welreren.psc.server.database.DBPermissionTableMgr;
import de.welreren.psc.server.database.DBUserTableMgr;
import de.welreren.psc.server.database.DatabaseMigrator;
import de.welreren.psc.server.database.DatabaseSchemaMgr;
import de.welreren.psc.server.database.ITableContentMgr;
import de.welreren.psc.server.database.PSCDatabaseManager;
import de.welreren.psc.server.licensing.FloatingLicenseManager;
import de.welreren.psc.server.licensing.IConfigurableLicenseManager;
import de.welreren.psc.server.licensing.ILicenseManager;
import de.welreren.psc.server.requesthandlers.RHConfigurationRequestHandler;
import de.welreren.psc.server.requesthandlers.RHDumpRequestHandler;
import de.welreren.psc.server.requesthandlers.RHNotificationRequestHandler;
import de.welreren.psc.server.requesthandlers.RHPermissionRequestHandler;
import de.welreren.psc.server.requesthandlers.RHUserRequestHandler;
import de.welreren.psc.server.scheduler.MultiPurposeCPU;
import de.welreren.psc.shared.message.EOServerInfo;
import de.welreren.psc.shared.message.PSCAbstractMessageDataFactory;
import de.welreren.psc.shared.serverexceptions.EXMessageException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public abstract class PSCAbstractServerFactory implements IEncodableObjectFactory {

	private static final ILogger logger = Logger.getLogger(PSCAbstractServerFactory.class);

	/**
	 * Run levels are consecutive integers; incrementRunLevel moves through them one at a time in
	 * this order, and startupServer stops once the last level is reached.
	 */
	public static final int RUNLEVEL0_STARTING = 0;
	public static final int RUNLEVEL1_NEW = 1;
	public static final int RUNLEVEL2_NO_DB = 2;
	public static final int RUNLEVEL3_DB_CONNECTED = 3;
	public static final int RUNLEVEL4_PRODUCTIVE = 4;

	private DBUserTableMgr dbUserTableMgr;
	private DBPermissionTableMgr dbPermissionTableMgr;
	private DatabaseSchemaMgr schemaMgr;

	/**
	 * This single instance is the parameter root: registerPSCParameterSets installs it, and
	 * createEncodableObject hands it back, so reading the parameter file fills this same object.
	 */
	private final EOServerParameter serverParameter = new EOServerParameter();

	private File parameterFile;

	private FileTransferServer fileTransferServer;

	private ServerNotificationBus notificationBus;
	private PSCAbstractMessageDataFactory msgFactory;
	private PSCDatabaseManager databaseManager;

	private PSCServerFacade serverFacade;
	private PSCServerLogMgr logMgr;

	private RHConfigurationRequestHandler rhConfigurationRequestHandler;
	private RHNotificationRequestHandler rhNotificationRequestHandler;
	private RHUserRequestHandler rhUserRequestHandler;
	private RHPermissionRequestHandler rhPermissionRequestHandler;
	private RHDumpRequestHandler rhDumpRequestHandler;
	private RHEclipseClientUpdate rhEclipseClientUpdate;
	private RHClientSoftwareConfigLogger rhClientSoftwareConfigLogger;

	private RequestBroker requestBroker;
	private RequestContextManager requestContextManager;

	private ServerParameterMgr parameterMgr;

	private String parameterFileName;

	protected String rootPath;
	private UserContextManager userContextManager;

	private ILicenseManager licenseManager;
	/**
	 * Starts at 0 in the constructor and is set to 0 again by initializeServlet before startup
	 * begins.
	 */
	private int runLevel;

	public PSCAbstractServerFactory(){
		runLevel = RUNLEVEL0_STARTING;
	}

	/**
	 * Needs a usable root path, because rootPath is later used for log files and getRootDirectory.
	 * The parameter file name goes straight into new File, so a relative name resolves against the
	 * JVM working directory, not against rootPath.
	 */
	public void initializeServlet(final String serverRootPath, final String p_parameterFileName, final FileTransferServer p_fileTransferServer) throws EXServerException {
		rootPath = serverRootPath;

		// initialize File (for absolute paths)
		final File root = new File(rootPath);
		if (!root.exists())
		{
			root.mkdirs();
		}

		parameterFileName = p_parameterFileName;
		parameterFile = new File(p_parameterFileName);

		fileTransferServer = p_fileTransferServer;

		// Must be created before startupServer, because requestContextManager.construct receives
		// msgFactory at run level 3.
		msgFactory = createMessageFactory();
		runLevel = RUNLEVEL0_STARTING;

		// Runs the whole startup synchronously; any stage failure propagates out of this method as
		// an EXServerException subtype.
		startupServer();
	}

	/**
	 * Each field may still be null if startup never created the objects, hence the null checks.
	 * MultiPurposeCPU is shut down through a static call with no such guard. The log manager is
	 * shut down last, after every other component's destroy call.
	 */
	protected void destroy(){
			
		if (userContextManager != null) {
			userContextManager.destroy();
		}
		if (requestContextManager != null) {
			requestContextManager.destroy();
		}
		if (serverFacade != null) {
			serverFacade.destroy();
		}
		MultiPurposeCPU.destroy();
		if (licenseManager != null) {
			licenseManager.destroy();
		}
		if (databaseManager != null) {
			databaseManager.destroy();
		}
		Log4jLoggerManager.shutdown();
	}
	
	public int getRunLevel(){
		return runLevel;
	}

	/**
	 * Works recursively: each successful prepareNextRunLevel is followed by incrementRunLevel and
	 * another call. From level 0 it prepares levels 0, 1, 2 and 3, reaches 4, and returns. The
	 * RUNLEVEL4 case of prepareNextRunLevel is never run from here. If prepare returns false, the
	 * method returns quietly and leaves runLevel unchanged.
	 */
	protected void startupServer() throws EXServerException {
		if (runLevel == RUNLEVEL4_PRODUCTIVE){
			return;
		}

		boolean readyForNextLevel = prepareNextRunLevel();
		if (readyForNextLevel){
			incrementRunLevel();
			startupServer();
		}
	}

	/**
	 * Does the work needed to leave the current level and returns true when the caller may
	 * advance. Real failures are thrown, not returned as false, so only an unknown level yields
	 * false.
	 */
	protected boolean prepareNextRunLevel() throws EXServerException{
		switch(runLevel){
		case RUNLEVEL0_STARTING:
			createStaticPSCObjects();
			registerPSCParameterSets();
			// This first construct call only hands over the parameter manager, before any
			// parameters are read; the handler is wired to the broker later, in
			// constructStaticPSCServer.
			rhConfigurationRequestHandler.construct(parameterMgr);
			return true; //immediate switch to RUNLEVEL1_NEW
		case RUNLEVEL1_NEW:
			// A missing parameter file stops startup at level 1 with code "NoConfigFile".
			parameterMgr.setParameterFile(parameterFile);
			//try to read parameters from this file
			if (parameterFile.exists()){
				try {
					parameterMgr.readParameters();
					// A logging section in the file takes priority; without one, default log files
					// named after getApplicationName are placed under rootPath.
					if (logMgr.configurationIsLoadedFromFile()){
						logMgr.construct(rootPath, this);
					}
					else
					{
						logMgr.constructWithDefaults(rootPath, getApplicationName(), this);
						logger.warn("prepareNextRunLevel() - Parameter file does not contain logging configuration. Run with default log file.");
					}
				}
				catch (final FileNotFoundException e) {
					// Every way out of level 1, including each error path, builds the log manager,
					// with defaults when the file could not be used. This catch also covers a file
					// that exists() saw but that vanished before it was read.
					logMgr.constructWithDefaults(rootPath, getApplicationName(), this);
					logger.error("prepareNextRunLevel() - Can not find parameter file: " + parameterFileName, e);
					throw new EXMessageException("NoConfigFile", "Can not find parameter file: " + parameterFileName, e);
				}
				catch (final Exception e){
					logMgr.constructWithDefaults(rootPath, getApplicationName(), this);
					logger.error("prepareNextRunLevel() - Exception while loading parameter file: " + parameterFileName, e);
					throw new EXMessageException("UnknownException", "Exception while loading parameter file: " + parameterFileName, e);
				}
				// The false branch throws, so level 1 only ever returns true.
				final boolean readyForNextLevel = checkMandatoryPSCParameters();
				if (readyForNextLevel){
					logger.info("prepareNextRunLevel() - Successfully passed run level 1 (reading parameter file).");
				} else {
					logger.fatal("prepareNextRunLevel() - Error on run level 1: Mandatory configuration parameters are missing.");
					throw new EXMessageException("UnknownException", "Error on run level 1: Mandatory parameters are missing.");
				}
				return readyForNextLevel;
			} else {
				logMgr.constructWithDefaults(rootPath, getApplicationName(), this);
				logger.error("prepareNextRunLevel() - Can not find parameter file: " + parameterFileName, null);
				throw new EXMessageException("NoConfigFile", "Can not find parameter file: " + parameterFileName);
			}
		case RUNLEVEL2_NO_DB:
			try {
				// The EXMessageException from connecting is reported as a request-context-pool
				// problem under code "UnknownException"; only EXDatabaseException maps to
				// "NoDatabase".
				databaseManager.connectToDatabase();
			}
			catch (final EXMessageException e) {
				logger.fatal("prepareNextRunLevel() - Exception when setting up request context pool." + parameterFileName, e);
				throw new EXMessageException("UnknownException", "Exception when setting up request context pool.", e);
			}
			catch (final EXDatabaseException e) {
				logger.fatal("prepareNextRunLevel() - Unable to connect to database." + parameterFileName, e);
				throw new EXMessageException("NoDatabase", "Unable to connect to database.", e);
			}
			logger.info("prepareNextRunLevel() - Successfully passed run level 2 (connecting to database).");
			return true;
		case RUNLEVEL3_DB_CONNECTED:
			try {
				// Table managers must be registered before createOrExtendTables so that their
				// schemas are included.
				constructPSCDatabaseAccessLayer();
				databaseManager.createOrExtendTables();
				logger.info("prepareNextRunLevel() - Successfully created/extended the tables within the database.");

				//put some mandatory data into database
				if (!databaseManager.checkMandatoryData()){

					databaseManager.initTables(false);
					databaseManager.addReferentialConstraints();

					logger.info("prepareNextRunLevel() - Successfully initialized the tables and added referential constraints.");
				}
				
				// Migration failures are only logged inside migrateDatabase, so startup continues
				// to constructStaticPSCServer even if migration did not happen.
				migrateDatabase();

				constructStaticPSCServer();
				logger.info("prepareNextRunLevel() - Constructed server successfully.");
			}
			catch (final EXServerException e) {
				logger.fatal("prepareNextRunLevel() - Error during server startup.", e);
				throw new EXMessageException("UnknownException", "Error while constructing server.", e);
			}
			catch (final RuntimeException e) {
				logger.fatal("prepareNextRunLevel() - Error during server startup.", e);
				throw new EXMessageException("UnknownException", "Error while constructing server.", e);
			}
			catch (final EXDatabaseException e) {
				logger.fatal("prepareNextRunLevel() - A database erroor occured" + parameterFileName, e);
				throw new EXMessageException("DatabaseError", "DataBaseError", e);
			}
			return true;
		case RUNLEVEL4_PRODUCTIVE:
			logger.info("prepareNextRunLevel() - Succesfully reached run level PRODUCTIVE.");
			return true;
		default:
			// Reached only for a runLevel outside 0..4; the false return makes startupServer stop
			// without an exception.
			logger.warn("prepareNextRunLevel() - Invalid run level:" + runLevel);
			return false;
		}
	}

	/**
	 * Advances exactly one level. At PRODUCTIVE or at an unknown value it leaves runLevel
	 * unchanged and only logs a warning.
	 */
	protected void incrementRunLevel() {
		switch(runLevel){
		case RUNLEVEL0_STARTING:
			runLevel = RUNLEVEL1_NEW;
			break;
		case RUNLEVEL1_NEW:
			runLevel = RUNLEVEL2_NO_DB;
			break;
		case RUNLEVEL2_NO_DB:
			runLevel = RUNLEVEL3_DB_CONNECTED;
			break;
		case RUNLEVEL3_DB_CONNECTED:
			runLevel = RUNLEVEL4_PRODUCTIVE;
			break;
		case RUNLEVEL4_PRODUCTIVE:
			logger.warn("incrementRunLevel() - Access to increment run level PRODUCTIVE. " + runLevel);

			break;
		default:
			logger.warn("incrementRunLevel() - Access to increment invalid run level: " + runLevel);
			break;
		}
	}

	/**
	 * Only instantiates objects; dependencies between them are wired at level 3. The schema
	 * description "pscDBSchema.xml" is looked up relative to the package of DBUserTableMgr. The
	 * subclass hook runs last, so application objects can rely on the PSC objects already
	 * existing.
	 */
	protected void createStaticPSCObjects(){
		parameterMgr = new ServerParameterMgr();
		logMgr = new PSCServerLogMgr();
		serverFacade = new PSCServerFacade();
		userContextManager = new UserContextManager();
		requestContextManager = new RequestContextManager();
		requestBroker = new RequestBroker();
		notificationBus = new ServerNotificationBus();
		licenseManager = new FloatingLicenseManager();

		rhUserRequestHandler = new RHUserRequestHandler();
		rhNotificationRequestHandler = new RHNotificationRequestHandler();
		rhConfigurationRequestHandler = new RHConfigurationRequestHandler();
		rhPermissionRequestHandler = new RHPermissionRequestHandler();
		rhDumpRequestHandler = new RHDumpRequestHandler();
		rhEclipseClientUpdate = new RHEclipseClientUpdate();
		rhClientSoftwareConfigLogger = new RHClientSoftwareConfigLogger();

		databaseManager = new PSCDatabaseManager();
		dbUserTableMgr = new DBUserTableMgr();
		dbPermissionTableMgr = new DBPermissionTableMgr();
		schemaMgr = new DatabaseSchemaMgr(dbUserTableMgr.getClass().getPackage(), "pscDBSchema.xml");

		createStaticApplObjects();
	}

	/**
	 * Must run before readParameters at level 1, because the file can only be decoded into
	 * parameter sets that are registered here. This factory is registered for the root tag so that
	 * decoding returns serverParameter.
	 */
	protected void registerPSCParameterSets(){
		parameterMgr.setRootElement(serverParameter);
		parameterMgr.registerEncodableObjectFactory(serverParameter.getTag(), this);
		logMgr.registerParameterSets(parameterMgr);
		requestContextManager.registerParameterSets(parameterMgr);
		databaseManager.registerParameterSets(parameterMgr);
		// The license manager contributes parameters only when it implements the configurable
		// interface.
		if (licenseManager instanceof IConfigurableLicenseManager){
			((IConfigurableLicenseManager)licenseManager).registerParameterSets(parameterMgr);
		}
		rhUserRequestHandler.registerParameterSets(parameterMgr);
		rhEclipseClientUpdate.registerParameterSets(parameterMgr);
		registerApplParameterSets(parameterMgr);
	}

	/**
	 * No PSC-level parameters are checked here; the result depends entirely on the subclass hook.
	 */
	protected boolean checkMandatoryPSCParameters(){
		return checkMandatoryApplParameters();
	}

	/**
	 * Registers one schema manager plus the user and permission content managers, then lets the
	 * subclass add its own to the same database manager.
	 */
	protected void constructPSCDatabaseAccessLayer(){
		final List<DatabaseSchemaMgr> tableManagers = new ArrayList<DatabaseSchemaMgr>();
		tableManagers.add(schemaMgr);
		databaseManager.addTableManagers(tableManagers);

		final List<ITableContentMgr> tableContentManagers = new ArrayList<ITableContentMgr>();

		tableContentManagers.add(dbUserTableMgr);
		tableContentManagers.add(dbPermissionTableMgr);

		databaseManager.addTableContentManagers(tableContentManagers);

		constructApplDatabaseAccessLayer(databaseManager);
	}

	/**
	 * Runs the PSC table migration and then the application migration inside one transaction on
	 * the startup connection. If no connection can be obtained, both migrations are skipped after
	 * the error is logged.
	 */
	protected void migrateDatabase(){
		DatabaseConnectionIF connection = null;
		try {
			connection = databaseManager.getStartupDatabaseConnection();
		}
		catch (final EXMessageException e) {
			logger.error("migrateDatabase() - Exception when migrating database", e);
		}
		catch (final EXDatabaseException e) {
			logger.error("migrateDatabase() - Database Exception when migrating database", e);
		}
		
		if (connection != null) {
			try {
				connection.beginTransaction();
				
				final DatabaseMigrator migrator = new DatabaseMigrator();
				
				migrator.migrateTables(connection);
				// The application hook receives the database manager rather than the connection,
				// but it runs before commit, inside the transaction opened above.
				migrateApplDatabase(databaseManager);
				
				connection.commit();
				
				databaseManager.closeConnection();
			}
			catch (final EXDatabaseException e) {
				connection = null;
				logger.error("migrateDatabase() - Exception when migrating database", e);
			}
		}
	}

	/**
	 * The user context manager is constructed before the file transfer server and the license
	 * manager, which both receive it. The services are registered with the broker under their
	 * interface types, and the subclass hook runs last, once the PSC wiring is complete.
	 */
	protected void constructStaticPSCServer() throws EXServerException, EXDatabaseException{
		serverFacade.construct(requestBroker, requestContextManager, userContextManager, fileTransferServer);

		userContextManager.construct(this, rhUserRequestHandler);

		requestContextManager.construct(databaseManager, notificationBus, msgFactory);

		fileTransferServer.construct(userContextManager, getApplicationID());

		licenseManager.construct(userContextManager, getApplicationIDForLicense());

		rhUserRequestHandler.construct(userContextManager, dbUserTableMgr, requestBroker, licenseManager, rhPermissionRequestHandler, getApplicationVersion(), getCompatibleClientVersions(), getAllowedClientApplicationIDsForLicense());
		rhPermissionRequestHandler.construct(dbPermissionTableMgr, rhUserRequestHandler, requestBroker);
		rhNotificationRequestHandler.construct(requestBroker);
		rhConfigurationRequestHandler.construct(requestBroker, fileTransferServer, rhUserRequestHandler);
		// The temp folder comes from serverParameter, so it reflects the parameter file read at
		// level 1.
		rhDumpRequestHandler.construct(requestBroker, fileTransferServer, rhUserRequestHandler, rhPermissionRequestHandler, new File(serverParameter.getTempFolder()));
		rhEclipseClientUpdate.construct(requestBroker);
		rhClientSoftwareConfigLogger.construct(requestBroker);

		requestBroker.registerService(ILoggingService.class, logMgr);
		requestBroker.registerService(IFileTransferServer.class, fileTransferServer);
		requestBroker.registerService(ILicenseManager.class, licenseManager);
		requestBroker.registerService(IPSCDumpController.class, rhDumpRequestHandler);

		constructStaticApplServer();
	}

	protected PSCServerLogMgr getLogMgr(){
		return logMgr;
	}

	public ILicenseManager getLicenseManager() {
		return licenseManager;
	}

	protected PSCServerFacade getServerFacade(){
		return serverFacade;
	}

	public ServerNotificationBus getNotificationBus(){
		return notificationBus;
	}

	protected RHConfigurationRequestHandler getConfigurationRequestHandler(){
		return rhConfigurationRequestHandler;
	}

	/**
	 * Ignores elementName and context and always returns the same serverParameter instance, which
	 * is only correct because this factory is registered for the root tag alone.
	 */
	@Override
	public EncodableObjectBase createEncodableObject(final String elementName, final XMLContext context) throws EXDecoderException{
		return serverParameter;
	}

	/**
	 * Builds a new File from rootPath on each call, so initializeServlet must have set rootPath
	 * first.
	 */
	public File getRootDirectory() {
		return new File(rootPath);
	}
	
	/**
	 * Only meaningful after level 1 has read the parameter file into serverParameter.
	 */
	public File getTempDirectory() {
		return new File(serverParameter.getTempFolder());
	}

	public RequestBroker getRequestBroker() {
		return requestBroker;
	}

	public FileTransferServer getFileTransferServer() {
		return fileTransferServer;
	}
	
	/**
	 * Used to name the default log files whenever the parameter file gives no logging
	 * configuration or cannot be read.
	 */
	public abstract String getApplicationName();

	/**
	 * Both license values are consumed at level 3, by the license manager and by the user request
	 * handler.
	 */
	public abstract String getApplicationIDForLicense();
	public abstract Set<String> getAllowedClientApplicationIDsForLicense();

	/**
	 * Passed to the file transfer server during level 3 wiring.
	 */
	protected abstract String getApplicationID();

	/**
	 * Version data goes to the user request handler at level 3.
	 */
	public abstract String getApplicationVersion();
	public abstract String getApplicationBuildNr();

	public abstract Collection<String> getCompatibleClientVersions();

	/**
	 * Called once per initializeServlet, before any run level is prepared.
	 */
	protected abstract PSCAbstractMessageDataFactory createMessageFactory();

	/**
	 * Called at the end of level 0 object creation, after every PSC object exists.
	 */
	protected abstract void createStaticApplObjects();

	/**
	 * Called last in level 0 registration, with the same parameter manager that reads the file at
	 * level 1.
	 */
	protected abstract void registerApplParameterSets(ServerParameterMgr parameterMgr);

	/**
	 * Decides whether level 1 succeeds; returning false makes startup throw.
	 */
	protected abstract boolean checkMandatoryApplParameters();

	/**
	 * Called at level 3 after the PSC table managers are added and before the tables are created
	 * or extended.
	 */
	protected abstract void constructApplDatabaseAccessLayer(PSCDatabaseManager databaseManager);

	/**
	 * Called within the migration transaction, after the PSC tables have been migrated and before
	 * the commit.
	 */
	protected abstract void migrateApplDatabase(PSCDatabaseManager databaseManager);
	
	/**
	 * Final step of level 3; an exception here fails startup with code "UnknownException".
	 */
	protected abstract void constructStaticApplServer() throws EXServerException;

	/**
	 * Delegates to the user request handler, which exists only after level 0 has run.
	 */
	public EOServerInfo getServerInfo() {
		return (rhUserRequestHandler.getServerInfo());
	}
}
