/*
 * Static factory that builds each facade implementation around an APIHandler supplied by the
 * caller, so each facade posts its results to that handler. Every getter constructs a new instance
 * on each call, and nothing is cached between calls. Two calls with the same handler therefore
 * yield two separate facades that feed the same handler.
 */
package com.sylavex.sec.component.core.facade.factory;

import com.sylavex.sec.component.core.facade.api.secretFacade.ContactFacade;
import com.sylavex.sec.component.core.facade.api.secretFacade.IMGroupFacade;
import com.sylavex.sec.component.core.facade.api.secretFacade.LoginFacade;
import com.sylavex.sec.component.core.facade.api.secretFacade.RemindFacade;
import com.sylavex.sec.component.core.facade.api.secretFacade.SettingFacade;
import com.sylavex.sec.component.core.facade.api.secretFacade.TaskFacade;
import com.sylavex.sec.component.core.facade.api.secretFacadeImpl.ContactFacadeImpl;
import com.sylavex.sec.component.core.facade.api.secretFacadeImpl.FindFacadeImpl;
import com.sylavex.sec.component.core.facade.api.secretFacadeImpl.IMGroupFacadeImpl;
import com.sylavex.sec.component.core.facade.api.secretFacadeImpl.LoginFacadeImpl;
import com.sylavex.sec.component.core.facade.api.secretFacadeImpl.RemindFacadeImpl;
import com.sylavex.sec.component.core.facade.api.secretFacadeImpl.SettingFacadeImpl;
import com.sylavex.sec.component.core.facade.api.secretFacadeImpl.TaskFacadeImpl;

public final class FacadeFactory {

    /**
     * Returns the LoginFacade interface type, so callers stay independent of LoginFacadeImpl.
     */
    public static final LoginFacade getLoginFacade(APIHandler handler) {

        return new LoginFacadeImpl(handler);
    }

    public static final ContactFacade getContactFacade(APIHandler handler) {

        return new ContactFacadeImpl(handler);
    }

    public static final TaskFacade getTaskFacade(APIHandler handler) {

        return new TaskFacadeImpl(handler);
    }

    public static final RemindFacade getRemindFacade(APIHandler handler) {
        return new RemindFacadeImpl(handler);
    }

    public static final SettingFacade getSettingFacade(APIHandler handler) {
        return new SettingFacadeImpl(handler);
    }

    public static final IMGroupFacade getIMGroupFacade(APIHandler handler) {
        return new IMGroupFacadeImpl(handler);
    }

    /**
     * Unlike the other getters, this one returns the concrete FindFacadeImpl type rather than an
     * interface, so callers depend directly on the implementation class.
     */
    public static final FindFacadeImpl getFindFacade(APIHandler handler) {
        return new FindFacadeImpl(handler);
    }

}
