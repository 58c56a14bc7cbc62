/*
 * Converts CustomPropertyColumns to and from an empty XML element named CustomPropertyColumns that
 * has neither attributes nor children. Writing needs only the fixed element name, so the part
 * passed to the writing constructor is not stored. Reading ignores text and processing
 * instructions and rejects any nested element. At endElement it reports a newly constructed
 * CustomPropertyColumns to the parent factory under the tag "CustomPropertyColumns".
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.CustomPropertyColumns;
import com.velrevia.lib.codec.xml.EXXMLDecodingFailed;
import com.velrevia.lib.codec.xml.IXMLElementWO;
import com.velrevia.lib.codec.xml.IXMLItemRO;
import com.velrevia.lib.codec.xml.XMLAttribute;
import com.velrevia.lib.codec.xml.XMLElementName;
import com.velrevia.lib.codec.xml.XMLProcessingInstruction;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;

public class CustomPropertyColumnsXMLFactory implements IModuleSpecificationPartXMLFactory {
    /**
     * The only state, set by the reading constructor; endElement needs it to deliver its result.
     */
    private IModuleSpecificationPartXMLFactoryParent parentFactory;
    
    public CustomPropertyColumnsXMLFactory(CustomPropertyColumns part) {
	}

	public CustomPropertyColumnsXMLFactory(IList_<XMLAttribute> xmlAttributes_, IModuleSpecificationPartXMLFactoryParent parentFactory_) {
        assert xmlAttributes_ != null;
        // Attributes given on the element play no part in what is built.
        this.parentFactory = parentFactory_;
	}
	
	/* (non-Javadoc)
     * @see com.velrevia.lib.codec.xml.IXMLElementRO#getElementName()
     */
    public XMLElementName getElementName() {
        return new XMLElementName(null, "CustomPropertyColumns");
    }

    /* (non-Javadoc)
     * @see com.velrevia.lib.codec.xml.IXMLElementRO#getAttributes()
     */
    public IList_<XMLAttribute> getAttributes() {
        // Returned empty every time, so the written element has no attributes.
        IListRW_<XMLAttribute> xmlAttributes_ = new ArrayList_<>();
        return xmlAttributes_;
    }

    /* (non-Javadoc)
     * @see com.velrevia.lib.codec.xml.IXMLElementRO#getChildItems()
     */
    public IList_<IXMLItemRO> getChildItems() {
        // Also always empty, so the element is written without children.
        IListRW_<IXMLItemRO> children = new ArrayList_<>();
        return children;
    }

    public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
        // Any nested element makes the decode fail, which keeps the element empty on the reading
        // side as well.
        throw new EXXMLDecodingFailed(); // no child element
    }

    /* (non-Javadoc)
     * @see com.velrevia.lib.codec.xml.IXMLElementWO#characters(java.lang.String)
     */
    public void characters(String characters) throws EXXMLDecodingFailed {
        // ignore character data
    }

    /* (non-Javadoc)
     * @see com.velrevia.lib.codec.xml.IXMLElementWO#endElement()
     */
    public void endElement() throws EXXMLDecodingFailed {
		// Nothing from the XML affects the result: every CustomPropertyColumns element decodes to
		// a new instance built with no arguments.
		IModuleSpecificationPart deserialisedPart = new CustomPropertyColumns();
		// The receiving parent compares against this tag string, so it must match the check made
		// there.
		this.parentFactory.addChildPart("CustomPropertyColumns", deserialisedPart);
    }

	/* (non-Javadoc)
	 * @see com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory#addChildPart(java.lang.String, com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart)
	 */
	@Override
	public void addChildPart(String partType,  IModuleSpecificationPart part) {
		// no child elements
	}

    public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
        // ignore processing instruction
    }

}
