/*
 * Configures the server's file logging and exposes those settings as a remotely editable
 * component. LoggingParameterSet holds the stored values and is read from and written to XML
 * through the parameter manager, with xmlFactory handing back that same instance so parsed
 * attributes land in place. Startup calls constructWithDefaults or construct, which points the log
 * file appender at the configured path, applies debug categories and logs an environment dump.
 * Remote edits take two steps: setEncodableParameters validates and stages values in the new*
 * fields, then commitNewParameters copies them into parameterSet or rollbackNewParameters discards
 * them.
 */
package de.welreren.psc.server;

import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.java.files.PropertiesFile;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.util.Log4jLoggerManager;
import de.welreren.lib.util.LogFileAppender;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.parameter.EOParameterSet;
import de.welreren.psc.shared.message.EOConfigField;
import de.welreren.psc.shared.message.EOConfigurableComponent;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class PSCServerLogMgr implements IConfigurableComponent, ILoggingService {

	/**
	 * Single settings instance shared by XML loading, startup, the remote configuration methods
	 * and archiving; registerParameterSets hands this object to the parameter manager and
	 * xmlFactory returns it.
	 */
	protected LoggingParameterSet	parameterSet	= new LoggingParameterSet();

	private static final ILogger	logger			= Logger
															.getLogger(PSCServerLogMgr.class);

	/**
	 * ID that setEncodableParameters requires on an incoming component; the FIELD_ID constants are
	 * the EOConfigField IDs used both when reporting and when accepting values.
	 */
	private static final String		COMPONENT_ID				= "ServerLogMgr";
	private static final String		FIELD_ID_ENABLED			= "logEnabled";
	private static final String		FIELD_ID_LOG_LOCATION		= "logLocation";
	private static final String		FIELD_ID_LOG_FILE_PATH		= "logFilePath";
	private static final String		FIELD_ID_LOG_TO_MEMORY		= "logToMemory";
	private static final String		FIELD_ID_FILE_LENGTH		= "logFileLength";

	/**
	 * Staging values filled by setEncodableParameters and applied by commitNewParameters; both
	 * commit and rollback put them back to these initial values.
	 */
	private boolean					newLogEnabled				= true;
	private String					newLogLocation				= null;
	private String					newLogFilePath				= null;
	private boolean					newLogToMemory				= false;
	private int						newLogFileLength			= 0;

	/**
	 * Assigned at the start of construct and used by loadDebugLogSetting as the folder holding
	 * debugCategories.properties, so it must be set before that call.
	 */
	private File					rootPath;

	public static class LoggingParameterSet extends EOParameterSet {

		public static final String XML_NAME = "LogFile";

		/**
		 * Field values are the defaults kept when the XML omits an attribute;
		 * constructWithDefaults overwrites all of them except memoryBufferSize.
		 */
		private String                 logLocation   = "Client";

		private boolean                logToMemory     = false;

		private int                    memoryBufferSize  = 1000;

		private String                 logFilePath   = "logfile.log";

		private int                    maxFileLength   = 32768;

		private boolean	               enabled = false;

		private static final String ATTR_TAG_LOG_LOCATION         = "logLocation";
		private static final String ATTR_TAG_LOG_TO_MEMORY        = "logToMemory";
		private static final String ATTR_TAG_MEMORY_BUFFER_SIZE   = "memoryBufferSize";
		private static final String ATTR_TAG_LOGFILE_PATH   = "logFilePath";
		private static final String ATTR_TAG_MAX_FILE_LENTGH   = "maxFileLength";
		private static final String ATTR_TAG_ENABLED   = "enabled";

		/**
		 * Becomes true as soon as the XML reader passes any attribute, known or unknown, and is
		 * never reset; configurationIsLoadedFromFile reports it.
		 */
		private boolean isReadFromFile = false;

		public LoggingParameterSet(XMLContext xmlContext) {
			super(XML_NAME, xmlContext);
		}

		public LoggingParameterSet() {
			super(XML_NAME);
		}

		@Override
		protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
			appendAttrToXML(writeContext, ATTR_TAG_LOG_LOCATION, logLocation);
			appendAttrToXML(writeContext, ATTR_TAG_LOG_TO_MEMORY, logToMemory);
			// The buffer size is written only while logToMemory is true, so with logToMemory false
			// the XML carries no buffer size and a later read keeps the field default of 1000.
			if (logToMemory) {
				appendAttrToXML(writeContext, ATTR_TAG_MEMORY_BUFFER_SIZE, memoryBufferSize);
			}
			appendAttrToXML(writeContext, ATTR_TAG_ENABLED, enabled);
			appendAttrToXML(writeContext, ATTR_TAG_LOGFILE_PATH, logFilePath);
			appendAttrToXML(writeContext, ATTR_TAG_MAX_FILE_LENTGH, maxFileLength);
		}

		@Override
		protected boolean setAttributeFromXML(String name, String value) {
			boolean knownAttribute = true;

			isReadFromFile = true;
			if (name.equals(ATTR_TAG_LOG_LOCATION)) {
				logLocation = value;
			} else if (name.equals(ATTR_TAG_LOG_TO_MEMORY)) {
				// Boolean.valueOf yields true only for "true" in any case; other text such as
				// "yes" or "1" becomes false.
				logToMemory = Boolean.valueOf(value).booleanValue();
			} else if (name.equals(ATTR_TAG_ENABLED)) {
				enabled = Boolean.valueOf(value).booleanValue();
			} else if (name.equals(ATTR_TAG_MEMORY_BUFFER_SIZE)) {
				// Integer.parseInt throws NumberFormatException for text such as "1k", which
				// propagates out of this method instead of returning false.
				memoryBufferSize = Integer.parseInt(value);
			} else if (name.equals(ATTR_TAG_LOGFILE_PATH)) {
				logFilePath = value;
			} else if (name.equals(ATTR_TAG_MAX_FILE_LENTGH)) {
				maxFileLength = Integer.parseInt(value);
			} else {
				// Returning false reports the attribute as not handled here; isReadFromFile has
				// already been set for it.
				knownAttribute = false;
			}
			return knownAttribute;
		}

		@Override
		protected boolean hasChildren() {
			return false;
		}

		@Override
		protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
			// no children

		}

		@Override
		protected boolean addChildFromXML(EncodableObjectBase newChild) {
			return false;
			// no children
		}

		@Override
		public void reset() {

		}

		public String getLogLocation() {
			return logLocation;
		}

		public boolean getLogToMemory() {
			return logToMemory;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public int getMemoryBufferSize() {
			return memoryBufferSize;
		}

		public String getLogFilePath() {
			return logFilePath;
		}

		public int getMaxFileLength() {
			return maxFileLength;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		public void setLogLocation(String value) {
			logLocation = value;
		}

		public void setLogFilePath(String path) {
			logFilePath = path;
		}

		public void setLogToMemory(boolean logToMemory) {
			this.logToMemory = logToMemory;
		}

		public void setMaxFileLength(int length) {
			maxFileLength = length;
		}

		public void setMemoryBufferSize(int size) {
			memoryBufferSize = size;
		}

		public boolean hasBeenReadFromXMLFile(){
			return isReadFromFile;
		}
	}

	/**
	 * Gives the parser the existing parameterSet for its own tag, so attributes from the file are
	 * written into the instance already in use; any other element name gets null.
	 */
	private final IEncodableObjectFactory xmlFactory = new IEncodableObjectFactory() {

		@Override
		public EncodableObjectBase createEncodableObject(String elementName, XMLContext context) throws EXDecoderException {
			if (parameterSet.getTag().equals(elementName)) {
				return parameterSet;
			} else {
				return null;
			}
		}

	};

	/**
	 * Registers parameterSet as a subtree root, the factory under its tag "LogFile", and this
	 * object as a configurable component, tying all three to the same settings instance.
	 */
	public void registerParameterSets(ServerParameterMgr parameterMgr) {
		parameterMgr.addSubtreeRootElement(parameterSet);
		parameterMgr.registerEncodableObjectFactory(parameterSet.getTag(), xmlFactory);

		parameterMgr.registerConfigurableComponent(this);
	}

	/**
	 * Replaces loaded values with defaults: the log location becomes the application name and the
	 * file is <root>/<app>_log.html, e.g. root /srv and application psc give /srv/psc_log.html.
	 */
	public void constructWithDefaults(String rootPathName,String applicationName,PSCAbstractServerFactory serverFactory) {
		parameterSet.setEnabled(true);
		parameterSet.setLogLocation(applicationName);
		File logFile = new File(rootPathName+"/"+applicationName+"_log.html");

		// Falls back to the JVM temp directory when the file exists but is not writable, or is
		// absent and its folder is not writable; e.g. a read-only /srv leads to
		// <tmpdir>/psc_log.html.
		if(( logFile.exists() && (!logFile.canWrite()))
				|| (!logFile.exists() && (!logFile.getParentFile().canWrite()))){
			String temDir = System.getProperty("java.io.tmpdir");
			logFile = new File(temDir + "/" + applicationName + "_log.html");
		}

		parameterSet.setLogFilePath(logFile.getAbsolutePath());
		parameterSet.setLogToMemory(false);
		// Same 32768-byte limit as the LoggingParameterSet default.
		parameterSet.setMaxFileLength(32768);

		construct(rootPathName,serverFactory);
	}

	/**
	 * Uses whatever parameterSet holds at this point, either values read from XML or those set by
	 * constructWithDefaults.
	 */
	public void construct(String rootPathName, PSCAbstractServerFactory serverFactory) {
		rootPath = new File(rootPathName);
		String logfilename = parameterSet.getLogFilePath();
		File logFileFolder = new File(logfilename).getParentFile();
		
		// A bare file name such as "logfile.log" has no parent, so getParentFile returns null and
		// nothing is created; otherwise missing folders are created before the appender is given
		// the path.
		if ((logFileFolder != null) && (!logFileFolder.exists())){
			logFileFolder.mkdirs();
		}
		
		LogFileAppender.setLogFileAttributes(logfilename, parameterSet.getMaxFileLength());

		// debug categories enabled by default
		Log4jLoggerManager.enableDebugCategoryEnabled(10);
		Log4jLoggerManager.enableDebugCategoryEnabled(11);
		Log4jLoggerManager.enableDebugCategoryEnabled(12);

		if (logger.isInfoEnabled()) {
			logger.info("construct() - Setup logger to file "+parameterSet.getLogFilePath());
		}

		// Runs after categories 10 to 12 are enabled, so entries in debugCategories.properties can
		// switch them off again.
		loadDebugLogSetting();

		// The dump is logged at info level without an isInfoEnabled check, so the text is built on
		// every call.
		logger.info(logServerEnvironmentInfo(serverFactory));
	}
	
	/**
	 * Builds, but does not log, a text block with the version and build number from serverFactory,
	 * then every system property and every environment variable as key=value lines under banner
	 * headers.
	 */
	public String logServerEnvironmentInfo(PSCAbstractServerFactory serverFactory) {
		StringBuffer sb = new StringBuffer();
		
		sb.append("ServerEnvironmentInfo: -----------------------------------------------\n");
		sb.append("=====================================================\n");
		sb.append("===            Server Version Info                ===\n");
		sb.append("=====================================================\n");
		sb.append("ApplicationVersion=" + serverFactory.getApplicationVersion() + "\n");
		sb.append("ApplicationBuildNr=" + serverFactory.getApplicationBuildNr() + "\n");
		sb.append("\n");
		
		sb.append("=====================================================\n");
		sb.append("===            System Properties                  ===\n");
		sb.append("=====================================================\n");
		// Throwable is caught per section, so a failure while reading properties, such as a
		// SecurityException from System.getProperties, keeps the lines already appended, adds a
		// reason line, and the environment section still runs.
		try {
			/* log system properties */
			Properties props = System.getProperties();
			for (Iterator<Map.Entry<Object, Object>> iter = props.entrySet().iterator(); iter
					.hasNext();) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
				// Null keys or values are printed as NULL-Key and NULL-Value rather than causing a
				// NullPointerException.
				sb.append(entry.getKey() != null ? entry.getKey()
						.toString() : "NULL-Key");
				sb.append("=");
				sb.append(entry.getValue() != null ? entry
						.getValue().toString() : "NULL-Value");
				sb.append("\n");
			}
		} catch (Throwable th) {
			sb.append("   Unable to log system properties reason "
					+ th.getMessage() + "\n");
		}
		sb.append("\n");

		sb.append("=====================================================\n");
		sb.append("===          Environment Variables                ===\n");
		sb.append("=====================================================\n");
		try {
			/* log environment variables */
			Map<String,String> env = System.getenv();
			for (Map.Entry<String,String> entry : env.entrySet()) {
				sb.append(entry.getKey() != null ? entry.getKey().toString() : "NULL-Key");
				sb.append("=");
				sb.append(entry.getValue() != null ? entry .getValue().toString() : "NULL-Value");
				sb.append("\n");
			}
		} catch (Throwable th) {
			sb.append("   Unable to log environment variables reason "+ th.getMessage() + "\n");
		}
		sb.append("\n");
		
		return sb.toString();
	}

	/*-----------------------------------------------------------------------------/
	/	IConfigureable
	/-----------------------------------------------------------------------------*/

	/*====  IPSCConfigurableComponent =================================================*/

	@Override
	public EOConfigurableComponent getEncodableParameters() {
		EOConfigField field;

		// Reports the committed values in parameterSet, not the staged ones, as five fields in the
		// order enabled, location, path, log to memory, length; memoryBufferSize is not offered
		// for editing.
		List<EOConfigField> fieldList = new ArrayList<EOConfigField>();

		field = new EOConfigField(4,FIELD_ID_ENABLED,"Logging enabled",true,Boolean.toString(parameterSet.isEnabled()));
		fieldList.add(field);
		field = new EOConfigField(0,FIELD_ID_LOG_LOCATION,"Log Location",true,parameterSet.getLogLocation());
		fieldList.add(field);
		field = new EOConfigField(0,FIELD_ID_LOG_FILE_PATH,"Log File Path",true,parameterSet.getLogFilePath());
		fieldList.add(field);
		field = new EOConfigField(4,FIELD_ID_LOG_TO_MEMORY,"Log to memory",true,Boolean.toString(parameterSet.getLogToMemory()));
		fieldList.add(field);
		field = new EOConfigField(1,FIELD_ID_FILE_LENGTH,"Maximum file length (bytes)",true,Integer.toString(parameterSet.getMaxFileLength()));
		fieldList.add(field);

		return new EOConfigurableComponent(COMPONENT_ID,"Logging Configuration",fieldList);
	}

	/* 		Set Logging configuration and returns a boolean value.
	 *		True if setting was successful, false if there was one
	 *		parameter that had an incorrect value (then nothing was done at all!)
	 */
	@Override
	public boolean setEncodableParameters(EOConfigurableComponent parameters){
		// Only a component with this ID is accepted; fields are matched by ID, unknown IDs are
		// skipped, and a field absent from the list leaves its staged value at the initial
		// default.
		if(COMPONENT_ID.equals(parameters.getID())){
			List<EOConfigField> fields = parameters.getFields();
			for(EOConfigField field:fields){
				String fieldID = field.getID();
				String fieldValue = field.getValue();
				if(FIELD_ID_ENABLED.equals(fieldID)){
					newLogEnabled = field.getBooleanValue();
				}else if(FIELD_ID_FILE_LENGTH.equals(fieldID)){
					if((fieldValue !=null)&&(fieldValue.length()>0)){
						// Needs a decimal integer greater than 0. Non-numeric text is rejected
						// with a reject reason.
						try {
							// Example: "32768" stages 32768; "abc" throws NumberFormatException
							// and is rejected here; "0" or "-5" parse and are rejected just below.
							newLogFileLength=new Integer(fieldValue);
						} catch (NumberFormatException e) {
							parameters.setParameterRejectReason("Log file length must be a number!");
							// Returns at the first bad field; values staged from earlier fields
							// stay in the new* fields until commit or rollback resets them.
							return false;
						}
						if(newLogFileLength<=0){
							parameters.setParameterRejectReason("Log file length must be greater than 0!");
							return false;
						}
					}else{
						parameters.setParameterRejectReason("Log file length not specified!");
						return false;
					}
				}else if(FIELD_ID_LOG_FILE_PATH.equals(fieldID)){
					if((fieldValue !=null)&&(fieldValue.length()>0)){
						newLogFilePath=fieldValue;
					}else{
						parameters.setParameterRejectReason("File path not specified!");
						return false;
					}
				}else if(FIELD_ID_LOG_LOCATION.equals(fieldID)){
					if((fieldValue !=null)&&(fieldValue.length()>0)){
						newLogLocation=fieldValue;
					}else{
						parameters.setParameterRejectReason("Log location not specified!");
						return false;
					}
				}else if(FIELD_ID_LOG_TO_MEMORY.equals(fieldID)){
					newLogToMemory = field.getBooleanValue();
				}
			}
			// A null reject reason marks success; parameterSet itself is left untouched until
			// commitNewParameters.
			parameters.setParameterRejectReason(null);
			return true;
		}else{
			parameters.setParameterRejectReason("Invalid parameter set!");
			return false;
		}
	}

	public boolean configurationIsLoadedFromFile(){
		return parameterSet.hasBeenReadFromXMLFile();
	}


	@Override
	public void commitNewParameters() {
		/* for logging parameters, the new parameter set is committed
		 * by setting the old parameters to the values of the new ones
		 */
		parameterSet.setEnabled(newLogEnabled);
		parameterSet.setLogLocation(newLogLocation);
		parameterSet.setLogFilePath(newLogFilePath);
		parameterSet.setLogToMemory(newLogToMemory);
		parameterSet.setMaxFileLength(newLogFileLength);
		// Resets the staging fields so the next setEncodableParameters round starts from the
		// initial values; only stored values change here, as the file appender is configured only
		// in construct.
		newLogEnabled=true;
		newLogLocation=null;
		newLogFilePath=null;
		newLogToMemory=false;
		newLogFileLength=0;
	}

	@Override
	public void rollbackNewParameters() {
		// Set new parameter field values to null
		newLogEnabled=true;
		newLogLocation=null;
		newLogFilePath=null;
		newLogToMemory=false;
		newLogFileLength=0;
	}


	/**
	 * Loads some Debug log cateories from file and set the current log settings
	 */
	private void loadDebugLogSetting() {
		// The file is looked up in rootPath; a missing file or a read error is logged at info and
		// leaves the categories as construct set them.
		PropertiesFile debugCatgeoryFile = new PropertiesFile(rootPath,"debugCategories.properties");
		Properties categories;
		try {
			categories = debugCatgeoryFile.readProperties();
		} catch (FileNotFoundException e) {
			if(logger.isInfoEnabled()){
				logger.info("loadDebugLogSetting() - no debug categories file avaliable");
			}
			return;
		} catch (IOException e) {
			if(logger.isInfoEnabled()){
				logger.info("loadDebugLogSetting() - IOException when loading debug categories file",e);
			}
			return;
		}
		String key;
		String value;
		// Only keys CAT_0 to CAT_199 are read; a value of exactly "enabled" enables the category,
		// any other value disables it, and absent keys leave it unchanged. E.g. CAT_11=off
		// disables 11, while CAT_250=enabled is ignored.
		for(int i=0;i<200;i++){
			key = "CAT_"+i;
			value = categories.getProperty(key);
			if(value!=null){
				if(value.equals("enabled")){
					Log4jLoggerManager.enableDebugCategoryEnabled(i);
				}else{
					Log4jLoggerManager.disableDebugCategoryEnabled(i);
				}
			}
		}
	}

	/**
	 * Moves the client log info file to the client file archive
	 */
	@Override
	public void archiveClientConfigInfo(List<String> clientAttributes, String fileextension,
			File clientConfigInfoFile) throws EXServerException {
		try {
			// add non-alphanumeric characters to this string to extend the range of characters to be supported
			String AcceptableFileNameCharacters = "0123456789abcdefghijklmnopqrstuvwxyz_-";
			
			// The archive is the clientinfo subfolder next to the current log file, created if it
			// is missing.
			String logfilename = parameterSet.getLogFilePath();
			File logFileFolder = new File(logfilename).getParentFile();
			File clientConfigInfoArchiveRoot = new File(logFileFolder, "clientinfo");
			FileHelper.ensureDirectoryExistance(clientConfigInfoArchiveRoot);
			
			// calculate file name for client info file
			StringBuilder filename = new StringBuilder();
			boolean isFirstAttribute = true;
			// Each attribute is lowercased and every character outside a-z, 0-9, _ and - becomes
			// _, with _ between attributes; e.g. ["Host A", "v1.2"] with ".xml" gives
			// host_a_v1_2.xml, and an empty list yields just the extension.
			for(String attribute : clientAttributes) {
				String attributeInLowerCase = attribute.toLowerCase();
				if (isFirstAttribute){
					isFirstAttribute = false;
				} else {
					filename.append('_');
				}
				for(int pos=0; pos < attributeInLowerCase.length(); ++pos){
					char ch = attributeInLowerCase.charAt(pos);
					if (AcceptableFileNameCharacters.indexOf(ch)==-1){
						filename.append('_');
					} else {
						filename.append(ch);
					}
				}
			}
			// The extension is appended unfiltered, so it has to include its own dot.
			if (fileextension!=null){
				filename.append(fileextension);
			}
			
			File clientConfigInfoArchiveLocation = new File(clientConfigInfoArchiveRoot, filename.toString());
											
			// move client config file to archive location
			FileHelper.moveFile(clientConfigInfoFile, clientConfigInfoArchiveLocation);
			
			
		} catch (JvmExternalResourceInteractionException e) {
			// File system errors are logged and rethrown as an EXServerException of type IOError
			// that keeps the original exception as its cause.
			logger.warn(e.getMessage(), e);
			throw new EXServerException(
					"IOError","InputOutputException", e.getLocalizedMessage(), e);
		}
	}

}
