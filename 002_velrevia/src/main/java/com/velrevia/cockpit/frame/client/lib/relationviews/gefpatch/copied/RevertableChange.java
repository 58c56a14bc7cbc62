/*
 * A change whose revert() hook does nothing unless a subclass overrides it.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied;

public class RevertableChange {
    public void revert() {}
}
