package com.selvevia.android.callmec.ui.home.main.model;

/**
 * Outcome of a request handed from a view model to its page: whether it succeeded, the data and
 * the server's message.
 */
public class ResultModel<T> {

    public boolean success;
    public T data;
    public String message;

    public ResultModel(boolean success, T data, String message) {
        this.success = success;
        this.data = data;
        this.message = message;
    }
}
