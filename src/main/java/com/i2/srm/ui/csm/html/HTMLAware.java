package com.i2.srm.ui.csm.html;

/**
 * This interface defines methods that any HTML producing class needs to
 * implement.
 *
 */
public interface HTMLAware {

	/**
	 * Returns the HTML representation for this object
	 */
	public StringBuffer getHTML();
	
	
	/**
	 * Returns the type of this object. To be implemented by the subclass.
	 */
	public String getType();

	/**
	 * This routine may be used to prevent <TD NOWRAP> ...
	 */
	public void setNoWrap(boolean nowrap);

	/**
	 * Returns the factory that created this instance
	 */
	public HTMLFactory getFactory();

}
