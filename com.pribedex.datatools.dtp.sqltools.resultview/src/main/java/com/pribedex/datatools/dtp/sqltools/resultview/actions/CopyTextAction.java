/*
 * Copies the text currently selected in a StyledText widget to the system clipboard as plain text,
 * bound to Ctrl+C.
 */
package com.pribedex.datatools.dtp.sqltools.resultview.actions;

import com.pribedex.datatools.dtp.sqltools.resultview.IResultViewConstants;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetViewUtil;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;

/**
 * 
 * Action implementation to copy the selected text in styledText buffer to clipboard.
 *
 */
public final class CopyTextAction extends Action implements IResultViewConstants {
 private Composite parent; 
 private StyledText copyComposite;

 /**
  * @param theParent
  * @param content
  */
 public CopyTextAction(Composite theParent, StyledText content) {
  super(Messages.CopyTextAction_0);
  setToolTipText(Messages.CopyTextAction_1);
  setImageDescriptor(ImageDescriptor.createFromURL(ResultSetViewUtil.getImageURL("copytoclipboard.gif")));
  setId("com.pribedex.datatools.dtp.sqltools.resultview.copyClipboardAction");
  setActionDefinitionId("com.pribedex.datatools.dtp.sqltools.resultview.copyClipboardAction");
  setAccelerator(SWT.CTRL | 'C');
  parent = theParent;
  copyComposite = content;
 }

 @Override
 public void run() {
  // An empty or null selection leaves the clipboard untouched.
  String copyData = copyComposite.getSelectionText();
  if (copyData != null && copyData.length() > 0) {
   // A fresh clipboard is opened on the parent's display for each copy.
   Clipboard cb = new Clipboard(parent.getDisplay());
   TextTransfer textTrans = TextTransfer.getInstance();
   // Old contents are cleared before the selected text is set as the only text transfer.
   cb.clearContents();
   cb.setContents(new Object[] { copyData }, new Transfer[] { textTrans });
   // The SWT clipboard holds platform resources, so it is disposed right after use.
   cb.dispose();
  }
 }
}
