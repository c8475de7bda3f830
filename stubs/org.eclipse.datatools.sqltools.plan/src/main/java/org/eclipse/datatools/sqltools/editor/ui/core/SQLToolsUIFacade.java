// Stand-in for DTP's org.eclipse.datatools.sqltools.editor.ui.core.SQLToolsUIFacade: the UI-side services of a
// database; here only the plan service, found by the database definition of the identifier's profile. Own code.
package org.eclipse.datatools.sqltools.editor.ui.core;

import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.SQLToolsFacade;
import org.eclipse.datatools.sqltools.plan.IPlanService;
import org.eclipse.datatools.sqltools.plan.internal.PlanServiceRegistry;

public final class SQLToolsUIFacade {
    private SQLToolsUIFacade() {
    }

    /** Null when no plan service is registered for the profile's database definition. */
    public static IPlanService getPlanService(DatabaseIdentifier databaseIdentifier) {
        if (databaseIdentifier == null) {
            return null;
        }
        return PlanServiceRegistry.getPlanService(SQLToolsFacade
            .getConfigurationByProfileName(databaseIdentifier.getProfileName()).getDatabaseVendorDefinitionId().toString());
    }
}
