package com.sydatix.activity;

import com.sydatix.datamanager.network.xmpp.XmppConnectionService;
import com.sydatix.util.SettingsStore;

/**
 * Keeps the account just registered and logs it in, so the VCardIQ event of the login follows.
 */
class CredentialStore
{
    static void save(String name, String pwd)
    {
        SettingsStore.getInstance().saveAccount(name, pwd);
        // The service sets instance in its onCreate; App and the screen bind it before this runs.
        if (XmppConnectionService.instance != null)
        {
            XmppConnectionService.instance.login2(name, pwd);
        }
    }
}
