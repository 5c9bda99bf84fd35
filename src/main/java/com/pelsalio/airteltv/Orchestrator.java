/*
 * Exposes the remote controller, ad service and ads-free flag; MainActivity implements it.
 */
package com.pelsalio.airteltv;

import com.pelsalio.airteltv.remotecontrol.Controller;
import com.pelsalio.airteltv.service.AdmobCustomService;

public interface Orchestrator {
    Controller getRemoteControl();

    boolean isAdsFree();
    AdmobCustomService getAdmobService();
}
