/*
 * Outcome callback whose success case carries the response data as a String.
 */
package com.pelsalio.airteltv;

public interface ICallbackHandleResponse {
    void onSuccess(String responseData);
    void onFailure();
}
