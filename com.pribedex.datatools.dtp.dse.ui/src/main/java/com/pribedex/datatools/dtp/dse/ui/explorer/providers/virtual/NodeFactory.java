/*
 * Default implementation held by the factory interface's INSTANCE constant. Each call builds a new
 * folder node from the given id, display name and parent reference, so two calls with equal
 * arguments give distinct objects.
 */
package com.pribedex.datatools.dtp.dse.ui.explorer.providers.virtual;

/**
 * Default factory for the Teradata virtual folder nodes.
 *
 */
public final class NodeFactory implements ITeradataVirtualNodeServiceFactory {
	/**
	 * @see com.pribedex.datatools.dtp.dse.ui.explorer.providers.virtual.ITeradataVirtualNodeServiceFactory#makeMacroFolder(java.lang.String,
	 *      java.lang.String, java.lang.Object)
	 */
	@Override
	public IMacroFolder makeMacroFolder(String id, String displayName,
			Object reference) {
		// The folder reports group id teradata.Macro.
		return new MacroFolder(id, displayName, reference);

	}

	/**
	 * @see com.pribedex.datatools.dtp.dse.ui.explorer.providers.virtual.ITeradataVirtualNodeServiceFactory#makeSchemaIndexFolder(java.lang.String,
	 *      java.lang.String, java.lang.Object)
	 */
	@Override
	public ISchemaIndexFolder makeSchemaIndexFolder(String id,
			String displayName, Object reference) {

		// The folder reports the core index group id.
		return new SchemaIndexFolder(id, displayName, reference);
	}

}
