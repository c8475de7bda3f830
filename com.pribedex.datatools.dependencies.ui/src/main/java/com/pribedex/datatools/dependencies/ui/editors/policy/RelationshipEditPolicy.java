/*
 * A ComponentEditPolicy subclass that adds no behaviour of its own.
 */
package com.pribedex.datatools.dependencies.ui.editors.policy;

import org.eclipse.gef.editpolicies.ComponentEditPolicy;

public class RelationshipEditPolicy 
	extends ComponentEditPolicy {

}
