/*
 * Describes which inputs an importer accepts: a set of file extensions and whether whole
 * directories may be chosen. Extensions are stored without the dot; one getter turns them into
 * wildcard patterns, and the other checks an extension against the set.
 */
package com.velrevia.cockpit.planimporter;

import java.util.ArrayList;
import java.util.Collection;

public class SourceFileType {

    private final boolean directoriesAllowed;
    private final Collection<String> allowedFileExtensions;

    public SourceFileType(final String allowedFileExtension,
            final boolean directoriesAllowed) {
        this.allowedFileExtensions = new ArrayList<String>(1);
        this.allowedFileExtensions.add(allowedFileExtension);

        this.directoriesAllowed = directoriesAllowed;
    }

    /**
     * The given collection is kept by reference, not copied, so later changes by the caller show
     * up here.
     */
    public SourceFileType(final Collection<String> allowedFileExtensions,
            final boolean directoriesAllowed) {
        this.allowedFileExtensions = allowedFileExtensions;

        this.directoriesAllowed = directoriesAllowed;
    }

    public boolean isAllowedFileExtension(final String extension) {
        // Matching uses exact, case-sensitive equality, so "XML" does not match a stored "xml". An
        // empty set yields false for every input.
        for (final String allowedFileExtension : allowedFileExtensions) {
            if (allowedFileExtension.equals(extension)) {
                return true;
            }
        }

        return false;
    }

    public String[] getAllowedFileExtension() {
        final String[] extensions = new String[allowedFileExtensions.size()];
        int j = 0;
        for (final String extension : allowedFileExtensions) {
            // Each extension gets the wildcard prefix, e.g. "xml" becomes "*.xml". The array keeps
            // the collection's iteration order.
            extensions[j++] = "*." + extension;
        }

        return extensions;
    }

    public boolean isDirectoryAllowed() {
        return this.directoriesAllowed;
    }
}
