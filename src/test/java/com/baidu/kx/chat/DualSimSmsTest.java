package com.baidu.kx.chat;

import static com.baidu.kx.chat.MessageHost.A;
import static com.baidu.kx.chat.MessageHost.column;
import static com.baidu.kx.chat.MessageHost.waitFor;

import com.baidu.kx.PhoneHost;
import com.baidu.sim.util.DeviceUtil;

import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/**
 * On the dual-SIM phone whose G card sends through the maker's own SMS manager (the XT800 model
 * that DeviceFactory knows), a text that the G card cannot send is stored as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class DualSimSmsTest {

    @BeforeClass
    public static void xt800() {
        PhoneHost.clearSettings();
        // the app picks its device helper by the model once, as it starts
        ShadowBuild.setModel("xt800");
    }

    @Test
    public void aTextTheGCardCannotSendIsStoredAsFailed() {
        long threadA = MessageHost.startWithTwoThreads();
        SmsMessage2 sms = SmsMessage2.createOutgoing(A, new Date(), "on the g card");
        // the chat screen's choice of the second card; this phone has no maker's SMS manager
        sms.setDataId(DeviceUtil.creator().getSmsData(1));
        MessageHost.result(l -> MessageManager.getInstance().sendSysMessage(
                (SysConversation) MessageManager.getInstance().findConversationById(1, threadA), sms, l));
        waitFor("failed state stored", () -> "5".equals(column("type", "body=?", "on the g card")));
    }
}
