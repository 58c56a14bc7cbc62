/*
 * Gives the plugin framework the shared MessageDataFactory singleton as its encodable object
 * factory; no new factory is created per call.
 */
package com.velrevia.cockpit.modulelib2.client.messages;

import com.velrevia.cockpit.modulelib2.shared.messages.MessageDataFactory;

import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.psc.client.eclipseplugin.IEclipsePluginMessageDataFactoryProvider;

public class EclipsePluginMessageDataFactoryProvider implements IEclipsePluginMessageDataFactoryProvider {

	public EclipsePluginMessageDataFactoryProvider() {
	}

	public IEncodableObjectFactory getInstance() {
		return MessageDataFactory.getInstance();
	}

}
