/*
 * Combines several factories into one, asking them in the given order and taking the first object
 * one creates.
 */
package de.welreren.lib.xml.encoding;

import com.velrevia.lib.codec.EXDecoderException;

import java.util.Collection;

/**
 * Asks its factories in order; the first that knows the name creates the object.
 */
public class MultiplexEncodableObjectFactory implements IEncodableObjectFactory {

	private final IEncodableObjectFactory[] factories;

	public MultiplexEncodableObjectFactory(IEncodableObjectFactory... factories) {
		this.factories = factories;
	}

	public MultiplexEncodableObjectFactory(Collection<? extends IEncodableObjectFactory> factories) {
		this(factories.toArray(new IEncodableObjectFactory[factories.size()]));
	}

	public EncodableObjectBase createEncodableObject(String name, XMLContext context) throws EXDecoderException {
		for (IEncodableObjectFactory factory : factories) {
			EncodableObjectBase eo = factory.createEncodableObject(name, context);
			// A null result passes the name on to the next factory, and an exception from any
			// factory ends the search. A factory that accepts every name stops all later ones from
			// being asked.
			if (eo != null) {
				return eo;
			}
		}
		// When no factory knows the name, the decoder receives null and reports an unknown
		// element.
		return null;
	}
}
