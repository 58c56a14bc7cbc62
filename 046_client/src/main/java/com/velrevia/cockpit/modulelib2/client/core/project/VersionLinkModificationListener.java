/*
 * Turns link additions and deletions into property-modified notices on the module data item that
 * each link concerns; subclasses pick out that item through extractItem. A batch runs inside one
 * model transaction, and each per-link notice runs its own transaction from within it. Nothing is
 * reported while the model's import is running. informDuringServerUpdate returns false, asking not
 * to be called during server updates.
 */
package com.velrevia.cockpit.modulelib2.client.core.project;

import com.velrevia.cockpit.frame.client.project.core.links.ILinkModificationListener;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import java.util.Collection;

public abstract class VersionLinkModificationListener implements ILinkModificationListener {

	private final IModel dataMgr;

	public VersionLinkModificationListener(final IModel dataMgr) {
		this.dataMgr = dataMgr;
	}

	@Override
	public void linkAdded(final EOLink link) {
		handleLinkModification(link);
	}

	@Override
	public void linkDeleted(final EOLink link) {
		handleLinkModification(link);
	}

	@Override
	public boolean informDuringServerUpdate() {
		return false;
	}

	@Override
	public void linksAdded(final Collection<EOLink> links) {
		// One transaction around the loop groups all per-link changes of the batch.
		dataMgr.getModelTransactionManager().executeTransaction(new Runnable() {
			@Override
			public void run() {
				for (final EOLink link : links) {
					linkAdded(link);
				}
			}
		});
	}

	@Override
	public void linksDeleted(final Collection<EOLink> links) {
		dataMgr.getModelTransactionManager().executeTransaction(new Runnable() {
			@Override
			public void run() {
				for (final EOLink link : links) {
					linkDeleted(link);
				}
			}
		});
	}

	protected void handleLinkModification(final EOLink link) {
		if (dataMgr.isImportRunning()) {
			return; // do not inform if an import is running
		}

		// When extractItem returns null, the link is ignored and no notice is sent.
		final IModuleData item = extractItem(link);
		if (item != null) {
			dataMgr.getModelTransactionManager().executeTransaction(new Runnable() {
				@Override
				public void run() {
					dataMgr.itemPropertiesModified(item, false);
				}
			});
		}
	}

	protected abstract IModuleData extractItem(final EOLink link);

}
