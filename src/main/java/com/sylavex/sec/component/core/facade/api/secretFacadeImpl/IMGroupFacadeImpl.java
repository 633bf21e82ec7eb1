/*
 * Maps group chat operations (create, rename, change description, add or remove members, dissolve,
 * query) to service handlers. Each method creates a new handler from its arguments and the
 * APIHandler from getHandler(), then calls handle() once. The IMGroupInfo argument is handed
 * through without being read here, so any field the request needs must already be set by the
 * caller.
 */
package com.sylavex.sec.component.core.facade.api.secretFacadeImpl;

import com.sylavex.sec.component.core.facade.api.secretFacade.IMGroupFacade;
import com.sylavex.sec.component.core.facade.bean.IMGroupInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.BaseFacade;
import com.sylavex.sec.component.core.service.businessservice.AddIMGroupMemberServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.CreateIMGroupServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.DelIMGroupMemberServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.DelIMGroupServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.QueryIMGroupServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.UpdateIMGroupDescServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.UpdateIMGroupNameServiceHandler;

/**
 * IMGroupFacade实现类
 */
public class IMGroupFacadeImpl extends BaseFacade implements IMGroupFacade {

    /**
     * The handler is passed to BaseFacade; this class adds no state of its own.
     */
    public IMGroupFacadeImpl(APIHandler handler){
        super(handler);
    }

    @Override
    public void createIMGroup(IMGroupInfo info) {
        new CreateIMGroupServiceHandler(info,getHandler()).handle();
    }

    @Override
    public void updateIMGroupName(IMGroupInfo info) {
        new UpdateIMGroupNameServiceHandler(info,getHandler()).handle();
    }

    @Override
    public void updateIMDescription(IMGroupInfo info) {
        new UpdateIMGroupDescServiceHandler(info,getHandler()).handle();
    }

    @Override
    public void addIMGroupNumber(IMGroupInfo info) {
        new AddIMGroupMemberServiceHandler(info,getHandler()).handle();
    }

    @Override
    public void delIMGroupNumber(IMGroupInfo info, int type) {
        // Here the handler comes before type in the constructor call, the reverse of this method's
        // parameter order. type is passed through without any range check.
        new DelIMGroupMemberServiceHandler(info,getHandler(),type).handle();
    }

    @Override
    public void delIMGroup(IMGroupInfo info) {
        // Dissolving a group uses the same IMGroupInfo path as the other group changes.
        new DelIMGroupServiceHandler(info,getHandler()).handle();
    }

    @Override
    public void queryIMGroup(String company_id, String im_session_id, String etag) {
        // Argument order matches the interface: company id, session id, etag, then the handler.
        new QueryIMGroupServiceHandler(company_id,im_session_id,etag,getHandler()).handle();
    }
}
