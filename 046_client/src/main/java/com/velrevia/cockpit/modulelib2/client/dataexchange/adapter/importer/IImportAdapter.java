/*
 * Defines the contract for a single import adapter: it reports whether attribute mapping is
 * needed, supplies mapping page contributions, builds the data to import with a caller-supplied ID
 * generator, can be aborted, and supplies its wizard contribution.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer;

import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.ExportOrImportFailedException;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.util.List;
import java.util.Locale;

import org.eclipse.swt.widgets.Shell;

public interface IImportAdapter {


	/**
	 * Lets an adapter obtain new object UIDs and the property type under which they are stored,
	 * without needing the project itself.
	 */
	public interface ICockpitObjectIDGenerator {
		IRepositoryPropertySetSample generateNewCockpitObjectUID();


		IRepositoryPropertyTypeID getCockpitObjectUIDPropertyTypeID();
	}


	boolean isUsingAttributeMapping();


	/**
	 * The contributions are built from the same parameter list that is later passed to
	 * getImportableData.
	 */
	List<AttributeMappingPageContribution> getAttributeMappingPageContributions(List<?> parameterList, final Locale projectLanguage, final IProgressDisplay monitor, final Shell shell) throws ExportOrImportFailedException;


	/**
	 * Receives the mappings chosen for the contributions and may only read from the repository;
	 * failures are reported as ExportOrImportFailedException.
	 */
	IImportableData getImportableData(List<?> parameterList, final List<AttributeAndEnumValueMappings> attributeMappingList, final Locale projectLanguage, IRepositoryInterfaceRO parentRepositoryInterface, final ICockpitObjectIDGenerator idGenerator, final IProgressDisplay display, final Shell shell) throws ExportOrImportFailedException;


	void abortImport();


	/**
	 * Called once for the wizard and once for its description each time wizard descriptions are
	 * built.
	 */
	IImportWizardContribution getWizardContribution();
}
