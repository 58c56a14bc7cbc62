/*
 * Writes the items of one module data container. The constructor opens an item list inside the
 * given container writer, writeItem appends each item to that list, and end closes the list and
 * then the container.
 */
package com.velrevia.cockpit.frame.shared.dump;

import com.velrevia.cockpit.frame.shared.message.EOCockpitProjectData;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.sequential.write.EOContainerBodyWriter;

public class EOCockpitProjectDataContainerEncoder {
	private final EOContainerBodyWriter<EOCockpitProjectDataContainer, EOList<EOCockpitProjectData>> containerWriter;
	private final EOContainerBodyWriter<EOList<EOCockpitProjectData>, EOCockpitProjectData> itemsWriter;

	public EOCockpitProjectDataContainerEncoder(final EOContainerBodyWriter<EOCockpitProjectDataContainer, EOList<EOCockpitProjectData>> containerWriter) throws EXEncoderException {
		this.containerWriter = containerWriter;
		itemsWriter = containerWriter.beginSubContainer(new EOList<EOCockpitProjectData>());
	}

	public void writeItem(final EOCockpitProjectData item) throws EXEncoderException {

		itemsWriter.writeChildToXML(item);

	}

	/**
	 * The inner item list is closed before its enclosing container, matching the nesting opened in
	 * the constructor.
	 */
	public void end() throws EXEncoderException {
		itemsWriter.end();
		containerWriter.end();
	}
}
