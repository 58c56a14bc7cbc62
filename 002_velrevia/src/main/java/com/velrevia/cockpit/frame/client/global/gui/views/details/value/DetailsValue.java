/*
 * Holds one entry of a details view as a tree node: display text, icon, foreground and background
 * style codes, a free-form parameter, and an ordered list of child entries. Subclasses decide
 * which slots they fill. Only code in the same package can append children through addSubItem, so
 * each builder subclass sets the structure of its node.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details.value;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class DetailsValue {
    /**
     * Foreground codes come in aliased pairs, one named by meaning and one by colour: DEFAULT and
     * BLACK are both 0, then LOW/GREEN, MEDIUM/YELLOW, HIGH/RED and TITLE/LIGHTBLUE share 1 to 4.
     */
    public final static int FOREGROUND_DEFAULT = 0;
    public final static int FOREGROUND_BLACK = 0;
    public final static int FOREGROUND_LOW = 1;
    public final static int FOREGROUND_GREEN = 1;
    public final static int FOREGROUND_MEDIUM = 2;
    public final static int FOREGROUND_YELLOW = 2;
    public final static int FOREGROUND_HIGH = 3;
    public final static int FOREGROUND_RED = 3;

    public final static int FOREGROUND_TITLE = 4;
    public final static int FOREGROUND_LIGHTBLUE = 4;

    /**
     * Background codes start at 100, so they never overlap the foreground range 0 to 4.
     */
    public final static int BACKGROUND_DEFAULT = 100;
    public final static int BACKGROUND_HIGHLIGHTED = 101;
    public final static int BACKGROUND_FOOTER = 102;

    protected List<DetailsValue> subItems;
    protected String displayText;
    protected Image icon;
    protected int foregroundType;
    protected int backgroundType;
    protected Object parameter;

    public DetailsValue(String displayText, Image icon, int foregroundType,
            int backgroundType, Object parameter) {
        this.displayText = displayText;
        this.icon = icon;
        this.foregroundType = foregroundType;
        this.backgroundType = backgroundType;
        this.parameter = parameter;
        subItems = new ArrayList<DetailsValue>();
    }

    public int getBackgroundType() {
        return backgroundType;
    }

    public String getDisplayText() {
        return displayText;
    }

    public Image getIcon() {
        return icon;
    }

    public int getForegroundType() {
        return foregroundType;
    }

    public Object getParameter() {
        return parameter;
    }

    void addSubItem(DetailsValue subItem) {
        subItems.add(subItem);
    }

    public List<DetailsValue> getSubItems() {
        return subItems;
    }

    public DetailsValue getSubItem(int index) {
        // Returns null instead of throwing for any index at or beyond the child count; with two
        // children, index 2 gives null.
        if (subItems.size() > index) {
            return subItems.get(index);
        }
        return null;
    }

    public int getSubItemCount() {
        return subItems.size();
    }

}
