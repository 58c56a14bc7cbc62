/*
 * Preference page that lets the user choose page-break styles after the title page and before
 * chapters, whether references show page numbers, the preferred image format and how Word files
 * are embedded. The field editors load from and store into the plugin's preference store. The
 * public key and value constants are shared with PreferenceInitializer and WordReportsPreferences,
 * so these strings are what all three classes agree on. performOk first lets the field editors
 * write their values, then saves the plugin preferences so they persist.
 */
package com.velrevia.cockpit.docgen.writer.word.preferences;

import com.velrevia.cockpit.docgen.writer.word.Messages;
import com.velrevia.cockpit.docgen.writer.word.ModulePlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class WordReportsPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Keys under which the values are stored; renaming one orphans any value already saved under
	 * the old key.
	 */
	public static final String PREFERENCEID_PAGEBREAKAFTERTITLEPAGE = "WordReportsPreferencePage.PageBreakAfterTitlePage"; //$NON-NLS-1$
	public static final String PREFERENCEID_PAGEBREAKBEFOREFIRSTCHAPTER = "WordReportsPreferencePage.PageBreakBeforeFirstChapter"; //$NON-NLS-1$
	public static final String PREFERENCEID_PAGEBREAKBEFOREOTHERCHAPTERS = "WordReportsPreferencePage.PageBreakBeforeOtherChapters"; //$NON-NLS-1$
	public static final String PREFERENCEID_REFERENCESWITHPAGENUMBERS = "WordReportsPreferencePage.PAGEREFERENCE"; //$NON-NLS-1$
	public static final String PREFERENCEID_SELECTEDIMAGEFORMAT = "WordReportsPreferencePage.SELECTEDIMAGEFORMAT"; //$NON-NLS-1$
	public static final String PREFERENCEID_WORDFILEEMBEDDINGMODE = "WordReportsPreferencePage.WordFileEmbeddingMode"; //$NON-NLS-1$

	/**
	 * Values stored by the page-break radio groups; each is the second element of a label/value
	 * pair below.
	 */
	public static final String PREFERENCEVALUE_PAGEBREAK_NONE = "PageBreak_None"; //$NON-NLS-1$
	public static final String PREFERENCEVALUE_PAGEBREAK_SECTIONBREAKTONEXTPAGE = "PageBreak_NextPage"; //$NON-NLS-1$
	public static final String PREFERENCEVALUE_PAGEBREAK_SECTIONBREAKTOODDPAGE = "PageBreak_OddPage"; //$NON-NLS-1$
	public static final String PREFERENCEVALUE_PAGEBREAK_SECTIONBREAKTEVENPAGE = "PageBreak_EvenPage"; //$NON-NLS-1$
	public static final String PREFERENCEVALUE_PAGEBREAK_PAGEBREAK = "SimplePageBreak_NextPage"; //$NON-NLS-1$

	/**
	 * Values stored by the embedding-mode radio group; AsOLEObject is the default set by
	 * PreferenceInitializer.
	 */
	public static final String PREFERENCEVALUE_WORDEMBEDDINGMODE_ASOLEOBJECT = "WordEmbeddingMode_AsOLEObject"; //$NON-NLS-1$
	public static final String PREFERENCEVALUE_WORDEMBEDDINGMODE_INLINE = "WordEmbeddingMode_Inline"; //$NON-NLS-1$


	/**
	 * GRID lays the field editors out in a grid; the store is set here so that every editor
	 * created later loads from and saves to the plugin's store.
	 */
	public WordReportsPreferencePage() {
		super(GRID);

		final IPreferenceStore store = ModulePlugin.getDefault().getPreferenceStore();
		setPreferenceStore(store);
	}



	@Override
	public void init(final IWorkbench workbench) {
	}

	@Override
	public boolean performOk() {
		// super.performOk writes each field editor's value into the store, the following call
		// persists the plugin preferences, and the result of super is returned unchanged.
		final boolean ok = super.performOk();
		ModulePlugin.getDefault().savePluginPreferences();
		return ok;
	}

	@Override
	protected void createFieldEditors() {

		// Empty label that serves as a spacer row in the parent's grid.
		new Label(getFieldEditorParent(), SWT.NULL);

		final Group pageBreakGroup = new Group(getFieldEditorParent(), SWT.NONE);
		pageBreakGroup.setText(Messages.getString("WordReportsPreferencePage.PageBreakGroup.Title")); //$NON-NLS-1$
		pageBreakGroup.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
		final GridLayout pageBreakGroupLayout = new GridLayout();
		pageBreakGroupLayout.marginWidth = 10;
		pageBreakGroupLayout.marginHeight = 10;
		pageBreakGroup.setLayout(pageBreakGroupLayout);

		// A single composite inside the group holds all three page-break editors, so they share
		// the group's border and 10-pixel margins.
		final Composite pageBreakComposite = new Composite(pageBreakGroup, SWT.NONE);

		// Three columns for four choices, so the fourth radio button wraps to a second row; each
		// label comes from Messages, and the constant paired with it is the value that gets
		// stored.
		addField(
				new RadioGroupFieldEditor(
						WordReportsPreferencePage.PREFERENCEID_PAGEBREAKAFTERTITLEPAGE,
						Messages.getString("WordReportsPreferencePage.PageBreakAfterTitlePage"), //$NON-NLS-1$
						3,
						new String[][] {
								{ Messages.getString("WordReportsPreferencePage.None"), WordReportsPreferencePage.PREFERENCEVALUE_PAGEBREAK_NONE }, //$NON-NLS-1$
								{ Messages.getString("WordReportsPreferencePage.SectionBreakNextPage"), WordReportsPreferencePage.PREFERENCEVALUE_PAGEBREAK_SECTIONBREAKTONEXTPAGE }, //$NON-NLS-1$
								{ Messages.getString("WordReportsPreferencePage.SectionBreakOddPage"), WordReportsPreferencePage.PREFERENCEVALUE_PAGEBREAK_SECTIONBREAKTOODDPAGE }, //$NON-NLS-1$
								{ Messages.getString("WordReportsPreferencePage.PageBreakNextPage"), WordReportsPreferencePage.PREFERENCEVALUE_PAGEBREAK_PAGEBREAK } }, //$NON-NLS-1$
								pageBreakComposite));

		// Same four choices as above, stored under the first-chapter key.
		addField(
				new RadioGroupFieldEditor(
						WordReportsPreferencePage.PREFERENCEID_PAGEBREAKBEFOREFIRSTCHAPTER,
						Messages.getString("WordReportsPreferencePage.PageBreakBeforeFirstChapter"), //$NON-NLS-1$
						3,
						new String[][] {
								{ Messages.getString("WordReportsPreferencePage.None"), WordReportsPreferencePage.PREFERENCEVALUE_PAGEBREAK_NONE }, //$NON-NLS-1$
								{ Messages.getString("WordReportsPreferencePage.SectionBreakNextPage"), WordReportsPreferencePage.PREFERENCEVALUE_PAGEBREAK_SECTIONBREAKTONEXTPAGE }, //$NON-NLS-1$
								{ Messages.getString("WordReportsPreferencePage.SectionBreakOddPage"), WordReportsPreferencePage.PREFERENCEVALUE_PAGEBREAK_SECTIONBREAKTOODDPAGE }, //$NON-NLS-1$
								{ Messages.getString("WordReportsPreferencePage.PageBreakNextPage"), WordReportsPreferencePage.PREFERENCEVALUE_PAGEBREAK_PAGEBREAK } }, //$NON-NLS-1$
								pageBreakComposite));

		// Same four choices again, stored under the key for the remaining chapters.
		addField(
				new RadioGroupFieldEditor(
						WordReportsPreferencePage.PREFERENCEID_PAGEBREAKBEFOREOTHERCHAPTERS,
						Messages.getString("WordReportsPreferencePage.PageBreakBeforeOtherChapters"), //$NON-NLS-1$
						3,
						new String[][] {
								{ Messages.getString("WordReportsPreferencePage.None"), WordReportsPreferencePage.PREFERENCEVALUE_PAGEBREAK_NONE }, //$NON-NLS-1$
								{ Messages.getString("WordReportsPreferencePage.SectionBreakNextPage"), WordReportsPreferencePage.PREFERENCEVALUE_PAGEBREAK_SECTIONBREAKTONEXTPAGE }, //$NON-NLS-1$
								{ Messages.getString("WordReportsPreferencePage.SectionBreakOddPage"), WordReportsPreferencePage.PREFERENCEVALUE_PAGEBREAK_SECTIONBREAKTOODDPAGE }, //$NON-NLS-1$
								{ Messages.getString("WordReportsPreferencePage.PageBreakNextPage"), WordReportsPreferencePage.PREFERENCEVALUE_PAGEBREAK_PAGEBREAK } }, //$NON-NLS-1$
								pageBreakComposite));

		new Label(getFieldEditorParent(), SWT.NULL);
		addField(new BooleanFieldEditor(
				WordReportsPreferencePage.PREFERENCEID_REFERENCESWITHPAGENUMBERS,
				Messages.getString("WordReportsPreferencePage.ReferencesWithPageNumbers"), //$NON-NLS-1$
				getFieldEditorParent()));

		new Label(getFieldEditorParent(), SWT.NULL);
		// Stores the extension string itself, for example ".wmf"; the trailing true draws the
		// radio buttons inside their own group box.
		addField(new RadioGroupFieldEditor(
				WordReportsPreferencePage.PREFERENCEID_SELECTEDIMAGEFORMAT,
				Messages.getString("WordReportsPreferencePage.PreferedImageFormat"), //$NON-NLS-1$
				3,
				new String[][] { { Messages.getString("WordReportsPreferencePage.EMF"), ".emf" }, { Messages.getString("WordReportsPreferencePage.WMF"), ".wmf" }, { Messages.getString("WordReportsPreferencePage.PNG"), ".png" } }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				getFieldEditorParent(),
				true));

		new Label(getFieldEditorParent(), SWT.NULL);

		final Group wordEmbeddingModeGroup = new Group(getFieldEditorParent(), SWT.NONE);
		wordEmbeddingModeGroup.setText(Messages.getString("WordReportsPreferencePage.WordFileEmbeddingMode")); //$NON-NLS-1$
		wordEmbeddingModeGroup.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));

		// The label is empty because the surrounding group already shows the title; two columns
		// put both choices on one row.
		this.addField(new RadioGroupFieldEditor(
				WordReportsPreferencePage.PREFERENCEID_WORDFILEEMBEDDINGMODE,
				"", //$NON-NLS-1$
				2,
				new String[][] {
						{ Messages.getString("WordReportsPreferencePage.EmbeddingMode_AsOLEObject"), WordReportsPreferencePage.PREFERENCEVALUE_WORDEMBEDDINGMODE_ASOLEOBJECT }, //$NON-NLS-1$
						{ Messages.getString("WordReportsPreferencePage.EmbeddingMode_Inline"), WordReportsPreferencePage.PREFERENCEVALUE_WORDEMBEDDINGMODE_INLINE } }, //$NON-NLS-1$
						wordEmbeddingModeGroup));

		// Created after the field editor so that the hint follows the radio buttons inside the
		// group.
		final Label hintLabel = new Label(wordEmbeddingModeGroup, SWT.NONE);
		hintLabel.setText("(" + Messages.getString("WordReportsPreferencePage.EmbeddingMode.Hint") + ")"); //$NON-NLS-1$ //$NON-NLS-2$
	}

}
