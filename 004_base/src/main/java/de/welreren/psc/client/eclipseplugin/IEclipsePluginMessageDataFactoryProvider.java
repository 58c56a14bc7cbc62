package de.welreren.psc.client.eclipseplugin;

import de.welreren.lib.xml.encoding.IEncodableObjectFactory;

/**
 * Contributed by a plug-in whose messages travel between client and server: gives the factory of
 * those messages.
 */
public interface IEclipsePluginMessageDataFactoryProvider {

	IEncodableObjectFactory getInstance();
}
