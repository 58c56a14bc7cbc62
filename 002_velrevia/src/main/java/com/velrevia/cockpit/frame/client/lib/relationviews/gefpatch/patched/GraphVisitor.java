/*
 * Base visitor with two empty DirectedGraph hooks; subclasses override only those they need.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.patched;

import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied.DirectedGraph;

public abstract class GraphVisitor {
   public void visit(DirectedGraph g) {
   }

   public void revisit(DirectedGraph g) {
   }
}
