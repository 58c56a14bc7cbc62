/*
 * Defines one entry of a properties dialog, which says whether it handles a selection of project
 * data, is given that selection and the dialog through init, builds its page under a parent
 * composite, and may offer child entries. Changes are then committed, cancelled, or requested and
 * rolled back, and each entry can name license types needed to show or modify an element. A
 * do-nothing DUMMY and page-type codes are included.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.Collection;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public interface IPropertiesListEntry {

	/**
	 * Placeholder entry that claims no elements, never reports changes, returns null from every
	 * object-returning method and classes itself as GENERAL, so any caller using DUMMY must accept
	 * those nulls.
	 */
	IPropertiesListEntry DUMMY = new IPropertiesListEntry() {

		@Override
		public void setDialog(final IPropertiesDialog dialog) {
			// empty implementation
		}

		@Override
		public boolean providesPropertiesFor(final ICockpitProjectData[] elements) {
			return false;
		}

		@Override
		public IModificationProblem init(final ICockpitProjectData[] elements, final IPropertiesDialog dialog, final boolean forCreation) {
			return null;
		}

		@Override
		public Image getPropertyImage() {
			return null;
		}

		@Override
		public String getPropertyName() {
			return null;
		}

		@Override
		public Composite getPropertyPage(final Composite parent) {
			return null;
		}

		@Override
		public IPropertiesListEntry[] getPropertyChildren1() {
			return null;
		}

		@Override
		public boolean hasChanges() {
			return false;
		}

		@Override
		public void commitPropertyChanges1() {
			// empty implementation
		}

		@Override
		public IClientFunctionLicenseType2 getRequiredLicenseTypeForShowing(final ICockpitProjectData element) {
			return null;
		}

		@Override
		public IClientFunctionLicenseType2 getRequiredLicenseTypeForModifying(final ICockpitProjectData element) {
			return null;
		}

		@Override
		public int getTypeOfPage() {
			// GENERAL is this interface's own constant, so the placeholder reports type 0.
			return GENERAL;
		}

		@Override
		public void cancelPropertyChanges1() {
			// empty implementation
		}

		@Override
		public void disposeResources() {
			// empty implementation
		}

		@Override
		public Collection<IModificationProblem> requestCommit() {
			return null;
		}

		@Override
		public void rollbackCommitRequest() {
			// empty implementation
		}

		@Override
		public Collection<IModificationProblem> getModificationProblems() {
			return null;
		}
	};

	/**
	 * Codes returned by getTypeOfPage, spaced ten apart from 0 to 60.
	 */
	public static final int GENERAL = 0;
	public static final int PERMISSIONS = 10;
	public static final int ADVANCED = 20;

	public static final int USER_DEFINED_ATTRIBUTE_TYPES = 30;
	public static final int MISCELLANEOUS = 40;
	public static final int PROJECT_CONFIGURATION_STANDARD = 50;
	public static final int PROJECT_CONFIGURATION_EXTENSIONS = 60;


	public void setDialog(IPropertiesDialog propertiesDialog);

	public boolean providesPropertiesFor(ICockpitProjectData[] elements);

	/**
	 * The boolean flags whether the selected elements are being created rather than edited; DUMMY
	 * names it forCreation.
	 */
	public IModificationProblem init(ICockpitProjectData[] elements, IPropertiesDialog commonPropertyPage, boolean creatingObjects);

	public Composite getPropertyPage(Composite parent);

	public IPropertiesListEntry[] getPropertyChildren1();

	public Image getPropertyImage();

	public String getPropertyName();

	public boolean hasChanges();

	public void commitPropertyChanges1();

	public void cancelPropertyChanges1();

	public void disposeResources();

	public int getTypeOfPage();

	public IClientFunctionLicenseType2 getRequiredLicenseTypeForShowing(ICockpitProjectData element);

	public IClientFunctionLicenseType2 getRequiredLicenseTypeForModifying(ICockpitProjectData element);

	public Collection<IModificationProblem> getModificationProblems();

	/**
	 * Returns a wildcard collection, so an implementation may narrow it, as DUMMY does with
	 * Collection of IModificationProblem.
	 */
	public Collection<? extends IModificationProblem> requestCommit();

	public void rollbackCommitRequest();
}
