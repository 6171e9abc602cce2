/*
 * Login component that creates DKMIntLogin instances and lets a request attribute skip the whole
 * login step.
 */
package com.i2.srm.ui.csm.module.exdkm;

import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.Login;
import com.i2.ui.excalibur.LoginComponent;
import com.i2.ui.exception.LoginException;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.io.Serializable;

public class DKMIntLoginComponent extends LoginComponent  implements Serializable{
	

	
	
	public Login getLoginInstance() throws LoginException{
	        return new DKMIntLogin();
	}
	    
	
	public void invoke(PageRequest request) throws ExcaliburException {
		String flagAbortLogin = (String) request.getAttribute("flagAbortLogin");
		boolean flagAbortLog=false;
		// Only the value TRUE, in any case, aborts; when it does, invoke does nothing at all.
		if(flagAbortLogin!=null && flagAbortLogin.length()>0  && flagAbortLogin.equalsIgnoreCase("TRUE")){
			flagAbortLog=true;
		}
		if(!flagAbortLog){
			// The connection kept in the session under this key is dropped before the base invoke
			// runs.
			request.removeSessionAttribute("ExploreNet.XDConnection");
		    super.invoke(request);
	    } 
	 }
	

	
	                          
}
