/*
 * Builds requesters that fetch from the server all module data of one type in the agent's project.
 * construct must run first, because the requester reads the project UID from the stored agent when
 * createRequest is called, not when the requester is built. The request sends the project UID and
 * the type ID as two named string parameters. handleResponse passes a list result straight
 * through; otherwise it logs a warning and returns an empty list.
 */
package com.velrevia.cockpit.modulelib2.client.core.project;

import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.frame.client.project.modules.IRequesterForServerData;
import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOEncodableObjectWithRole;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.shared.message.EOClientRequest;
import de.welreren.psc.shared.message.EOServerResponse;

public class ServerProxy {
	private static final ILogger logger = Logger.getLogger(ServerProxy.class);

	private IModuleProjectAgent projectAgent;

	public void construct(final IModuleProjectAgent p_projectAgent) {
		assert p_projectAgent != null;

		this.projectAgent = p_projectAgent;
	}

	public IRequesterForServerData getRequesterToGetModuleDataFromServer(final String dataTypeID) {
		// The returned requester holds on to dataTypeID and this proxy, and each createRequest
		// call builds a fresh request.
		return new IRequesterForServerData() {
			@Override
			public EOClientRequest createRequest() {
				EOClientRequest eoClientRequest;

				assert dataTypeID != null : "dataTypeUID is null";

				// send request for all module data of the given type
				final EOList<EOEncodableObjectWithRole> reqParam = new EOList<EOEncodableObjectWithRole>();

				// The role names mark which value is the project UID and which is the type ID.
				reqParam.add(new EOString(projectAgent.getProjectUID(), "parameter.1"));
				reqParam.add(new EOString(dataTypeID, "parameter.2"));
				eoClientRequest = new EOClientRequest("modulelib.standardmoduledata", "modulelib.getdataoftype", reqParam);

				return eoClientRequest;
			}

			@Override
			public EOList<? extends EOModuleData> handleResponse(final EOServerResponse response) {
				assert response != null : "eoServerResponse is null";

				final EOList<? extends EOModuleData> allModuleDataItemsOfType = new EOList<EOModuleData>();

				final EncodableObjectBase responseData = response.getResponseData();
				// A list is returned as it is, cast without checking the types of its elements.
				if (responseData instanceof EOList) {
					return (EOList<? extends EOModuleData>) responseData;
				}

				if (responseData != null) {
					logger.warn("Unexpected type of response for \"get all\" request: " + responseData.getClass().getName());
				}
				else {
					logger.warn("Null response for \"get all\" request");
				}

				// Callers receive an empty list, never null, when the response is missing or has
				// an unexpected type.
				return allModuleDataItemsOfType;
			}
		};
	}
}
