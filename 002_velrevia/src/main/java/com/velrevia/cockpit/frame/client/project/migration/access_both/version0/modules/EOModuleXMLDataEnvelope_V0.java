package com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules;

import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.encoding.XMLDecoder;

/**
 * Wrapper for module XML data, kept as raw XML content.
 */
public class EOModuleXMLDataEnvelope_V0 extends EOAbstractModuleData_V0 {

	/**
	 * The nested data is kept as a raw XML string and not as child objects. null means there is no
	 * content: hasContent then returns false and nothing is written.
	 */
	String xmlContent;				// the EO factory will not decode the data, but it will store the xml 
	



	public final static String XML_NAME = "ac1ModulXmlDataEnvelope";
	
	/**
	 * Constructor, called for creating a new object representation 
	 */
	public EOModuleXMLDataEnvelope_V0() {
		super(XML_NAME);
	}
	



	/**
	 * Constructor for creating a new object representation when decoding xml
	 */
	public EOModuleXMLDataEnvelope_V0(XMLContext _xmlContext) {
		super(XML_NAME, _xmlContext);
	}




	/**
	 * Append this object's attributes to the xml output
	 */
	protected void appendAttributesToXML(EncodableObjectBase.WriteContext writeContext)
		throws EXEncoderException {
		super.appendAttributesToXML(writeContext);
	}




	/**
	 * Set one of this object's attributes from the given xml attribute
	 */
	protected boolean setAttributeFromXML(String name, String value) {
		return super.setAttributeFromXML(name, value);
	}




	/**
	 * Check whether or not we have children.
	 * ( overriding EOEncodableObject method )
	 */
	protected boolean hasChildren() {
		// The payload travels as element content and not as child elements, so the child hooks do
		// nothing.
		return false;
	}
	 
	 

	/**
	 * Write this object's children to stream
	 * ( overriding EOEncodableObject method )
	 */
	protected void writeChildrenToXML(EncodableObjectBase.WriteContext writeContext, int deep)
		throws EXEncoderException {
		// No children exist
	}




	/**
	 * Add an object to this object's child collection.
	 * Compares the passed object's tag name and adds the object into
	 * this object's collection, when the tag name matches a known child object 
	 * ( overriding EOEncodableObject method )
	 */
	protected boolean addChildFromXML(EncodableObjectBase o) {
		// No children exist
		return false;
	}




	/**
	 * Check whether this object holds any XML content.
	 * ( overriding EOEncodableObject method )
	 */
	public boolean hasContent() {
		// Only null counts as no content. An empty string still counts as content.
		if (this.xmlContent == null) {
			return false;
		}
		return true;
	}




	/**
	 * Write the stored XML content to the writer.
	 * ( overriding EOEncodableObject method )
	 */
	public void writeContentToXML(EncodableObjectBase.WriteContext writeContext)
		throws EXEncoderException {
		this.appendContentToXML(writeContext, this.xmlContent);
	}
	
	


	/**
	 * Store the specified XML string as raw content.
	 * ( overriding EOEncodableObject method )
	 */
	public boolean setContentFromXML(String xmlDescription) {
		// Decoded content is stored exactly as read. Turning it into objects is deferred to
		// getXmlContentDecoded, which uses a factory chosen by the caller.
		this.xmlContent = xmlDescription;
		return true;
	}




	/**
	 * Encode the given object and store it as XML content
	 */
	public void setXmlContent(EncodableObjectBase data) throws EXEncoderException {
		// A null argument clears the content. Otherwise the object is serialized at once, so later
		// changes to it are not reflected here.
		if (data == null)
			this.xmlContent = null;
		else
			this.xmlContent = data.toXMLString(false);
	}


	/**
	 * Decode the stored XML content into an object, or return null if there is no content
	 * @throws EXDecoderException 
	 */
	public EncodableObjectBase getXmlContentDecoded(XMLDecoder xmlDecoder, IEncodableObjectFactory objectFactory) throws EXDecoderException {
		assert xmlDecoder != null 		: "No decoder defined for decoding XML content.";
		assert objectFactory != null 	: "No factory defined for decoding XML content." ;
		
		EncodableObjectBase xmlData = null;

		if (xmlContent != null){
			// Decoded on every call, because nothing is cached here. Returns null when there is no
			// content.
			xmlData = xmlDecoder.decodeXML(xmlContent, objectFactory, true);
		}
		
		return xmlData;
	}
	
	/**
	 * Set a non decoded xml string as object data
	 */
	public void setXmlContent(String xmlContent) {
		this.xmlContent = xmlContent;
	}
	
	/**
	 * Get the raw XML content as string
	 */
	public String getXmlContentAsString() {
		return this.xmlContent;
	}
	

	/**
	 * Helper method for displaying short types...
	 */
	@Override
	public String getTypeID() {
		// Yields the full class string, for example "class
		// com.velrevia...EOModuleXMLDataEnvelope_V0", including the "class " prefix.
		return this.getClass().toString();
	}

}
