package de.welreren.psc.server;

/**
 * Declares no methods. Service interfaces extend it only to be typed as services.
 */
public interface IPSCService {
   // marker interface
}
