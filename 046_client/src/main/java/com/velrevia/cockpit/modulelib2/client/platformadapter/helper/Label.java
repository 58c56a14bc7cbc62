/*
 * A label that holds a locale, a text and an optional icon; the icon is turned into a new stream
 * resource on every request.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter.helper;

import com.velrevia.cockpit.modulelib2.client.platformadapter.containerclasses.ModuleStreamResource;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.repository.clientadapter.interFace.ILabel;

import de.welreren.lib.resources.IIconResource;

import java.util.Locale;

class Label implements ILabel {

    /**
     * Returns null for a null icon and otherwise wraps it in a new ModuleStreamResource;
     * LabelHelper also uses this for discrete value images.
     */
    static IStreamResource createStreamResourceForIconResource(IIconResource icon) {
        IStreamResource streamResource;
        if(icon == null){
            streamResource = null;
        } else {
            streamResource = new ModuleStreamResource(icon);
        }
        return streamResource;
    }

    private final Locale locale;
    
    private final String name;
    
    /**
     * Unlike the other fields, this one is package-visible and not final, so code in this package
     * can replace the icon after construction.
     */
    IIconResource icon;

    public Label (Locale locale, String name, IIconResource icon) {
        this.locale = locale;
        this.name = name;
        this.icon = icon;
    }
    
    public IStreamResource getIcon16x16() {
        return createStreamResourceForIconResource(this.icon);        
    }
    
    public String getLabel() {
        return this.name;
    }
    
    public Locale getLocale() {
        return this.locale;
    }
}
