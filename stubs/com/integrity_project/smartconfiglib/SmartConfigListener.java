// Stand-in for TI's SmartConfig library (com.integrity_project.smartconfiglib, a jar no registry here
// serves): told how a Wi-Fi provisioning run ends.
package com.integrity_project.smartconfiglib;

public interface SmartConfigListener {
    enum SmtCfgEvent { FTC_SUCCESS, FTC_TIMEOUT }

    void onSmartConfigEvent(SmtCfgEvent event, Exception e);
}
