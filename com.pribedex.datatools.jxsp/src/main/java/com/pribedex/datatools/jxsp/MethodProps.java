package com.pribedex.datatools.jxsp;

/**
 * This class stores method properties
 */
public final class MethodProps {

    /**
     * Change-reason codes. METHOD_DID_NOT_CHANGE (0) is also the initial value, and it is the only
     * state in which setMethodChangeReason accepts a new reason.
     */
    public static final int METHOD_DID_NOT_CHANGE = 0;
    public static final int METHOD_NOT_IN_SRC = 1;
    public static final int METHOD_NEW_SIGNATURE = 2;
    public static final int METHOD_SELECTED = 3;

    /**
     * All of these stay null or 0 until their setters are called.
     */
    private String[] parameterNames = null;
    private String[] parameterTypes = null;
    private String returnType = null;
    private int methodIndex = 0;
    private int methodChangeReason = METHOD_DID_NOT_CHANGE;

    /**
     * Set the return Type String
     * 
     * @param returnType
     *            String representation of the return type
     */
    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    /**
     * Set parameter names String array
     * 
     * @param parameterNames
     */
    public void setMethodParameterNames(String[] parameterNames) {
        // The array is stored as given, not copied, so the caller and this object share it.
        this.parameterNames = parameterNames;
    }

    /**
     * Set the parameter types String array
     * 
     * @param parameterTypes
     */
    public void setMethodParameterTypes(String[] parameterTypes) {
        this.parameterTypes = parameterTypes;
    }

    /**
     * Set the index to this method
     * 
     * @param methodIndex
     */
    public void setMethodIndex(int methodIndex) {
        this.methodIndex = methodIndex;
    }

    /**
     * Indicate reason, if any, for the method signature changing on the source
     * stored procedure. Only the first reason set is kept.
     * 
     * @param methodChangeReason
     */
    public void setMethodChangeReason(int methodChangeReason) {
        // Only the first non-zero reason is kept. After METHOD_NOT_IN_SRC, a later METHOD_SELECTED
        // is ignored. Passing METHOD_DID_NOT_CHANGE changes nothing, so the field can never return
        // to 0.
        if (this.methodChangeReason == METHOD_DID_NOT_CHANGE)
            this.methodChangeReason = methodChangeReason;
    }

    /**
     * Returns the method parameter names
     * 
     * @return parameterNames
     */
    public String[] getMethodParameterNames() {
        return parameterNames;
    }

    /**
     * Returns the method parameter types
     * 
     * @return parameterTypes
     */
    public String[] getMethodParameterTypes() {
        return parameterTypes;
    }

    /**
     * Returns the method index
     * 
     * @return methodIndex
     */
    public int getMethodIndex() {
        return methodIndex;
    }

    /**
     * Returns the reason for the method signature changing, if any, on the
     * source store procedure
     * 
     * @return methodChangeReason
     */
    public int getMethodChangeReason() {
        return methodChangeReason;
    }

    /**
     * Returns the return type of the method
     * 
     * @return returnType
     */
    public String getReturnType() {
        return returnType;
    }

}
