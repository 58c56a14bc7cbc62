/*
 * Adapts a generic module data object of type text reference for document generation, exposing its
 * name, an optional container parent and the single text it points to. The target is found through
 * the "textLink" link type, the same one TextDocGenProxy uses for its usedby lists, but read here
 * through getRelatedLOObjects.
 */
package com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider.interfaces.ITextReference;

import java.util.List;

/**
 * This class acts as an object type-specific adapter for a generic 
 * module data objects of an object type 'text reference'. 
 *
 */
public class TextReferenceDocGenProxy extends GenericModuleDataDocGenProxy implements ITextReference {

	public TextReferenceDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}

	@Override
	public String getName() {
		return this.getAttribute_asSingleLine("name");	//$NON-NLS-1$
	}

	/**
	 * Returns false when the parent is missing or is not of type "container".
	 */
	@Override
	public boolean hasContainerParent() {
		GenericModuleDataDocGenProxy parent = this.getParentObject();
		if(parent != null && parent.getObjectType().equals("container")){	//$NON-NLS-1$
			return true;
		}
		return false;
	}

	/**
	 * Wraps the parent in a fresh ContainerDocGenProxy on each call, or returns null when
	 * hasContainerParent would be false.
	 */
	@Override
	public ContainerDocGenProxy getParentContainer() {
		GenericModuleDataDocGenProxy parent = this.getParentObject();
		return parent != null && parent.getObjectType().equals("container")?new ContainerDocGenProxy(parent):null;	//$NON-NLS-1$
	}
	
	/**
	 * Returns the target only when exactly one linked text remains after transformTextList. With
	 * none, or with two or more, it returns null instead of choosing one, so callers must check
	 * for null.
	 */
	@Override
	public TextDocGenProxy getReferenceto() {
		List<GenericModuleDataDocGenProxy> linkedItems = this.getRelatedLOObjects("textLink");	//$NON-NLS-1$
		List<TextDocGenProxy> transformedLinkedItems = ReportDataProvider.transformTextList(linkedItems);
				
		if(transformedLinkedItems.size() == 1){
			return transformedLinkedItems.get(0);
		}
		
		return null;
	}
}
