package de.welreren.psc.server.extend;

import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.psc.shared.message.PSCAbstractMessageDataFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Encodable object factory used to extend factory by plugin to create messages.
 */
public class ExtendableMessageDataFactory extends PSCAbstractMessageDataFactory {
    
    /**
     * Sub factories in the order they were added; earlier ones take precedence.
     */
    private final List messageDataFactories = new ArrayList();

    /* (non-Javadoc)
     * @see de.welreren.psc.shared.message.PSCAbstractMessageDataFactory#createApplEncodableObject(java.lang.String, de.welreren.lib.xml.encoding.XMLContext)
     */
    public EncodableObjectBase createApplEncodableObject(String tagName, XMLContext xmlContext) {
        // The first sub factory that returns a non-null object wins. An EXDecoderException from
        // one sub factory is dropped and the next one is tried. Returns null when none knows the
        // tag.
        for (int i = 0; i < messageDataFactories.size(); i++) {
            IEncodableObjectFactory subFactory = (IEncodableObjectFactory)messageDataFactories.get(i);
        
            try {
                EncodableObjectBase newObject = subFactory.createEncodableObject(tagName, xmlContext);
                if (newObject != null) {
                    return newObject;
                }
            } catch (EXDecoderException e) {
            }
        }
        return null;
    }
    
    /**
     * Add a sub factory to this factory.
     * @param factory The sub factory to add.
     */
    public void addSubFactory(IEncodableObjectFactory factory) {
        // Null is ignored, so an extension whose createMessageFactory returns null adds nothing.
        if (factory != null) {
            messageDataFactories.add(factory);
        }
    }

}
