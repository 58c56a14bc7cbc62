/*
 * Holds the fonts, colors and images used by the details view, created once for a given display
 * and font name. Font sizes come from the plugin preferences edited on DetailsViewPreferencePage,
 * and colors are handed out by integer code through getColor. System colors belong to the display.
 * The fonts, the RGB colors and the FormColors instance created here belong to this object and are
 * released by dispose, which may safely be called more than once.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.lib.eclipse.resources.ImageCache;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.URLResource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.FormColors;

public class DetailsViewResources {
    
    private static final RGB COLOR_HIGHLIGHT = new RGB(200, 200, 255);
    private static final RGB COLOR_FOOTER = new RGB(245, 247, 250);
    
    private final Display display;
    
    private final Font titleFont;
    private final Font labelFont;
    private final Font valueFont;
    
    private final Color black;
    private final Color white;  
    private final Color highColor;
    private final Color mediumColor;
    private final Color lowColor;
    private final Color highlightColor;
    private final Color footerColor;
    
    private final FormColors formsToolkitColors;
    private final Color titleColor;
    
    
    private final Image showAllImage; 
    
    /**
     * Set by dispose, so a second call releases nothing twice.
     */
    private boolean isDisposed = false;
    
    public DetailsViewResources(Display display, String defaultFontName) {
        this.display = display;
        
        // Read once here, so later preference changes take effect only in a newly created
        // instance.
        int titleFontSize = FramePlugin.getDefault().getPluginPreferences().getInt("DetailsView.TitleFontSize"); //$NON-NLS-1$
        int labelValueFontSize = FramePlugin.getDefault().getPluginPreferences().getInt("DetailsView.LabelValueFontSize"); //$NON-NLS-1$
        
        // The title and label fonts are bold; the value font shares the label size but has normal
        // weight.
        titleFont = new Font(display, defaultFontName, titleFontSize, SWT.BOLD );
        labelFont = new Font(display, defaultFontName, labelValueFontSize, SWT.BOLD );
        valueFont = new Font(display, defaultFontName, labelValueFontSize, SWT.NORMAL );
        
        // System colors are owned by the display, so this class never disposes them.
        black = display.getSystemColor( SWT.COLOR_BLACK );
        white = display.getSystemColor( SWT.COLOR_WHITE );
        highColor = display.getSystemColor( SWT.COLOR_RED );
        mediumColor = display.getSystemColor( SWT.COLOR_DARK_YELLOW );
        lowColor = display.getSystemColor( SWT.COLOR_DARK_GREEN );
        // Colors built from an RGB are owned here and released in dispose.
        highlightColor = new Color(display,COLOR_HIGHLIGHT);
        footerColor = new Color(display,COLOR_FOOTER);
        
        formsToolkitColors = new FormColors(display);
        // Comes from formsToolkitColors, so it stays valid only until that FormColors is disposed.
        titleColor = formsToolkitColors.getColor("org.eclipse.ui.forms.TITLE");
        
        // Loaded through ImageCache and never disposed by this class.
        showAllImage = ImageCache.getImage(display, new URLResource(FramePlugin.getIconURL("showAll.png")));
    }
    
    public final Font getTitleFont() {
        return titleFont;
    }   

    public final Font getLabelFont() {
        return labelFont;
    } 
    
    public final Font getValueFont() {
        return valueFont;
    }
    
    /**
     * Returns the color corresponding to the color code.
     * @param colorCode 0 black, 1 low, 2 medium, 3 high, 4 title, 100 white, 101 highlight, 102 footer
     * @return the corresponding color, black for unknown codes
     */
    public final Color getColor(int colorCode){
        // For example, code 2 gives dark yellow and code 7 falls through to black.
        switch(colorCode){
        case 0: return black;
        case 100: return white;
        case 3: return highColor;
        case 2: return mediumColor;
        case 1: return lowColor;
        case 101: return highlightColor;
        case 102: return footerColor;
        case 4: return titleColor;
        default: return black;
        }
    }
    
    
    public Image getShowAllImage() {
        return showAllImage;
    }
    
    /**
     * Loads, caches and returns the specified image
     * @param imageResource the image source resource
     * @return the image
     */
    public Image getImage(IStreamResource imageResource){
    	// Delegates to ImageCache with this display; this class never disposes the returned image.
    	return ImageCache.getImage(display, imageResource);
    }
    
    public final void dispose(){
        if(!isDisposed){
            if(titleFont!=null){
                titleFont.dispose();
            }
            if(labelFont!=null){
                labelFont.dispose();
            }
            if(valueFont!=null){
                valueFont.dispose();
            }
            if(highlightColor!=null){
                highlightColor.dispose();
            }
            if(formsToolkitColors!=null){
                formsToolkitColors.dispose();
            }
            if(footerColor!=null){
                footerColor.dispose();
            }
            isDisposed = true;
        }
    }
}
