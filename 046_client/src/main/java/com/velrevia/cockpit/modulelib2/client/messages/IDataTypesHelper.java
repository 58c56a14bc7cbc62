/*
 * Adds to the core data type queries: membership checks, the split of documentation types into
 * root and non-root, combined type sets, custom-property sets and child lookup by parent type ID.
 */
package com.velrevia.cockpit.modulelib2.client.messages;

import java.util.Collection;

public interface IDataTypesHelper extends IDataTypesHelper_Core {

	
	public boolean isAdministrativeDataType(final String typeID);

	public boolean isDocumentationDataType(final String typeID);

	public Collection<String> getRootDocumentationDataTypes();

	public Collection<String> getNonRootDocumentationDataTypes();

	public Collection<String> getAllTrueDataTypes();

	public Collection<String> getAllDataTypes();

	public Collection<String> getCustomPropertyDataTypes();

	public Collection<String> getDocumentationCustomPropertyDataTypes();

	public Collection<String> getChildTypeIDs(final String parentTypeID);
}
