/*
 * Runs a background loop that collects the active license handles from the user context manager
 * and sends them in one touch request to the floating license manager. It then waits ten minutes,
 * or less if stopTouchThread wakes it, and repeats until stopped.
 */
package de.welreren.psc.server.licensing;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.psc.server.context.UserContextManager;

import java.util.Set;

public class TouchThread extends Thread {
    private static final ILogger logger = Logger.getLogger(TouchThread.class);

    /**
     * In seconds; run multiplies by 1000 for wait, so 600 s becomes 600000 ms.
     */
    private static final int TOUCH_TIMEOUT = 10 * 60;

    /**
     * Set only by stopTouchThread. The loop checks it once per pass, after each wait ends.
     */
    private boolean mainLoopStopInitiated;

    private final FloatingLicenseManager licenseManager;

    private final UserContextManager userContextManager;

    public TouchThread(FloatingLicenseManager licenseManager, UserContextManager userContextManager) {
        this.licenseManager = licenseManager;
        this.userContextManager = userContextManager;
    }

    @Override
    public void run() {
        while (!mainLoopStopInitiated) {
            synchronized (this) {
                Set<String> handles = this.userContextManager.getActiveLicenseHandles();

                // When there are no active handles, no request is sent during that pass.
                if (handles.size() > 0) {
                    // Builds a request of CRLF-separated lines: the command line, then one handle
                    // per line. For example, handles a and b give "REQUEST__TOUCH\r\na\r\nb".
                    String requestLines = "REQUEST__TOUCH";
                    for (String handle : handles) {
                        requestLines += "\r\n" + handle;
                    }

                    this.licenseManager.sendRequest(requestLines);
                }

                try {
                    // wait releases the monitor, so stopTouchThread can enter and end the wait
                    // early through notifyAll.
                    this.wait(TOUCH_TIMEOUT * 1000);
                } catch (InterruptedException ie) {
                    logger.warn("License Manager: Touch Thread has been waked up unexpectedly.");
                }
            }
        }
    }

    public synchronized void stopTouchThread() {
        // Repeated calls do nothing after the first.
        if (!this.mainLoopStopInitiated) {
            this.mainLoopStopInitiated = true;
            this.notifyAll();
        }
    }

}
