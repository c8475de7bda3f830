/*
 * Repeats a text search in a StyledText, using the search string and match-case flag that the find
 * actions store on the widget under data keys. When no string is stored, it asks for one through
 * the find dialog, seeded with the selected text, and searches from the selection start. With a
 * stored string, it searches from the selection end, so the current match is skipped. A hit
 * selects the found range and stores the string and flag again; a miss asks whether to start over
 * from offset 0.
 */
package com.pribedex.datatools.dtp.sqltools.resultview.actions;

import com.pribedex.datatools.dtp.sqltools.resultview.IResultViewConstants;
import com.pribedex.datatools.dtp.sqltools.resultview.dialogs.FindDataDialog;
import com.pribedex.datatools.util.ui.MessageUtilities;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

/**
 * FindNextTextAction is an action that allows a user to search next occurrence of information
 * in the text area
 */
public class FindNextTextAction extends Action implements IResultViewConstants {
	private StyledText textContent;

	public FindNextTextAction(StyledText content) {
        super(Messages.FindNextAction_0);
		setToolTipText(Messages.FindNextAction_1);
		setId("com.pribedex.datatools.dtp.sqltools.resultview.textFindNextAction"); //$NON-NLS-1$
		setActionDefinitionId("com.pribedex.datatools.dtp.sqltools.resultview.textFindNextAction"); //$NON-NLS-1$
		setAccelerator(SWT.F3);
		textContent = content;
	}

	@Override
    public void run() {	
		String findValue = (String) textContent.getData("com.pribedex.datatools.dtp.sqltools.resultview.findTextValueKey"); //$NON-NLS-1$
		boolean matchCase = false;
		// A missing flag leaves matchCase false, so the search is case-insensitive.
		Object value = (Boolean) textContent.getData("com.pribedex.datatools.dtp.sqltools.resultview.findTextMatchCaseKey"); //$NON-NLS-1$
		if (value != null && (value instanceof Boolean)) {
			matchCase = ((Boolean)value).booleanValue();
		}
 		String selectedText = textContent.getSelectionText();
 		String content = textContent.getText();
		boolean keepSearching = true;
 		Point point = textContent.getSelection();
 		// With no stored string, the search starts at the selection start, so a selected word is
 		// found in place; otherwise the start moves to the selection end (point.y) so the next
 		// occurrence is found.
 		if ((findValue == null) || (findValue.length() == 0)) {
 	 		FindDataDialog dialog = new FindDataDialog(textContent.getShell(), false, false, selectedText);
 	 		if(dialog.open()!= Window.OK) {
 	 			return;
 	 		}
 			findValue = dialog.getFindValue();
			matchCase = dialog.isMatchCase();
		} else {
			//match case is saved
 			//use the starting search point
 			point.x = point.y;
		}
		while (keepSearching) {
			// The suffix is searched, and point.x is added back to give absolute offsets. Example:
			// content "abcabc", selection (0,3), value "abc": the suffix from 3 is "abc",
			// foundIndex is 0, and the selection becomes (3,6).
			String searchContent = content.substring(point.x);
			int foundIndex = -1;
			if (matchCase) {
				foundIndex = searchContent.indexOf(findValue);
			} else {
				// Case-insensitive matching compares upper-cased copies of the suffix and the
				// search string.
				foundIndex = searchContent.toUpperCase().indexOf(findValue.toUpperCase());
			}
			if (foundIndex == -1) {
				boolean startOver = MessageUtilities.askYesNoQuestion(textContent.getShell(), Messages.FindAction_2, Messages.FindNextAction_3);
				if (startOver) {
					// Starting over resets to offset 0 and searches the whole text again; since
					// the content does not change, a value that is still absent brings the prompt
					// back.
					point = new Point(0, 0);
				} else {
					keepSearching = false;
				}
			} else {
				foundIndex += point.x; //offset the begin  & end index
				Point foundPoint = new Point(foundIndex, (foundIndex+findValue.length()));
				textContent.setSelection(foundPoint);
		 		// Storing the value and flag lets the next run skip the dialog and continue after
		 		// this match.
		 		textContent.setData("com.pribedex.datatools.dtp.sqltools.resultview.findTextValueKey", findValue); //$NON-NLS-1$
		 		textContent.setData("com.pribedex.datatools.dtp.sqltools.resultview.findTextMatchCaseKey", matchCase); //$NON-NLS-1$
				keepSearching = false;
			}
		}
	}
}
