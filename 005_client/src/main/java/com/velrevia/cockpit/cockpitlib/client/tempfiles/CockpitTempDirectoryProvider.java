/*
 * Creates a session temporary subdirectory named with the directory prefix and returns a file
 * provider bound to it, which creates files there using the file prefix. Failures are logged
 * rather than thrown. The directory method returns null, and so does each failed file creation, so
 * callers must check both results.
 */
package com.velrevia.cockpit.cockpitlib.client.tempfiles;

import com.velrevia.lib.eclipse.file.tmp.SessionTempDirectoryManager;
import com.velrevia.lib.file.tmp.ITempDirectoryProvider;
import com.velrevia.lib.file.tmp.ITempFileProvider;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.File;

public class CockpitTempDirectoryProvider implements ITempDirectoryProvider {

    private static final ILogger LOGGER = Logger.getLogger(CockpitTempDirectoryProvider.class);

    private final String tempDirectoryPrefix;
    private final String tempFilePrefix;

    public static ITempDirectoryProvider createInstance(final String tempDirectoryPrefix, final String tempFilePrefix) {
        return new CockpitTempDirectoryProvider(tempDirectoryPrefix, tempFilePrefix);
    }

    /**
     * The constructor is private, so instances come only from createInstance, which returns them
     * typed as the interface.
     */
    private CockpitTempDirectoryProvider(final String tempDirectoryPrefix, final String tempFilePrefix) {
        this.tempDirectoryPrefix = tempDirectoryPrefix;
        this.tempFilePrefix = tempFilePrefix;
    }

    public ITempFileProvider createTemporaryDirectory() {
        try {
            // Each call creates a new subdirectory; the provider below captures it, and every file
            // that provider makes goes into it.
            final SessionTempDirectoryManager.SessionTempDirectory tempDirectory = SessionTempDirectoryManager.createSessionTempSubDirectory(this.tempDirectoryPrefix);
            final ITempFileProvider tempFileProvider = new ITempFileProvider() {

                public File createTemporaryFile() {
                    try {
                        // The anonymous provider reads tempFilePrefix from the enclosing instance
                        // on each call.
                        return SessionTempDirectoryManager.createSessionTempFile(CockpitTempDirectoryProvider.this.tempFilePrefix, null, tempDirectory);
                    } catch (final JvmExternalResourceInteractionException jeriE) {
                        LOGGER.error("Couldn't create temp file for copied custom property.", jeriE);
                        return null;
                    }
                }
            };
            return tempFileProvider;
        } catch (final JvmExternalResourceInteractionException jeriE) {
            LOGGER.error("Couldn't create temp directory for copied custom properties.", jeriE);
            return null;
        }
    }
}
