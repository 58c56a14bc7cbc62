package de.welreren.lib.xml.encoding;

import com.velrevia.lib.codec.EXDecoderException;

/**
 * Asks its factories in order; the first that knows the name creates the object.
 */
public class MultiplexEncodableObjectFactory implements IEncodableObjectFactory {

	private final IEncodableObjectFactory[] factories;

	public MultiplexEncodableObjectFactory(IEncodableObjectFactory... factories) {
		this.factories = factories;
	}

	public EncodableObjectBase createEncodableObject(String name, XMLContext context) throws EXDecoderException {
		for (IEncodableObjectFactory factory : factories) {
			EncodableObjectBase eo = factory.createEncodableObject(name, context);
			if (eo != null) {
				return eo;
			}
		}
		return null;
	}
}
