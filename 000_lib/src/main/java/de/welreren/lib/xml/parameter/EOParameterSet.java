package de.welreren.lib.xml.parameter;

import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * A section of a configuration file: one element whose attributes and children hold the
 * settings of one component.
 */
public abstract class EOParameterSet extends EncodableObjectBase {

	public EOParameterSet(String tag) {
		super(tag);
	}

	public EOParameterSet(String tag, XMLContext xmlContext) {
		super(tag, xmlContext);
	}

	/**
	 * Called before the configuration file is read again.
	 */
	public abstract void reset();
}
