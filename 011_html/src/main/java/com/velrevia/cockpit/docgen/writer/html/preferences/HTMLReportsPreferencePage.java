/*
 * Builds the preference page for HTML report output and binds each field editor to a key in the
 * module plugin's preference store. The public key and default constants here are also read by
 * PreferenceInitializer. createFieldEditors runs one loop that builds the section-depth choices
 * shared by four combos, then lays the editors out with blank spacer labels and a group for the
 * chunking options. Inside that group, the chunking checkbox enables or disables the chunk depth
 * combo and the first-sections checkbox whenever its value is loaded, reset or changed.
 */
package com.velrevia.cockpit.docgen.writer.html.preferences;

import com.velrevia.cockpit.docgen.writer.html.Messages;
import com.velrevia.cockpit.docgen.writer.html.ModulePlugin;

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

public class HTMLReportsPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {


	/**
	 * Each key is paired with a string default. The "8" defaults match the deepest value the
	 * section-depth combos offer. The boolean defaults become "true" through Boolean.toString.
	 */
	public final static String SELECTED_IMAGE_FORMAT = "HTMLReportsPreferencePage.SELECTEDIMAGEFORMAT";
	public final static String LABELING_SectionAutolableMaxDepth = "HTMLReportsPreferencePage.LABELING_SectionAutolableMaxDepth";
	public final static String LABELING_SectionAutolableMaxDepth_DEFAULT = "8";

	public final static String TOC_TocSectionDepth = "HTMLReportsPreferencePage.TOC_TocSectionDepth";
	public final static String TOC_TocSectionDepth_DEFAULT = "8";

	public final static String CHUNKING_ENABLED = "HTMLReportsPreferencePage.CHUNKING_ENABLED";
	public final static String CHUNKING_ENABLED_DEFAULT = Boolean.valueOf(true).toString();

	public final static String CHUNKING_SectionDepth = "HTMLReportsPreferencePage.CHUNKING_SectionDepth";
	public final static String CHUNKING_SectionDepth_DEFAULT = "8";

	public final static String CHUNKING_DoNotChunkFirstSections = "HTMLReportsPreferencePage.CHUNKING_DoNotChunkFirstSections";
	public final static String CHUNKING_DoNotChunkFirstSections_DEFAULT = Boolean.valueOf(true).toString();

	/**
	 * GRID lays each field editor out in columns of the parent grid. The store comes from
	 * ModulePlugin, so every editor added below loads from and saves to that plugin's store.
	 */
	public HTMLReportsPreferencePage() {
		super(FieldEditorPreferencePage.GRID);
		IPreferenceStore store = ModulePlugin.getDefault().getPreferenceStore();
		setPreferenceStore(store);
	}

	@Override
	public void init(IWorkbench workbench) {
	}

	@Override
	public boolean performOk() {
		// The field editors write their values first, then ModulePlugin's preferences are saved.
		// The result of super is returned unchanged.
		boolean ok = super.performOk();
		ModulePlugin.getDefault().savePluginPreferences();
		return ok;
	}

	@Override
	protected void createFieldEditors() {

		ArrayList<String[]> sectionDepthValueRange = new ArrayList<String[]>();

		StringBuilder chapterNum = new StringBuilder();

		// Builds nine label/value pairs, one for each value from 0 to 8. Depth 0 gets "1." with
		// value "0". Depth 1 appends one more "1", giving "1.1". From depth 2 on, a dot is added
		// before each new "1", so depth 2 gives "1.1.1" and depth 8 gives nine ones joined by
		// dots. The builder is shared across passes, so each label extends the previous one.
		for (int sectionDepth = 0; sectionDepth <= 8; sectionDepth++) {
			if (sectionDepth > 1) {
				chapterNum.append(".");
			}
			chapterNum.append(1);

			if (sectionDepth == 0) {
				chapterNum.append(".");
			}

			String stringValue = Integer.toString(sectionDepth);
			sectionDepthValueRange.add(new String[] { chapterNum.toString(), stringValue });
		}

		// An empty label spanning two columns acts as a blank separator row between the editor
		// blocks.
		Label label = new Label(getFieldEditorParent(), SWT.NONE);
		GridData label2GridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
		label2GridData.horizontalSpan = 2;
		label.setLayoutData(label2GridData);

		addField(new ComboFieldEditor(LABELING_SectionAutolableMaxDepth, Messages.getString("HTMLReportsPreferencePage.section_autolabel_max_depth"), sectionDepthValueRange.toArray(new String[0][0]), getFieldEditorParent()));
		addField(new ComboFieldEditor(TOC_TocSectionDepth, Messages.getString("HTMLReportsPreferencePage.toc_section_depth"), sectionDepthValueRange.toArray(new String[0][0]), getFieldEditorParent()));

		label = new Label(getFieldEditorParent(), SWT.NONE);
		label2GridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
		label2GridData.horizontalSpan = 2;
		label.setLayoutData(label2GridData);

		// The group spans two columns and holds a single composite. The chunking editors are
		// parented to that composite, and setEnabled must be given the same composite.
		final Group chunkingPrefGroup = new Group(getFieldEditorParent(), SWT.NONE);
		chunkingPrefGroup.setText(Messages.getString("HTMLReportsPreferencePage.Chunking_Preferences"));
		GridData chunkingPrefGroupLayoutData = new GridData(SWT.FILL, GridData.CENTER, true, false);
		chunkingPrefGroupLayoutData.horizontalSpan = 2;
		chunkingPrefGroup.setLayoutData(chunkingPrefGroupLayoutData);
		GridLayout chunkingPrefGroupLayout = new GridLayout();
		chunkingPrefGroupLayout.marginWidth = 10;
		chunkingPrefGroupLayout.marginHeight = 10;
		chunkingPrefGroup.setLayout(chunkingPrefGroupLayout);

		final Composite chunkingPrefComposite = new Composite(chunkingPrefGroup, SWT.NONE);

		// One-element arrays let the anonymous checkbox below refer to editors that are only
		// created after it. A plain local variable assigned later could not be captured.
		final ComboFieldEditor[] sectiondepthFieldEditor = new ComboFieldEditor[1];
		final BooleanFieldEditor[] do_not_chunk_first_sectionsFieldEditor = new BooleanFieldEditor[1];

		BooleanFieldEditor enableChunkingFieldEditor = new BooleanFieldEditor(CHUNKING_ENABLED, Messages.getString("HTMLReportsPreferencePage.Enable_Chunking"), chunkingPrefComposite) {
			@Override
			protected void doLoadDefault() {
				super.doLoadDefault();
				updateChunkingDetailsEnablement(getBooleanValue());
			}

			@Override
			protected void doLoad() {
				super.doLoad();
				updateChunkingDetailsEnablement(getBooleanValue());
			}

			@Override
			protected void valueChanged(boolean oldValue, boolean newValue) {
				super.valueChanged(oldValue, newValue);

				updateChunkingDetailsEnablement(newValue);
			}

			// The null check covers calls made before the chunk depth combo is assigned. Only that
			// combo is checked, so the first-sections editor must stay assigned before it, or this
			// method would hit a null.
			private void updateChunkingDetailsEnablement(boolean newValue) {
				if (sectiondepthFieldEditor[0] != null) {
					if (newValue) {
						sectiondepthFieldEditor[0].setEnabled(true, chunkingPrefComposite);
						do_not_chunk_first_sectionsFieldEditor[0].setEnabled(true, chunkingPrefComposite);
					} else {
						sectiondepthFieldEditor[0].setEnabled(false, chunkingPrefComposite);
						do_not_chunk_first_sectionsFieldEditor[0].setEnabled(false, chunkingPrefComposite);
					}
				}
			}
		};
		addField(enableChunkingFieldEditor);

		// This editor must be assigned before the chunk depth combo (see the null check in
		// updateChunkingDetailsEnablement).
		do_not_chunk_first_sectionsFieldEditor[0] = new BooleanFieldEditor(CHUNKING_DoNotChunkFirstSections, Messages.getString("HTMLReportsPreferencePage.do_not_chunk_first_sections"),
				chunkingPrefComposite);
		addField(do_not_chunk_first_sectionsFieldEditor[0]);

		sectiondepthFieldEditor[0] = new ComboFieldEditor(CHUNKING_SectionDepth, Messages.getString("HTMLReportsPreferencePage.chunk_section_depth"), sectionDepthValueRange.toArray(new String[0][0]),
				chunkingPrefComposite);
		addField(sectiondepthFieldEditor[0]);

		label = new Label(getFieldEditorParent(), SWT.NONE);
		label2GridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
		label2GridData.horizontalSpan = 2;
		label.setLayoutData(label2GridData);

		// The radio labels come from Messages, but the stored values are ".png" and ".svg". The 2
		// lays the buttons out in two columns, and true places them inside a titled group.
		addField(new RadioGroupFieldEditor(SELECTED_IMAGE_FORMAT, Messages.getString("HTMLReportsPreferencePage.PreferedImageFormat"), 2, new String[][] { { Messages.getString("HTMLReportsPreferencePage.PNG"), ".png" },
				{ Messages.getString("HTMLReportsPreferencePage.SVG"), ".svg" } }, getFieldEditorParent(), true));

	}

}
