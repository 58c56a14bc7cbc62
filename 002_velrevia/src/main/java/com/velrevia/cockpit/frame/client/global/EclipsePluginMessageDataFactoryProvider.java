/*
 * Adapts MessageDataFactory to the provider interface: each getInstance call returns whatever
 * MessageDataFactory.getInstance() returns, typed as an encodable object factory.
 */
package com.velrevia.cockpit.frame.client.global;

import com.velrevia.cockpit.frame.shared.message.MessageDataFactory;

import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.psc.client.eclipseplugin.IEclipsePluginMessageDataFactoryProvider;

public class EclipsePluginMessageDataFactoryProvider implements
		IEclipsePluginMessageDataFactoryProvider {

	public IEncodableObjectFactory getInstance() {
		return MessageDataFactory.getInstance();
	}

}
