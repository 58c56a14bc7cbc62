/*
 * Holds one named requirement attribute value and maps it to and from an XML element carrying two
 * attributes, the value and its name. It has no child elements, so reading is done entirely by
 * setAttributeFromXML and writing emits just those two attributes.
 */
package com.velrevia.cockpit.rqm1.rqm1migrator.messages;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOReqAttrib extends EOEncodableObject {

		public static final String XML_NAME = "requirementsmodule.reqAttrib";

		private static final String ATTR_TAG_ATTRIB = "attribute";
		private static final String ATTR_TAG_ATTRIB_NAME = "attributename";
		/**
		 * Key by which EOReqOld finds this entry in its attribute list.
		 */
		private String attribName;

		/** The value of a requirement attribute */

		private String attrib;

		/**
		 * constructor
		 *  */
		public EOReqAttrib() {
			super(XML_NAME);

		}
		
		/**
		 * constructor
		 *  */
		public EOReqAttrib(String name, String value) {
			// EOReqOld uses this when it meets an XML attribute name it has no field for.
			super(XML_NAME);
			attrib = value;
			attribName = name;
		}
		
		/**
		 * Constructor 
		 *   */
		public EOReqAttrib(XMLContext xmlContext) {
			// Both fields start as null and are filled by setAttributeFromXML.
			super(XML_NAME, xmlContext);

		}

		/**
		 * adds own fields to XMLWriteable.
		 *   */		
		protected void appendAttributesToXML(WriteContext outp) throws EXEncoderException {
			// The value goes under the attribute tag and the name under attributename, the same
			// two tags setAttributeFromXML reads back.
			appendAttrToXML(outp, ATTR_TAG_ATTRIB, attrib);
			appendAttrToXML(outp, ATTR_TAG_ATTRIB_NAME, attribName);
			}

		/**
		 * Returns false for any name other than the two tags, so the caller learns the attribute
		 * was not taken.
		 */
		protected boolean setAttributeFromXML( String name, String value ) {
			boolean success = true;
			if ( ATTR_TAG_ATTRIB.equals( name ) ){
				this.attrib = value;
			}else if ( ATTR_TAG_ATTRIB_NAME.equals( name ) ){
				attribName = value;
			}
			else{
				success = false;
			}			
			
			return success;
		}

		/**
		 * @return	always false
		 */
		protected boolean hasChildren() {
			// Matches writeChildrenToXML and addChildFromXML, which write and accept nothing.
			return false;
		}

		/**
		 * no Children
		 */
		protected void writeChildrenToXML(WriteContext writer, int aExpandMode) throws EXEncoderException {
			// no children
		}

		/**
		 * always false
		 */
		protected boolean addChildFromXML( EncodableObjectBase newChild ) {
			return false;
		}

		/**
		 * @return	the attribute from requirement
		 */		
		public String getReqAttribute(){
			return attrib;			
			}
		
		public String getAttribName() {
			return this.attribName;
		}

		public void setReqAttribute(String value) {
			this.attrib = value;
		}

		public void setAttribName(String attribName) {
			this.attribName = attribName;
		}

}
