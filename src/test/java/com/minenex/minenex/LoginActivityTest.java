package com.minenex.minenex;

import static org.junit.Assert.*;

import org.junit.Test;

public class LoginActivityTest extends JobSupport {
    @Test
    public void rightPasswordLogsIn() throws Exception {
        logIn();
        assertTrue(BaseApplication.account.isLogin);
    }
}
