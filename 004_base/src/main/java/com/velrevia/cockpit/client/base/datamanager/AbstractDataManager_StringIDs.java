/*
 * Gathers the locally added, updated and removed items of every data type this manager serves and
 * wraps them in a modification container for display. The three lists are filled once and filtered
 * in place by the subclass hook removeNonDisplayableModifications. They are then captured by the
 * anonymous container, which builds fresh item arrays from them on each call. The label provider
 * is created lazily and cached on the manager, so containers from the same manager share one
 * instance.
 */
package com.velrevia.cockpit.client.base.datamanager;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.AddedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.DataLabelProviderAdapter;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.DeletedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAddedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDataLabelProvider;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDeletedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ILocalModificationContainer;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IModifiedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ModifiedItem;
import com.velrevia.cockpit.frame.shared.message.EOGenericCockpitDatabaseData;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.swt.graphics.Image;

public abstract class AbstractDataManager_StringIDs<T, T_EO extends EOGenericCockpitDatabaseData>
		extends AbstractDataManager_DataWithID<T, String, String, String, T_EO> {

	private IDataLabelProvider dataLabelProvider;

	public ILocalModificationContainer getLocalModificationsForDisplayInGUI() {
		final Collection<T> added = new ArrayList<T>();
		final Collection<T> modified = new ArrayList<T>();
		final Collection<T> deleted = new ArrayList<T>();
		// Items of all data types go into the same three lists, so the container keeps no per-type
		// split, which fits getTypeIDOfContainedData returning null.
		for (final String dataTypeID : this.getDataTypes()) {
			added.addAll(this.getLocallyAddedItems(dataTypeID));
			modified.addAll(this.getLocallyUpdatedItems(dataTypeID));
			deleted.addAll(this.getLocallyRemovedItems(dataTypeID));
		}
		// Filtering runs after every type has been gathered and before the container captures the
		// lists, so the container only ever sees the filtered items.
		removeNonDisplayableModifications(added);
		removeNonDisplayableModifications(modified);
		removeNonDisplayableModifications(deleted);

		// The container holds references to the three lists rather than copies; nothing in this
		// method changes them after this point.
		final ILocalModificationContainer modificationContainer = new ILocalModificationContainer() {

			public String getGeneralDescription() {
				return AbstractDataManager_StringIDs.this.getDisplayNameForData();
			}

			public Image getGeneralImage() {
				return AbstractDataManager_StringIDs.this.getImageForData();
			}

			// True only when all three filtered lists are empty; any single remaining item makes
			// the container non-empty.
			public boolean isEmpty() {
				if (added.isEmpty() && modified.isEmpty() && deleted.isEmpty()) {
					return true;
				} else {
					return false;
				}
			}

			// Each call builds a new array in list iteration order; for example, two added items
			// give an array of length two filled at indexes 0 and 1.
			public IAddedItem[] getAddedItems() {
				final IAddedItem[] addedItems = new IAddedItem[added.size()];
				int nr = 0;
				for (final T data : added) {
					addedItems[nr] = new AddedItem(data);
					nr++;
				}
				return addedItems;
			}

			public IModifiedItem[] getModifiedItems() {
				final IModifiedItem[] modifiedItems = new IModifiedItem[modified.size()];
				int nr = 0;
				for (final T data : modified) {
					modifiedItems[nr] = new ModifiedItem(data);
					nr++;
				}
				return modifiedItems;
			}

			public IDeletedItem[] getDeletedItems() {
				final IDeletedItem[] deletedItems = new IDeletedItem[deleted.size()];
				int nr = 0;
				for (final T data : deleted) {
					deletedItems[nr] = new DeletedItem(data);
					nr++;
				}
				return deletedItems;
			}

			public String getTypeIDOfContainedData() {
				return null;
			}

			public IDataLabelProvider getDataLabelProvider() {
				// The adapter around getDataLabelProvider2 is built only on the first request and
				// stored in the manager's field, so it outlives this container.
				if (AbstractDataManager_StringIDs.this.dataLabelProvider == null) {
					AbstractDataManager_StringIDs.this.dataLabelProvider = new DataLabelProviderAdapter(
							getDataLabelProvider2());
				}
				return AbstractDataManager_StringIDs.this.dataLabelProvider;
			}

		};
		return modificationContainer;
	}

	protected abstract void removeNonDisplayableModifications(final Collection<T> elements);

}
