package com.evriza.platform.api.callback;

import com.evriza.platform.base.BaseBean;

import java.util.List;

/**
 * The envelope every API answer comes in.
 * <p>
 * {@code code} 0 means success and {@code data} holds the payload; any other code is an error
 * that {@code message} describes (501: the login has expired). Paged lists also carry
 * {@code total}, older list APIs {@code error} (0 for success) and {@code rows}, and the message
 * lists {@code notReadCount}.
 *
 * @param <T> type of the payload
 */
public class ResultBean<T> extends BaseBean {

    /**
     * The code of a successful answer.
     */
    public static final int CODE_SUCCESS = 0;

    public int code;

    public String message;

    public T data;

    public int error;

    public List rows;

    public int total;

    public int notReadCount;

    /**
     * The server's clock when it answered, in milliseconds.
     */
    public long ts;
}
