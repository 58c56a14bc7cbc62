/*
 * Links the reading of a dump log to an IBaseDumpLogFileProcessor and writes a dump log back. On
 * the read side, createDumpLogFileReader chains three concatenating container readers: the outer
 * list of module data containers, each container, and the item list inside that container. Opening
 * a container reports its data type UID through the ContainerReader to nextModuleDataContainer,
 * each item goes to nextItem, and closing the outer list calls end. Encoder exceptions from the
 * processor are rethrown unchecked, since these callback methods declare no checked exceptions. On
 * the write side, an instance holds one list writer on the output stream, opens sub-containers in
 * it and finally closes it.
 */
package com.velrevia.cockpit.modulelib2.client.migration.log;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOModuleDataContainerEncoder;
import com.velrevia.cockpit.frame.shared.dump.IBaseDumpLogFileProcessor;
import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLDecoder;
import de.welreren.lib.xml.encoding.sequential.processing.EOConcatenatingContainerReader;
import de.welreren.lib.xml.encoding.sequential.processing.IEOContainerProcessor;
import de.welreren.lib.xml.encoding.sequential.write.EOContainerBodyWriter;
import de.welreren.lib.xml.encoding.sequential.write.EOContainerWriter;

import java.io.InputStream;
import java.io.OutputStream;

public class DumpLogFileEncoder<TE extends EncodableObjectBase, TC extends EOEncodableObject> {

	/**
	 * Outer writer for the list of target containers; every sub-container is opened inside it.
	 */
	private final EOContainerWriter<EOList<TC>, TC> logContainersWriter;
	private final ContainerFactory<TC> containerFactory;

	/**
	 * Reads the data type UID from a source container so it can be passed on to
	 * nextModuleDataContainer.
	 */
	public interface ContainerReader<C extends EncodableObjectBase> {
		public String getDataTypeID(C container);
	}
	public interface ContainerFactory<C extends EncodableObjectBase> {
		/**
		 * creates a new container with empty body part
		 */
		public C createContainer(String dataTypeUID);
	}
	
	public static <SE extends EncodableObjectBase, SC extends EncodableObjectBase>
		void decodeDumpLogFile(final InputStream inputStream, final XMLDecoder xmlDecoder, final IEncodableObjectFactory eoFactory, final IBaseDumpLogFileProcessor<SE> dumpLogFileProcessor, final ContainerReader<SC> containerReader) throws EXDecoderException {
		
		// Reading is started on the innermost reader that createDumpLogFileReader returns.
		final EOConcatenatingContainerReader<EOList<SE>, SE> itemsReader = DumpLogFileEncoder.createDumpLogFileReader(dumpLogFileProcessor, containerReader);
		itemsReader.readContainer(inputStream, xmlDecoder, eoFactory);
	
	}

	public static <SE extends EncodableObjectBase, SC extends EncodableObjectBase> EOConcatenatingContainerReader<EOList<SE>, SE> createDumpLogFileReader(final IBaseDumpLogFileProcessor<SE> dumpLogFileProcessor, final ContainerReader<SC> containerReader) {
		// Outer level: its processor only reacts to the end of the whole container list.
		final EOConcatenatingContainerReader<EOList<SC>, SC> moduleDataContainerListReader = new EOConcatenatingContainerReader<EOList<SC>, SC>(createModuleDataContainerListProcessor(dumpLogFileProcessor));
		// Middle level: one source container per step, reported with its UID before its items
		// arrive.
		final EOConcatenatingContainerReader<SC, EOList<SE>> moduleDataContainerReader = moduleDataContainerListReader.createChildProcessor(createModuleDataContainerProcessor(dumpLogFileProcessor, containerReader));
		// Inner level: the items of the current container, handed one by one to nextItem.
		final EOConcatenatingContainerReader<EOList<SE>, SE> itemsReader = moduleDataContainerReader.createChildProcessor(createItemsProcessor(dumpLogFileProcessor));
		return itemsReader;
	}

	private static <SE extends EncodableObjectBase, SC extends EncodableObjectBase> IEOContainerProcessor<EOList<SC>, SC> createModuleDataContainerListProcessor(final IBaseDumpLogFileProcessor<SE> dumpLogFileProcessor) {
		return new IEOContainerProcessor<EOList<SC>, SC>() {

			@Override
			public void beginContainer(final EOList<SC> emptyContainer) {
				// intensionally blank
			}

			public void processEO(final SC container) {
				// intensionally blank
			}

			public void endContainer() {
				try {
					// The end of the outer list means every container has been read, so the
					// processor can finish its output.
					dumpLogFileProcessor.end();
				} catch (final EXEncoderException e) {
					// Wrapped in an unchecked exception so it can leave a callback that declares
					// no checked exceptions.
					throw e.toNewRuntimeException(null);
				}
			}
		};
	}

	private static <SE extends EncodableObjectBase, SC extends EncodableObjectBase> IEOContainerProcessor<SC, EOList<SE>> createModuleDataContainerProcessor(final IBaseDumpLogFileProcessor<SE> dumpLogFileProcessor, final ContainerReader<SC> containerReader) {
		return new IEOContainerProcessor<SC, EOList<SE>>() {

			public void beginContainer(final SC emptyContainer) {
				try {
					final String dataTypeUID = containerReader.getDataTypeID(emptyContainer);
					// Called when the container opens and before any of its items, which is the
					// order the processor relies on to start its target container.
					dumpLogFileProcessor.nextModuleDataContainer(dataTypeUID);
				} catch (final EXEncoderException e) {
					throw e.toNewRuntimeException(null);
				}
			}

			public void processEO(final EOList<SE> encodableObject) {
				// intensionally blank
			}

			public void endContainer() {
				// intensionally blank
			}
		};
	}

	private static <SE extends EncodableObjectBase> IEOContainerProcessor<EOList<SE>, SE> createItemsProcessor(final IBaseDumpLogFileProcessor<SE> dumpLogFileProcessor) {
		return new IEOContainerProcessor<EOList<SE>, SE>() {

			@Override
			public void beginContainer(final EOList<SE> emptyContainer) {
				// intensionally blank
			}

			public void processEO(final SE encodableObject) {
				try {
					dumpLogFileProcessor.nextItem(encodableObject);
				} catch (final EXEncoderException e) {
					throw e.toNewRuntimeException(null);
				}
			}

			public void endContainer() {
				// intensionally blank
			}
		};
	}

	public DumpLogFileEncoder(final OutputStream outputStream, final ContainerFactory<TC> containerFactory) throws EXEncoderException {
		// A new empty list serves as the outer container into which all module data containers are
		// written.
		this.logContainersWriter = new EOContainerWriter<EOList<TC>, TC>(new EOList<TC>(), outputStream, true);
		this.containerFactory = containerFactory;
	}


	public EOModuleDataContainerEncoder<TE, TC> beginModuleDataContainer(final String dataTypeUID) throws EXEncoderException {
		// The factory supplies a container with an empty body, and items are written into that
		// body through the returned encoder; AbstractDumpLogMigrator ends that encoder before it
		// opens the next one.
		final EOContainerBodyWriter<TC, EOList<TE>> containerWriter = this.logContainersWriter.beginSubContainer(this.containerFactory.createContainer(dataTypeUID));
		return new EOModuleDataContainerEncoder<TE, TC>(containerWriter);
	}

	public void end() throws EXEncoderException{
		// Closes the outer container list, so it belongs after every sub-container has been ended.
		this.logContainersWriter.end();
	}


}
