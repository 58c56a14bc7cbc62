/*
 * Service through which IDumpDataListener instances are registered and deregistered, plus one flag
 * for the server dump part.
 */
package de.welreren.psc.server;

public interface IPSCDumpController extends IPSCService {
   
   public boolean registerDumpDataListener(IDumpDataListener dumpDataListener);
   public void deregisterDumpDataListener(IDumpDataListener dumpDataListener);
   public void setDumpNonServerPermissionsInServerDumpPart(boolean dumpNonServerPermissionsInServerDumpPart);
   
}
