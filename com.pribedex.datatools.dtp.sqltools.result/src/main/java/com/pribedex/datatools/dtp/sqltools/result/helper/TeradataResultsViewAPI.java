/*
 * Lazily creates one TeradataResultsViewAPI and returns that same object on every later call. The
 * getter is synchronized so that concurrent first calls cannot create two.
 */
package com.pribedex.datatools.dtp.sqltools.result.helper;

import com.pribedex.eclipse.datatools.sqltools.result.IResultsViewAPI;
import com.pribedex.eclipse.datatools.sqltools.result.ResultsViewAPI;

public class TeradataResultsViewAPI extends ResultsViewAPI implements IResultsViewAPI {

    private static IResultsViewAPI _instance;

    public synchronized static IResultsViewAPI getTeradataInstance() {
        if (_instance == null) {
            _instance = new TeradataResultsViewAPI();
        }

        return _instance;
    }

}
