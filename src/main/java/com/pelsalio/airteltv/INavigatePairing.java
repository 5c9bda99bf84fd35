/*
 * Callback with one no-argument method; implementers decide what call() does.
 */
package com.pelsalio.airteltv;

public interface INavigatePairing {
    void call();
}
