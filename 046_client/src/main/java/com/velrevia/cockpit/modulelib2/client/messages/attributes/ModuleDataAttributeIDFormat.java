/*
 * Wraps four existing attributes and converts them to and from a single PrefixIDFormat.
 * getIDFormat reads the two flags to pick a construction mode, and takes the prefix and a digit
 * count from the other two attributes; setIDFormat writes a format back into the same four
 * objects. The wrapped attributes are held by reference, so setIDFormat changes objects that other
 * holders also see. Every string and copy method of the interface throws
 * UnsupportedOperationException.
 */
package com.velrevia.cockpit.modulelib2.client.messages.attributes;

import com.velrevia.lib.java.SetterSuccess;
import com.velrevia.repository.interFace.prefixidformat.PrefixIDFormat;

import java.util.Arrays;
import java.util.Locale;

public class ModuleDataAttributeIDFormat implements IModuleDataAttribute {

	private final ModuleDataAttributeBoolean isNotUsingInheritedFormat;
	private final ModuleDataAttributeBoolean isUsingDefaultPrefix;
	private final ModuleDataAttributeString userDefinedPrefix;
	private final ModuleDataAttributeDiscrete userDefinedPattern;
	
	public ModuleDataAttributeIDFormat(ModuleDataAttributeBoolean isNotUsingInheritedFormat, ModuleDataAttributeBoolean isUsingDefaultPrefix, ModuleDataAttributeString userDefinedPrefix, ModuleDataAttributeDiscrete userDefinedPattern){
		this.isNotUsingInheritedFormat = isNotUsingInheritedFormat;
		this.isUsingDefaultPrefix = isUsingDefaultPrefix;
		this.userDefinedPrefix = userDefinedPrefix;
		this.userDefinedPattern = userDefinedPattern;
	}
	
	public PrefixIDFormat getIDFormat(){
		// construction mode: 0 = inherited, 1 = default prefix, 2 = user-defined prefix
		final int constructionMode;
		// The first flag is checked first, so flags (false, true) still give mode 0.
		// isUsingDefaultPrefix only decides between modes 1 and 2.
		if(! isNotUsingInheritedFormat.getValue()) {
			constructionMode = 0;
		} else if(isUsingDefaultPrefix.getValue()) {
			constructionMode = 1;
		} else {
			constructionMode = 2;
		}
		
		// The digit count is the length of the pattern's display text. For example, the "00000"
		// that setIDFormat writes for 5 digits reads back as 5.
		return new PrefixIDFormat(constructionMode, userDefinedPrefix.getValue(),  userDefinedPattern.getDisplayStringRepresentation().length());
	}
	
	public void setIDFormat(PrefixIDFormat idFormat){
		// Mode 0 clears the first flag and mode 1 sets both flags. Any other mode sets the first
		// flag and clears the second, which getIDFormat then reads back as mode 2.
		isNotUsingInheritedFormat.setValue(idFormat.getConstructionMode() != 0);
		isUsingDefaultPrefix.setValue(idFormat.getConstructionMode() == 1);
		userDefinedPrefix.setValue(idFormat.getPrefixString());
		
		// Builds a run of zeros as long as the digit count, so 4 digits gives "0000". It applies
		// this in the default locale through the discrete attribute's display setter, whose
		// SetterSuccess is not checked here. A negative count throws NegativeArraySizeException.
		final char[] pattern = new char[idFormat.getNumberOfDigits()];
		Arrays.fill(pattern, '0');
		userDefinedPattern.setValueViaDisplayStringRepresentation(new String(pattern));
	}

	/**
	 * Only getIDFormat and setIDFormat give access to this attribute's contents.
	 */
	public String getDisplayStringRepresentation() {
		throw new UnsupportedOperationException();
	}

	public String getDisplayStringRepresentation(Locale locale) {
		throw new UnsupportedOperationException();
	}

	public SetterSuccess setValueViaDisplayStringRepresentation(String displayRepresentation) {
		throw new UnsupportedOperationException();
	}

	public String getUniqueStringRepresentation() {
		throw new UnsupportedOperationException();
	}

	public boolean setValueViaUniqueStringRepresentation(String uniqueStringRepresentation) {
		throw new UnsupportedOperationException();
	}

	public IModuleDataAttribute copy() {
		throw new UnsupportedOperationException();
	}
	
}
