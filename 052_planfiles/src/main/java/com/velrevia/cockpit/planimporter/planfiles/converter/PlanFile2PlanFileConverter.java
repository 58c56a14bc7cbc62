/*
 * Imports one plan file or a whole directory tree into a plan collection that mirrors the tree.
 * convert first counts the files whose extension belongs to a registered plan type, to size the
 * progress bar. It then loads each such file into a plan model and wraps it as a Plan. Files that
 * fail to load are collected by name in instance state reset at each convert call, and are
 * reported together at the end.
 */
package com.velrevia.cockpit.planimporter.planfiles.converter;

import com.velrevia.cockpit.planimporter.SourceFileType;
import com.velrevia.cockpit.planimporter.converter.IPlansConverter;
import com.velrevia.cockpit.planimporter.exceptions.EXFileImportException;
import com.velrevia.cockpit.planimporter.exceptions.EXFilesImportException;
import com.velrevia.cockpit.planimporter.exceptions.EXNoPlanFoundException;
import com.velrevia.cockpit.planimporter.planfiles.Messages;
import com.velrevia.cockpit.planimporter.planfiles.resource.Icons16x16;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanAgentExtensionMgr;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanTypeDescription;
import com.velrevia.planagent.planimporterexporter.plans.Plan;
import com.velrevia.planagent.planimporterexporter.plans.PlanDirectory;
import com.velrevia.planagent.planimporterexporter.plans.Plans;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanRO;
import com.velrevia.planagent.planmodel.implementation.PMPlan;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

public class PlanFile2PlanFileConverter implements IPlansConverter {

	/**
	 * Names of files that failed to load during the current convert; the helpers append to it, and
	 * convert turns a non-empty list into EXFilesImportException.
	 */
	private Collection<String> notImportedPlanFiles;

	/**
	 * Progress position passed to the display; each reported file gets the current value and then
	 * increments it, so the first file reports 0.
	 */
	private int workReported;

	public String getID() {
		return Messages.getString("PlanFile2PlanFileConverter.ID"); //$NON-NLS-1$
	}

	public String getLocalizedDescription(Locale language) {
		return Messages.getString("PlanFile2PlanFileConverter.description", language); //$NON-NLS-1$
	}

	public String getLocalizedName(Locale language) {
		return Messages.getString("PlanFile2PlanFileConverter.name", language); //$NON-NLS-1$
	}

	public IStreamResource getIcon16x16() {
		return Icons16x16.IMPORT;
	}

	public Plans convert(File importPath, IProgressDisplay progressDisplay, String language) throws EXNoPlanFoundException, EXFilesImportException {
		Plans planCollection = new Plans();
		this.notImportedPlanFiles = new ArrayList<String>();
		this.workReported = 0;

		int numberOfWorkUnits = getNumberOfWorkUnits(importPath, 0);

		// A single file with a non-plan extension, or a tree holding no such file, counts 0 and is
		// rejected before any progress task begins.
		if (numberOfWorkUnits <= 0) {
			throw new EXNoPlanFoundException();
		} else {
			progressDisplay.beginQuantifiedTask("", numberOfWorkUnits, false); //$NON-NLS-1$
		}

		//1. import chosen PlanFile/PlanDir
		if (importPath.isFile()) {
			progressDisplay.reportQuantifiedProgress(this.workReported++, importPath.getName());
			try {
				Plan plan = convertPlanFile(importPath);
				planCollection.addPlan(plan);
			} catch (EXFileImportException e) {
				this.notImportedPlanFiles.add(e.getFilename());
			}
		} else {
			// For a directory, the result is replaced by a PlanDirectory named with the absolute
			// path and filled recursively.
			planCollection = new PlanDirectory(importPath.getAbsolutePath(), "", false); //$NON-NLS-1$
			convertPlanDirectory((PlanDirectory) planCollection, importPath, progressDisplay);
		}

		// Plans that did load are kept on partial failure, because the exception carries the
		// collection together with the failed names.
		if (!this.notImportedPlanFiles.isEmpty()) {
			throw new EXFilesImportException(planCollection, this.notImportedPlanFiles);
		}

		return planCollection;
	}

	/**
	 * Recursively fills parentPlanDirectory; matching files become plans, each subdirectory
	 * becomes a child PlanDirectory added after its own contents, and other files are skipped
	 * without progress.
	 */
	private void convertPlanDirectory(PlanDirectory parentPlanDirectory, File planDirectory, IProgressDisplay progressDisplay) {
		File[] fileList = planDirectory.listFiles();
		// listFiles returns null when the directory cannot be listed, which leaves the parent
		// empty instead of failing.
		if (fileList == null) {
			return;
		}

		SourceFileType sourceFileType = getSourceFileType();

		for (File file : fileList) {
			if (file.isFile()) {

				String name = file.getName();
				// The extension is the text after the last dot, so 'route.v2.plan' gives 'plan';
				// with no dot, lastIndexOf gives -1 and the whole name is used.
				int indexOfExtensionDot = name.lastIndexOf(".") + 1; //$NON-NLS-1$
				String extension = name.substring(indexOfExtensionDot);

				if (sourceFileType.isAllowedFileExtension(extension)) {
					try {
						progressDisplay.reportQuantifiedProgress(this.workReported++, name);
						Plan plan = convertPlanFile(file);
						parentPlanDirectory.addPlan(plan);
					} catch (EXFileImportException e) {
						this.notImportedPlanFiles.add(e.getFilename());
					}
				}
			} else {
				PlanDirectory childPlanDirectory = new PlanDirectory(file.getName(), "", false); //$NON-NLS-1$
				convertPlanDirectory(childPlanDirectory, file, progressDisplay);
				parentPlanDirectory.addPlanDirectory(childPlanDirectory);
			}
		}

		//make identical plan names unique by appending a counter
		ArrayList<Plan> planList = (ArrayList<Plan>) parentPlanDirectory.getAllPlans();
		// Later plans are compared against plan1's name, so three plans named A become A, A (1)
		// and A (2).
		for (int i = 0; i < planList.size(); i++) {
			Plan plan1 = planList.get(i);
			String modifiedPlan1Name = plan1.getName();

			int renameTag = 1;
			for (int j = i + 1; j < planList.size(); j++) {
				Plan plan2 = planList.get(j);
				if (plan2.getName().equals(modifiedPlan1Name)) {
					plan2.setName(modifiedPlan1Name + " (" + renameTag + ")"); //$NON-NLS-1$ //$NON-NLS-2$
					renameTag++;
				}
			}
		}
	}

	/**
	 * Wraps the loaded read-only plan in a Plan titled with the plan's own name; load failures
	 * surface as EXFileImportException.
	 */
	private Plan convertPlanFile(File planFile) throws EXFileImportException {
		IPMPlanRO planRO = null;
		planRO = loadPlan(planFile);
		return new Plan(planRO, planRO.getName(), "", null, false);
	}

	/**
	 * Counts the files with an allowed extension at or below sourcePathFile, passing the running
	 * total through the recursion; directories themselves add nothing.
	 */
	private int getNumberOfWorkUnits(File sourcePathFile, int numberOfWorkUnits) {
		int numberOfWorkUnits_ = numberOfWorkUnits;

		SourceFileType sourceFileType = getSourceFileType();

		if (sourcePathFile.isFile()) {
			int indexOfExtensionDot = sourcePathFile.getName().lastIndexOf(".") + 1; //$NON-NLS-1$
			String extension = sourcePathFile.getName().substring(indexOfExtensionDot);

			if (sourceFileType.isAllowedFileExtension(extension)) {
				numberOfWorkUnits_++;
			}
		}

		if (sourcePathFile.isDirectory()) {
			File[] list = sourcePathFile.listFiles();
			if (list != null) {
				for (File file : list) {
					numberOfWorkUnits_ = getNumberOfWorkUnits(file, numberOfWorkUnits_);
				}
			}
		}

		return numberOfWorkUnits_;
	}

	/**
	 * A file counts as loaded only if it exists, the model manager yields a plan, and that plan
	 * has a uid; otherwise its name is reported.
	 */
	private IPMPlanRO loadPlan(File file) throws EXFileImportException {
		PMPlan plan = null;
		if (file.exists()) {
			PlanModelMgr planModelMgr = new PlanModelMgr();
			setupPlan(file, planModelMgr);
			plan = planModelMgr.getPlan();
		}
		if (plan == null) {
			throw new EXFileImportException(file.getName());
		} else if (plan.getUid() == null) {
			throw new EXFileImportException(file.getName());
		}
		return plan;
	}

	/**
	 * Any exception from opening or parsing becomes EXFileImportException carrying the file name;
	 * the stream is always closed, and close errors are dropped.
	 */
	private void setupPlan(File sourceFile, PlanModelMgr planModelMgr) throws EXFileImportException {
		if (sourceFile != null && sourceFile.exists()) {
			InputStream is = null;
			try {
				is = new BufferedInputStream(new FileInputStream(sourceFile));
				planModelMgr.load(is);
			} catch (Exception e) {
				planModelMgr = null;
				throw new EXFileImportException(sourceFile.getName());
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the allowed extensions on every call from the registered plan type descriptions,
	 * keeping each extension only once.
	 */
	public SourceFileType getSourceFileType() {
		Collection<String> allowedFileExtensions = new ArrayList<String>();

		Collection<?> planTypeDescriptions = PlanAgentExtensionMgr.getDefault().getPlanTypeDescriptions();
		for (Object planTypeDescriptionObject : planTypeDescriptions) {
			PlanTypeDescription planTypeDescription = (PlanTypeDescription) planTypeDescriptionObject;
			String fileExtension = planTypeDescription.getFileExtension();
			if (!allowedFileExtensions.contains(fileExtension)) {
				allowedFileExtensions.add(fileExtension);
			}
		}

		return new SourceFileType(allowedFileExtensions, true);
	}
}
