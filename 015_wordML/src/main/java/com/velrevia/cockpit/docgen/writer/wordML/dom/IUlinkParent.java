package com.velrevia.cockpit.docgen.writer.wordML.dom;

/**
 * UlinkWriter passes the URL unchanged and adds the link text to the returned wrapper afterwards.
 */
public interface IUlinkParent {
    
    /**
     * Adds a UlinkWrapper to the WordML DOM tree
     * @return UlinkWrapper
     */
    public UlinkWrapper addUlink(String url);
    
}
