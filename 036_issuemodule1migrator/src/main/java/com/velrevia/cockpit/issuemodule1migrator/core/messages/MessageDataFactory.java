/*
 * Registers the three ISM1 message types under string keys, each with a factory that builds the
 * matching encodable object from an XMLContext, so issues, notes and the client container can be
 * created when ISM1 data is read.
 */
package com.velrevia.cockpit.issuemodule1migrator.core.messages;

import de.welreren.lib.xml.encoding.AbstractEncodableObjectFactory;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class MessageDataFactory extends AbstractEncodableObjectFactory {
	public MessageDataFactory() {
		// Each key gets its own anonymous factory; the dump migrator expects the container type to
		// come back as the root element.
		addConstructor("ac1.ism.issue", new IFactory() {
			@Override
			public EncodableObjectBase createEO(final XMLContext xmlContext) {
				return new EOIssue(xmlContext);
			}
		});
		addConstructor("ac1.ism.note", new IFactory() {
			@Override
			public EncodableObjectBase createEO(final XMLContext xmlContext) {
				return new EONote(xmlContext);
			}
		});
		addConstructor("ac1.ism.clientContainer", new IFactory() {
			@Override
			public EncodableObjectBase createEO(final XMLContext xmlContext) {
				return new EOIssueClientContainer(xmlContext);
			}
		});
	}
}
