// Stand-in for DTP's org.eclipse.datatools.sqltools.core.DatabaseVendorDefinitionId: product name and version
// of a database, as a profile's vendor and version properties give them. Own code.
package org.eclipse.datatools.sqltools.core;

import java.io.Serializable;
import java.util.Objects;

public class DatabaseVendorDefinitionId implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String productName;
    private final String version;

    public DatabaseVendorDefinitionId(String productName, String version) {
        this.productName = productName;
        this.version = version;
    }

    public String getProductName() {
        return productName;
    }

    public String getVersion() {
        return version;
    }

    public boolean equals(Object o) {
        return o instanceof DatabaseVendorDefinitionId && Objects.equals(toString(), o.toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }

    /** "product_version", the form database definition ids take (e.g. "Teradata_13.10"). */
    public String toString() {
        return productName + "_" + version; //$NON-NLS-1$
    }
}
