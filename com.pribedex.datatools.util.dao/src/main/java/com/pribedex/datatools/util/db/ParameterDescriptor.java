package com.pribedex.datatools.util.db;

/**
 * Descriptor for parameter information of a JDBC call or prepare statement.  Contains
 * descriptive fields including the value of a parameter in a call to a a CallableStatement. 
 * <p>Descriptors are used in stored procedure processing in order to define 
 * parameters getting passed to a call.</p>
 */
public final class ParameterDescriptor {
	
	/**
	 * A java.sql.Types code that DBAccess passes to setObject and registerOutParameter.
	 */
	private int parameterType = 0;
	/**
	 * One of the ParameterMetaData parameterMode constants. The default 0 equals
	 * parameterModeUnknown, so such a parameter is bound as input and not registered as output.
	 */
	private int parameterMode = 0;
	private String patameterTypeName = null;
	private int precision = 0;
	/**
	 * Holds a ParameterMetaData nullability constant, not a boolean.
	 */
	private int nullable = 0;
	private boolean signed = true;
	/**
	 * Set by DBAccess after execution for OUT and INOUT parameters. Otherwise it keeps whatever
	 * the caller stored.
	 */
	private Object value = null;
	private String udtType = null;
	
	public void setParameterType(int type) {
		this.parameterType = type;
	}
	public int getParameterType() {
		return this.parameterType;
	}
	public void setParameterMode(int mode) {
		this.parameterMode = mode;
	}
	public int getParameterMode() {
		return this.parameterMode;
	}
	public void setPameterTypeName(String name) {
		this.patameterTypeName = name;
	}
	public String getPameterTypeName() {
		return this.patameterTypeName;
	}
	public void setPrecision(int precision) {
		this.precision = precision;
	}
	public int getPrecision() {
		return this.precision;
	}
    public void setNullable(int nullable) {
		this.nullable = nullable;
    }
    public int getNullable() {
        return this.nullable;
    }
    public void setSigned(boolean signed) {
        this.signed = signed;
    }
    public boolean getSigned() {
        return this.signed;
    }
    public void setValue(Object value) {
    	this.value = value;
    }
    public Object getValue() {
    	return this.value;
    }
	/**
	 * @return Returns the udtType.
	 */
	public String getUdtType() {
		return udtType;
	}
	/**
	 * @param udtType The udtType to set.
	 */
	public void setUdtType(String udtType) {
		this.udtType = udtType;
	}

}
