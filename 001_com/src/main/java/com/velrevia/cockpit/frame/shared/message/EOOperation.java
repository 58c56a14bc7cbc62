/*
 * Encodes an operation request as an XML element with two attributes, the operand UID and the
 * operator, and no children. Values arrive either through the setters, which assert a non-null,
 * non-empty string, or through setAttributeFromXML, which stores whatever text the XML holds. The
 * getters repeat the same assertions. With assertions enabled, a missing or empty value read from
 * XML therefore fails only when it is fetched.
 */
package com.velrevia.cockpit.frame.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * An operator applied to an operand identified by its UID.
 */
public class EOOperation extends EOEncodableObject {
	public static String XML_NAME = "frame.operation";
	
	// attributes
	private static final String ATTR_TAG_OPERAND_UID = "operanduid";
	private static final String ATTR_TAG_OPERATOR = "operator";
	
	// vars
	private String operandUID;
	private String operator;
	
	/**
	 * Known operator names. setOperator accepts any non-empty string, so these values are not
	 * enforced in this class.
	 */
	public final static String OPERATION_OPEN = "open";
	public final static String OPERATION_MODIFY = "modify";
	public final static String OPERATION_DELETE = "delete";
	
	public EOOperation() {
		super(EOOperation.XML_NAME);
		
	}

	public EOOperation(XMLContext xmlTraverser) {
		super(EOOperation.XML_NAME, xmlTraverser);
	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		return false;
	}

	@Override
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, ATTR_TAG_OPERAND_UID, operandUID);
		appendAttrToXML(writeContext, ATTR_TAG_OPERATOR, operator);
	}

	@Override
	protected boolean hasChildren() {
		return false;
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		// Starts as handled and is cleared only for an unknown name. For example, name "foo"
		// returns false and leaves both fields untouched.
		boolean success = true;
		if( name.equals(ATTR_TAG_OPERAND_UID)) 
			operandUID = value;
		else if( name.equals(ATTR_TAG_OPERATOR))
			operator = value;
		else
			success = false;
			
		return success;
	}

	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int level) throws EXEncoderException {
		//nothing
	}

	public String getOperandUID(){
		assert operandUID!=null: "operandUID is null";
		assert operandUID.equals("")==false: "operandUID is invalid";
		return operandUID;
	}
	
	public String getOperator(){
		assert operator!=null: "operator is null";
		assert operator.equals("")==false: "operator is invalid";
		return operator;
	}

	/**
	 * The checks run only with assertions enabled; without them, null or an empty string is stored
	 * as given.
	 */
	public void setOperandUID(final String operandUID){
		assert operandUID!=null: "operandUID is null";
		assert operandUID.equals("")==false: "operandUID is invalid";
		this.operandUID = operandUID;
	}

	public void setOperator(final String operator){
		assert operator!=null: "operator is null";
		assert operator.equals("")==false: "operator is invalid";
		this.operator = operator;
	}



}
