/*
 * Holds the fixed table of element type migrations that the version 0 migrator applies to project
 * data. On the first call, getTypesForMigration builds one private record per type and keeps the
 * records in a static array, which it then hands out on every call. Each record pairs a former
 * type ID with the ID it becomes and carries a priority and names in English and German. Some
 * types keep their ID, while others are folded into one of the three bpre types (function,
 * information, state), so several former IDs share a current ID.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version0.uniqueelementtypemigrator;

import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.java.maps.IMap_;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

public class UniqueElementMigrationTypeDescriptions {
	
	/* static */
	
	private static IUniqueElementTypeForTypeMigration[] TYPES_FOR_MIGRATION = null;
	
	/**
	 * Fills TYPES_FOR_MIGRATION and is called only from the synchronized getter, so it runs once
	 * unless the getter is bypassed.
	 */
	private static void createUniqueElementTypedescriptionLoader () {
		
		// The collection keeps insertion order, and so does the final array, which follows neither
		// ID nor priority: for example 83 comes before 80.
		Collection<IUniqueElementTypeForTypeMigration> typesForMigrationCollection = new ArrayList<IUniqueElementTypeForTypeMigration>();
		
		// The three bpre types map to themselves and are the targets that many of the later
		// entries collapse into.
		typesForMigrationCollection.add(new UniqueElementTypeForTypeMigration("bpre.function", "bpre.function", "Function", "Funktion", 1));
		typesForMigrationCollection.add(new UniqueElementTypeForTypeMigration("bpre.information", "bpre.information", "Information", "Information", 2));
		typesForMigrationCollection.add(new UniqueElementTypeForTypeMigration("bpre.state", "bpre.state", "State/Event", "Zustand/Ereignis", 3));
		
		typesForMigrationCollection.add(new UniqueElementTypeForTypeMigration("fmc.cm.lineshapecomment", "fmc.cm.lineshapecomment", "Lineshape Comment", "Linienkommentar", 83));
		typesForMigrationCollection.add(new UniqueElementTypeForTypeMigration("fmc.cm.planecomment", "fmc.cm.planecomment", "!FMC_Plane_Comment=Plane Comment!", "!FMC_Plane_Comment=Plane Comment!", 80));
		typesForMigrationCollection.add(new UniqueElementTypeForTypeMigration("fmc.cm.legend", "fmc.cm.legend", "Legend", "Legende", 88));
		typesForMigrationCollection.add(new UniqueElementTypeForTypeMigration("fmc.cm.dotscomment", "fmc.cm.dotscomment", "Dots", "Punkte", 87));
		
		// From this group on, a former ID that differs from its current ID is a type renamed on
		// migration: here an ER entity becomes bpre.information.
		typesForMigrationCollection.add(new UniqueElementTypeForTypeMigration("fmc.er.entity", "bpre.information", "Type", "Typ", 50));
		typesForMigrationCollection.add(new UniqueElementTypeForTypeMigration("fmc.er.relation", "bpre.information", "Relation", "Beziehung", 53));
		typesForMigrationCollection.add(new UniqueElementTypeForTypeMigration("fmc.er.relationcontribution", "fmc.er.relationcontribution", "Relation Contribution", "Beziehungsbeteiligung", 57));
		
		// Petri net transitions become functions, while places, messages and edges all become
		// bpre.state.
		typesForMigrationCollection.add(new UniqueElementTypeForTypeMigration("fmc.pn.transition", "bpre.function", "Process Step", "Prozessschritt", 30));
		typesForMigrationCollection.add(new UniqueElementTypeForTypeMigration("fmc.pn.place", "bpre.state", "Process State", "Prozesszustand", 33));
		typesForMigrationCollection.add(new UniqueElementTypeForTypeMigration("fmc.pn.message", "bpre.state", "Message", "Nachricht", 37));
		typesForMigrationCollection.add(new UniqueElementTypeForTypeMigration("fmc.pn.edge", "bpre.state", "Causality", "Kausalität", 39));
		
		typesForMigrationCollection.add(new UniqueElementTypeForTypeMigration("fmc.bd.agent", "bpre.function", "Agent", "Akteur", 10));
		typesForMigrationCollection.add(new UniqueElementTypeForTypeMigration("fmc.bd.channel", "bpre.information", "Channel", "Kanal", 14));
		typesForMigrationCollection.add(new UniqueElementTypeForTypeMigration("fmc.bd.modifyingstorageaccess", "fmc.bd.modifyingstorageaccess", "Modifying Storage Access", "modifizierender Speicherzugriff", 18));
		typesForMigrationCollection.add(new UniqueElementTypeForTypeMigration("fmc.bd.storage", "bpre.information", "Storage", "Speicher", 13));
		typesForMigrationCollection.add(new UniqueElementTypeForTypeMigration("fmc.bd.storageaccess", "fmc.bd.storageaccess", "Storage Access", "Speicherzugriff", 17));
		typesForMigrationCollection.add(new UniqueElementTypeForTypeMigration("fmc.bd.structurevariance", "bpre.information", "Structure Variance", "Strukturvarianz", 16));
		
		// The one UML class diagram entry, packages, is merged into bpre.function.
		typesForMigrationCollection.add(new UniqueElementTypeForTypeMigration("uml.cd.package", "bpre.function", "Package", "Ordner", 70));
		
		// Activation boxes keep their ID, whereas calls are folded into bpre.function.
		typesForMigrationCollection.add(new UniqueElementTypeForTypeMigration("uml.sd.activationbox", "uml.sd.activationbox", "Activation Box", "Aktivität", 50));
		typesForMigrationCollection.add(new UniqueElementTypeForTypeMigration("uml.sd.call", "bpre.function", "Call", "Aufruf", 54));
		
		// Converts to a correctly sized typed array, so callers get a plain array rather than the
		// collection.
		TYPES_FOR_MIGRATION = typesForMigrationCollection.toArray(new IUniqueElementTypeForTypeMigration[typesForMigrationCollection.size()]);
	}
	
	/**
	 * Builds the table lazily under the class lock, so concurrent first callers cannot both build
	 * it, and later calls return the same array instance.
	 */
	public static synchronized IUniqueElementTypeForTypeMigration[] getTypesForMigration () {
		if (TYPES_FOR_MIGRATION == null) {
			createUniqueElementTypedescriptionLoader();
		}
		return TYPES_FOR_MIGRATION;
	}
	
	/**
	 * Immutable record behind each table entry; its fields are final and set only in the
	 * constructor.
	 */
	private static class UniqueElementTypeForTypeMigration implements IUniqueElementTypeForTypeMigration {

		final String formerTypeID;
		final String currentTypeID;
		final IMap_<Locale, String> names;
		final int priority;
		
		public UniqueElementTypeForTypeMigration(String formerTypeID, String currentTypeID,
				String englishName, String germanName, int priority) {
			this.formerTypeID = formerTypeID;
			this.currentTypeID = currentTypeID;
			this.priority = priority;
			
			// Only English and German names go in, so looking up any other locale in the names map
			// finds no entry.
			IMapRW_<Locale, String> namesRW = new HashMap_<Locale, String>(IHasher_.EQUALS_HASHER);
			namesRW.put(Locale.ENGLISH, englishName);
			namesRW.put(Locale.GERMAN, germanName);
			// The read-write map is published through the read-only IMap_ type returned by
			// getNamesInSingular.
			names = namesRW;
		}

		@Override
		public String getCurrentUniqueElementTypeID() {
			return currentTypeID;
		}

		@Override
		public String getFormerUniqueElementTypeID() {
			return formerTypeID;
		}

		@Override
		public IMap_<Locale, String> getNamesInSingular() {
			return names;
		}

		@Override
		public int getUniqueElementTypePriority() {
			return priority;
		}
		
		
	}
}
