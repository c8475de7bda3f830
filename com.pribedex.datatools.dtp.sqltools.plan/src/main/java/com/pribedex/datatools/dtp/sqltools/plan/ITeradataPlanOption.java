/*
 * Extends IPlanOption with two QCD name lookups: a default name and one chosen per connection
 * profile name.
 */
package com.pribedex.datatools.dtp.sqltools.plan;

import org.eclipse.datatools.sqltools.plan.IPlanOption;

/**
 * ITeradataPlanOption is a plan option.
 * 
 */
public interface ITeradataPlanOption extends IPlanOption{
   
	public String getDefaultQCDName();

    public String getCurrentQCDNameByProfile(String sProfileName); 
}
