package com.jh.zds;

import static org.junit.Assert.assertEquals;

import com.jh.zds.model.UserModel;

import org.junit.Test;

public class LoginJobsTest extends AppTest {
    @Test
    public void newMemberRegistersAndLogsIn() throws Exception {
        UserModel.User user = newMember();
        assertEquals(0, user.getRoleType());
    }

    @Test
    public void memberBecomesMaster() throws Exception {
        assertEquals(1, newMaster().getRoleType());
    }
}
