package com.velrevia.frontend.definition.lib.ui.modificationproblems;

import com.velrevia.frontend.definition.lib.implementation.type.manager.FrontendTypeManager;
import com.velrevia.frontend.definition.lib.interFace.type.manager.IFrontendTypeManager;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.exceptions.IMessageSet;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

/**
 * A message of a repository access (a lock denied, a permission missing, a problem of an import)
 * shown as modification problem: an error prevents the modification (severity 2), a warning
 * warns about it (3), an information only informs (4).
 */
public class RepositoryAccessModificationProblem implements IModificationProblem {

	public static final int SEVERITY_ERROR = 2;
	public static final int SEVERITY_WARNING = 3;
	public static final int SEVERITY_INFORMATION = 4;

	private final int severity;
	private final String humanReadableDescriptionOfCause;
	private final String humanReadableDescriptionOfConsequence;

	public RepositoryAccessModificationProblem(final int severity, final String humanReadableDescriptionOfCause, final String humanReadableDescriptionOfConsequence) {
		this.severity = severity;
		this.humanReadableDescriptionOfCause = humanReadableDescriptionOfCause;
		this.humanReadableDescriptionOfConsequence = humanReadableDescriptionOfConsequence;
	}

	/**
	 * One problem per message, in the order of the set. The cause names the object a message is
	 * about (by the label its type declares) before the message's text; the consequence is the
	 * same for all.
	 */
	public static Collection<RepositoryAccessModificationProblem> convertIntoModificationProblems(final IRepositoryTypeManagerRO typeManager, final IMessageSet messages,
			final PresentationContext presentationContext, final String humanReadableDescriptionOfConsequence) {
		final Collection<RepositoryAccessModificationProblem> problems = new ArrayList<RepositoryAccessModificationProblem>();
		final Locale locale = presentationContext != null && presentationContext.getLocale() != null ? presentationContext.getLocale() : Locale.getDefault();
		for (final IMessageSet.IMessage message : messages) {
			final StringBuilder cause = new StringBuilder();
			final String objectLabel = getObjectLabel(typeManager, message.getConcernedObject(), presentationContext);
			if (objectLabel != null) {
				cause.append(objectLabel).append(": "); //$NON-NLS-1$
			}
			cause.append(message.getLocalizedText(locale));
			problems.add(new RepositoryAccessModificationProblem(getSeverity(message.getLevel()), cause.toString(), humanReadableDescriptionOfConsequence));
		}
		return problems;
	}

	public static int getSeverity(final IMessageSet.MessageLevel level) {
		if (level == null) {
			return SEVERITY_INFORMATION;
		}
		switch (level) {
		case ERROR:
			return SEVERITY_ERROR;
		case WARNING:
			return SEVERITY_WARNING;
		default:
			return SEVERITY_INFORMATION;
		}
	}

	/**
	 * The type's label and the object's label, e.g. "Requirement 'Speed'"; null for no object.
	 */
	static String getObjectLabel(final IRepositoryTypeManagerRO typeManager, final IRepositoryObjectSample object, final PresentationContext presentationContext) {
		if (object == null) {
			return null;
		}
		try {
			final IFrontendTypeManager frontendTypeManager = FrontendTypeManager.getFrontendTypeManager(typeManager);
			final String typeLabel = frontendTypeManager.getFrontendObjectType(typeManager.getObjectType(object.getObjectTypeID())).getLabel().getText();
			final String objectLabel = ((FrontendTypeManager) frontendTypeManager).getLabelForObject(object, presentationContext).getText();
			return typeLabel + " '" + objectLabel + "'"; //$NON-NLS-1$ //$NON-NLS-2$
		} catch (final RuntimeException e) {
			// no frontend declared for the types, or the type is unknown: name the object by its type
			return object.getObjectTypeID().toCanonicalString();
		}
	}

	@Override
	public int getSeverity() {
		return this.severity;
	}

	@Override
	public String getHumanReadableDescriptionOfCause() {
		return this.humanReadableDescriptionOfCause;
	}

	@Override
	public String getHumanReadableDescriptionOfConsequence() {
		return this.humanReadableDescriptionOfConsequence;
	}

	@Override
	public String toString() {
		return this.severity + ": " + this.humanReadableDescriptionOfCause; //$NON-NLS-1$
	}
}
