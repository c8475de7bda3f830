package com.pribedex.eclipse.datatools.sqltools.result.model;

import java.io.Serializable;

/**
 * One item appended to a result instance: a result set object or a message text.
 */
public class ResultItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Object resultObject;

    public ResultItem(Object resultObject) {
        this.resultObject = resultObject;
    }

    public Object getResultObject() {
        return resultObject;
    }
}
