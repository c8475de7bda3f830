/*
 * Describes one result consumer: its id, display name, optional icon path and the bundle that
 * contributed it, together with the ITeradataResultConsumer object that handles results. All
 * fields are set once in the constructor and only read afterwards, and the icon is loaded from the
 * contributing bundle each time it is asked for.
 */
package com.pribedex.datatools.dtp.sqltools.result.core.helper;

import com.pribedex.datatools.dtp.sqltools.result.core.ITeradataResultConsumer;

import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

public final class ResultConsumer{

	private String name;
	
	private String id;
	
	private String iconName;
	
	private String contributorName;
	
	private ITeradataResultConsumer consumer;
	
	public ResultConsumer(String id, String name, String iconName, String contributorName, ITeradataResultConsumer consumer){
		this.id = id;
		this.name = name;
		this.iconName = iconName;
		this.contributorName = contributorName;
		this.consumer = consumer;
	}
	
	public String getId(){
		return id;
	}
	
	public String getName(){
		return name;
	}
	
	public ITeradataResultConsumer getConsumer(){
		return consumer;
	}
	
	/**
	 * Returns null when no icon path was given. Otherwise the icon is resolved inside the bundle
	 * named by contributorName, and each call creates a new SWT Image that the caller must
	 * dispose.
	 */
	public Image getIcon(){
		Image theImage = null;

		if(iconName!=null){
			Bundle bundle= Platform.getBundle(contributorName);
	        URL imageURL = bundle.getResource(iconName); 
			ImageDescriptor imageDesc = ImageDescriptor.createFromURL(imageURL);
			theImage = imageDesc.createImage();
		}	
		
		return theImage;
	}
	

}
