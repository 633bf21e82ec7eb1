/*
 * Routes each contact, notice and sign-in call to a matching service handler. Every method
 * constructs a new handler from its arguments plus whatever BaseFacade's getHandler() returns,
 * then calls handle() on it once. No handler instance is kept between calls, so this class holds
 * no per-request state of its own. All methods return void, so callers get no result back from
 * these calls directly.
 */
package com.sylavex.sec.component.core.facade.api.secretFacadeImpl;

import com.sylavex.sec.component.core.facade.api.secretFacade.ContactFacade;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.BaseFacade;
import com.sylavex.sec.component.core.service.businessservice.ClientReportServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.GetAddressbookServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.GetCompanyServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.GetdepartmentServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.QueryNoticeDetailsServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.QueryUserSignInServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.UserSignInServiceHandler;

/**
 * ContactFacade实现类
 */
public class ContactFacadeImpl extends BaseFacade implements ContactFacade {

    /**
     * The APIHandler is handed to BaseFacade's constructor; this class declares no fields of its
     * own.
     */
    public ContactFacadeImpl(APIHandler handler){
        super(handler);
    }

    @Override
    public void getCompany(String company_id, String etag) {
        // Company id and etag are passed in the same order as this method's parameters, followed
        // by the handler.
        new GetCompanyServiceHandler(company_id,etag,getHandler()).handle();
    }

    @Override
    public void getDepartment(String company_id, String etag) {
        new GetdepartmentServiceHandler(company_id, etag, getHandler()).handle();
    }

    @Override
    public void getAddressbook(String company_id, String etag,int action) {
        // action is forwarded unchanged as the third constructor argument, between etag and the
        // handler.
        new GetAddressbookServiceHandler(company_id, etag,action, getHandler()).handle();
    }

    @Override
    public void clientReport(String push_id) {
        // Unlike the other calls here, this one takes no company id, only the push id.
        new ClientReportServiceHandler(push_id, getHandler()).handle();
    }

    @Override
    public void queryNoticeDetails(String companyID, String noticeID, String etag) {
        new QueryNoticeDetailsServiceHandler(companyID,noticeID,etag,getHandler()).handle();
    }

    @Override
    public void userSignIn(String companyID, String coordinate, String notes) {
        // Coordinate and notes go to the handler as plain strings, with no format check in this
        // method.
        new UserSignInServiceHandler(companyID,coordinate,notes,getHandler()).handle();
    }

    @Override
    public void queryUserSignIn(String company_id,String date) {
        new QueryUserSignInServiceHandler(company_id,date,getHandler()).handle();
    }
}
