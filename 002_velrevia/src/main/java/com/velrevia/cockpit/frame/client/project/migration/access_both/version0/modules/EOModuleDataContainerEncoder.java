/*
 * Writes a container's items as a stream: the constructor opens an EOList sub-container in the
 * given container writer, each writeItem call appends one item to that list, and end closes both.
 * Calls run in that order, with end called last.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.sequential.write.EOContainerBodyWriter;

public class EOModuleDataContainerEncoder<E extends EncodableObjectBase, C extends EncodableObjectBase> {
	
	private final EOContainerBodyWriter<C, EOList<E>> containerWriter;
	private final EOContainerBodyWriter<EOList<E>, E> itemsWriter;
	
	public EOModuleDataContainerEncoder(EOContainerBodyWriter<C, EOList<E>> containerWriter) throws EXEncoderException {
		this.containerWriter = containerWriter;
		this.itemsWriter = containerWriter.beginSubContainer(new EOList<E>());
	}
	
	public void writeItem(E item) throws EXEncoderException {
		itemsWriter.writeChildToXML(item);
	}
	
	public void end() throws EXEncoderException {
		// The list is ended before its container, the reverse of the order they were opened in.
		itemsWriter.end();
		containerWriter.end();
	}
}
