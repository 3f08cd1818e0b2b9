/*
 * Handles the cancel-cherry-pick command: it asks whether already picked commits should be
 * reverted and passes the answer to the shared CherryPick session, which cleans up and clears its
 * state.
 */
package com.sellarix.pds.gitutils.cherrypick;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class CancelCherryPickHandler extends AbstractHandler {

  public Object execute(ExecutionEvent event) throws ExecutionException {

    // openQuestion returns true only for Yes, so closing the dialog cancels without rollback.
    boolean rollback = MessageDialog.openQuestion(PlatformUI//
        .getWorkbench()//
        .getDisplay()//
        .getActiveShell()//
        , "Cancel cherry pick"//
        , "Do you also want to revert already picked commits?");

    CherryPick.getInstance().cancelCherryPick(rollback);

    return null;
  }

}
