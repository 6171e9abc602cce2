package com.i2.srm.ui.csm.module.exdkm;

import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ShortcutsComponent;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/**
 * CSM specific implementation of {@link com.i2.ui.excalibur.ShortcutsComponent}
 * 
 * 
 */
public class CSMShortcutsComponent extends ShortcutsComponent {

    /**
     * @see com.i2.ui.excalibur.ComponentNode#getEventHandler()
     * @return The CSM specific implementation of  {@link com.i2.ui.excalibur.ShortcutsEventHandler}
     */
    public ExcaliburEventHandler getEventHandler(){
        return new CSMShortcutsEventHandler(this);
    }
    
    /**
     * @see com.i2.ui.excalibur.ComponentNode#invoke(com.i2.webdriver.rwadmin.pages.PageRequest)
     */
    public void invoke(PageRequest request) throws ExcaliburException{
         super.invoke(request);
    }

}
