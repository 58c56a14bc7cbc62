/*
 * Contract for a participant in data dumps: it reports an ID and per-key version maps for dumping
 * and for restoring, and it dumps, clears or restores its data at a File location within an
 * IRequestContext.
 */
package de.welreren.psc.server;

import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.shared.DumpFileAccessException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.util.Map;
import java.util.Set;

public interface IDumpDataListener {
   
   public String getID();
   public Map<String, Integer> getDumpVersions();
   public Map<String, Integer> getHighestSupportedVersionsForRestore();
   
   public void dumpData(File dumpLocation, IRequestContext context, Set<? extends String> dumpPartsToDump) throws EXServerException;
   public void clearData(IRequestContext context) throws EXServerException;
   public void restoreData(File dumpLocation, boolean overwrite, IRequestContext context) throws EXServerException, DumpFileAccessException;;
   
}
