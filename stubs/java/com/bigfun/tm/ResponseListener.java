package com.bigfun.tm;

/**
 * Stand-in for the BigFun payment SDK's order listener (billing service, not served): how payOrder answers.
 */
public interface ResponseListener {
    void onSuccess();

    void onFail(String msg);
}
