package com.velrevia.cockpit.frame.client.project.core.links;

import com.velrevia.cockpit.frame.client.project.core.links.linkeddataaccess.ILinkedDataAccessFacade;

import java.util.HashMap;
import java.util.Map;

/**
 * The facades of the data types that links start or end at, by data type ID. A later facade for
 * a data type replaces the earlier one.
 */
public class LinkedDataAccessFacadeRegistry {

	private final Map<String, ILinkedDataAccessFacade> map_dataTypeID_facade = new HashMap<String, ILinkedDataAccessFacade>();

	public void addLinkedDataAccessFacade(final ILinkedDataAccessFacade linkedDataAccessFacade) {
		this.map_dataTypeID_facade.put(linkedDataAccessFacade.getDataTypeID(), linkedDataAccessFacade);
	}

	public boolean contains(final String dataTypeID) {
		return this.map_dataTypeID_facade.containsKey(dataTypeID);
	}

	/**
	 * Null when no facade is registered for the data type.
	 */
	public ILinkedDataAccessFacade getLinkedDataAccessFacade(final String dataTypeID) {
		return this.map_dataTypeID_facade.get(dataTypeID);
	}
}
