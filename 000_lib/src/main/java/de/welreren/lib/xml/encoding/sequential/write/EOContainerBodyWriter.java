package de.welreren.lib.xml.encoding.sequential.write;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;

/**
 * Writes a container element piece by piece: its start tag at once, then each child as it
 * comes, then its end tag.
 */
public class EOContainerBodyWriter<C extends EncodableObjectBase, E extends EncodableObjectBase> {

	private final EncodableObjectBase.WriteContext writeContext;
	private final C container;
	private final int depth;

	EOContainerBodyWriter(EncodableObjectBase.WriteContext writeContext, C container, int depth) throws EXEncoderException {
		this.writeContext = writeContext;
		this.container = container;
		this.depth = depth;
		container.writeXMLStartTag(writeContext, depth);
	}

	public void writeChildToXML(E child) throws EXEncoderException {
		child.writeXMLBody(writeContext, depth + 1);
	}

	public <E2 extends EncodableObjectBase> EOContainerBodyWriter<E, E2> beginSubContainer(E subContainer) throws EXEncoderException {
		return new EOContainerBodyWriter<E, E2>(writeContext, subContainer, depth + 1);
	}

	public void end() throws EXEncoderException {
		container.writeXMLEndTag(writeContext, depth);
	}
}
