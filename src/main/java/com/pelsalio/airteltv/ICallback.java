/*
 * Reports an operation's outcome as success or failure, with no data.
 */
package com.pelsalio.airteltv;

public interface ICallback {
    void onSuccess();
    void onFailure();
}
