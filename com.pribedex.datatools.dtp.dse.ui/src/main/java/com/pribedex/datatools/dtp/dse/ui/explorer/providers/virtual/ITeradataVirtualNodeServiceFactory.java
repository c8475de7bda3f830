package com.pribedex.datatools.dtp.dse.ui.explorer.providers.virtual;

/**
 * Interface to create Virtual Node for Macro view and Index view.
 * 
 */
public interface ITeradataVirtualNodeServiceFactory {
	/**
	 * Interface fields are implicitly final, so this shared NodeFactory cannot be replaced at
	 * runtime, and every caller gets the same factory.
	 */
	public static ITeradataVirtualNodeServiceFactory INSTANCE = new NodeFactory();

	/**
	 * Create the instance of the Macro folder
	 * @param id
	 * @param displayName
	 * @param associatedRef
	 * @return IMacroFolder
	 */
	public IMacroFolder makeMacroFolder(final String id,
			final String displayName, final Object associatedRef);

	/**
	 * Create the instance of the Schema Index folder
	 * @param id
	 * @param displayName
	 * @param associatedRef
	 * @return ISchemaIndexFolder
	 */
	public ISchemaIndexFolder makeSchemaIndexFolder(final String id,
			final String displayName, final Object associatedRef);
}
