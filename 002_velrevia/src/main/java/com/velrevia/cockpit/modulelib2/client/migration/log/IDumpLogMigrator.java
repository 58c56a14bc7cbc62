/*
 * Contract for a migrator driven by the dump log processor. For each container it answers whether
 * it takes part, migrates the items of the containers it takes part in, and may append data to
 * such containers and append further containers to the file. The answer is either IsInterested,
 * which carries the target data type UID, or IsNotInterested, which carries an item converter used
 * instead of migrateModuleData.
 */
package com.velrevia.cockpit.modulelib2.client.migration.log;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOModuleDataContainerEncoder;
import com.velrevia.lib.java.Assert;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;

public interface IDumpLogMigrator<SE extends EncodableObjectBase, SC extends EncodableObjectBase, TE extends EncodableObjectBase, TC extends EOEncodableObject> {

	public IIsInterested isInterestedInContainer(String dataTypeUID);
	/**
	 * Returning null drops the item from the target file.
	 */
	public TE migrateModuleData(SE moduleData);
	/**
	 * Called just before an interested container is closed, while its encoder is still open for
	 * more items.
	 */
	public void addFurtherModuleData(String dataTypeUID, EOModuleDataContainerEncoder<TE, TC> containerEncoder) throws EXEncoderException;
	/**
	 * Called once at the end, after the last container is closed and before the file is closed.
	 */
	public void addFurtherModuleDataContainers(DumpLogFileEncoder<TE, TC> fileEncoder) throws EXEncoderException;

	public interface IIsInterested {
		public boolean isInterested();
	}
	public static class IsInterested implements IIsInterested {

		private final String dataTypeUID;

		public IsInterested(final String dataTypeUID) {
			// Null is rejected because the UID names the target container.
			Assert.checkArgumentBeeingNotNull(dataTypeUID);
			this.dataTypeUID = dataTypeUID;
		}

		public String getDataTypeUID() {
			return this.dataTypeUID;
		}

		@Override
		public boolean isInterested() {
			return true;
		}

	}

	public static class IsNotInterested<SE extends EncodableObjectBase, TE extends EncodableObjectBase> implements IIsInterested {

		private final ItemConverter<SE, TE> itemConverter;
		
		public IsNotInterested(final ItemConverter<SE, TE> itemConverter) {
			// Null is rejected because every item of such a container is passed through this
			// converter.
			Assert.checkArgumentBeeingNotNull(itemConverter);
			this.itemConverter = itemConverter;
		}

		public ItemConverter<SE, TE> getItemConverter() {
			return this.itemConverter;
		}

		@Override
		public boolean isInterested() {
			return false;
		}

	}
	
	/**
	 * Converts an item of a container the migrator is not interested in; a null result drops the
	 * item.
	 */
	public interface ItemConverter<SE extends EncodableObjectBase, TE extends EncodableObjectBase> {
		public TE getConvertedItem(SE sourceItem);
	}
}
