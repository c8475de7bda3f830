/*
 * Extends the base result instance with a note, a result destination and a list of result
 * information entries. Setting the note, setting the destination or adding an information entry
 * first stores the value. It then calls fireInstanceUpdated with the attribute that changed, so
 * listeners can refresh. This happens only when the instance was built with a
 * TeradataResultManager; with any other manager the values are stored and no event is sent.
 */
package com.pribedex.datatools.dtp.sqltools.result.core.helper;

import com.pribedex.datatools.dtp.sqltools.result.core.IResultInformation;
import com.pribedex.datatools.dtp.sqltools.result.core.ITeradataResultInstance;
import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;
import com.pribedex.eclipse.datatools.sqltools.result.internal.core.IResultManager;
import com.pribedex.eclipse.datatools.sqltools.result.internal.model.ResultInstance;
import com.pribedex.eclipse.datatools.sqltools.result.model.IResultInstance;

import java.util.ArrayList;
import java.util.List;

public final class TeradataResultInstance extends ResultInstance implements ITeradataResultInstance{
	
	private static final long serialVersionUID = -7085505076128038324L;
	
	private String note;
	private String resultDestination;
	/**
	 * Set only when the manager passed to a constructor is a TeradataResultManager; otherwise it
	 * stays null, which turns off every change notification below.
	 */
	private TeradataResultManager resultmanager;
	private List<IResultInformation> resultInformation;
	
	public TeradataResultInstance(IResultManager resultmanager, OperationCommand command, Runnable terminateHandler) {
		super(resultmanager, command, terminateHandler);
		resultInformation  = new ArrayList<IResultInformation>();
		if(resultmanager instanceof TeradataResultManager){
			this.resultmanager = (TeradataResultManager)resultmanager;
		}
	}
	 /**
	  * Works like the first constructor but also links this instance to a parent result.
	  */
	 public TeradataResultInstance(IResultManager resultmanager, OperationCommand command, Runnable terminateHandler,IResultInstance parentResult) {
			super(resultmanager, command, terminateHandler,parentResult);
			resultInformation  = new ArrayList<IResultInformation>();
			if(resultmanager instanceof TeradataResultManager){
				this.resultmanager = (TeradataResultManager)resultmanager;
			}
	 }
	
	public void setNote(String note){
		this.note = note;
		if(resultmanager!=null){
			resultmanager.fireInstanceUpdated(this, InstanceAttributes.Note);
		}
		
	}
	
	@Override
	public  String getNote(){
		return note;
	}
	
	
	public void setResultDestination(String resultDestination){
		this.resultDestination = resultDestination;
		if(resultmanager!=null){
			resultmanager.fireInstanceUpdated(this, InstanceAttributes.ResultDestination);
		}
	}
	
	@Override
	public String getResultDestination(){
		return resultDestination;
	}
	
	/**
	 * Appends without checking for null or duplicate entries, then notifies with the
	 * ResultInformation attribute.
	 */
	public void addResultInformation(IResultInformation info){
		resultInformation.add(info);
		if(resultmanager!=null){
			resultmanager.fireInstanceUpdated(this, InstanceAttributes.ResultInformation);
		}
	}
	
	/**
	 * Returns the backing list itself rather than a copy, so entries added to it directly send no
	 * update event.
	 */
	@Override
	public List<IResultInformation> getResultInformation(){
		return resultInformation;
	}
}
