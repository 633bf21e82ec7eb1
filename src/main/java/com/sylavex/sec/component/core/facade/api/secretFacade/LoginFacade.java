/*
 * Three account calls: log in, activate with a name, change password.
 */
package com.sylavex.sec.component.core.facade.api.secretFacade;

/**
 * 登录
 */
public interface LoginFacade {
    void execLogin();
    void activate(String name,String new_passwd);
    void changepasswd(String new_passwd);
}
