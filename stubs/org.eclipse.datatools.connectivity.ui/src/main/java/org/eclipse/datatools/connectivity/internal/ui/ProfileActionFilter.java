// Stand-in for DTP connectivity.ui's profile action filter: lets property pages and menus filter connection profiles by type.
package org.eclipse.datatools.connectivity.internal.ui;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.ui.IActionFilter;

/**
 * Answers the filter attribute {@value #PROVIDER_ID} with the profile's provider (type) id; registered as the
 * IActionFilter adapter of connection profiles.
 */
public class ProfileActionFilter implements IActionFilter, IAdapterFactory {

	public static final String PROVIDER_ID = "org.eclipse.datatools.profile.property.id"; //$NON-NLS-1$

	public boolean testAttribute(Object target, String name, String value) {
		return PROVIDER_ID.equals(name) && target instanceof IConnectionProfile
				&& value.equals(((IConnectionProfile) target).getProviderId());
	}

	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		return adapterType == IActionFilter.class ? (T) this : null;
	}

	public Class<?>[] getAdapterList() {
		return new Class<?>[] { IActionFilter.class };
	}
}
