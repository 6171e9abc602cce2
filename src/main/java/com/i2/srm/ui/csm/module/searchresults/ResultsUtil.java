package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.jasper.api.RequestBuiltin;
import com.i2.explore.xdapi.XDException;
import com.i2.srm.ui.csm.common.Configuration;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;

public class ResultsUtil
{
	public ResultsUtil()
	{
	}

	/**
	 * getEventType
	 * @param i2Request
	 * @return int event type, the query string value taking precedence over the form value
	 */
	private static int getEventType(RequestBuiltin i2Request)
	{
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("in geteventtype");

		int event_type = 0;
		if (i2Request.Form().getString("EVENT_TYPE") != null)
		{
			event_type = i2Request.Form().getInt("EVENT_TYPE");
		}
		if(i2Request.QueryString().getString("EVENT_TYPE") != null)
		{
			event_type = i2Request.QueryString().getInt("EVENT_TYPE");
		}
		return event_type;
	}

	/**
	 * getConfigurationForObjID
	 * @param mm
	 * @param configObjID
	 * @return Configuration for Object ID
	 * @throws Exception if no configuration exists for the object ID
	 */
	private static Configuration getConfigurationForObjID(ModelManager mm,
            String configObjID) throws XDException, DiscoveryException, Exception
	{
		Configuration config = null;

		DiscoverySystemConfig discSysConfig = mm.getDiscoverySystemConfigurations();
		if(discSysConfig !=null && (configObjID!=null && configObjID.length() > 0))
		{
			config = discSysConfig.getConfigurationForOBJ_ID(configObjID);
			if(config == null )
				throw new Exception("Configuration for Object ID " + configObjID
						+ " was null");
		}

		return config;
	}
}
