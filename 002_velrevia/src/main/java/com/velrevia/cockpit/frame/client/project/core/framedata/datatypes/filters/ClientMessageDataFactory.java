/*
 * Builds the decoding factory that turns named XML elements into encodable objects for message
 * data. The private constructor registers one creator per element name, covering generic values,
 * lists, containers, primitive types and the date, integer and double filter values. The single
 * instance is created eagerly at class load, so all registrations are done before getInstance can
 * return it.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters;

import com.velrevia.cockpit.frame.shared.message.EOContainer;

import de.welreren.lib.xml.encoding.AbstractEncodableObjectFactory;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.primitiveTypes.EOBoolean;
import de.welreren.lib.xml.primitiveTypes.EODouble;
import de.welreren.lib.xml.primitiveTypes.EOInteger;
import de.welreren.lib.xml.primitiveTypes.EOString;

/**
 * Factory for all EOs that have a contract on the Message level
 */
public class ClientMessageDataFactory extends AbstractEncodableObjectFactory {

	/**
	 * Created during class initialization, so every caller shares one factory whose registrations
	 * are already complete.
	 */
	static private final ClientMessageDataFactory singleton = new ClientMessageDataFactory();

	public static ClientMessageDataFactory getInstance() {
		return singleton;
	}

	private ClientMessageDataFactory() {

		// Each addConstructor call pairs an element name with an IFactory whose createEO builds
		// the matching object from the XMLContext being read.
		addConstructor("Value", new IFactory() { //$NON-NLS-1$
			public EncodableObjectBase createEO(final XMLContext xmlContext) {
				return new EOValue(xmlContext);
			}
		});

		addConstructor("frame.datatype.string", new IFactory() { //$NON-NLS-1$
			public EncodableObjectBase createEO(final XMLContext xmlContext) {
				return new EOString(xmlContext);
			}
		});

		addConstructor("frame.datatype.integer", new IFactory() { //$NON-NLS-1$
			public EncodableObjectBase createEO(final XMLContext xmlContext) {
				return new EOInteger(xmlContext);
			}
		});

		addConstructor("frame.datatype.double", new IFactory() { //$NON-NLS-1$
			public EncodableObjectBase createEO(final XMLContext xmlContext) {
				return new EODouble(xmlContext);
			}
		});

		// The filter value classes are registered under their own XML_NAME constants, the same
		// names they pass to their superclass when encoding, so a filter that is written out can
		// be read back by that name.
		addConstructor(EODateFilterValue.XML_NAME, new IFactory() {
			public EncodableObjectBase createEO(final XMLContext xmlContext) {
				return new EODateFilterValue(xmlContext);
			}
		});

		addConstructor("frame.datatype.boolean", new IFactory() { //$NON-NLS-1$
			public EncodableObjectBase createEO(final XMLContext xmlContext) {
				return new EOBoolean(xmlContext);
			}
		});

		addConstructor("List", new IFactory() { //$NON-NLS-1$
			public EncodableObjectBase createEO(final XMLContext xmlContext) {
				return new EOList(xmlContext);
			}
		});

		addConstructor("frame.datatype.eocontainer", new IFactory() { //$NON-NLS-1$
			public EncodableObjectBase createEO(final XMLContext xmlContext) {
				return new EOContainer(xmlContext);
			}
		});

		addConstructor(EOIntegerFilterValue.XML_NAME, new IFactory() {
			public EncodableObjectBase createEO(final XMLContext xmlContext) {
				return new EOIntegerFilterValue(xmlContext);
			}
		});

		addConstructor(EODoubleFilterValue.XML_NAME, new IFactory() {
			public EncodableObjectBase createEO(final XMLContext xmlContext) {
				return new EODoubleFilterValue(xmlContext);
			}
		});
	}

}
