/*
 * Serves versioned project data by pairing a current-state handler, which owns the live table,
 * with a history table that keeps one row per committed version. A commit first goes through the
 * delegate's creation and modification path. Each created or modified item is then flagged
 * historic, its link logs are pinned to concrete version numbers, and it is appended to the
 * history table. Deletions touch only the current state. The delegate's request list is extended
 * with handlers for fetching one historic version, listing all versions of an item, and committing
 * through this class. Project-wide delete and clone run on the delegate first and then on the
 * history table.
 */
package com.velrevia.cockpit.frame.server;

import com.velrevia.cockpit.frame.server.database.DBGenericCockpitProjectDataTableManager;
import com.velrevia.cockpit.frame.shared.dump.DumpLogFileEncoder;
import com.velrevia.cockpit.frame.shared.dump.EOCockpitProjectDataContainerEncoder;
import com.velrevia.cockpit.frame.shared.message.EOCockpitProjectData;
import com.velrevia.cockpit.frame.shared.message.EOCommitParameter;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.EOGetHistoricItemParameter;
import com.velrevia.cockpit.frame.shared.message.EOLinkLog;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.sequential.processing.IEOProcessor;
import de.welreren.psc.server.RHAbstractRequestHandler;
import de.welreren.psc.server.RequestBroker;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AbstractRHVersionedCockpitProjectData<T extends EOCockpitProjectData> extends RHAbstractRequestHandler implements IFrameDeletionListener {

	/**
	 * When true, history rows are grouped by data type ID and the dump writes one container per
	 * type; when false a single fixed container ID is used.
	 */
	private final boolean multipleDataTypes;

	private final String messageGroup;
	private final String messageSubID_GetHistoricItem;
	private final String messageSubID_GetAllHistoricVersions;
	private final String messageSubID_Commit;

	private final DBGenericCockpitProjectDataTableManager<T> historyTableManager;
	/**
	 * Owns the current-state table; every read of current data and the first half of each commit
	 * go through it.
	 */
	private final AbstractRHCockpitProjectData<T> currentDataRequestHandler;

	public AbstractRHVersionedCockpitProjectData(
			boolean multipleDataTypes, String currentStateTableName, String historyTableName,
			String messageGroup,
			String messageSubID_GetAll,
			String messageSubID_Commit,
			String messageSubID_GetHistoricItem,
			String messageSubID_GetAllHistoricVersions) {

		this.multipleDataTypes = multipleDataTypes;

		this.messageGroup = messageGroup;
		this.messageSubID_GetHistoricItem = messageSubID_GetHistoricItem;
		this.messageSubID_GetAllHistoricVersions = messageSubID_GetAllHistoricVersions;
		this.messageSubID_Commit = messageSubID_Commit;

		historyTableManager = new DBGenericCockpitProjectDataTableManager<T>(multipleDataTypes, true, historyTableName);

		// Built with the same message group and commit sub-ID as this handler, so both refer to
		// the same commit message.
		currentDataRequestHandler = new AbstractRHCockpitProjectData<T>(
				multipleDataTypes, currentStateTableName,
				messageGroup,
				messageSubID_GetAll,
				messageSubID_Commit);
	}

	public final void construct(RequestBroker requestBroker) throws EXServerException {
		// The handler list is built anew on each call from the delegate's list plus the versioned
		// handlers below.
		registerAtRequestBroker(requestBroker, getSupportedConcreteRequests());
	}

	private List<SingleTransactionConcreteRequestHandlerImpl> getSupportedConcreteRequests() {

		// The delegate's list is fetched with false and then extended in place with add, so the
		// returned list must be mutable.
		List<SingleTransactionConcreteRequestHandlerImpl> supportedRequests = currentDataRequestHandler.getSupportedConcreteRequests(false);

		supportedRequests.add(
				new SingleTransactionConcreteRequestHandlerImpl(this.messageGroup, messageSubID_GetHistoricItem) {
					@Override
					public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
						return handleGetHistoricItemRequest(requestParameter, context);
					}
				}
				);

		supportedRequests.add(
				new SingleTransactionConcreteRequestHandlerImpl(this.messageGroup, messageSubID_GetAllHistoricVersions) {
					@Override
					public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
						return handleGetAllHistoricVersionsRequest(requestParameter, context);
					}
				}
				);

		// Commit requests are routed to handleCommitRequest so that history rows are written along
		// with the current-state update.
		supportedRequests.add(
				new SingleTransactionConcreteRequestHandlerImpl(this.messageGroup, messageSubID_Commit) {
					@Override
					public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
						return handleCommitRequest(requestParameter, context);
					}
				}
				);
		return supportedRequests;
	}

	@SuppressWarnings("unchecked")
	private T handleGetHistoricItemRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
		assert requestParameter != null : "requestParameter must not be null";
		assert context != null : "context must not be null";

		// The request parameter must be an EOGetHistoricItemParameter, otherwise the cast throws
		// ClassCastException; the version field selects one row among the item's history.
		EOGetHistoricItemParameter parameter = (EOGetHistoricItemParameter) requestParameter;
		String projectUID = parameter.getProjectUID();
		String dataUID = parameter.getDataUID();
		int version = parameter.getVersion();
		try {
			T historicItem = historyTableManager.getData(projectUID, dataUID, version, context);
			return historicItem;
		} catch (EXDatabaseException e) {
			// Database failures are reported as SeriousErrorException/DatabaseError, passing only
			// the message text.
			throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
		}

	}

	private EOList<T> handleGetAllHistoricVersionsRequest(EncodableObjectBase reqParam, IRequestContext rc) throws EXServerException {
		assert reqParam != null;
		assert rc != null;

		// Reuses the single-item parameter type; only the project and data UIDs are read, and the
		// version is ignored.
		EOGetHistoricItemParameter parameter = (EOGetHistoricItemParameter) reqParam;

		try {
			EOList<T> versions = historyTableManager.getAllVersionsOfData(parameter.getProjectUID(), parameter.getDataUID(), rc);

			// Sorts oldest first by modification count, e.g. rows with counts 3, 1, 2 come back as
			// 1, 2, 3.
			Collections.sort(versions, new Comparator<T>() {
				public int compare(T o1, T o2) {
					return o1.getModCount() - o2.getModCount();
				}
			});

			return versions;
		} catch (EXDatabaseException e) {
			throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
		}
	}

	private EncodableObjectBase handleCommitRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {

		@SuppressWarnings("unchecked")
		EOCommitParameter<T> parameter = (EOCommitParameter<T>) requestParameter;

		EOFrameDataModification<? extends T> commit = parameter.getCommitModifications();
		EOCommitCountAndCommitInformation commitInformation = parameter.getCommitInformation();

		// The committed items are changed in place during the commit, and the same modification
		// object is returned as the response, so the caller receives the updated items.
		executeCommit(commit, commitInformation, context);

		return commit;
	}

	/**
	 * Creations and modifications are handled before deletions, both in the caller's request
	 * context.
	 */
	final public void executeCommit(EOFrameDataModification<? extends T> commit, EOCommitCountAndCommitInformation commitInformation, IRequestContext context) throws EXServerException {
		executeCommit_creationsAndModifications(commit, commitInformation, context);
		executeCommit_deletions(commit, context);
	}

	final public void executeCommit_creationsAndModifications(EOFrameDataModification<? extends T> commit, EOCommitCountAndCommitInformation commitInformation, IRequestContext context) throws EXServerException {
		// The delegate writes the current state first; the history copies are then inserted from
		// the same item objects.
		currentDataRequestHandler.executeCommit_creationsAndModifications(commit, commitInformation, context);

		insertNewVersions(commit.getCreatedData(), context);
		insertNewVersions(commit.getModifiedData(), context);

		// insertNewVersions leaves each item flagged historic; resetting the flag makes the
		// objects that go back to the caller read as current items again.
		for (T item : commit.getCreatedData()) {
			item.setIsHistoricItem(false);
		}
		for (T item : commit.getModifiedData()) {
			item.setIsHistoricItem(false);
		}
	}

	/**
	 * Deletions go to the current-state table only; existing history rows stay.
	 */
	final public void executeCommit_deletions(EOFrameDataModification<? extends T> commit, IRequestContext context) throws EXServerException {
		currentDataRequestHandler.executeCommit_deletions(commit, context);
	}

	/**
	 * Flags each item historic, rewrites its link log versions, then stores all items in one
	 * addData call.
	 */
	private void insertNewVersions(Collection<? extends T> items, IRequestContext context) throws EXServerException {
		assert items != null : "items list must not be null";

		for (T item : items) {
			item.setIsHistoricItem(true);
			updateLinks(item, context);
		}

		try {
			// Encoder failures become UnknownException with the cause attached; database failures
			// become DatabaseError.
			historyTableManager.addData(items, context);
		} catch (EXEncoderException e) {
			throw new EXServerException("UnknownException", "UnknownException", e.getLocalizedMessage(), e);
		} catch (EXDatabaseException e) {
			throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
		}
	}

	@SuppressWarnings("unchecked")
	private void updateLinks(T item, IRequestContext rc) throws EXServerException {
		for (EOLinkLog link : item.getInLinkLogs()) {
			link.setLinkableObjectVersion(item.getModCount());

			if (link.getModuleDataVersion() != -1) {
				T currentItem = currentDataRequestHandler.getData(link.getProjectUID(), link.getModuleDataUID(), rc);
				if (currentItem != null) {
					link.setModuleDataVersion(currentItem.getModCount());
				} else {
					throw new EXServerException("SeriousErrorException", "Exception", "A committed item contains a link log linking it to another versioned item, which can not be found in this request handler. Probably it is handled by another request handler. But this case is not yet supported by the Cockpit server.");
				}
			}
		}
		// Mirrors the loop above with the roles swapped: this item is the module data end and the
		// linkable object is the far end.
		for (EOLinkLog link : item.getOutLinkLogs()) {
			link.setModuleDataVersion(item.getModCount());

			if (link.getLinkableObjectVersion() != -1) {
				T currentItem = currentDataRequestHandler.getData(link.getProjectUID(), link.getLinkableObjectUID(), rc);
				if (currentItem != null) {
					link.setLinkableObjectVersion(currentItem.getModCount());
				} else {
					throw new EXServerException("SeriousErrorException", "Exception", "A committed item contains a link log linking it to another versioned item, which can not be found in this request handler. Probably it is handled by another request handler. But this case is not yet supported by the Cockpit server.");
				}
			}
		}
	}

	/**
	 * Writes every history row of the project into the dump encoder, one container per data type
	 * ID, handing rows to the encoder one at a time through a processor callback.
	 */
	public void getAllHistoricVersions(String projectUID, DumpLogFileEncoder historyDumpFileEncoder, IRequestContext rc) throws EXServerException, EXEncoderException {
		assert projectUID != null;
		assert rc != null;

		Collection<String> dataTypeIDs;
		if (multipleDataTypes) {
			try {
				dataTypeIDs = historyTableManager.getContainedDataTypes(projectUID, rc);
			} catch (EXDatabaseException e) {
				throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
			}
		} else {
			// Single-type tables still need a container ID for the dump, so a fixed placeholder is
			// used.
			dataTypeIDs = Collections.singleton("only_a_single_datatype");
		}

		for (final String dataTypeID : dataTypeIDs) {

			// processEO cannot throw the checked EXEncoderException, so the first failure is
			// parked in this one-element array and rethrown after the database read returns.
			final EXEncoderException[] encoderExceptionContainer = new EXEncoderException[1];

			final EOCockpitProjectDataContainerEncoder containerEncoder = historyDumpFileEncoder.beginCockpitProjectDataContainer(dataTypeID);
			IEOProcessor<T> itemProcessor = new IEOProcessor<T>() {

				public void processEO(T item) {
					// Once a write has failed, all later items of this data type are skipped.
					if (encoderExceptionContainer[0] == null) {
						try {
							containerEncoder.writeItem(item);
						} catch (EXEncoderException e) {
							encoderExceptionContainer[0] = e;
						}
					}
				}
			};

			try {
				if (multipleDataTypes) {
					historyTableManager.getAllData(projectUID, dataTypeID, itemProcessor, rc);
				} else {
					historyTableManager.getAllData(projectUID, itemProcessor, rc);
				}
				if (encoderExceptionContainer[0] != null) {
					throw encoderExceptionContainer[0];
				}
			} catch (EXDatabaseException e) {
				throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
			} finally {
				// The container is closed on every path, including database and encoder failures.
				containerEncoder.end();
			}
		}
	}

	/**
	 * Writes the item into the history table only, reassigned to the given project; the
	 * current-state table is not touched.
	 */
	public void restoreHistoricItem(String projectUID, T item, IRequestContext rc) throws EXServerException {
		item.setProjectUID(projectUID);
		try {
			historyTableManager.addData(Collections.singleton(item), rc);
		} catch (EXEncoderException e) {
			throw new EXServerException("UnknownException", "UnknownException", e.getLocalizedMessage(), e);
		} catch (EXDatabaseException e) {
			throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
		}
	}

	public void deleteAllDataOfProject(String projectUID, IRequestContext rc) throws EXServerException {
		// Current data of the project is removed first, then its history rows.
		currentDataRequestHandler.deleteAllDataOfProject(projectUID, rc);
		try {
			historyTableManager.deleteAllOfProject(projectUID, rc);
		} catch (EXDatabaseException e) {
			throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
		}
	}

	public void cloneDataOfProject(String originalProjectUID, String newProjectUID, boolean cloneVersionedData, IRequestContext context) throws EXServerException {

		assert context != null : "context can't be null";
		assert originalProjectUID != null : "originalProjectUID can't be null";
		assert newProjectUID != null : "newProjectUID can't be null";

		// The delegate also receives cloneVersionedData; history rows are copied here only when it
		// is true.
		currentDataRequestHandler.cloneDataOfProject(originalProjectUID, newProjectUID, cloneVersionedData, context);

		if (cloneVersionedData) {
			try {
				// All history rows of the source project are loaded, given the new project UID in
				// place, and inserted again with no other change made here.
				EOList<T> allItems = historyTableManager.getAllData(originalProjectUID, context);
				for (T item : allItems) {
					item.setProjectUID(newProjectUID);
				}
				historyTableManager.addData(allItems, context);
			} catch (EXEncoderException e) {
				throw new EXServerException("UnknownException", "UnknownException", e.getLocalizedMessage(), e);
			} catch (EXDatabaseException e) {
				// Unlike the other methods, database errors here map to frame.database/sql_error
				// and keep the cause.
				throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
			}
		}
	}

	/**
	 * Reads current state only, never history rows.
	 */
	public EOList<T> getAllData(String projectUID, IRequestContext requestContext) throws EXServerException {
		return currentDataRequestHandler.getAllData(projectUID, requestContext);
	}

	/**
	 * Passed straight to the delegate, so no history rows are written for these items.
	 */
	public void addDataAsIs(Collection<? extends T> createdItems, IRequestContext context) throws EXServerException {
		currentDataRequestHandler.addDataAsIs(createdItems, context);
	}
}
