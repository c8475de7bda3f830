package com.pribedex.datatools.dtp.teradataview;

/**
 * A class used to return the object to be shown in the view and the
 * detail object to show from the redirector. 
 */
public final class ViewObject
{
	private Object object;
	private Object detailObject;
	
	/**
	 * Neither value is checked, so either may be null; both are set only here.
	 */
	public ViewObject(Object object, Object detailObject)
	{
		this.object = object;
		this.detailObject = detailObject;
	}

	public Object getDetailObject()
	{
		return detailObject;
	}

	public Object getObject()
	{
		return object;
	}
}
