package com.pribedex.datatools.dtp.sqltools.plan.compare;

import java.util.ArrayList;

/**
 * Holds the text lines of one plan step together with its step number.
 */
public final class StepWrapper
{
  /**
   * The step number is fixed when the object is constructed.
   */
  private int stepnum;
  private ArrayList<String> stepTextList;  
	
  public StepWrapper(int num)
  {
	stepTextList = new ArrayList<String>();
	stepnum = num;
  } 
    
  public int getStepnum()
  {
	return stepnum;	    
  }
  
  public ArrayList<String> getStepTextList()
  {
	return stepTextList;	    
  }
  
  /**
   * The given list is stored as is. Later changes to it show through here.
   */
  public void setStepTextList(ArrayList<String> list)
  {
	stepTextList = list;	  			
  }
}
