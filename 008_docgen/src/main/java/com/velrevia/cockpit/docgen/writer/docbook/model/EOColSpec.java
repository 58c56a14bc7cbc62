/*
 * Models a table column specification element. It holds each recognised attribute as a string,
 * reads them from parsed XML through setAttributeFromXML, and writes the non-null ones after the
 * inherited role and lang attributes. The column width is kept twice: as the text that is written
 * out and as a double in points. Only width strings ending in "mm" or "pt" update that double. The
 * element never has text or child elements, so hasChildren, the content writer and the child hook
 * all do nothing.
 */
package com.velrevia.cockpit.docgen.writer.docbook.model;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOColSpec extends EOCommonObject{
	
		/**
		 * Element name passed to the base constructor; since it is a non-final static, reassigning
		 * it changes the name for objects built afterwards.
		 */
		public static String XML_NAME				= "colspec";
		
		private static final String ATTR_TAG_ALIGN  			= "align";
		private static final String ATTR_TAG_CHAR  				= "char";
		private static final String ATTR_TAG_CHAROFF  			= "charoff";
		private static final String ATTR_TAG_COLNAME  			= "colname";
		/**
		 * The colnum value is read and written under the attribute name "column", not "colnum".
		 */
		private static final String ATTR_TAG_COLNUM 			= "column";
		private static final String ATTR_TAG_COLSEP  			= "colsep";
		private static final String ATTR_TAG_COLWIDTH  			= "colwidth";
		private static final String ATTR_TAG_ROWSEP  			= "rowsep";

		private String attrAlign                = null;
		private String attrChar                 = null;
		private String attrCharoff              = null;
		private	String attrColname				= null;
		private String attrColnum               = null;
		private String attrColsep               = null;
		private String attrColwidth             = null;
		/**
		 * Numeric form of the width. It stays 0.0 until a mm or pt width is set, and a width in
		 * any other form leaves it at its last value.
		 */
		private double attrColwidthInPt         = 0.0;
		private String attrRowsep               = null;
		
		public EOColSpec() {
			super(XML_NAME);
		}

		public EOColSpec(XMLContext xmlContext) {
			super(XML_NAME, xmlContext);
		}


		protected void appendAttributesToXML(EncodableObjectBase.WriteContext writeContext) throws EXEncoderException {
			// Inherited role and lang are written first, then this element's attributes in a fixed
			// order. Null fields are left out entirely, so an unset attribute never appears empty.
			super.appendAttributesToXML(writeContext);
			if(attrAlign != null)
				appendAttrToXML(writeContext, ATTR_TAG_ALIGN, attrAlign);
			if(attrChar != null)
				appendAttrToXML(writeContext, ATTR_TAG_CHAR, attrChar);
			if(attrCharoff != null)
				appendAttrToXML(writeContext, ATTR_TAG_CHAROFF, attrCharoff);
			if(attrColname != null)
				appendAttrToXML(writeContext, ATTR_TAG_COLNAME, attrColname);
			if(attrColsep != null)
				appendAttrToXML(writeContext, ATTR_TAG_COLSEP, attrColsep);
			if(attrColnum != null)
				appendAttrToXML(writeContext, ATTR_TAG_COLNUM, attrColnum);
			if(attrColwidth != null)
				appendAttrToXML(writeContext, ATTR_TAG_COLWIDTH, attrColwidth);
			if(attrRowsep != null)
				appendAttrToXML(writeContext, ATTR_TAG_ROWSEP, attrRowsep);
		}



		/**
		 * Names are matched exactly and case-sensitively. Anything unrecognised goes to the base
		 * class, which returns true even for names it ignores, so this method never returns false.
		 */
		protected boolean setAttributeFromXML(String name, String value) {
			boolean result = true;
			
			if(name.equals(ATTR_TAG_ALIGN))
				this.attrAlign = value;
			else if(name.equals(ATTR_TAG_CHAR))
				this.attrChar = value;
			else if(name.equals(ATTR_TAG_CHAROFF))
				this.attrCharoff = value;
			else if(name.equals(ATTR_TAG_COLNAME))
				this.attrColname = value;
			else if(name.equals(ATTR_TAG_COLNUM))
				this.attrColnum = value;
			else if(name.equals(ATTR_TAG_COLSEP))
				this.attrColsep = value;
			else if(name.equals(ATTR_TAG_COLWIDTH))
				this.setColumnwidth(value);
			
			else if(name.equals(ATTR_TAG_ROWSEP))
				this.attrRowsep = value;
			else 
				result = super.setAttributeFromXML(name, value);
			
			return result;
		}

		
		
		/* (non-Javadoc)
		 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#hasChildren()
		 */
		protected boolean hasChildren() {
			// A colspec is therefore always written as an empty element.
			return false;
		}

		protected void writeContentAndChildrenToXML(EncodableObjectBase.WriteContext writeContext, int depth) throws EXEncoderException {
		}
		
		protected boolean addChildFromXML(EncodableObjectBase newChild) {
			return false;
		}
		

		public String getAttrAlign() {
			return attrAlign;
		}
		public void setAlign(String string) {
			this.attrAlign = string;
		}
		public void setChar(String string) {
			this.attrChar = string;
		}
		public void setCharoff(String string) {
			this.attrCharoff = string;
		}
		public String getColname() {
			return attrColname;
		}
		public void setColname(String string) {
			this.attrColname = string;
		}
		public void setColsep(String string) {
			this.attrColsep = string;
		}
		public void setColnum(String string) {
			this.attrColnum = string;
		}
		/**
		 * Example: "30mm" strips the suffix, parses 30, stores toPt(30) = 30 / 0.376 ≈ 79.79 as
		 * the double and "79" as the text; "12.5pt" stores 12.5 and "12". Any other form is kept
		 * verbatim and the double is untouched. A null argument throws NullPointerException from
		 * endsWith, and a non-numeric prefix throws NumberFormatException.
		 */
		public void setColumnwidth(String string) {
			if(string.endsWith("mm")){
				String value = string.substring(0, string.length() - "mm".length());
				this.setColumnwidthInMm(Double.parseDouble(value));
			}
			else if(string.endsWith("pt")){
				String value = string.substring(0, string.length() - "pt".length());
				this.setColumnwidthInPt(Double.parseDouble(value));
			}
			else{
				this.attrColwidth = string;
			}
		}
		public void setColumnwidthInMm(double mm) {
			// The int cast truncates toward zero rather than rounding, so 79.79 becomes "79" while
			// the double keeps the fraction.
			this.attrColwidth = String.valueOf( (int  ) toPt(mm));
			this.attrColwidthInPt = toPt(mm);
		}
		public void setColumnwidthInPt(double pt){
			this.attrColwidth = String.valueOf( ((int )pt));
			this.attrColwidthInPt = pt;
		}
		public String getColumnwidth() {
			return attrColwidth;
		}
		public double getColumnwidthInPt(){
			return this.attrColwidthInPt;
		}
		public double getColumnwidthInMm(){
			// Inverse of toPt: 100 stored points give 37.6.
			return toMm(this.attrColwidthInPt);
		}
		public double getColumnwidthInPoints(){
			// Built on the millimetre value: 100 stored points give 37.6, then 37.6 / 10 * 28.35 ≈
			// 106.6.
			return toMm(this.attrColwidthInPt) / 10.0 * 28.35;
		}
		private double toPt(double mm){
			return mm / 0.376 ;
		}
		private double toMm(double pt){
			return pt * 0.376 ;
		}
		public void setRowsep(String string) {
			attrRowsep = string;
		}

		
		
	


}
