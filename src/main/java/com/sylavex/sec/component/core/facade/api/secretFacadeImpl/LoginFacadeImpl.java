/*
 * Sends login, activation and password change requests to their service handlers. Each call
 * creates one new handler, given the APIHandler from getHandler(), and runs it through handle().
 */
package com.sylavex.sec.component.core.facade.api.secretFacadeImpl;

import com.sylavex.sec.component.core.facade.api.secretFacade.LoginFacade;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.BaseFacade;
import com.sylavex.sec.component.core.service.businessservice.ActivateServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.ChangepasswdServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.LoginServiceHandler;

/**
 * 登录
 */
public class LoginFacadeImpl extends BaseFacade implements LoginFacade {

    public LoginFacadeImpl(APIHandler handler){
        super(handler);
    }

    @Override
    public void execLogin() {
        // Login takes no arguments here; the handler receives only the APIHandler.
        new LoginServiceHandler(getHandler()).handle();
    }

    @Override
    public void activate(String name,String new_passwd) {
        // Name and new password are passed in that order, ahead of the handler.
        new ActivateServiceHandler(name,new_passwd,getHandler()).handle();
    }

    @Override
    public void changepasswd(String new_passwd) {
        // Only the new password is passed; this call takes no old password.
        new ChangepasswdServiceHandler(new_passwd,getHandler()).handle();
    }
}
