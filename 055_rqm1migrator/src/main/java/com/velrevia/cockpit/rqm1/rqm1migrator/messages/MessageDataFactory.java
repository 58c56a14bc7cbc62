/*
 * Maps XML element names to constructors so that a decoder can turn each element into the matching
 * encodable object. One instance is created eagerly when the class loads and shared through
 * getInstance; its private constructor registers six element names, each with an IFactory that
 * passes the XMLContext on to that class's XML constructor.
 */
package com.velrevia.cockpit.rqm1.rqm1migrator.messages;

import de.welreren.lib.xml.encoding.AbstractEncodableObjectFactory;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class MessageDataFactory extends AbstractEncodableObjectFactory
{
	private static final MessageDataFactory singleton = new MessageDataFactory();

	public static MessageDataFactory getInstance()
	{
		return singleton;
	}

	private MessageDataFactory() {
		// registers the constructors of all encodable objects of this package
		this.addConstructor("requirementsmodule.req", new IFactory() {
			@Override
			public EncodableObjectBase createEO(XMLContext xmlContext) {
				return new EOReqOld(xmlContext);
			}
		});

		// Keys given as literals must equal the element names in the incoming XML exactly;
		// registrations that use a class's XML_NAME stay in step with the name that class writes.
		this.addConstructor("de.welreren.fmca.modulelib.set", new IFactory() {
			@Override
			public EncodableObjectBase createEO(XMLContext xmlContext) {
				return new EOReqSet(xmlContext);
			}
		});

		this.addConstructor(EOReqSourceFile.XML_NAME, new IFactory() {
			@Override
			public EncodableObjectBase createEO(XMLContext xmlContext) {
				return new EOReqSourceFile(xmlContext);
			}
		});

		// The key is "requirementsmodule.requirement", the same name EORequirement passes to its
		// base constructor.
		this.addConstructor(EORequirement.XML_NAME, new IFactory() {
			@Override
			public EncodableObjectBase createEO(XMLContext xmlContext) {
				return new EORequirement(xmlContext);
			}
		});

		this.addConstructor(EORequirementNote.XML_NAME, new IFactory() {
			@Override
			public EncodableObjectBase createEO(XMLContext xmlContext) {
				return new EORequirementNote(xmlContext);
			}
		});

		this.addConstructor("requirementsmodule.reqAttrib", new IFactory() {
			@Override
			public EncodableObjectBase createEO(XMLContext xmlContext) {
				return new EOReqAttrib(xmlContext);
			}
		});
	}
}
