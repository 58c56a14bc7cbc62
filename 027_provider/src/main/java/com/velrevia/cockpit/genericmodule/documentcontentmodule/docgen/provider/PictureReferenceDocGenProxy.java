/*
 * Wraps an item that uses a picture, giving its name, its direct container parent, and the single
 * picture it points to over the "pictureLink" link.
 */
package com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider.interfaces.IPictureReference;

import java.util.List;

public class PictureReferenceDocGenProxy extends GenericModuleDataDocGenProxy implements IPictureReference {

	public PictureReferenceDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}
	
	@Override
	public String getName() {
		return getAttribute_asSingleLine("name");
	}
	
	@Override
	public boolean hasContainerParent() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		if(parent != null && parent.getObjectType().equals("container")) {
			return true;
		}
		else {
			return false;
		}
	}
	
	@Override
	public ContainerDocGenProxy getParentContainer() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		if(parent != null && parent.getObjectType().equals("container")) {
			return new ContainerDocGenProxy(parent);
		}
		else {
			return null;
		}
	}
	
	@Override
	public PictureDocGenProxy getReferenceto() {
		// Follows pictureLink from the using side, the reverse direction of
		// PictureDocGenProxy.getUsedbys, and converts the linked items to picture proxies.
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects("pictureLink");
		List<PictureDocGenProxy> transformedLinkedItems = ReportDataProvider.transformPictureList(linkedItems);
		// Only exactly one linked picture is returned; none, or two as when a reference is linked
		// twice, give null, so callers must check the result.
		if(transformedLinkedItems.size() == 1) {
			return transformedLinkedItems.get(0);
		}
		else {
			return null;
		}
	}
	
	
}
