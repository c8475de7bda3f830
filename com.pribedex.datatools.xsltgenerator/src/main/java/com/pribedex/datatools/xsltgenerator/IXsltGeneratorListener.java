package com.pribedex.datatools.xsltgenerator;

/**
 * Each event carries the generator's state and message, taken when the mapping changed.
 */
public interface IXsltGeneratorListener {

	/*
	 * This will be called whenever the MappingModel of the generator
	 * changes.
	 */
	public abstract void generatorChanged(XsltGeneratorEvent event);

}
