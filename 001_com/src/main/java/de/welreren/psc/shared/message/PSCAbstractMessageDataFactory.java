/*
 * Maps XML tag names to constructors so a decoder can create the right encodable object for each
 * element. The constructor registers each PSC message type listed there under its XML_NAME.
 * createEncodableObject then tries those, then the application's own types from the subclass, and
 * lastly the basic objects of the shared default factory, returning the first non-null result.
 */
package de.welreren.psc.shared.message;

import de.welreren.lib.xml.encoding.AbstractEncodableObjectFactory;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.MessageDataFactoryForBasicEOs;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * Creates the messages of client and server: the PSC messages of this package, then those of
 * the application, then the basic encodable objects.
 */
public abstract class PSCAbstractMessageDataFactory extends AbstractEncodableObjectFactory {

	/**
	 * Each entry pairs a type's XML_NAME with its constructor taking an XMLContext; a new message
	 * type becomes decodable only once it is added here.
	 */
	protected PSCAbstractMessageDataFactory() {
		addConstructor(EOClientRequest.XML_NAME, EOClientRequest::new);
		addConstructor(EOServerResponse.XML_NAME, EOServerResponse::new);
		addConstructor(EOException.XML_NAME, EOException::new);
		addConstructor(EOUser.XML_NAME, EOUser::new);
		addConstructor(EOGroup.XML_NAME, EOGroup::new);
		addConstructor(EOAddUserRequest.XML_NAME, EOAddUserRequest::new);
		addConstructor(EOPermission.XML_NAME, EOPermission::new);
		addConstructor(EOUserAndGroupAndPermissions.XML_NAME, EOUserAndGroupAndPermissions::new);
		addConstructor(EOUserAndGroups.XML_NAME, EOUserAndGroups::new);
		addConstructor(EOGroupAndUsers.XML_NAME, EOGroupAndUsers::new);
		addConstructor(EOLoginResponse.XML_NAME, EOLoginResponse::new);
		addConstructor(EOServerInfo.XML_NAME, EOServerInfo::new);
		addConstructor(EOLicenseInfo.XML_NAME, EOLicenseInfo::new);
		addConstructor(EONotification.XML_NAME, EONotification::new);
		addConstructor(EONotificationPacket.XML_NAME, EONotificationPacket::new);
		addConstructor(EOVersionFileContent.XML_NAME, EOVersionFileContent::new);
		addConstructor(EOUpdateFileInfo.XML_NAME, EOUpdateFileInfo::new);
		addConstructor(EOServer.XML_NAME, EOServer::new);
		addConstructor(EOConfigField.XML_NAME, EOConfigField::new);
		addConstructor(EOConfigurableComponent.XML_NAME, EOConfigurableComponent::new);
	}

	/**
	 * @return the application's object for the tag, or null if the application has none
	 */
	public abstract EncodableObjectBase createApplEncodableObject(String tagName, XMLContext xmlContext);

	/**
	 * The order decides which factory wins when more than one knows a tag name: PSC types first,
	 * the application's second, basic objects last. The result is null only if all three return
	 * null.
	 */
	public EncodableObjectBase createEncodableObject(String name, XMLContext context) {
		EncodableObjectBase eo = super.createEncodableObject(name, context);
		if (eo == null) {
			eo = createApplEncodableObject(name, context);
		}
		if (eo == null) {
			eo = MessageDataFactoryForBasicEOs.getDefault().createEncodableObject(name, context);
		}
		return eo;
	}
}
