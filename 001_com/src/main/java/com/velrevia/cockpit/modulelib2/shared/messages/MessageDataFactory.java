/*
 * Maps XML element names to constructors for the encodable message types this module reads, so a
 * decoder can build the right object for each element it meets. One shared instance registers all
 * of these names in its private constructor. Names that are not found here are passed on to the
 * frame-level factory with the same class name.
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
     * Created eagerly when the class loads, so every name is registered before getInstance can
     * return the instance.
     */
    private static final MessageDataFactory singleton = new MessageDataFactory();

    public static MessageDataFactory getInstance(){
        return singleton;
    }
    private MessageDataFactory(){
        addConstructor(EOModuleData.XML_NAME, new IFactory() {
            public EncodableObjectBase createEO(final XMLContext context) { return new EOModuleData(context); }
        });
        addConstructor("GenericMessage", new IFactory() {
            public EncodableObjectBase createEO(final XMLContext context) { return new EOGenericMessage(context); }
        });
        addConstructor("frame.linkLog", new IFactory() {
            public EncodableObjectBase createEO(final XMLContext context) { return new EOLinkLog(context); }
        });
        // Registered so that the list children of module data and of the containers can be rebuilt
        // while decoding.
        addConstructor("List", new IFactory() {
            @Override
			public EncodableObjectBase createEO(final XMLContext context) { return new EOList(context); }
        });
        addConstructor(EOModuleModificationContainer.XML_NAME, new IFactory() {
            public EncodableObjectBase createEO(final XMLContext context) { return new EOModuleModificationContainer(context); }
        });
        // Registered separately from the modification container's name, which is spelled with
        // different letter case.
        addConstructor("moduleLib.moduleDataContainer", new IFactory() {
            @Override
			public EncodableObjectBase createEO(final XMLContext context) { return new EOCockpitProjectDataContainer(context); } 
        });
    }

    @Override
    public EncodableObjectBase createEncodableObject(final String name, final XMLContext context) {
        // own types take precedence; unknown names fall back to the frame's factory.
        EncodableObjectBase eo = super.createEncodableObject(name, context);
        // A null result means the name is not registered here; the frame factory's answer, which
        // may also be null, is returned as it is.
        if(eo == null)
            eo = com.velrevia.cockpit.frame.shared.message.MessageDataFactory.getInstance().createEncodableObject(name, context);
        return eo;
    }

}
