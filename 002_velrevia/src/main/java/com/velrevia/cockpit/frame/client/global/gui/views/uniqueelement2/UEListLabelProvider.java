/*
 * Supplies the icon and text for each unique element shown in a JFace viewer. An image comes from
 * the element's object type category when there is one, otherwise from a per-type cache that is
 * filled lazily from the construction element icon registry. The text is the element name, with a
 * marker appended when the project reports no occurrences of that element. The cached images
 * belong to this provider and are released in dispose.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.uniqueelement2;

import com.velrevia.cockpit.frame.client.global.EXConstructionElementTypeUnknown;
import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IFrameUniqueElementManager;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategoryIconProvider;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementOccurrence;

import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

public class UEListLabelProvider implements ILabelProvider {

    /**
     * Cache holding one image per element type ID, created on first request and disposed by
     * dispose; category icons never enter it.
     */
    private final Map<String, Image> ueTypeImages = new HashMap<String, Image>(20, 0.5f);
    
    /**
     * Used by getText; when the no-argument constructor is used, setProjectAgent must run before
     * any text is requested.
     */
    private IFrameProjectAgent projectAgent;

    public UEListLabelProvider() {
        super();
    }

    public UEListLabelProvider(IFrameProjectAgent projectAgent) {
        super();

        assert projectAgent != null;
        assert projectAgent.isOpened();

        this.projectAgent = projectAgent;
    }

    public Image getImage(Object element) {
        assert element instanceof IUniqueElement : "invalid entry";
        
        IUniqueElement modelElement = (IUniqueElement) element;
        
        // The category icon takes priority over the type icon and is returned uncached, so dispose
        // leaves it alone.
        Image objectTypeCategoryIcon = ObjectTypeCategoryIconProvider.getDefault().getObjectTypeCategoryIcon(modelElement.getProjectUID(), modelElement.getCategoryID());
        if (objectTypeCategoryIcon != null) {
            return objectTypeCategoryIcon;
        }

        String elementTypeID = modelElement.getElementTypeID();

        Image image = ueTypeImages.get(elementTypeID);

        if (image == null) {
            try {
                URL url = ExtensionMgr.getDefault().getConstructionElementIconForType(elementTypeID);
                ImageDescriptor descriptor = ImageDescriptor.createFromURL(url);

                image = descriptor.createImage();
            } catch (EXConstructionElementTypeUnknown e) {
                image = Icons.getUnknownImageDescriptor().createImage();
            }

            ueTypeImages.put(elementTypeID, image);
        }

        return image;
    }

    public String getText(Object element) {
        assert element instanceof IUniqueElement : "invalid entry";
        
        IUniqueElement uniqueElement = (IUniqueElement) element;
        
        IFrameUniqueElementManager uniqueElementMgr = projectAgent.getFrameUniqueElementMgr();
        Collection<EOUniqueElementOccurrence> occurenceList = uniqueElementMgr.getUniqueElementOccurrences(uniqueElement.getUID());

        String text = uniqueElement.getElementName();
        // An element with an empty occurrence collection, for example one placed nowhere in the
        // project, gets the localized "unassigned" suffix after its name.
        if (occurenceList.isEmpty()) {
            text = text + Messages.getString("UEListLabelProvider.unassigned"); //$NON-NLS-1$
        }

        return text;
    }

    public void addListener(ILabelProviderListener listener) {
    }

    public void setProjectAgent(IFrameProjectAgent projectAgent) {
        this.projectAgent = projectAgent;
    }

    public void dispose() {
        // Disposes each image and then removes its entry through the iterator, leaving the cache
        // empty so a later getImage would rebuild it.
        Iterator<String> i = ueTypeImages.keySet().iterator();
        while (i.hasNext()) {
            Image image = ueTypeImages.get(i.next());
            image.dispose();
            i.remove();
        }
    }

    /**
     * No property change ever forces a relabel.
     */
    public boolean isLabelProperty(Object element, String property) {
        return false;
    }

    public void removeListener(ILabelProviderListener listener) {
    }
}
