package com.pribedex.datatools.dtp.copycompare.dialogs;

/**
 * This interface specifies the functionality for an element within the tabbed
 * folder in the Copy/Compare dialog.
 */
public interface ICCDTabElement
{
    /**
	 * Initialize widget content with text from selected reference and comparison
	 * tables.
	 */
    public void initialize(CCDTabbedAbstractDialog theDialog);

    /**
	 * If true, enable this panel for input.
	 */
    public void setActiveState(boolean flag);

    /**
	 * Returns whether the information in this panel is complete.
	 * 
	 * @param requiredOnly
	 *            - if true, then only return whether the critical information
	 *            has been provided in the panel, which does not consider the
	 *            optional information. If false, then validate all information
	 *            in the panel.
	 * @return true if the information in this panel is complete.
	 */
    public boolean isDefinitionComplete(boolean requiredOnly);
}
