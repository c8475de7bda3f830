package com.pribedex.eclipse.datatools.sqltools.result;

import java.io.Serializable;

/**
 * One parameter of an executed routine or parameterized statement, as reported with its results.
 * The parameter type is the direction, e.g. "INPUT", "OUTPUT" or "IN/OUT".
 */
public class Parameter implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String paramName;
    private final String paramDataType;
    private final String paramValue;
    private final String paramType;

    public Parameter(String paramName, String paramDataType, String paramValue, String paramType) {
        this.paramName = paramName;
        this.paramDataType = paramDataType;
        this.paramValue = paramValue;
        this.paramType = paramType;
    }

    public String getParamName() {
        return paramName;
    }

    public String getParamDataType() {
        return paramDataType;
    }

    public String getParamValue() {
        return paramValue;
    }

    public String getParamType() {
        return paramType;
    }
}
