/*
 * Supplies the link view's text and icons for this module's items and for the per-type groups
 * built by the link content provider. getImage and getText handle only items whose generic module
 * ID matches and groups whose object type is one of the module's linkable types; anything else
 * gets null. Adding or removing listeners and asking about label properties throw
 * UnsupportedOperationException.
 */
package com.velrevia.cockpit.genericmodule.client.gui.linkviewcontribution;

import com.velrevia.cockpit.frame.client.global.gui.views.linkview.IModuleLinkLabelProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.ResourceManager;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModelElementLinkType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.modulelib2.client.util.LabelProvider;
import com.velrevia.lib.stringtools.StringUtil;

import de.welreren.lib.util.StringCondenser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

public class LinkLabelProvider implements IModuleLinkLabelProvider {
    /**
     * Length passed to StringCondenser.cutOffEnd when getText is asked for a limited label.
     */
    private static final int DISPLAY_LENGHT = 60;

    private final String moduleID;
    private final ModuleSpecification moduleSpecification;
    /**
     * Short object type IDs taken from the module's link types, the same IDs that groups carry as
     * objectTypeID.
     */
    private final Collection<String> linkableObjectTypeCollection;

    public LinkLabelProvider(final String moduleID, final ModuleSpecification moduleSpecification) {
        this.moduleID = moduleID;
        this.moduleSpecification = moduleSpecification;
        final List<ModelElementLinkType> modelElementLinkTypeList = moduleSpecification.getModuleDataSpecification()
                .getRelationTypeListOfType(ModelElementLinkType.class);
        this.linkableObjectTypeCollection = new ArrayList<>(modelElementLinkTypeList.size());
        for (final ModelElementLinkType modelElementLinkType : modelElementLinkTypeList) {
            this.linkableObjectTypeCollection.add(modelElementLinkType.getLinkedObjectTypeID());
        }
    }

    @Override
    public Image getImage(final Object element) {
        // Module items use their status-dependent icon. An item of another generic module gets
        // null.
        if (element instanceof GenericModuleData) {
            final GenericModuleData item = (GenericModuleData) element;
            if (item.getGenericModuleID().equals(moduleID)) {
                return item.getStatusDependentIcon().getImage();
            }
        } else if (element instanceof GenericModuleLinkViewContent) {
            final GenericModuleLinkViewContent linkViewContent = (GenericModuleLinkViewContent) element;
            // A group gets its object type's icon from the module resources, or null when the type
            // has no icon name or an empty one.
            if (linkableObjectTypeCollection.contains(linkViewContent.getObjectTypeID())) {
                final ObjectType objectType = moduleSpecification.getModuleDataSpecification().getObjectType(
                        linkViewContent.getObjectTypeID());
                if (objectType.getObjectTypeIcon() != null && objectType.getObjectTypeIcon().length() > 0) {
                    return ResourceManager.getDefault().getImage(moduleID, objectType.getObjectTypeIcon());
                }
                return null;
            }
        }
        return null;
    }

    @Override
    public String getText(final Object element) {
        return getText(element, false);
    }

    /**
     * With limited set, an item's text is shortened at its end to DISPLAY_LENGHT. A group gets its
     * object type name in the default locale, and unmatched elements give null.
     */
    public String getText(final Object element, final boolean limited) {
        String text = null;
        if (element instanceof GenericModuleData) {
            final GenericModuleData item = (GenericModuleData) element;
            if (item.getGenericModuleID().equals(moduleID)) {
                text = item.getDisplayRepresentation();
                // Newlines are removed and the text is trimmed before any cut, so the limit
                // applies to the single-line form.
                text = StringUtil.removeNewlinesAndTrim(text);
                if (limited) {
                    text = StringCondenser.cutOffEnd(text, DISPLAY_LENGHT);
                }
            }

        } else if (element instanceof GenericModuleLinkViewContent) {
            final GenericModuleLinkViewContent linkViewContent = (GenericModuleLinkViewContent) element;
            if (linkableObjectTypeCollection.contains(linkViewContent.getObjectTypeID())) {
                final ObjectType objectType = moduleSpecification.getModuleDataSpecification().getObjectType(
                        linkViewContent.getObjectTypeID());
                // The object type name is resolved through LabelProvider for the JVM's default
                // locale, not for a locale passed in.
                text = (new LabelProvider(objectType.getObjectTypeName())).getLabel(Locale.getDefault());
            }
        }
        return text;
    }

    @Override
    public void addListener(final ILabelProviderListener listener) {
        // No listeners are kept, so registering one throws instead of being ignored.
        throw new UnsupportedOperationException();
    }

    @Override
    public void dispose() {
        // do nothing
    }

    @Override
    public boolean isLabelProperty(final Object element, final String property) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeListener(final ILabelProviderListener listener) {
        throw new UnsupportedOperationException();
    }

}
