/*
 * Supplies java.net credentials for script runs from a single deposited PasswordAuthentication.
 * installAsSystemAuthenticator registers one instance as the JVM-wide default, after which
 * memorizePasswordAuthentication sets the credentials it hands out. When a request repeats exactly
 * the requestor details of the last answered one, it is declined and logged, so credentials that
 * were just answered are not sent again for the same request.
 */
package com.velrevia.cockpit.frame.client.global.consoleui;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.Arrays;
import java.util.List;

public class ScriptAuthenticator {
    private static final ILogger logger = Logger.getLogger(ScriptAuthenticator.class);

    /**
     * Null until installAsSystemAuthenticator runs; the static methods synchronize on the class to
     * guard it.
     */
    private static ScriptAuthenticatorImpl scriptAuthenticator;

    private static class ScriptAuthenticatorImpl extends Authenticator {

        private PasswordAuthentication passwordAuthentication;
        /**
         * Host, port, prompt, protocol, scheme, site and requestor type of the last request that
         * was answered with credentials.
         */
        private List<Object> lastRequestorInfo;

        private ScriptAuthenticatorImpl() {
            super();

            this.passwordAuthentication = null;
            this.lastRequestorInfo = null;
        }

        public synchronized void memorizePasswordAuthentication(
                PasswordAuthentication passwordAuthentication) {
            this.passwordAuthentication = passwordAuthentication;
        }

        @Override
        protected synchronized PasswordAuthentication getPasswordAuthentication() {
            // Arrays.asList gives element-wise equals, so two requests match only when all seven
            // details are equal, the port compared as a boxed Integer.
            final List<Object> requestorInfo = Arrays.asList(new Object[] {
                    this.getRequestingHost(), this.getRequestingPort(),
                    this.getRequestingPrompt(), this.getRequestingProtocol(),
                    this.getRequestingScheme(), this.getRequestingSite(),
                    this.getRequestorType() });

            final PasswordAuthentication result;
            // lastRequestorInfo is not cleared when new credentials are memorized, so a request
            // identical to the last answered one is refused even if the credentials changed in
            // between.
            if (requestorInfo.equals(this.lastRequestorInfo)) {
                ScriptAuthenticator.logger.info(new StringBuilder()
                        .append("A second request for PasswordAuthentication data for URL: ")
                        .append(this.getRequestingURL())
                        .append(", RequestorType: ")
                        .append(this.getRequestorType().toString())
                        .append(" was not answered with the presumably wrong PasswordAuthentication data returned in the course of the previous PasswordAuthentication data request for the same URL.")
                        .toString());
                result = null;
            } else if (this.passwordAuthentication == null) {
                ScriptAuthenticator.logger.info(new StringBuilder()
                        .append("PasswordAuthentication data have been requested for URL: ")
                        .append(this.getRequestingURL())
                        .append(", RequestorType: ")
                        .append(this.getRequestorType().toString())
                        .append(" but no such data was deposited at the ScriptAuthenticator that could be used to answer this request. Returning no PasswordAuthentication data.")
                        .toString());
                result = null;
            } else {
                // Recorded only when credentials are actually returned.
                this.lastRequestorInfo = requestorInfo;
                result = this.passwordAuthentication;
            }

            return result;
        }

    }

    public static synchronized void installAsSystemAuthenticator() {
        // A second call is caught here only with assertions enabled; otherwise a new instance
        // replaces the earlier one and its memorized credentials are dropped.
        assert ScriptAuthenticator.scriptAuthenticator == null;

        ScriptAuthenticator.scriptAuthenticator = new ScriptAuthenticatorImpl();
        // Authenticator.setDefault makes this instance answer credential requests for the whole
        // JVM.
        Authenticator.setDefault(ScriptAuthenticator.scriptAuthenticator);
    }

    public static synchronized void memorizePasswordAuthentication(
            PasswordAuthentication passwordAuthentication) {
        // Before installation the credentials are ignored and not kept for a later install.
        if (ScriptAuthenticator.scriptAuthenticator != null)
            ScriptAuthenticator.scriptAuthenticator
                    .memorizePasswordAuthentication(passwordAuthentication);
    }

}
