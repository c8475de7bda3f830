package com.pribedex.datatools.dtp.sqltools.db.teradata.services;

import org.eclipse.datatools.sqltools.core.services.ConnectionService;

/**
 * Connections for Teradata profiles: new ones through the profile's Teradata connection factory.
 */
public final class TeradataDBConnectionService extends ConnectionService {
}
