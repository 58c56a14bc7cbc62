/*
 * Fills in the modification count of version-0 plans inside project dumps, leaving project files
 * and server dumps untouched. For each project in the dump, migrateProjectDump reads plans.xml,
 * and migrateModCount replaces each plan's zero mod count with the highest version number found in
 * that plan's history.xml under plans/<UID>. The whole plan list is then written back to
 * plans.xml. A missing or malformed file aborts the migration with MigrationFailedException. The
 * migrator declares the internal plan version ID migrator as a prerequisite.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version0.planmigrators;

import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOFileHistoryItem_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOPlan_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.V0_EOFactory;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricProjectDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.IHistoricServerDumpView;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version0.HistoricProjectDumpView_0_;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.IHistoricProjectFileView;
import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MessageDataFactoryForBasicEOs;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;
import de.welreren.psc.shared.message.PSCPlainMessageDataFactory;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class PlanModCountMigrator implements ICockpitMigrator {
   /**
    * Returned by getKey to identify this migrator among the registered migrators.
    */
   public final static String KEY = "com.velrevia.cockpit.frame.client.project.migration.migrators.version3.planmodcountmigrator";

   @Override
   public String getKey() {
      return KEY;
   }

   @Override
   public IEncodableObjectFactory getRequiredEOFactoryForProjectFileMainData(){
      return null;
   }   
    
   @Override
   public List<String> getRequiredPreceedingMigrators(){
      // Key of the migrator that must have run before this one, returned as an immutable
      // single-element list.
      return Collections.singletonList("com.velrevia.cockpit.frame.client.project.migration.migrators.version3.internalplanversionidmigrator");
   }
   
   @Override
   public int getSourceVersion() { return 0; }

   @Override
   public void migrateProjectDump(IHistoricProjectDumpView projectDump) throws MigrationFailedException {
        // The cast assumes a version-0 dump view and throws ClassCastException for any other
        // implementation.
        HistoricProjectDumpView_0_ _projectDump = (HistoricProjectDumpView_0_)projectDump;
        List<EOProject_V0> projects = _projectDump.getAllProjects();
        // A null project list means the dump is left unchanged.
        if(projects != null){
            for(EOProject_V0 currentProject : projects){
                migrateProjectDump(_projectDump, currentProject);
            }
        }
   }

   private void migrateProjectDump(HistoricProjectDumpView_0_ historicView, EOProject_V0 currentProject) throws MigrationFailedException {
      try{
         // Decodes plans.xml through a multiplex factory built from the version-0, basic-message
         // and PSC factories.
         EncodableObjectBase frameDataBase = historicView.readDataFile(currentProject, "plans.xml", null, new MultiplexEncodableObjectFactory(
               new IEncodableObjectFactory[]{  V0_EOFactory.getDefault(), 
                                                      MessageDataFactoryForBasicEOs.getDefault(), 
                                                      PSCPlainMessageDataFactory.getDefault()}));
         // Both a null result and a non-list root end at the exception below.
         if(frameDataBase != null && frameDataBase instanceof EOList<?>){
            EOList<?> dataList = (EOList<?>)frameDataBase;
            for(Object o : dataList) {
               // One element that is not a plan aborts this project before plans.xml is written,
               // so plans already adjusted in memory are discarded. Projects written earlier in
               // the loop keep their changes.
               if(!(o instanceof EOPlan_V0)) {
                  throw new MigrationFailedException("The file plans.xml contains elements not of expected type EOPLan_V0: " + o.getClass().getName()); 
               }else {
                  EOPlan_V0 eoPlan = (EOPlan_V0)o;
                  migrateModCount(eoPlan, historicView, currentProject);
               }
            }
            // Written once, after every plan in the list has been processed.
            historicView.writeDataFile(currentProject, "plans.xml", null, frameDataBase);//save the changed frame data 
         }
         else
         {
            throw new MigrationFailedException("The file plans.xml does not exist or contains elements not of expected type EOList: " + ((frameDataBase != null) ? frameDataBase.getClass().getName() : ""));
         }
      }
      catch(EXDecoderException e){
         throw new MigrationFailedException(e);
      }
   }

   private void migrateModCount(EOPlan_V0 eoPlan, HistoricProjectDumpView_0_ historicView, EOProject_V0 currentProject) throws MigrationFailedException {      
      // Only a zero count is replaced; plans that already carry a non-zero count keep it.
      if(eoPlan.getModCount() == 0) {
         eoPlan.setModCount(getHighestVersionNumber(eoPlan, historicView, currentProject));
      }
   }

   /**
    * Example: a history with versions 1, 3 and 2 is sorted to 1, 2, 3, and its last item gives 3,
    * which becomes the mod count.
    */
   private int getHighestVersionNumber(EOPlan_V0 eoPlan, HistoricProjectDumpView_0_ historicView, EOProject_V0 currentProject) throws MigrationFailedException{
      // This 1 is returned only for an empty history. Otherwise the value is replaced from
      // history.xml or the method throws.
      int highestVersionNumber = 1;
      File projectDirectory = historicView.getProjectDirectory(currentProject);
      // Builds the relative path plans/<plan UID>, using the platform's file separator.
      String childPath = "plans" + System.getProperty("file.separator") + eoPlan.getUID();
      
      File concretePlanFileDirectory = new File(projectDirectory, childPath);
      
      try{
         // This overload reads history.xml from the plan's own directory and decodes it without
         // the PSC factory.
         EncodableObjectBase encodableObject = historicView.readDataFile(concretePlanFileDirectory, "history.xml", new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[]{V0_EOFactory.getDefault(), MessageDataFactoryForBasicEOs.getDefault()}));
         
         if(encodableObject != null && encodableObject instanceof EOList<?>){
            EOList<EOFileHistoryItem_V0> fileHistoryItems = (EOList<EOFileHistoryItem_V0>)encodableObject;
            // The list is sorted in place, and the code below treats its last element as the
            // highest version.
            EOFileHistoryItem_V0.sortFileHistoryItemListByVersionNumberOnly(fileHistoryItems);
            EOList<EOFileHistoryItem_V0> sortedHistoryItems = fileHistoryItems; 
            
            
            if (!sortedHistoryItems.isEmpty()) {
               highestVersionNumber = sortedHistoryItems.get(sortedHistoryItems.size() - 1).getVersionNumber();
            }
         }else{
            String message = "Plan versions file does not exits or contains an element not of type EOList. " +
            "Current plan file directory '" + concretePlanFileDirectory.getPath() + "'";
            throw new MigrationFailedException(message);
         }
      }catch(EXDecoderException edE){
         throw new MigrationFailedException(edE);
      }
      
      return highestVersionNumber;
   }

   /**
    * Project files carry nothing for this migrator, so this method and the next two do nothing.
    */
   @Override
   public void migrateACT(IHistoricProjectFileView projectFile) throws MigrationFailedException {}

   @Override
   public void migrateACP(IHistoricProjectFileView projectFile) throws MigrationFailedException {}

   @Override
   public void migrateServerDump(IHistoricServerDumpView serverDump) throws MigrationFailedException {}
}
