/*
 * Implementers get the text through onText as a single String argument.
 */
package com.selvevia.android.callmec.listener;

/**
 * 文本结果接口回调
 */
public interface ResultListener {
    void onText(String content);
}
