package com.pribedex.datatools.xsltgenerator.internal.xsltwriter;

import com.pribedex.datatools.xsltgenerator.internal.mapping.IMappingModel;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISimplifiedSchema;

/**
 * Contains the information found in the XSLT comments
 */
public final class CollectedInformation {
	/**
	 * The start marker, a space and the decimal checksum open the block that follows the
	 * stylesheet. The end marker closes it. Both sit inside XML comment delimiters.
	 */
	public static final String START_OF_ENCODED_INFORMATION = "<!-- Teradata XSLT Generator Information"; //$NON-NLS-1$
	public static final String END_OF_ENCODED_INFORMATION = "Teradata XSLT Generator Information -->"; //$NON-NLS-1$

	/**
	 * XMLEncoder serializes these three values through their getter/setter pairs and the implicit
	 * no-argument constructor. Renaming an accessor changes the encoded property names.
	 */
	private ISimplifiedSchema sourceSchema;
	private ISimplifiedSchema targetSchema;
	private IMappingModel mappingModel;


	/**
	 * @param schema
	 *            source (simplified) schema
	 */
	public void setSourceSchema(ISimplifiedSchema schema) {
		sourceSchema = schema;
	}

	/**
	 * @return Source (simplified) schema
	 */
	public ISimplifiedSchema getSourceSchema() {
		return sourceSchema;
	}

	/**
	 * @param schema
	 *            target (simplified) schema
	 */
	public void setTargetSchema(ISimplifiedSchema schema) {
		targetSchema = schema;
	}

	/**
	 * @return Target (simplified) schema
	 */
	public ISimplifiedSchema getTargetSchema() {
		return targetSchema;
	}

	/**
	 * @param mappingModel
	 *            the mappingModel to set
	 */
	public void setMappingModel(IMappingModel mappingModel) {
		this.mappingModel = mappingModel;
	}

	/**
	 * @return the mappingModel
	 */
	public IMappingModel getMappingModel() {
		return mappingModel;
	}

	
	
}
