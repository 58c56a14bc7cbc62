/*
 * Writes a project's module data and its version history to two XML files in a dump directory, and
 * reads them back into another project. dumpData groups the current items from the shared request
 * handler by type ID into one container each and streams them into the data file, then lets the
 * handler write every historic version through a log encoder. restoreData decodes the containers
 * and rewrites each item's project UID before adding the items as-is, then replays the log file
 * item by item through the handler. Both paths turn failures into server exceptions.
 */
package com.velrevia.cockpit.modulelib2.server;

import com.velrevia.cockpit.frame.server.IFrameDumpDataListener;
import com.velrevia.cockpit.frame.server.IFrameServices;
import com.velrevia.cockpit.frame.shared.dump.DumpLogFileEncoder;
import com.velrevia.cockpit.frame.shared.dump.EOCockpitProjectDataContainer;
import com.velrevia.cockpit.frame.shared.dump.IDumpLogFileProcessor;
import com.velrevia.cockpit.frame.shared.message.EOCockpitProjectData;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.codec.EXDecoderRuntimeException;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.java.collectionmaps.SetMap;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLDecoder;
import de.welreren.lib.xml.encoding.sequential.write.EOContainerWriter;
import de.welreren.psc.server.RequestBroker;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.shared.serverexceptions.EXMessageException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.List;

/**
 * Delegates the generation of dump-files to the appropriate request handler
 */
public class DumpAgent implements IFrameDumpDataListener {

	private static final ILogger logger = Logger.getLogger(DumpAgent.class);

	/**
	 * Both file names are resolved against the dump directory passed to dumpData and restoreData,
	 * so a restore must be given the directory that a dump wrote.
	 */
	private static final String DUMP_FILE_NAME = "cmm_data.xml";
	private static final String DUMP_LOG_FILE_NAME = "cmm_data_log.xml";
	private static final String DUMP_AGENT_ID = "cmm";
	/**
	 * Reported both as the version written and as the highest version accepted for restore, so
	 * this agent claims restore support only for dumps up to version 3.
	 */
	private static final Integer DUMP_VERSION = Integer.valueOf(3);	
	
	private RHModuleRequestHandler requestHandler;
	private IFrameServices frameServices;
	
	/**
	 * Must run before dumpData or restoreData, which use the stored handler; without frame
	 * services the agent is not registered here, but the handler is still kept.
	 */
	public void construct(RequestBroker broker, RHModuleRequestHandler p_requestHandler) {
		assert p_requestHandler != null;

		this.requestHandler = p_requestHandler;
		
		this.frameServices = broker.getService(IFrameServices.class);
		
		if(frameServices != null) {								
			final boolean ok = this.frameServices.registerDumpDataListener(this);
			if (!ok) {
				logger.warn("Another service with the same extension already exists");
			}
		}
	}
	
	@Override
	public String getID() {
		return DUMP_AGENT_ID;
	}

	@Override
	public Integer getDumpVersion() {
		return DUMP_VERSION;
	}

	@Override
	public Integer getHighestSupportedVersionForRestore() {
		return DUMP_VERSION;
	}

	@Override
	public void dumpData(
			final String projectUID, 
			final File dumpDirectory, 
			final IRequestContext context
		)throws EXServerException {
		
		final File dumpFile = new File(dumpDirectory, DUMP_FILE_NAME);				
		final File dumpLogFile = new File(dumpDirectory, DUMP_LOG_FILE_NAME);				
		
		try{
			
			// Each container is appended as a child of an initially empty list that is written to
			// the data file.
			EOContainerWriter<EOList<EOCockpitProjectDataContainer>, EOCockpitProjectDataContainer> containersWriter =
				new EOContainerWriter<EOList<EOCockpitProjectDataContainer>, EOCockpitProjectDataContainer>(
						new EOList<EOCockpitProjectDataContainer>(),
						dumpFile
				);
			
			// Groups items by type ID: for example, items of types A, B, A yield two containers, A
			// with two items and B with one.
			SetMap<String, EOModuleData> map_typeID_items = new SetMap<String, EOModuleData>();
			for (EOModuleData item : this.requestHandler.getAllData(projectUID, context)){
				map_typeID_items.add(item.getTypeID(), item);
			}
			for (String typeID : map_typeID_items.keySet()){
				final EOCockpitProjectDataContainer container = new EOCockpitProjectDataContainer(typeID);
				container.setCockpitProjectDataItems(new EOList<EOModuleData>(map_typeID_items.get(typeID)));
				containersWriter.writeChildToXML(container);
			}
			containersWriter.end();
			
			//write history data:
			
			final OutputStream dumpLogStream = FileHelper.fileToOutputStream(dumpLogFile);
			// The finally block closes the log stream even when the handler or the encoder throws.
			try {
				final DumpLogFileEncoder dumpLogFileEncoder = new DumpLogFileEncoder(dumpLogStream);
				this.requestHandler.getAllHistoricVersions(projectUID, dumpLogFileEncoder, context);
				dumpLogFileEncoder.end();
			} finally {
				dumpLogStream.close();
			}

		}catch (IOException e) {
			throw new EXMessageException("InputOutputException", "IO-Exception when creating dump of standard module data for project: " + projectUID, e);
		}catch (JvmExternalResourceInteractionException e) {
			// Every failure kind becomes an EXMessageException with the ID "InputOutputException"
			// that names the project.
			throw new EXMessageException("InputOutputException", "IO-Exception when creating dump of standard module data for project: " + projectUID, e);
		} catch (EXEncoderException e) {
			throw new EXMessageException("InputOutputException", "EXEncoderException when creating dump of standard module data for project: "+projectUID, e);
		}
	}

	@Override
	public void restoreData(
			final EOProject project, 
			final File dumpDirectory, 
			final IRequestContext context
		) throws EXServerException {
		
		// A missing directory only logs a warning; opening the data file below then fails with a
		// FileNotFoundException, which the IOException handler reports as "InputOutputException".
		if(!dumpDirectory.exists()){
			logger.warn("ModuleLib.PersistencyAgent.restoreData() - "
							+ "Cannot find module dump directory for restore of project " + project.getProjectUID());
		}
		// try-with-resources closes the data file stream whether decoding succeeds or not.
		try (final InputStream in = new FileInputStream(new File(dumpDirectory, DUMP_FILE_NAME))) {

			//read current data:
			
			final List<EOCockpitProjectDataContainer> containers = 
					(EOList<EOCockpitProjectDataContainer>)context.decodeXMLData(in);
			
			for(EOCockpitProjectDataContainer container : containers){				
				// Each item gets the target project's UID before it is stored, so data from the
				// source project is attached to the restored project.
				for(EOCockpitProjectData eoItem : container.getCockpitProjectDataItems()){
					eoItem.setProjectUID(project.getProjectUID());
				}								
				this.requestHandler.addDataAsIs((Collection<? extends EOModuleData>) container.getCockpitProjectDataItems(), context);								
			}
			
			//read history data:
			
			File logDumpFile = new File(dumpDirectory, DUMP_LOG_FILE_NAME);
			
			// The history file is decoded with the context's message factory and XML decoder, and
			// each decoded item is handed to the anonymous processor below.
			IEncodableObjectFactory encodableObjectFactory = context.getMsgFactory();
			XMLDecoder xmlDecoder = context.getXMLDecoder();
			
			DumpLogFileEncoder.decodeDumpLogFile(
				FileHelper.fileToInputStream(logDumpFile), 
				xmlDecoder, 
				encodableObjectFactory, 
				new IDumpLogFileProcessor() {

					@Override
					public void nextModuleDataContainer(String dataTypeID) throws EXEncoderException {
						// nothing to do
					}

					@Override
					public void nextItem(EOCockpitProjectData item) throws EXEncoderException {
						// nextItem may only throw EXEncoderException, so a server exception from
						// the handler is wrapped in an unchecked EXDecoderRuntimeException.
						try {
							requestHandler.restoreHistoricItem(project.getProjectUID(), (EOModuleData)item, context);
						} catch (EXServerException e) {
							throw new EXDecoderRuntimeException(e);
						}								
					}

					@Override
					public void end() {
						// nothing to do
					}
				}
			);
			
		} catch (IOException e) {
			handleRestoreException("restoreData() - IO exception during restore "+project.getProjectUID(), e, "InputOutputException");
		} catch (ClassCastException e) {
			handleRestoreException(
				"restoreData() - Could not read dump file, invalid format. Project: " + project.getProjectUID(), e,
				"InvalidXMLException");
		} catch (EXDecoderException e) {
			handleRestoreException(
				"restoreData() - Could not read dump file, invalid format. Project: " + project.getProjectUID(), e,
				"InvalidXMLException");
		} catch (JvmExternalResourceInteractionException e) {
			handleRestoreException(
				"ModuleLib.PersistencyAgent.restoreData() - Could not read dump file, file access error. Project: " + project.getProjectUID(), e,
				"InputOutputException");
		}
	}

	/**
	 * Always throws: it logs the message with its cause, then raises an EXServerException with the
	 * category "IOError" and the given ID, so callers never return normally after calling it.
	 */
	private void handleRestoreException(
			final String message, 
			final Exception exception,
			final String exceptionID
		) throws EXServerException {
		
		logger.error(message, exception);
		throw new EXServerException("IOError", exceptionID, message, exception);
	}
	
}
