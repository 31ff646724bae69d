/*
 * TopImpl calls one of the two on the main thread per message.
 */
package com.evvilor.common.dowload;

public interface ICompletedCallback<T1 extends BaseRequest,T2 extends BaseResult> {

    void onSuccess(T1 getMessageRequest, T2 result);


    void onFailure(T1 getMessageRequest, TopException e);

}
