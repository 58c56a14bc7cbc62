package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.EXModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Deletes the selected unique elements. If any one of them still has occurrences, none of them is
 * deleted.
 */
public class CHEditDeleteUE extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		Shell activeShell = HandlerUtil.getActiveShell(event);
		if (activeShell != null) {
			ISelection selection = CommandHandlerHelper.getRelevantSelection(event);

			ArrayList<IUniqueElement> ues = new ArrayList<IUniqueElement>();
			// A missing or non-structured selection leaves the handler doing nothing.
			if (selection != null && selection instanceof IStructuredSelection) {
				String projectUID = ProjectSelectionAnalyser.extractProjectUID(selection);
				if (projectUID != null) {
					ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);

					if (projectAgent != null) {
						Iterator<?> it = ((IStructuredSelection) selection).iterator();
						while (it.hasNext()) {
							Object o = it.next();
							// Selected objects that are not unique elements are skipped without
							// notice.
							if (o instanceof IUniqueElement) {
								IUniqueElement ue = (IUniqueElement) o;
								ues.add(ue);
							}
						}

						// One element with at least one occurrence blocks the whole batch, so a
						// partial deletion never starts from this check.
						boolean containsUniqueElementWithOccurrence = false;
						for (IUniqueElement uniqueElement : ues) {
							if (projectAgent.getUniqueElementManager().getUniqueElementOccurrences(uniqueElement.getUID()).size() > 0) {
								containsUniqueElementWithOccurrence = true;
								break;
							}
						}

						if (!containsUniqueElementWithOccurrence) {

							// Button 0 is "Yes" and is the default. Only a result of 0 continues;
							// "No" or closing the dialog deletes nothing.
							MessageDialog confirmDeletionDialog = new MessageDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages
									.getString("DeleteUEAction.Delete_Unique_Element_7"), null, Messages
									.getString("DeleteUEAction.Do_you_really_want_to_delete_the_selected_Unique_Element(s)__8"), MessageDialog.QUESTION,
									new String[] { Messages.getString("DeleteUEAction.Yes_9"), Messages.getString("DeleteUEAction.No_10") }, 0);

							if (confirmDeletionDialog.open() == 0) {
								String message = Messages.getString("DeleteUEAction.save_all_editors");//$NON-NLS-1$
								// Editors are saved before deleting. If saving does not succeed,
								// nothing is deleted.
								if (projectAgent.saveAllEditors(activeShell, message, true, false, false)) {

									for (IUniqueElement uniqueElement : ues) {

										// Each element is deleted through the agent of its own
										// project. A failure shows a message and the loop goes on,
										// so elements deleted earlier stay deleted.
										try {
											ProjectMgr.getProjectMgr().getProjectAgent(uniqueElement.getProjectUID()).getUniqueElementMgr()
													.deleteUniqueElement(uniqueElement.getUID());
										} catch (EXModificationProblem e) {
											Collection<IModificationProblem> modProblems = e.getModificationProblems();
											String modProblemsAsString = null;
											IModificationProblem currentModificationProblem;
											for (Iterator<IModificationProblem> iter = modProblems.iterator(); iter.hasNext();) {
												currentModificationProblem = iter.next();
												// The text starts empty at the first problem and
												// each cause ends with a newline. For causes "A" and
												// "B" the result is "A\nB\n".
												modProblemsAsString = (modProblemsAsString == null ? "" : modProblemsAsString)
														+ currentModificationProblem.getHumanReadableDescriptionOfCause() + "\n";
											}

											MessageBox modProblemMsgBox = new MessageBox(activeShell);

											modProblemMsgBox.setMessage(modProblemsAsString);
											modProblemMsgBox.setText(Messages.getString("DeleteUEAction.ErrorWhileDeleting"));
											modProblemMsgBox.open();
										}
									}
								}
							}
						} else {
							MessageDialog deletionNotPossibleDialog = new MessageDialog(activeShell, Messages
									.getString("DeleteUEAction.Delete_Unique_Element_11"), null, Messages
									.getString("DeleteUEAction.Unique_Elements_can_only_be_deleted_if_they_have_no_occurrences._12"), MessageDialog.INFORMATION,
									new String[] { Messages.getString("DeleteUEAction.Ok_13") }, 0);
							deletionNotPossibleDialog.open();
						}
					}
				}
			}
		}

		return null;
	}

}
