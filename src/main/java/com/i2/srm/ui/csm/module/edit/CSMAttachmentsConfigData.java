/*
 * Typed getters over the component's configuration parameters: page size, read-only and
 * hide-from-add-existing flags, and two default path strings, each read by its key from the
 * parent's parameter store.
 */
package com.i2.srm.ui.csm.module.edit;

import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburConfigData;

public class CSMAttachmentsConfigData extends ExcaliburConfigData{

    public CSMAttachmentsConfigData(ExcaliburComponent handler)
    {
        super(handler);
    }

    public int getAttachmentPageSize()
    {
        // CSMAttachmentsModel.getCurrAttachments uses this value only while the model's own page
        // size is still 0.
        return getIntValue("pageSize");
    }

    public boolean isReadOnly()
    { return getBoolValue("isReadOnly");
    }

    public boolean isHiddenFromAddExisting()
    { return getBoolValue("isHiddenFromAddExisting");
    }

    public String getDefaultBasePath()
    { return (String)_configParams.get("defaultBasePath");
    }

    public String getDefaultGrapicsSubdirecotry()
    { return (String)_configParams.get("defaultGraphicsSubdirectory");
    }

}
