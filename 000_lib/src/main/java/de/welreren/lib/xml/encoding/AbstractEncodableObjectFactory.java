package de.welreren.lib.xml.encoding;

import java.util.HashMap;
import java.util.Map;

/**
 * A factory that maps element names to constructors, registered by its subclasses or by the
 * code that holds the factory.
 */
public abstract class AbstractEncodableObjectFactory implements IEncodableObjectFactory {

	/**
	 * Creates one object of the registered class.
	 */
	public interface IFactory {
		EncodableObjectBase createEO(XMLContext xmlContext);
	}

	private final Map<String, IFactory> constructors = new HashMap<String, IFactory>();

	public void addConstructor(String name, IFactory factory) {
		constructors.put(name, factory);
	}

	public EncodableObjectBase createEncodableObject(String name, XMLContext context) {
		IFactory factory = constructors.get(name);
		return factory == null ? null : factory.createEO(context);
	}
}
