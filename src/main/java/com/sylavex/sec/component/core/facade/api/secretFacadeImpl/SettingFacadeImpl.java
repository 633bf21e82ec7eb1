/*
 * Forwards profile, version check and feedback requests to service handlers. Each call creates one
 * handler with the APIHandler from getHandler() and runs handle() on it.
 */
package com.sylavex.sec.component.core.facade.api.secretFacadeImpl;

import com.sylavex.sec.component.core.facade.api.secretFacade.SettingFacade;
import com.sylavex.sec.component.core.facade.bean.FeedbackInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.BaseFacade;
import com.sylavex.sec.component.core.service.businessservice.CreateFeedBackServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.GetPersonInfoServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.GetVersionServiceHandler;

/**
 * SettingFacade实现类
 */
public class SettingFacadeImpl extends BaseFacade implements SettingFacade {

    public SettingFacadeImpl(APIHandler handler){
        super(handler);
    }
    @Override
    public void getPersonInfo(String companyID, String etag) {
        // The etag is passed straight through, together with the company id.
        new GetPersonInfoServiceHandler(companyID, etag, getHandler()).handle();
    }

    @Override
    public void getVersionInfo(String client_type,String current_version, int action) {
        // client_type, current_version and action go to the handler unchanged; action is an int.
        new GetVersionServiceHandler(client_type,current_version,action,getHandler()).handle();
    }

    @Override
    public void createFeedback(FeedbackInfo feedbackInfo) {
        // The FeedbackInfo object is passed whole, with no checks here.
        new CreateFeedBackServiceHandler(feedbackInfo,getHandler()).handle();
    }
}
