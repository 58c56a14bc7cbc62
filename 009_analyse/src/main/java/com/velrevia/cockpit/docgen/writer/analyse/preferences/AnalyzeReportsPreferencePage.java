/*
 * Builds a preference page for report analysis: label and table-of-contents section depth,
 * chunking options and preferred image format, all kept in the plugin's preference store under the
 * key constants declared here. The framework calls createFieldEditors to lay out the editors and
 * then loads each one from the store. performOk writes the values back and persists the plugin
 * preferences. The chunking checkbox enables or disables the chunk depth and first-sections
 * editors whenever its value is loaded, reset to default or changed. PreferenceInitializer
 * registers the defaults for the same keys using these constants.
 */
package com.velrevia.cockpit.docgen.writer.analyse.preferences;

import com.velrevia.cockpit.docgen.writer.analyse.Messages;
import com.velrevia.cockpit.docgen.writer.analyse.ModulePlugin;

import java.util.ArrayList;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ComboFieldEditor;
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

public class AnalyzeReportsPreferencePage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {


	/**
	 * Holds the chosen radio value, a file extension such as ".png", not its label.
	 */
	public static final String SELECTED_IMAGE_FORMAT = "AnalyzeReportsPreferencePage.SELECTEDIMAGEFORMAT";

	public static final String LABELING_SectionAutolableMaxDepth = "AnalyzeReportsPreferencePage.LABELING_SectionAutolableMaxDepth";
	/**
	 * Defaults are strings, and each depth default must equal one of the combo values "0" to "8"
	 * built in createFieldEditors; "8" is the deepest.
	 */
	public static final String LABELING_SectionAutolableMaxDepth_DEFAULT = "8";

	public static final String TOC_TocSectionDepth = "AnalyzeReportsPreferencePage.TOC_TocSectionDepth";
	public static final String TOC_TocSectionDepth_DEFAULT = "8";

	public static final String CHUNKING_ENABLED = "AnalyzeReportsPreferencePage.CHUNKING_ENABLED";
	/**
	 * Boolean defaults are kept as the text "true", the same string form as the other defaults.
	 */
	public static final String CHUNKING_ENABLED_DEFAULT = Boolean.TRUE.toString();
	public static final String CHUNKING_SectionDepth = "AnalyzeReportsPreferencePage.CHUNKING_SectionDepth";
	public static final String CHUNKING_SectionDepth_DEFAULT = "8";
	public static final String CHUNKING_DoNotChunkFirstSections = "AnalyzeReportsPreferencePage.CHUNKING_DoNotChunkFirstSections";
	public static final String CHUNKING_DoNotChunkFirstSections_DEFAULT = Boolean.TRUE.toString();


	public AnalyzeReportsPreferencePage() {
		super(GRID);
		// The store is set before the field editors are created and loaded, so every editor reads
		// from and writes to this plugin's store.
		final IPreferenceStore store = ModulePlugin.getDefault().getPreferenceStore();
		setPreferenceStore(store);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(final IWorkbench workbench) {
		// nothing to do here;
	}
	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.jface.preference.PreferencePage#performOk()
	 */
	@Override
	public boolean performOk() {
		final boolean ok = super.performOk();
		// Runs after super.performOk has copied each editor's value into the store, so the saved
		// preferences include the latest edits.
		ModulePlugin.getDefault().savePluginPreferences();
		return ok;
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
	 */
	@Override
	protected void createFieldEditors() {

		// create values for depth combos
		final ArrayList<String[]> sectionDepthValueRange = new ArrayList<>();
		final StringBuilder chapterNum = new StringBuilder();
		// Builds nine label/value pairs for depths 0 to 8. The label shows a sample section number
		// and the value is the depth as text. Trace: i=0 gives "1.", where the trailing dot comes
		// from the i==0 branch; i=1 appends "1" to give "1.1"; i=2 adds ".1" to give "1.1.1". The
		// builder is never cleared, so each label extends the previous one.
		for (int i = 0; i <= 8; i++) {
			if (i > 1) {
				chapterNum.append(".");
			}
			chapterNum.append(1);
			if (i == 0) {
				chapterNum.append(".");
			}
			final String stringValue = Integer.toString(i);
			final String labelValue = stringValue;
			// ComboFieldEditor reads each pair as {label shown, value stored}, so the store
			// receives "0" to "8"; labelValue is the stored value.
			sectionDepthValueRange.add(new String[] { chapterNum.toString(), labelValue });
		}

		// An empty label spanning two grid columns, the width of a label-plus-combo row, leaves a
		// blank row as a gap.
		final Label spacerLabel1 = new Label(getFieldEditorParent(), SWT.NONE);
		final GridData spacerLabel1GridData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		spacerLabel1GridData.horizontalSpan = 2;
		spacerLabel1.setLayoutData(spacerLabel1GridData);

		addField(new ComboFieldEditor(LABELING_SectionAutolableMaxDepth, Messages.getString("AnalyzeReportsPreferencePage.section_autolabel_max_depth"),
				sectionDepthValueRange.toArray(new String[0][]), getFieldEditorParent()));

		addField(new ComboFieldEditor(TOC_TocSectionDepth, Messages.getString("AnalyzeReportsPreferencePage.toc_section_depth"),
				sectionDepthValueRange.toArray(new String[0][]), getFieldEditorParent()));

		final Label spacerLabel2 = new Label(getFieldEditorParent(), SWT.NONE);
		final GridData spacerLabel2GridData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		spacerLabel2GridData.horizontalSpan = 2;
		spacerLabel2.setLayoutData(spacerLabel2GridData);

		// The chunking editors sit in a composite inside this group rather than in the page
		// parent, so their enablement calls must pass that composite.
		final Group chunkingPrefGroup = new Group(getFieldEditorParent(), SWT.NONE);
		chunkingPrefGroup.setText(Messages.getString("AnalyzeReportsPreferencePage.Chunking_Preferences"));
		GridData layoutData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		layoutData.horizontalSpan = 2;
		chunkingPrefGroup.setLayoutData(layoutData);

		final GridLayout chunkingPrefGroupLayout = new GridLayout();
		chunkingPrefGroupLayout.marginWidth = 10;
		chunkingPrefGroupLayout.marginHeight = 10;
		chunkingPrefGroup.setLayout(chunkingPrefGroupLayout);

		final Composite chunkingPrefComposite = new Composite(chunkingPrefGroup, SWT.NONE);

		// One-element arrays let the anonymous checkbox editor reach editors that are only created
		// after it.
		final ComboFieldEditor[] sectionDepthFieldEditor = new ComboFieldEditor[1];
		final BooleanFieldEditor[] doNotChunkFirstSectionsFieldEditor = new BooleanFieldEditor[1];

		final BooleanFieldEditor enableChunkingFieldEditor = new BooleanFieldEditor(CHUNKING_ENABLED, Messages.getString("AnalyzeReportsPreferencePage.Enable_Chunking"),
				chunkingPrefComposite) {

			@Override
			protected void doLoadDefault() {
				super.doLoadDefault();
				// Keeps the detail editors in step with the checkbox when defaults are restored as
				// well as when the value is loaded or clicked.
				updateChunkingDetailsEnablement(getBooleanValue());
			}

			@Override
			protected void doLoad() {
				super.doLoad();
				updateChunkingDetailsEnablement(getBooleanValue());
			}

			@Override
			protected void valueChanged(final boolean oldValue, final boolean newValue) {
				super.valueChanged(oldValue, newValue);
				updateChunkingDetailsEnablement(newValue);
			}

			private void updateChunkingDetailsEnablement(final boolean newValue) {
				// Skips the update if it runs before the depth combo is assigned. The
				// first-sections editor is assigned earlier, so a non-null combo means both exist.
				if(sectionDepthFieldEditor[0] != null){
					if (newValue == true) {
						sectionDepthFieldEditor[0].setEnabled(true, chunkingPrefComposite);
						doNotChunkFirstSectionsFieldEditor[0].setEnabled(true, chunkingPrefComposite);
					} else {
						sectionDepthFieldEditor[0].setEnabled(false, chunkingPrefComposite);
						doNotChunkFirstSectionsFieldEditor[0].setEnabled(false, chunkingPrefComposite);
					}
				}
			}
		};
		addField(enableChunkingFieldEditor);

		// Assigned before the depth combo, so the single null check in
		// updateChunkingDetailsEnablement covers both editors.
		doNotChunkFirstSectionsFieldEditor[0] = new BooleanFieldEditor(CHUNKING_DoNotChunkFirstSections, Messages.getString("AnalyzeReportsPreferencePage.do_not_chunk_first_sections"),
				chunkingPrefComposite);
		addField(doNotChunkFirstSectionsFieldEditor[0]);

		sectionDepthFieldEditor[0] = new ComboFieldEditor(CHUNKING_SectionDepth,Messages.getString("AnalyzeReportsPreferencePage.chunk_section_depth") , sectionDepthValueRange
				.toArray(new String[0][]), chunkingPrefComposite);
		addField(sectionDepthFieldEditor[0]);

		final Label spacerLabel3 = new Label(getFieldEditorParent(), SWT.NONE);
		final GridData spacerLabel3GridData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		spacerLabel3GridData.horizontalSpan = 2;
		spacerLabel3.setLayoutData(spacerLabel3GridData);
		// Radio buttons in two columns inside a group box; the stored value is ".png" or ".svg",
		// matching the default set by PreferenceInitializer.
		addField(new RadioGroupFieldEditor(SELECTED_IMAGE_FORMAT, Messages.getString("AnalyzeReportsPreferencePage.PreferedImageFormat"), 2,
				new String[][] { {Messages.getString("AnalyzeReportsPreferencePage.PNG"), ".png"},
				{Messages.getString("AnalyzeReportsPreferencePage.SVG"), ".svg"}}, getFieldEditorParent(), true));

	}
}
