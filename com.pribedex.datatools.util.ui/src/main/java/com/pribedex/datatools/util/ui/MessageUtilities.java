package com.pribedex.datatools.util.ui;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public final class MessageUtilities
{
  @SuppressWarnings("unused")
  private MessageUtilities()
  {
    // no need for an instance; all the functionality is static
  }
  
  /**
   * The dialog reports the index of the pressed button, so this order makes Yes 0 and No 1.
   */
  private static final String[] YES_NO_BUTTONS = { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL };
  
  public static boolean askYesNoQuestion(Shell parent, String title, String question)
  {
    // No is the default, so pressing Enter does not answer yes.
    return askYesNoQuestion(parent, title, question, false);
  }

  /**
   * A wrapper around the MessageDialog asking questions in the prescribed manner.
   * @param parent Who's calling us?
   * @param title For the dialog, that is.
   * @param question What should we ask?
   * @param yesIsDefault <code>true</code> if "yes" should be the initial/default button
   * @return <code>true</code> if the "yes" button was selected
   *         <code>false</code> otherwise.
   */
  public static boolean askYesNoQuestion(Shell parent, String title, String question, boolean yesIsDefault)
  {
    // The default button index follows YES_NO_BUTTONS: 0 selects Yes, 1 selects No.
    MessageDialog md = new MessageDialog(
      parent,
      title,
      null,
      question,
      MessageDialog.QUESTION,
      YES_NO_BUTTONS,
      yesIsDefault ? 0 : 1);

    // Any result other than index 0, including closing the dialog without a button, counts as No.
    if (md.open() == 0)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

}
