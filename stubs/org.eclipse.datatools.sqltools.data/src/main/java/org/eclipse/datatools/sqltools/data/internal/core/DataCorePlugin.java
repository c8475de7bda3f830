// Stand-in for DTP's org.eclipse.datatools.sqltools.data.internal.core.DataCorePlugin (table data core):
// the name of a table as SQL writes it. Own code; only the members this repository calls.
package org.eclipse.datatools.sqltools.data.internal.core;

import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;

public final class DataCorePlugin {

    private DataCorePlugin() {
    }

    /**
     * @return "schema"."table", each part between double quotes with embedded quotes doubled; only
     *         "table" when the table has no schema
     */
    public static String getQualifiedTableName(Table table) {
        Schema schema = table.getSchema();
        String name = quote(table.getName());
        return schema == null ? name : quote(schema.getName()) + "." + name; //$NON-NLS-1$
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }
}
