/*
 * Serves the three configuration requests: reading the parameters of every configurable component,
 * replacing them, and offering the current log file for download. Components come from the
 * parameter manager and are handled through their encodable parameters. Writes are all-or-nothing:
 * new values are first staged on each component, then either all rolled back or all committed and
 * saved to file. Changing the configuration and downloading the log both need the caller to be an
 * administrator, checked through the user request handler.
 */
package de.welreren.psc.server.requesthandlers;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.util.FileHelper;
import de.welreren.lib.util.LogFileAppender;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.server.FileTransferServer;
import de.welreren.psc.server.IConfigurableComponent;
import de.welreren.psc.server.RHAbstractRequestHandler;
import de.welreren.psc.server.RequestBroker;
import de.welreren.psc.server.ServerParameterMgr;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.shared.message.EOConfigurableComponent;
import de.welreren.psc.shared.message.EOGroup;
import de.welreren.psc.shared.message.EOUser;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class RHConfigurationRequestHandler extends RHAbstractRequestHandler {

	private static final ILogger logger = Logger.getLogger(RHConfigurationRequestHandler.class);

	private ServerParameterMgr parameterManager;
	private FileTransferServer fileTransferServer;
	private RHUserRequestHandler userRequestHandler;
	
	/**
	 * Binds three sub-requests of the "Configuration" category to private methods of this handler;
	 * the list is handed to the broker once, during registration.
	 */
	private List<RHAbstractRequestHandler.ConcreteRequestHandlerImpl> getSupportedConcreteRequests() {
		return Arrays.asList(
			new RHAbstractRequestHandler.ConcreteRequestHandlerImpl("Configuration", "GetConfiguration") {

				public EncodableObjectBase handleBareRequest(EncodableObjectBase requestParameter, IRequestContext requestContext) throws EXServerException {
					return getConfiguration();
				}
			},
			new RHAbstractRequestHandler.ConcreteRequestHandlerImpl("Configuration", "SetConfiguration") {

				public EncodableObjectBase handleBareRequest(EncodableObjectBase requestParameter, IRequestContext requestContext) throws EXServerException {
					// Only the write path checks privileges here; the cast below expects the
					// request parameter to be a list of component configurations.
					if (!isAdmin(requestContext))
						throw new EXServerException("Privileges", "InsufficientPrivileges", "Only the administrator is allowed to change the configuration");
					return setConfiguration((EOList) requestParameter);
				}
			},
			new RHAbstractRequestHandler.ConcreteRequestHandlerImpl("Configuration", "getLogfilesDownloadIDs") {

				public EncodableObjectBase handleBareRequest(EncodableObjectBase requestParameter, IRequestContext requestContext) throws EXServerException {
					return getLogFilesDownloadIDs(requestContext);
				}
			}
		);
	}

	/**
	 * The handler is set up in two steps: this overload supplies the parameter manager, which both
	 * configuration operations use, and the other one registers the handler, after which requests
	 * can arrive.
	 */
	public void construct(ServerParameterMgr newParameterManager) {
		this.parameterManager = newParameterManager;
	}

	public void construct(RequestBroker requestBroker, FileTransferServer newFileTransferServer, RHUserRequestHandler newUserRequestHandler) throws EXServerException {
		this.fileTransferServer = newFileTransferServer;
		this.userRequestHandler = newUserRequestHandler;
		// The transfer server and user handler must be assigned before registering, because
		// requests routed through the broker use them.
		registerAtRequestBroker(requestBroker, getSupportedConcreteRequests());
	}

	/**
	 * Returns a list with at most one download ID. It is empty when no log appender is initialized
	 * or it reports no file name.
	 */
	private EOList<EOValue> getLogFilesDownloadIDs(IRequestContext requestContext) throws EXServerException {

		if (!isAdmin(requestContext))
			throw new EXServerException("Privileges", "InsufficientPrivileges", "Only the administrator is allowed to download the log file");

		EOList<EOValue> list = new EOList<EOValue>();
		LogFileAppender logFileAppender = LogFileAppender.getInstanceIfInitialized();
		String fileName = logFileAppender == null ? null : logFileAppender.getLogFileName();
		if (fileName != null) {
			File file = new File(fileName);
			File tmpFile = null;
			try {
				// The log is copied to a temporary file and the transfer is created for the copy,
				// so the transfer server never receives the live log file itself.
				tmpFile = File.createTempFile("log", null);
				FileHelper.copyFile(file, tmpFile);
				String downloadID = fileTransferServer.createDownloadFileTransfer(tmpFile, true, requestContext);
				if (downloadID != null)
					list.add(new EOValue(downloadID));
			} catch (IOException e) {
				// On a failed copy or transfer, the temporary file is removed before the error is
				// passed on as a server exception.
				if (tmpFile != null)
					tmpFile.delete();
				throw new EXServerException("IOError", "Exception", "Problems while downloading log file", e);
			}
		}
		return list;
	}

	/**
	 * A caller counts as administrator if the user name is exactly "Administrator" or one of the
	 * user's groups is named exactly "Administrators". Both comparisons are case-sensitive.
	 */
	private boolean isAdmin(IRequestContext context) throws EXServerException {
		EOUser user = context.getUserContext().getUser();

		if (user.getUserName().equals("Administrator"))
			return true;

		Iterator iterator = userRequestHandler.getGroupsOfUser(user, context).iterator();
		while (iterator.hasNext()) {
			EOGroup group = (EOGroup) iterator.next();
			if (group.getGroupName().equals("Administrators"))
				return true;
		}
		return false;
	}

	/**
	 * Each incoming entry is applied to every component whose parameter ID equals the entry's ID.
	 * Entries that match no ID are ignored. If any component rejects its values, every component
	 * is rolled back and the request list is returned unchanged. Example: with two entries where
	 * the first is accepted and the second rejected, the first is rolled back too.
	 */
	private EncodableObjectBase setConfiguration(EOList<EOConfigurableComponent> setConfigList){
		boolean rejected = false;
		List<? extends IConfigurableComponent> configurableComponents = parameterManager.getConfigurableComponents();

		for (int i = 0; i < setConfigList.size(); i++) {
			EOConfigurableComponent inCompData = setConfigList.get(i);
			String compID = inCompData.getID();

			for (int j = 0; j < configurableComponents.size(); j++) {
				IConfigurableComponent comp = configurableComponents.get(j);

				if (comp.getEncodableParameters().getID().equals(compID)) {
					if (!comp.setEncodableParameters(inCompData))
						rejected = true;
				}
			}
		}

		// Rollback runs on all components, including those that received no new values.
		if (rejected) {
			for (int j = 0; j < configurableComponents.size(); j++) {
				IConfigurableComponent comp = configurableComponents.get(j);
				comp.rollbackNewParameters();
			}
			return setConfigList;

		} else {
			for (int j = 0; j < configurableComponents.size(); j++) {
				IConfigurableComponent comp = configurableComponents.get(j);
				comp.commitNewParameters();
			}

			// after the parameters are updated of the components, commit the parameters, i.e. write them to file.
			try {
				// A failed save is only logged. The committed values stay active in memory and are
				// still returned to the caller.
				parameterManager.commitParameters();
			} catch (IOException e) {
				logger.error("setConfiguration() - Saving parameter file failed.", e);
			}

			// The reply lists the parameters of every component after the commit, not just the
			// ones that were sent.
			EOList<EOConfigurableComponent> returnConfigList = new EOList<EOConfigurableComponent>();

			for (int j = 0; j < configurableComponents.size(); j++) {
				IConfigurableComponent comp = configurableComponents.get(j);
				returnConfigList.add(comp.getEncodableParameters());
			}

			return returnConfigList;
		}
	}

	private EOList<EOConfigurableComponent> getConfiguration(){
		List<? extends IConfigurableComponent> configurableComponents = parameterManager.getConfigurableComponents();
		EOList<EOConfigurableComponent> configList = new EOList<EOConfigurableComponent>(configurableComponents.size());

		for (IConfigurableComponent comp : configurableComponents) {
			configList.add(comp.getEncodableParameters());
		}
		return configList;
	}

}
