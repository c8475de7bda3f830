/*
 * Runs a one-shot text search in a StyledText. The find dialog, seeded with the selected text,
 * supplies the string and match-case flag, and the search begins at the start of the current
 * selection. A hit selects the match and saves the string and flag on the widget under the data
 * keys that FindNextTextAction reads to continue without asking again. A miss shows an information
 * box.
 */
package com.pribedex.datatools.dtp.sqltools.resultview.actions;

import com.pribedex.datatools.dtp.sqltools.resultview.IResultViewConstants;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetViewUtil;
import com.pribedex.datatools.dtp.sqltools.resultview.dialogs.FindDataDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

/**
 * FindTextAction is an action that allows a user to search information
 * in the text area
 */
public class FindTextAction extends Action implements IResultViewConstants {
	private StyledText textContent;

	public FindTextAction(StyledText content) {
        super(Messages.FindAction_0);
		setToolTipText(Messages.FindAction_1);
		setImageDescriptor(ImageDescriptor.createFromURL(ResultSetViewUtil.getImageURL("icn_search.gif")));
		setId("com.pribedex.datatools.dtp.sqltools.resultview.textFindAction"); //$NON-NLS-1$
		setActionDefinitionId("com.pribedex.datatools.dtp.sqltools.resultview.textFindAction"); //$NON-NLS-1$
		// Ctrl+F opens this search, while FindNextTextAction binds F3 to continue it.
		setAccelerator(SWT.CTRL + 'F');
		textContent = content;
	}

	@Override
    public void run() {
 		String selectedText = textContent.getSelectionText();
 		FindDataDialog dialog = new FindDataDialog(textContent.getShell(), false, false, selectedText);
 		if(dialog.open()== Window.OK) {
 			String content = textContent.getText();
 			String findValue = dialog.getFindValue();
 			boolean matchCase = dialog.isMatchCase();
 			Point point = textContent.getSelection();
 			// Starting at the selection start (point.x) means a selected word equal to the search
 			// string is itself the first match.
 			String searchContent = content.substring(point.x);
 			int foundIndex = -1;
 			if (matchCase) {
 				foundIndex = searchContent.indexOf(findValue);
 			} else {
 				foundIndex = searchContent.toUpperCase().indexOf(findValue.toUpperCase());
 			}
 			if (foundIndex == -1) {
 				MessageDialog.openInformation(textContent.getShell(), Messages.FindAction_2, Messages.FindAction_3);
 			} else {
 				// Adding point.x maps the suffix index back to the full text: with the selection
 				// starting at 10 and a hit at 4 in the suffix, the selection becomes 14 to 14 plus
 				// the string length.
 				foundIndex += point.x; //offset the begin  & end index
 				Point foundPoint = new Point(foundIndex, (foundIndex+findValue.length()));
 				textContent.setSelection(foundPoint);
 		 		textContent.setData("com.pribedex.datatools.dtp.sqltools.resultview.findTextValueKey", findValue); //$NON-NLS-1$
 		 		textContent.setData("com.pribedex.datatools.dtp.sqltools.resultview.findTextMatchCaseKey", matchCase); //$NON-NLS-1$
 			}
 		}
	}
}
