/*
 * Opens the PDO generation wizard from a command, seeding it with the path of the repository
 * selected in the view. The handler reads the current selection and casts its first element to a
 * repository tree node. It then shows a wizard dialog on the active shell and waits for it to
 * close. The wizard's finish step starts the actual generation, so this method only logs which
 * button closed the dialog.
 */
package com.sellarix.pds.gitutils.generate_pdos;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNode;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeneratePDOHandler extends AbstractHandler {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {

        // The default stays empty when the selection is not structured, so the wizard's repository
        // field starts blank.
        String repositoryPath = "";

        // Extract repository path of currently selected repository (if possible).
        ISelection selection = HandlerUtil.getCurrentSelectionChecked(event);
        if (selection instanceof IStructuredSelection) {
            List<?> selectedRepos = ((IStructuredSelection) selection).toList();
            // Only the first selected element is used, and it is cast without a type check.
            RepositoryTreeNode<?> repository = (RepositoryTreeNode<?>) selectedRepos.get(0);
            repositoryPath = repository.getPath().toString();
        }

        // The dialog is parented to whatever shell is active when the command runs.
        Shell activeShell = Display.getDefault().getActiveShell();
        GeneratePDOWizard wizard = new GeneratePDOWizard(repositoryPath);
        WizardDialog wizardDialog = new WizardDialog(activeShell, wizard);

        // Run only if ok button is pressed.
        if (wizardDialog.open() == Window.OK) {
            // open() blocks until the dialog closes, and the work itself was already scheduled by
            // the wizard's performFinish.
            logger.debug("Ok pressed");
        } 
        else {
            logger.debug("Cancel pressed");
        }
        // null is the handler's result value, as AbstractHandler permits.
        return null;
    }

}
