package de.welreren.psc.client;

import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.util.LogFileAppender;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.parameter.EOParameterSet;
import de.welreren.lib.xml.parameter.XMLConfigParameterMgr;

import java.io.File;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The client's log file: its path and size limit come from the "LogFile" section of the client's
 * parameter file; a relative path is taken relative to the directory of that file. The client logs
 * at INFO.
 */
public class PSCClientLogMgr implements IEncodableObjectFactory {

	/**
	 * The "LogFile" section of the parameter file.
	 */
	public static class LoggingParameterSet extends EOParameterSet {

		public static final String XML_NAME = "LogFile";

		private static final String DEFAULT_LOG_FILE_PATH = "client.log";
		private static final int DEFAULT_MAX_FILE_LENGTH = 1024 * 1024;

		private static final String ATTR_TAG_LOGFILE_PATH = "logFilePath";
		private static final String ATTR_TAG_MAX_FILE_LENGTH = "maxFileLength";

		private String logFilePath = DEFAULT_LOG_FILE_PATH;
		private int maxFileLength = DEFAULT_MAX_FILE_LENGTH;

		public LoggingParameterSet() {
			super(XML_NAME);
		}

		public LoggingParameterSet(XMLContext xmlContext) {
			super(XML_NAME, xmlContext);
		}

		/**
		 * @return the absolute path of the log file
		 */
		public String getLogFilePath() {
			return logFilePath;
		}

		public int getMaxFileLength() {
			return maxFileLength;
		}

		public void reset() {
			logFilePath = DEFAULT_LOG_FILE_PATH;
			maxFileLength = DEFAULT_MAX_FILE_LENGTH;
		}

		protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
			appendAttrToXML(writeContext, ATTR_TAG_LOGFILE_PATH, logFilePath);
			appendAttrToXML(writeContext, ATTR_TAG_MAX_FILE_LENGTH, maxFileLength);
		}

		protected boolean setAttributeFromXML(String name, String value) {
			if (name.equals(ATTR_TAG_LOGFILE_PATH)) {
				logFilePath = value;
			} else if (name.equals(ATTR_TAG_MAX_FILE_LENGTH)) {
				maxFileLength = toInt(value);
			} else {
				return false;
			}
			return true;
		}

		protected boolean hasChildren() {
			return false;
		}

		protected void writeChildrenToXML(WriteContext writeContext, int depth) {
		}

		protected boolean addChildFromXML(EncodableObjectBase newChild) {
			return false;
		}
	}

	private final LoggingParameterSet loggingParameterSet = new LoggingParameterSet();

	public void registerParameterSets(XMLConfigParameterMgr parameterMgr) {
		parameterMgr.addSubtreeRootElement(loggingParameterSet);
		parameterMgr.registerEncodableObjectFactory(LoggingParameterSet.XML_NAME, this);
	}

	public EncodableObjectBase createEncodableObject(String name, XMLContext context) throws EXDecoderException {
		return LoggingParameterSet.XML_NAME.equals(name) ? loggingParameterSet : null;
	}

	/**
	 * Opens the log file the parameters name.
	 *
	 * @param baseDirectory the directory a relative log file path is relative to
	 */
	public void construct(File baseDirectory) {
		File logFile = new File(loggingParameterSet.logFilePath);
		if (!logFile.isAbsolute()) {
			logFile = new File(baseDirectory, loggingParameterSet.logFilePath);
		}
		loggingParameterSet.logFilePath = logFile.getAbsolutePath();
		LogFileAppender.setLogFileAttributes(loggingParameterSet.logFilePath, loggingParameterSet.maxFileLength);
		// unconfigured, log4j's root logger passes debug messages too
		Logger.getRootLogger().setLevel(Level.INFO);
	}
}
