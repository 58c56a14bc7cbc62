package com.velrevia.cockpit.frame.client.project.datainterchange;

import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;
import com.velrevia.cockpit.modulelib2.shared.messages.MessageDataFactory;
import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MessageDataFactoryForUnknownEOs;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * Decodes the data of project files and of the offline copy of a project: module data, the
 * messages of the modules, the frame and the platform; anything else is kept as unknown object.
 */
public class ProjectDataInterchangeEOFactory implements IEncodableObjectFactory {

	private static final String XML_NAME_MODULE_DATA = "moduleLib.moduleData"; //$NON-NLS-1$

	private static final ProjectDataInterchangeEOFactory singleton = new ProjectDataInterchangeEOFactory();

	public static ProjectDataInterchangeEOFactory getDefault() {
		return singleton;
	}

	private ProjectDataInterchangeEOFactory() {
	}

	public EncodableObjectBase createEncodableObject(final String name, final XMLContext context) throws EXDecoderException {
		if (XML_NAME_MODULE_DATA.equals(name)) {
			return new EOModuleData(context);
		}
		final EncodableObjectBase eo = MessageDataFactory.getInstance().createEncodableObject(name, context);
		return eo != null ? eo : MessageDataFactoryForUnknownEOs.getDefault().createEncodableObject(name, context);
	}
}
