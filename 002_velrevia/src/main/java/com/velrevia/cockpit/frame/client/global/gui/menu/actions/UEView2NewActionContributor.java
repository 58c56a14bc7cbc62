/*
 * Adds one "new" menu command for each current construction element type, visible only while the
 * unique elements view is the active part. Every item runs the same model-element creation
 * command, with the type ID as its "type" parameter. Its icon is the type's icon overlaid with a
 * shared "new" decorator. Decorated icons are cached per type ID in a static map, so all instances
 * reuse them.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.actions;

import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.project.core.constructionelements.IConstructionElementTypeDescription;
import com.velrevia.lib.eclipse.gui.DecoratedImageDescriptorForGIFs;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.expressions.AndExpression;
import org.eclipse.core.expressions.EqualsExpression;
import org.eclipse.core.expressions.WithExpression;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.ui.ISources;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.menus.ExtensionContributionFactory;
import org.eclipse.ui.menus.IContributionRoot;
import org.eclipse.ui.services.IServiceLocator;

public class UEView2NewActionContributor  extends ExtensionContributionFactory{

	/**
	 * Loaded on first use and shared by all decorated icons.
	 */
	private static ImageDescriptor newDecorator;
	/**
	 * Static cache keyed by construction element type ID; entries are never removed, so a later
	 * call with another icon for a known ID still returns the first one.
	 */
	private final static Map<String, DecoratedImageDescriptorForGIFs> map_typeID_decoratedTypeIcon = new HashMap<String, DecoratedImageDescriptorForGIFs>();

	public UEView2NewActionContributor() {
	}

	@Override
	public void createContributionItems(IServiceLocator serviceLocator, IContributionRoot additions) {

		for (IConstructionElementTypeDescription constructionElementType : ExtensionMgr.getDefault().getCurrentConstructionElementTypes()) {
			// The item ID ends with the type ID, so each type's item is distinct; the label is the
			// type name in the default locale followed by three dots.
			CommandContributionItemParameter parameter = new CommandContributionItemParameter(serviceLocator,
				"com.velrevia.cockpit.frame.uniqueelementsview.popupmenu-new.action-createmodelelement."+constructionElementType.getConstructionElementTypeID(),	
				"com.velrevia.cockpit.frame.createrootitem.modelelement",
					Collections.singletonMap("type",constructionElementType.getConstructionElementTypeID()), 
					getTypeIconWithNewDecorator(constructionElementType.getConstructionElementTypeID(), ImageDescriptor.createFromURL(constructionElementType.getIconURL())),
					null, null,
					constructionElementType.getConstructionElementTypeName(Locale.getDefault())+"...",
					null, null, 
					SWT.PUSH, null, false);

			CommandContributionItem newAction = new CommandContributionItem(parameter);
			
			// Builds the visibility rule: the active part ID must equal the unique elements view
			// ID, wrapped in an AND that holds this single condition.
			EqualsExpression ueViewExpression = new EqualsExpression("com.velrevia.cockpit.frame.uniqueelementsview");
			
			WithExpression ueViewIsActivePart = new WithExpression(ISources.ACTIVE_PART_ID_NAME);
			ueViewIsActivePart.add(ueViewExpression);
			
			AndExpression visibleWhen = new AndExpression();
			visibleWhen.add(ueViewIsActivePart);
			
			additions.addContributionItem(newAction, visibleWhen);
		}
	}
	
	
	/**
	 * Returns the type icon with the "new" decorator, cached per type ID.
	 */
	private ImageDescriptor getTypeIconWithNewDecorator(String typeID, ImageDescriptor typeIcon) {
		DecoratedImageDescriptorForGIFs decoratedTypeIcon = map_typeID_decoratedTypeIcon.get(typeID);
		if (decoratedTypeIcon == null) {
			decoratedTypeIcon = new DecoratedImageDescriptorForGIFs(typeIcon);

			if (newDecorator == null) {
				newDecorator = FramePlugin.getImageDescriptor("new_decorator.gif"); //$NON-NLS-1$
			}
			
			decoratedTypeIcon.addDecorator(newDecorator, 1);
			
			map_typeID_decoratedTypeIcon.put(typeID, decoratedTypeIcon);
		}

		return decoratedTypeIcon;
	}

}
