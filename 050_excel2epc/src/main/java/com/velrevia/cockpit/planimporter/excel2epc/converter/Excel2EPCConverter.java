/*
 * Turns a spreadsheet file into plans. The file's extension is checked against the reader's
 * supported spreadsheet extensions, and a matching file is read into graphs. Those graphs are
 * passed to an EPC plan generator, and plan setup errors are rethrown as import errors that name
 * the file. The other methods give the importer its icon, its texts from the messages bundle and
 * its accepted file types.
 */
package com.velrevia.cockpit.planimporter.excel2epc.converter;

import com.velrevia.cockpit.planimporter.SourceFileType;
import com.velrevia.cockpit.planimporter.converter.IPlansConverter;
import com.velrevia.cockpit.planimporter.excel2epc.Messages;
import com.velrevia.cockpit.planimporter.excel2epc.resource.Icons16x16;
import com.velrevia.cockpit.planimporter.exceptions.EXFileImportException;
import com.velrevia.cockpit.planimporter.exceptions.EXFileNotFormattedCorrectly;
import com.velrevia.cockpit.planimporter.ole.excel.graphreader.ExcelGraphReader;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.planagent.controllinginterface.planagent.EXSetupPlanException;
import com.velrevia.planagent.planimporterexporter.bpre.epc.EPCPlanGenerator;
import com.velrevia.planagent.planimporterexporter.graphs.Graph;
import com.velrevia.planagent.planimporterexporter.graphs.Graphs;
import com.velrevia.planagent.planimporterexporter.plans.Plans;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

public class Excel2EPCConverter implements IPlansConverter {
	@Override
	public Plans convert(File confFile, IProgressDisplay monitor, String projectLanguage) throws EXFileImportException, EXFileNotFormattedCorrectly {
		// The description handed to the reader is taken in the JVM default locale.
		String description = getLocalizedDescription(Locale.getDefault());
		final Graphs graphs = new Graphs();
		graphs.addGraphs(convertFile(confFile, monitor, description));
		EPCPlanGenerator epcPlanGenerator = new EPCPlanGenerator();
		try {
			// A file with an unsupported extension still reaches the generator, as an empty set of
			// graphs.
			return epcPlanGenerator.generatePlans(graphs);
		} catch (EXSetupPlanException e) {
			// Only the file name and the setup error's message are carried into the import
			// exception.
			throw new EXFileImportException(confFile.getName(), e.getMessage());
		}
	}

	private Collection<Graph> convertFile(File confFile, IProgressDisplay monitor, String description) throws EXFileImportException, EXFileNotFormattedCorrectly {
		String file = confFile.getAbsolutePath();
		// Takes the text after the last dot, e.g. "/plans/q1.xlsx" gives "xlsx"; a path with no
		// dot yields the whole path, because lastIndexOf returns -1 and the substring starts at 0.
		String currentExt = file.substring(file.lastIndexOf(".") + 1);
		
		if (getSourceFileType().isAllowedFileExtension(currentExt)) {
			ExcelGraphReader excelGraphReader = new ExcelGraphReader();
			return excelGraphReader.getGraphs(confFile, monitor, description);
		}
		else {
			// A file with any other extension yields no graphs rather than an error.
			return Collections.emptyList();
		}
	}

	@Override
	public IStreamResource getIcon16x16() {
		return Icons16x16.IMPORT;
	}

	@Override
	public String getLocalizedDescription(Locale locale) {
		return Messages.getString("Excel2EPCConverter.description", locale);
	}

	@Override
	public String getID() {
		return  Messages.getString("Excel2EPCConverter.id");
	}

	@Override
	public String getLocalizedName(Locale locale) {
		return Messages.getString("Excel2EPCConverter.name", locale);
	}

	@Override
	public SourceFileType getSourceFileType() {
		// Built fresh on each call from the reader's supported extensions; convertFile uses it to
		// accept or skip a file.
		return new SourceFileType(ExcelGraphReader.getSupportedExcelExtensions(), false);
	}
}
