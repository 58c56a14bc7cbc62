/*
 * Stores and serves links between project items through the link table manager. construct
 * registers two requests: fetching all links of a project and committing a modification container.
 * A commit applies additions, then deletions, then removes links of deleted items, and trims from
 * the container the entries the table did not accept, so the caller sees what took effect. Further
 * methods support project deletion, cloning and restoring dumped links.
 */
package com.velrevia.cockpit.frame.server;

import com.velrevia.cockpit.frame.server.database.DBLinkTableMgr;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.frame.shared.message.EOLinkModificationContainer;
import com.velrevia.cockpit.frame.shared.message.EOLinkedItemDeletion;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.server.RHAbstractRequestHandler;
import de.welreren.psc.server.RequestBroker;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class RHLinkRequestHandler extends RHAbstractRequestHandler {

	/**
	 * Set by construct; every database step in this class goes through it.
	 */
	private DBLinkTableMgr linkTableMgr;

	private List<SingleTransactionConcreteRequestHandlerImpl> getSupportedConcreteRequests() {
		return Arrays.asList(
			new SingleTransactionConcreteRequestHandlerImpl("frame.link", "frame.GetAllLinks") {
				// The request parameter must be a plain value holding the project UID.
				public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
					return getAllLinks(requestParameter, context);
				}
			},

			new SingleTransactionConcreteRequestHandlerImpl("frame.link", "frame.ModifyLinks") {
				@Override
				public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
					return commitLinkModifications((EOLinkModificationContainer)requestParameter, context);
				}
			});
	}


	/**
	 * Must run before any request is handled; it stores the table manager and registers both
	 * handlers with the broker.
	 */
	public void construct(RequestBroker requestBroker, DBLinkTableMgr linkTableMgr) throws EXServerException {
		assert (requestBroker != null) : "requestBroker must not be null";

		this.linkTableMgr = linkTableMgr;

		registerAtRequestBroker(requestBroker, getSupportedConcreteRequests());
	}

	/**
	 * Commits each container in list order and returns the trimmed containers in the same order.
	 */
	protected EOList<EOLinkModificationContainer> commitLinkModifications(EOList<EOLinkModificationContainer> modifications, IRequestContext context)
			throws EXServerException {

		EOList<EOLinkModificationContainer> committedModifications = new EOList<>(modifications.size());

		for (EOLinkModificationContainer container : modifications) {
			committedModifications.add(commitLinkModifications(container, context));
		}

		return committedModifications;
	}

	/**
	 * Invoked via request broker
	 */
	private EOLinkModificationContainer commitLinkModifications(EOLinkModificationContainer requestParameter, IRequestContext context) throws EXServerException {
		assert requestParameter != null : "requestParameter must not be null";
		assert context != null : "context must not be null";

		// The container is changed in place and returned, so the caller's object and the result
		// are the same instance.
		EOLinkModificationContainer modifications = requestParameter;

		// Process additions
		for (Iterator<? extends EOLink> additions = modifications.getInsertLinks().iterator(); additions.hasNext();) {
			EOLink link = additions.next();
			try {
				// When addLink returns false the link is dropped from the insert list, so the
				// returned container lists only links the table accepted.
				if (!linkTableMgr.addLink(link, context)) {
					additions.remove();
				}
			} catch (EXDatabaseException e) {
				throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
			}
		}

		// Process deletions
		for (Iterator<? extends EOLink> deletions = modifications.getDeleteLinks().iterator(); deletions.hasNext();) {
			EOLink link = deletions.next();
			try {
				// A link that is not in the table stays in the delete list; only an existing link
				// whose delete returns false is removed.
				if (linkTableMgr.linkExists(link, context) && !linkTableMgr.deleteLink(link, context)) {
					deletions.remove();
				}
			} catch (EXDatabaseException e) {
				throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
			}
		}

		// Delete links for deleted objects
		for (EOLinkedItemDeletion deletion : modifications.getDeletedLinkedItems()) {
			try {
				// For each deleted item, links are removed both where it is the linkable object
				// and where it is the module data item, within the item's project.
				linkTableMgr.deleteLinksForLinkableObject(deletion.getProjectUID(), deletion.getLinkedItemUID(), context);
				linkTableMgr.deleteLinksForModuleDataItem(deletion.getProjectUID(), deletion.getLinkedItemUID(), context);
			} catch (EXDatabaseException e) {
				throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
			}
		}

		return modifications;
	}

	protected EOList<EOLink> getAllLinks(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
		assert requestParameter != null : "requestParameter can't be null";
		assert context != null : "context can't be null";

		// Accepts only a plain value holding the project UID.
		String projectUID = ((EOValue)requestParameter).getValue();

		return getAllLinks(projectUID, context);
	}

	protected EOList<EOLink> getAllLinks(String projectUID, IRequestContext context) throws EXServerException {
		assert projectUID != null : "projectUID can't be null";
		assert context != null : "context can't be null";

		try {
			return linkTableMgr.getAllLinksForProject(projectUID, context);
		} catch (EXDatabaseException e) {
			throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
		}
	}

	public boolean addDumpedLink(EOLink link, IRequestContext context) throws EXServerException {
		try {
			// The result of addLink is passed through, so callers can tell whether the dumped link
			// was stored.
			return linkTableMgr.addLink(link, context);
		} catch (EXDatabaseException e) {
			throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
		}
	}

	public void deleteProject(String projectUID, IRequestContext context) throws EXServerException {
		assert projectUID != null : "projectUID must not be null";
		assert context != null : "context must not be null";

		try {
			linkTableMgr.deleteLinksOfProject(projectUID, context);
		} catch (EXDatabaseException e) {
			throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Copies every link of the original project into the new project, rewriting project UIDs
	 * first; the result of addLink is not checked.
	 */
	protected void cloneDataOfProject(String originalProjectUID, String newProjectUID, IRequestContext context) throws EXServerException {
		assert context != null : "context can't be null";
		assert originalProjectUID != null : "originalProjectUID can't be null";
		assert newProjectUID != null : "newProjectUID can't be null";

		try {
			EOList<EOLink> links = linkTableMgr.getAllLinksForProject(originalProjectUID, context);

			for (EOLink link : links) {
				refreshProjectUIDForLink(link, originalProjectUID, newProjectUID);
				linkTableMgr.addLink(link, context);
			}

		} catch (EXDatabaseException e) {
			throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e);
		}

	}

	/**
	 * With a null original UID the link is left unchanged. Example: original "P1", new "P2",
	 * linkable object UID "P1" and module data UID "X" become "P2" and "X", and the link's project
	 * UID becomes "P2".
	 */
	public void refreshProjectUIDForLink(EOLink link, String originalProjectUID, String newProjectUID) {
		if (originalProjectUID != null) {

			// Each end is compared with the original project UID on its own; only an end equal to
			// it is replaced.
			if (link.getLinkableObjectUID().equals(originalProjectUID)) {
				link.setLinkableObjectUID(newProjectUID);
			}

			if (link.getModuleDataUID().equals(originalProjectUID)) {
				link.setModuleDataUID(newProjectUID);
			}

			link.setProjectUID(newProjectUID);
		}
	}
}
