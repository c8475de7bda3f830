/*
 * Describes Teradata plan types to the plan framework as indexes into TERADATA_PLAN_TYPES. It
 * reads the chosen plan type and per-profile QCD names from the plugin preference store. One
 * shared INSTANCE serves the plan service and the explain action's fallback. supportPlan depends
 * on the stored plan type, so its answer follows that preference.
 */
package com.pribedex.datatools.dtp.sqltools.plan;

import java.util.HashMap;

import org.eclipse.jface.preference.IPreferenceStore;

public final class TeradataPlanOption implements ITeradataPlanOption, ITeradataPlanConstants {
    
   /**
    * Shared helper that turns the stored profile-to-QCD string back into a map.
    */
   private static MapUtilities mapUtilities = new MapUtilities();
   
   public static final TeradataPlanOption INSTANCE = new TeradataPlanOption();
   
   /**
    * Linear, case-sensitive search returning the array index of the name, or -1 when absent, which
    * includes a null name.
    */
   public int getOptionId(String name)
   {
       for(int i = 0; i < TERADATA_PLAN_TYPES.length; i++)
       {
           if(TERADATA_PLAN_TYPES[i].equals(name))
               return i;
       }

       return -1;
   }

   public String getVendorName()
   {
       return "Teradata";
   }

   public String[] getPlanTypes()
   {
       return TERADATA_PLAN_TYPES;
   }

   public boolean isGraphicPlan(int planType)
   {
       return planType == TERADATA_OPT_GRAPHICAL || planType == TERADATA_OPT_GRAPHICAL_WITH_STATS;
   }

   public int getDefaultOption()
   {
       return TERADATA_OPT_TEXT;
   }

   public int getXMLPlanOption()
   {
       return TERADATA_OPT_XML;
   }

   public int getTypeIdByName(String vendorPlanType)
   {
       for(int i = 0; i < TERADATA_PLAN_TYPES.length; i++)
       {
           if(TERADATA_PLAN_TYPES[i].equals(vendorPlanType))
               return i;
       }

       return -1;
   }

   /**
    * Returns the name at that index, or null for ids at or past the end of the array.
    */
   public String getTypeNameById(int vendorPlanType)
   {
       if(vendorPlanType < TERADATA_PLAN_TYPES.length)
           return TERADATA_PLAN_TYPES[vendorPlanType];
       else
           return null;
   }

   /**
    * The stored value is returned as is, without checking that it indexes TERADATA_PLAN_TYPES.
    */
   public int getCurrentType()
   { 
       IPreferenceStore store = TeradataPlanPlugin.getDefault().getPreferenceStore();
       // Fall back to the default option when no plan type has been stored
       if(!store.contains("PreferenceConstants.teradata.plan.option.type"))
       {
           return getDefaultOption();
       } else
       {
           return store.getInt("PreferenceConstants.teradata.plan.option.type");
       }
   }
   
   @Override
	public String getDefaultQCDName()
	{
		return "IDE_QCD";
	}

	@Override
	public String getCurrentQCDNameByProfile(String aProfileName) 
	{
		// Stays null when the key is absent, when the stored string yields no map, or when the
		// profile has no entry.
		String QCDName = null;
		IPreferenceStore store = TeradataPlanPlugin.getDefault().getPreferenceStore();
		// Only read the profile-to-QCD map when the store contains the key
		if(store.contains("PreferenceConstants.teradata.plan.option.qcd.name"))
		{
			String profileQCDMapStr = store.getString("PreferenceConstants.teradata.plan.option.qcd.name");
			HashMap profileQCDMap = mapUtilities.createMapFromString(profileQCDMapStr);
			if (profileQCDMap != null)
				QCDName = (String) profileQCDMap.get(aProfileName);
		}
		return QCDName;
	}

    public boolean supportPlan(int aProcType)
    {
        // Supported only when the current plan type is the default text plan and the routine type
        // is not 1.
        if (getCurrentType()==TERADATA_OPT_TEXT && 
            aProcType!=1) {
            return true;
        } else {
            return false;
        }
    }

}
