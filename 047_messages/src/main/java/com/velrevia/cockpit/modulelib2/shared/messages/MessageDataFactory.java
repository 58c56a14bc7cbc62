/*
 * Singleton that maps XML tag names to constructors for this package's message objects and some
 * shared ones. Each registration pairs a tag with a factory that builds the object from the XML
 * context. A tag not registered here falls through to the frame-level factory of the same name.
 */
package com.velrevia.cockpit.modulelib2.shared.messages;

import com.velrevia.cockpit.frame.shared.dump.EOCockpitProjectDataContainer;
import com.velrevia.cockpit.frame.shared.message.EOLinkLog;

import de.welreren.lib.xml.encoding.AbstractEncodableObjectFactory;
import de.welreren.lib.xml.encoding.EOGenericMessage;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class MessageDataFactory extends AbstractEncodableObjectFactory {

	/**
	 * Built when the class loads, so all registrations exist before getInstance first returns.
	 */
	private static final MessageDataFactory singleton = new MessageDataFactory();

	public static MessageDataFactory getInstance() {
		return singleton;
	}

	/**
	 * This constructor provides the mapping of tag to constructor.
	 * This method contains calls to methods of the superclass.
	 */
	private MessageDataFactory() {

		addConstructor(EOModuleData.XML_NAME, new AbstractEncodableObjectFactory.IFactory() {
			public EncodableObjectBase createEO(XMLContext xmlContext) {
				return new EOModuleData(xmlContext);
			}
		});

		addConstructor("GenericMessage", new AbstractEncodableObjectFactory.IFactory() {
			public EncodableObjectBase createEO(XMLContext xmlContext) {
				return new EOGenericMessage(xmlContext);
			}
		});

		addConstructor("frame.linkLog", new AbstractEncodableObjectFactory.IFactory() {

			public EncodableObjectBase createEO(XMLContext xmlContext) {
				return new EOLinkLog(xmlContext);
			}

		});



		// Lists are built without an element type; the owning object casts them by role, as
		// EOModuleData and EOModuleModificationContainer do.
		addConstructor("List", new IFactory() {

			public EncodableObjectBase createEO(XMLContext xmlContext) {
				return new EOList(xmlContext);
			}

		});



		addConstructor(EOModuleModificationContainer.XML_NAME, new IFactory() {
			public EncodableObjectBase createEO(XMLContext xmlContext) {
				return new EOModuleModificationContainer(xmlContext);
			}
		});

		// This tag differs from EOModuleModificationContainer's "modulelib.moduledatacontainer"
		// only in letter case, yet maps to a different class, so the two spellings must stay
		// distinct.
		addConstructor("moduleLib.moduleDataContainer", new IFactory() {
			public EncodableObjectBase createEO(XMLContext xmlContext) {
				return new EOCockpitProjectDataContainer(xmlContext);
			}
		});
	}

	public EncodableObjectBase createEncodableObject(String name, XMLContext context){
		EncodableObjectBase eo = super.createEncodableObject(name, context);
		// Null means the tag is not registered here; the frame factory is then asked, and its
		// result is returned as is.
		if(eo == null){
			eo = com.velrevia.cockpit.frame.shared.message.MessageDataFactory.getInstance().createEncodableObject(name, context);
		}
		return eo;
	}
}
