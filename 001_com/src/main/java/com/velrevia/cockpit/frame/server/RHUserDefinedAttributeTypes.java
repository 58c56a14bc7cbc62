/*
 * Serves and maintains the user-defined attribute types of a project, storing them through a
 * DBUserDefinedAttributeTypesManager created in construct. construct must run first, since every
 * other method uses that manager. It registers one request, "frame.userdefinedattributetypes.get",
 * which reads a project UID from its parameter and answers with all attribute types of that
 * project. The add, modify, delete, delete-all and clone methods are not registered as requests
 * here and run against the same manager. Each method turns the library's database and encoder
 * exceptions into EXServerException, so callers handle only one exception type.
 */
package com.velrevia.cockpit.frame.server;

import com.velrevia.cockpit.frame.server.database.DBUserDefinedAttributeTypesManager;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.EOUserDefinedAttributeType;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.server.RHAbstractRequestHandler;
import de.welreren.psc.server.RequestBroker;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.Arrays;
import java.util.List;

public class RHUserDefinedAttributeTypes extends RHAbstractRequestHandler {

	/**
	 * Null until construct runs; each method below dereferences it.
	 */
	private DBUserDefinedAttributeTypesManager tableManager;

	public RHUserDefinedAttributeTypes() {
		super();
	}

	/**
	 * Builds the list of concrete requests handed to the broker, here one entry keyed by a group
	 * string and a request name.
	 */
	private List<SingleTransactionConcreteRequestHandlerImpl> getSupportedConcreteRequests() {
		return Arrays.asList(new SingleTransactionConcreteRequestHandlerImpl("frame.userdefinedattributetypes", "frame.userdefinedattributetypes.get") { //$NON-NLS-1$ //$NON-NLS-2$
			@Override
			public EncodableObjectBase handleRequest(final EncodableObjectBase requestParameter, final IRequestContext context) throws EXServerException {
				// The cast requires the request parameter to be an EOValue, otherwise a
				// ClassCastException is thrown; its string value is used as the project UID.
				final EOValue value = (EOValue) requestParameter;
				final String projectUID = value.getValue();

				return getAllAttributeTypes(projectUID, context);
			}
		});
	}

	public void construct(final RequestBroker requestBroker) throws EXServerException {
		// The manager is assigned before registration, so a request handled after registration
		// finds it set.
		tableManager = new DBUserDefinedAttributeTypesManager();

		registerAtRequestBroker(requestBroker, getSupportedConcreteRequests());
	}

	/**
	 * Inserts the given types in list order and returns a new list of those inserted; a null list
	 * gives an empty result. The first failure ends the loop with an exception, so no list is
	 * returned even though earlier items already went through insertAttributeType.
	 */
	public EOList<EOUserDefinedAttributeType> addAttributeTypes(final EOList<EOUserDefinedAttributeType> attributeTypes, final IRequestContext context) throws EXServerException {
		final EOList<EOUserDefinedAttributeType> added = new EOList<EOUserDefinedAttributeType>();

		if (attributeTypes != null) {
			for (final EOUserDefinedAttributeType attributeType : attributeTypes) {
				try {
					tableManager.insertAttributeType(attributeType, context);
				} catch (final EXEncoderException e) {
					// Encoder failures keep the original exception as cause, while database
					// failures pass on only its localized message.
					throw new EXServerException("UnknownException", "UnknownException", e.getLocalizedMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
				} catch (final EXDatabaseException e) {
					throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage()); //$NON-NLS-1$ //$NON-NLS-2$
				}
				// Added only after insertAttributeType returned without throwing.
				added.add(attributeType);
			}
		}
		return added;
	}

	/**
	 * Returns only the types whose update changed at least one row: for three types where the
	 * second matches no stored row, the result holds the first and third.
	 */
	public EOList<EOUserDefinedAttributeType> modifyAttributeTypes(final EOList<EOUserDefinedAttributeType> attributeTypes, final IRequestContext context)
	throws EXServerException {
		final EOList<EOUserDefinedAttributeType> modified = new EOList<EOUserDefinedAttributeType>();

		if (attributeTypes != null) {
			for (final EOUserDefinedAttributeType userDefinedAttributeType : attributeTypes) {
				final EOUserDefinedAttributeType attr = userDefinedAttributeType;
				try {
					final int rowsAffected = tableManager.updateAttributeType(attr, context);

					if (rowsAffected > 0) {
						modified.add(attr);
					}
				} catch (final EXDatabaseException e) {
					throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage()); //$NON-NLS-1$ //$NON-NLS-2$
				} catch (final EXEncoderException e) {
					throw new EXServerException("UnknownException", "UnknownException", e.getLocalizedMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		return modified;
	}

	/**
	 * Like modifyAttributeTypes, an ID is returned only when its delete removed at least one row;
	 * IDs that match nothing are left out without error.
	 */
	public EOList<EOAttributeTypeID> deleteAttributeTypes(final EOList<EOAttributeTypeID> attributeTypesToDelete, final String projectUID, final IRequestContext context)
	throws EXServerException {
		final EOList<EOAttributeTypeID> deletedAttributeTypes = new EOList<EOAttributeTypeID>();

		if (attributeTypesToDelete != null) {
			for (final EOAttributeTypeID attributeTypeID : attributeTypesToDelete) {
				try {
					final int rowsAffected = tableManager.deleteAttributeType(attributeTypeID, projectUID, context);

					if (rowsAffected > 0) {
						deletedAttributeTypes.add(attributeTypeID);
					}

				} catch (final EXDatabaseException e) {
					throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage()); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		return deletedAttributeTypes;
	}

	/**
	 * Removes every attribute type of the project; the number of affected rows is not reported.
	 */
	public void deleteAllOfProject(final String projectUID, final IRequestContext context) throws EXServerException {
		try {
			tableManager.deleteAllOfProject(projectUID, context);
		} catch (final EXDatabaseException e) {
			throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Returns the manager's list for the project unchanged.
	 */
	public EOList<EOUserDefinedAttributeType> getAllAttributeTypes(final String projectUID, final IRequestContext context) throws EXServerException {

		EOList<EOUserDefinedAttributeType> result;

		try {
			result = tableManager.getAllAttributeTypes(projectUID, context);
		} catch (final EXDatabaseException e) {
			throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return result;
	}

	/**
	 * Copies every attribute type of one project into another by reading them, changing their
	 * project UID and inserting them again. The assertions run only when the JVM has assertions
	 * enabled. Database failures here become "frame.database"/"sql_error" with the cause attached,
	 * unlike the other methods.
	 */
	protected void cloneDataOfProject(final String originalProjectUID, final String newProjectUID, final IRequestContext context) throws EXServerException {
		assert context != null : "context can't be null"; //$NON-NLS-1$
		assert originalProjectUID != null : "originalProjectUID can't be null"; //$NON-NLS-1$
		assert newProjectUID != null : "newProjectUID can't be null"; //$NON-NLS-1$

		try {
			final EOList<EOUserDefinedAttributeType> attributeTypes = tableManager.getAllAttributeTypes(originalProjectUID, context);

			for (final EOUserDefinedAttributeType userDefinedAttributeType : attributeTypes) {
				final EOUserDefinedAttributeType attr = userDefinedAttributeType;
				// Must precede the insert so the row is written under the new project; it changes
				// the fetched objects, not the original project's rows.
				attr.setProjectUID(newProjectUID);
				tableManager.insertAttributeType(attr, context);
			}
		} catch (final EXEncoderException e) {
			throw new EXServerException("UnknownException", "UnknownException", e.getLocalizedMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (final EXDatabaseException e) {
			throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
