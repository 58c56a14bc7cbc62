/*
 * Rewrites a dump log container by container. It receives the source containers and items as
 * processor callbacks and writes their migrated counterparts through a DumpLogFileEncoder. For
 * each new container it asks the IDumpLogMigrator whether it is interested. That answer is kept in
 * a field and decides two things: the target data type UID, and whether items go through
 * migrateModuleData or through the answer's own item converter. Items that come out null are
 * dropped. nextModuleDataContainer must come before the items of its container and end must come
 * last, because the open container encoder and the answer are shared between calls.
 */
package com.velrevia.cockpit.modulelib2.client.migration.log;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOModuleDataContainerEncoder;
import com.velrevia.cockpit.frame.shared.dump.IBaseDumpLogFileProcessor;
import com.velrevia.cockpit.modulelib2.client.migration.log.DumpLogFileEncoder.ContainerFactory;
import com.velrevia.cockpit.modulelib2.client.migration.log.IDumpLogMigrator.IIsInterested;
import com.velrevia.cockpit.modulelib2.client.migration.log.IDumpLogMigrator.IsInterested;
import com.velrevia.cockpit.modulelib2.client.migration.log.IDumpLogMigrator.IsNotInterested;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;

import java.io.OutputStream;

public class AbstractDumpLogMigrator<SE extends EncodableObjectBase, SC extends EncodableObjectBase, TE extends EncodableObjectBase, TC extends EOEncodableObject> implements IBaseDumpLogFileProcessor<SE> {

	/**
	 * Writer for the whole target file; all target containers are opened inside it.
	 */
	private final DumpLogFileEncoder<TE, TC> dumpLogFileEncoder;
	private final IDumpLogMigrator<SE, SC, TE, TC> dumpLogMigrator;
	private final ElementInitializer<TE> elementInitializer;

	private String newDataTypeID = null;
	/**
	 * Answer for the current container; it is null until the first container begins.
	 */
	private IIsInterested iisInterested = null;
	/**
	 * Encoder of the open target container, or null when none is open.
	 */
	private EOModuleDataContainerEncoder<TE, TC> currentModuleDataContainerEncoder = null;


	public AbstractDumpLogMigrator(final OutputStream file, final IDumpLogMigrator<SE, SC, TE, TC> dumpLogMigrator, final ContainerFactory<TC> containerFactory, final ElementInitializer<TE> elementInitializer) throws EXEncoderException {
		this.dumpLogFileEncoder = new DumpLogFileEncoder<TE, TC>(file, containerFactory);
		this.dumpLogMigrator = dumpLogMigrator;
		this.elementInitializer = elementInitializer;
	}

	@Override
	public void nextModuleDataContainer(final String dataTypeUID) throws EXEncoderException {
		// Closes the previous target container first, so the migrator's extra data lands in it
		// before a new container is opened.
		endCurrentModuleDataContainer();
		this.iisInterested = this.dumpLogMigrator.isInterestedInContainer(dataTypeUID);

		// An interested migrator may rename the container; otherwise the source UID is kept
		// unchanged.
		if (this.iisInterested instanceof IsInterested) {
			final IsInterested isInterested = (IsInterested)this.iisInterested;
			this.newDataTypeID = isInterested.getDataTypeUID();
		} else {
			this.newDataTypeID = dataTypeUID;
		}
		this.currentModuleDataContainerEncoder = this.dumpLogFileEncoder.beginModuleDataContainer(this.newDataTypeID);
	}

	@Override
	public void nextItem(final SE item) throws EXEncoderException {
		TE migratedItem;
		if (this.iisInterested instanceof IsInterested) {
			migratedItem = this.dumpLogMigrator.migrateModuleData(item);
			if (migratedItem != null) {
				// Migrated items are stamped with the target container's UID, e.g. a container
				// renamed from A to B gives each migrated item the UID B.
				this.elementInitializer.setDatatypeUID(migratedItem, this.newDataTypeID);
			}
		} else {
			// Any answer other than IsInterested is taken to be IsNotInterested, and its converter
			// replaces migrateModuleData.
			@SuppressWarnings("unchecked")
			final IsNotInterested<SE, TE> isNotInterested = (IsNotInterested<SE, TE>)this.iisInterested;
			migratedItem = isNotInterested.getItemConverter().getConvertedItem(item);
		}
		if (migratedItem != null) {
			this.currentModuleDataContainerEncoder.writeItem(migratedItem);
		}
	}
	@Override
	public void end() throws EXEncoderException {
		endCurrentModuleDataContainer();
		// Runs after the last container is closed, so further containers are appended after it,
		// and before the file writer is closed.
		this.dumpLogMigrator.addFurtherModuleDataContainers(this.dumpLogFileEncoder);

		this.dumpLogFileEncoder.end();
	}


	private void endCurrentModuleDataContainer() throws EXEncoderException {
		if (this.currentModuleDataContainerEncoder != null) {
			// Further module data is requested only for containers the migrator was interested in,
			// while their encoder is still open.
			if (this.iisInterested instanceof IsInterested) {
				this.dumpLogMigrator.addFurtherModuleData(this.newDataTypeID, this.currentModuleDataContainerEncoder);
			}
			this.currentModuleDataContainerEncoder.end();
			// Cleared so that a second call, such as the one from end after the last container,
			// does nothing.
			this.currentModuleDataContainerEncoder= null;
		}
	}

	/**
	 * Lets the caller set the data type UID on a migrated element, since the element type here is
	 * generic.
	 */
	public interface ElementInitializer<E extends EncodableObjectBase> {
		public void setDatatypeUID(E element, String dataTypeUID);
	}
}
