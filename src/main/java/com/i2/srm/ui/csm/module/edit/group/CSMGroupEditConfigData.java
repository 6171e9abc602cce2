/*
 * Hands the given component to the inherited group-edit configuration unchanged, adding no
 * settings of its own.
 */
package com.i2.srm.ui.csm.module.edit.group;

import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.GroupEditConfigData;

public class CSMGroupEditConfigData extends GroupEditConfigData 
{
    public CSMGroupEditConfigData(ExcaliburComponent handler)
    {
        super(handler);
    }    
}
