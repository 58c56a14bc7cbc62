/*
 * Creates a thin placeholder node for one side of a subgraph. Its size comes from the subgraph's
 * insets, and its padding from the given outer insets on the outside and the subgraph's inner
 * padding on the inside.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied;

import org.eclipse.draw2d.geometry.Insets;

class SubgraphBoundary extends Node {
    
    /**
     * Selects the side. Any other value keeps the full subgraph size and empty padding.
     */
    public static final int TOP = 0;
    public static final int LEFT = 1;
    public static final int BOTTOM = 2;
    public static final int RIGHT = 3;
    
    public SubgraphBoundary(Subgraph subgraph, Insets insets, int type) {
        super(null, subgraph);
        width = subgraph.width;
        height = subgraph.height;
        this.padding = new Insets();
        
        switch (type) {
            // Top and bottom markers are 5 wide and stay children of the subgraph.
            case TOP :
                height = subgraph.insets.top;
                width = 5;
                this.padding.top = insets.top;
                this.padding.bottom = subgraph.innerPadding.top;
                this.padding.right = this.padding.left = 0;
                data = "top(" + subgraph + ")";
                return;
            case LEFT :
                // Side markers copy the subgraph's y and become children of the subgraph's parent,
                // so they sit beside the subgraph rather than inside it.
                width = subgraph.insets.left;
                y = subgraph.y;
                this.padding.left = insets.left;
                this.padding.right = subgraph.innerPadding.left;
                this.padding.bottom = this.padding.top = 0;
                this.setParent(subgraph.getParent());
                // data is set to text naming the side and the subgraph.
                data = "left(" + subgraph + ")";
                return;
            case BOTTOM :
                height = subgraph.insets.bottom;
                width = 5;
                this.padding.top = subgraph.innerPadding.bottom;
                this.padding.bottom = insets.bottom;
                this.padding.right = this.padding.left = 0;
                data = "bottom(" + subgraph + ")";
                return;
            case RIGHT :
                width = subgraph.insets.right;
                y = subgraph.y;
                this.padding.right = insets.right;
                this.padding.left = subgraph.innerPadding.right;
                this.padding.bottom = this.padding.top = 0;
                this.setParent(subgraph.getParent());
                data = "right(" + subgraph + ")";
                return;
        }
    }
}
