package com.pribedex.datatools.xsltmanager.wizards;

/**
 * Interface used for every wizard page callback method using.
 */
public interface ITeradataWizardPage {

    /**
     * Call back method, used to notify owner page status has changed.
     */
    void dialogChanged();
}
