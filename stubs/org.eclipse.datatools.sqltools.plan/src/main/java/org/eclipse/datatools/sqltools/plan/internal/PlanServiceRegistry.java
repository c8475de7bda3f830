// Stand-in for DTP's registry of org.eclipse.datatools.sqltools.plan.planService contributions
// (databaseVendorDefinitionId, serviceClass): one service object per database definition. Own code.
package org.eclipse.datatools.sqltools.plan.internal;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.sqltools.plan.IPlanService;

public final class PlanServiceRegistry {
    private static final String POINT = "org.eclipse.datatools.sqltools.plan.planService"; //$NON-NLS-1$
    private static final Map<String, IPlanService> SERVICES = new HashMap<>();

    private PlanServiceRegistry() {
    }

    /** The service registered for "product_version", or null. */
    public static synchronized IPlanService getPlanService(String databaseDefinitionId) {
        if (databaseDefinitionId == null) {
            return null;
        }
        if (!SERVICES.containsKey(databaseDefinitionId)) {
            IPlanService service = null;
            for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(POINT)) {
                if (databaseDefinitionId.equals(e.getAttribute("databaseVendorDefinitionId"))) { //$NON-NLS-1$
                    try {
                        service = (IPlanService) e.createExecutableExtension("serviceClass"); //$NON-NLS-1$
                    } catch (CoreException ex) {
                        ILog.of(PlanServiceRegistry.class).log(ex.getStatus());
                    }
                    break;
                }
            }
            SERVICES.put(databaseDefinitionId, service);
        }
        return SERVICES.get(databaseDefinitionId);
    }
}
