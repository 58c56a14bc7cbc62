/*
 * Writes and reads a dump log. The log is one outer list of module data containers, and each
 * container has a data type UID and holds a list of project data items. Writing goes through one
 * list-level EOContainerWriter: each beginCockpitProjectDataContainer call opens a sub-container
 * and returns an encoder for its items, and end closes the outer list. Reading builds a
 * three-level chain of concatenating readers whose callbacks forward to an IDumpLogFileProcessor.
 * The processor gets nextModuleDataContainer when a container begins, nextItem for each item, and
 * end when the outer list closes.
 */
package com.velrevia.cockpit.frame.shared.dump;

import com.velrevia.cockpit.frame.shared.message.EOCockpitProjectData;
import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLDecoder;
import de.welreren.lib.xml.encoding.sequential.processing.EOConcatenatingContainerReader;
import de.welreren.lib.xml.encoding.sequential.processing.IEOContainerProcessor;
import de.welreren.lib.xml.encoding.sequential.write.EOContainerBodyWriter;
import de.welreren.lib.xml.encoding.sequential.write.EOContainerWriter;

import java.io.InputStream;
import java.io.OutputStream;

public class DumpLogFileEncoder {
	private final EOContainerWriter<EOList<EOCockpitProjectDataContainer>, EOCockpitProjectDataContainer> logContainersWriter;


	/**
	 * The reader passed to readContainer is the innermost one returned by createDumpLogFileReader,
	 * and the processor's callbacks fire from the chain built there.
	 */
	public static void decodeDumpLogFile(final InputStream inputStream, final XMLDecoder xmlDecoder, final IEncodableObjectFactory eoFactory, final IDumpLogFileProcessor dumpLogFileProcessor) throws EXDecoderException {
		final EOConcatenatingContainerReader<EOList<EOCockpitProjectData>, EOCockpitProjectData> itemsReader = createDumpLogFileReader(dumpLogFileProcessor);

		itemsReader.readContainer(inputStream, xmlDecoder, eoFactory);
	}

	/**
	 * Each reader is created as a child of the one above it: container list, then single
	 * container, then item list. Only the innermost is returned, and its element type is the item
	 * level.
	 */
	public static EOConcatenatingContainerReader<EOList<EOCockpitProjectData>, EOCockpitProjectData> createDumpLogFileReader(final IDumpLogFileProcessor dumpLogFileProcessor) {
		final EOConcatenatingContainerReader<EOList<EOCockpitProjectDataContainer>, EOCockpitProjectDataContainer> moduleDataContainerListReader = new EOConcatenatingContainerReader<>(createCockpitProjectDataContainerListProcessor(dumpLogFileProcessor));
		final EOConcatenatingContainerReader<EOCockpitProjectDataContainer, EOList<EOCockpitProjectData>> moduleDataContainerReader = moduleDataContainerListReader.createChildProcessor(createCockpitProjectDataContainerProcessor(dumpLogFileProcessor));
		final EOConcatenatingContainerReader<EOList<EOCockpitProjectData>, EOCockpitProjectData> itemsReader = moduleDataContainerReader.createChildProcessor(createItemsProcessor(dumpLogFileProcessor));

		return itemsReader;
	}

	private static IEOContainerProcessor<EOList<EOCockpitProjectDataContainer>, EOCockpitProjectDataContainer> createCockpitProjectDataContainerListProcessor(final IDumpLogFileProcessor dumpLogFileProcessor) {
		return new IEOContainerProcessor<EOList<EOCockpitProjectDataContainer>, EOCockpitProjectDataContainer>() {

			@Override
			public void beginContainer(final EOList<EOCockpitProjectDataContainer> emptyContainer) {
			}

			// Containers need no handling here, because their UID reaches the processor through
			// the child processor's beginContainer and their items through the grandchild.
			@Override
			public void processEO(final EOCockpitProjectDataContainer data) {
			}

			@Override
			public void endContainer() {
				// The overriding callbacks declare no checked exceptions, so the processor's
				// EXEncoderException is rethrown as a runtime exception through
				// toNewRuntimeException.
				try {
					dumpLogFileProcessor.end();
				} catch (final EXEncoderException e) {
					throw e.toNewRuntimeException(null);
				}
			}
		};
	}

	private static IEOContainerProcessor<EOCockpitProjectDataContainer, EOList<EOCockpitProjectData>> createCockpitProjectDataContainerProcessor(final IDumpLogFileProcessor dumpLogFileProcessor) {
		return new IEOContainerProcessor<EOCockpitProjectDataContainer, EOList<EOCockpitProjectData>>() {

			@Override
			public void beginContainer(final EOCockpitProjectDataContainer emptyContainer) {
				try {
					// The UID is taken from the object handed to beginContainer, so the processor
					// learns which data type the following items belong to before any of them
					// arrive.
					final String dataTypeUID = emptyContainer.getDataTypeUID();
					dumpLogFileProcessor.nextModuleDataContainer(dataTypeUID);
				} catch (final EXEncoderException e) {
					throw e.toNewRuntimeException(null);
				}
			}

			@Override
			public void processEO(final EOList<EOCockpitProjectData> data) {
			}

			@Override
			public void endContainer() {
			}
		};
	}


	private static IEOContainerProcessor<EOList<EOCockpitProjectData>, EOCockpitProjectData> createItemsProcessor(final IDumpLogFileProcessor dumpLogFileProcessor) {
		return new IEOContainerProcessor<EOList<EOCockpitProjectData>, EOCockpitProjectData>() {

			@Override
			public void beginContainer(final EOList<EOCockpitProjectData> emptyContainer) {
			}

			@Override
			public void processEO(final EOCockpitProjectData cockpitProjectData) {

				try {
					// Each decoded item goes straight to the processor as it is read, and nothing
					// is collected here.
					dumpLogFileProcessor.nextItem(cockpitProjectData);
				} catch (final EXEncoderException e) {
					throw e.toNewRuntimeException(null);
				}
			}

			@Override
			public void endContainer() {
			}
		};
	}

	public DumpLogFileEncoder(final OutputStream outputStream) throws EXEncoderException {
		logContainersWriter = new EOContainerWriter<>(new EOList<EOCockpitProjectDataContainer>(), outputStream, true);
	}

	/**
	 * The new sub-container carries the UID as its uid attribute, and items written through the
	 * returned encoder are nested inside it.
	 */
	public EOCockpitProjectDataContainerEncoder beginCockpitProjectDataContainer(final String dataTypeUID) throws EXEncoderException {
		final EOContainerBodyWriter<EOCockpitProjectDataContainer, EOList<EOCockpitProjectData>> containerWriter = logContainersWriter.beginSubContainer(new EOCockpitProjectDataContainer(dataTypeUID));

		return new EOCockpitProjectDataContainerEncoder(containerWriter);
	}

	/**
	 * Closes the outer list that the constructor opened on the output stream.
	 */
	public void end() throws EXEncoderException {
		logContainersWriter.end();
	}
}
