// Stand-in for DTP sqm.core.ui AbstractDecorationService: base of the lightweight decorators of Data Source Explorer nodes.
package org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.decorators.impl;

import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;

/**
 * A decoration service is declared as a lightweight decorator; subclasses add the suffix, prefix or overlay
 * in decorate.
 */
public abstract class AbstractDecorationService extends LabelProvider implements ILightweightLabelDecorator {
}
