/*
 * Forwards notice and destination calls to service handlers. Each call builds a new handler from
 * its arguments and getHandler(), then runs handle() on it; nothing is cached between calls.
 */
package com.sylavex.sec.component.core.facade.api.secretFacadeImpl;

import com.sylavex.sec.component.core.facade.api.secretFacade.FindFacade;
import com.sylavex.sec.component.core.facade.bean.DestinationInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.BaseFacade;
import com.sylavex.sec.component.core.service.businessservice.AddDestinationServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.QueryAllNoticeServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.QueryDestinationServiceHandler;

/**
 * FindFacade实现类
 */
public class FindFacadeImpl extends BaseFacade implements FindFacade {

    public FindFacadeImpl(APIHandler handler){
        super(handler);
    }



    @Override
    public void queryAllNotice(String company_id, String etag) {
        new QueryAllNoticeServiceHandler(company_id,etag,getHandler()).handle();
    }

    @Override
    public void addDestination(DestinationInfo destinationInfo) {
        // The DestinationInfo object is passed as is; none of its fields are read or checked here.
        new AddDestinationServiceHandler(destinationInfo,getHandler()).handle();
    }

    @Override
    public void queryDestination(String company_id) {
        // Only the company id is sent; this query takes no etag.
        new QueryDestinationServiceHandler(company_id,getHandler()).handle();
    }
}
