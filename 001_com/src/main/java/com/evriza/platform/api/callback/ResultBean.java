package com.evriza.platform.api.callback;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.evriza.platform.base.BaseBean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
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

    @JSONField(deserializeUsing = RowsDeserializer.class)
    public List<T> rows;

    public int total;

    public int notReadCount;

    /**
     * The server's clock when it answered, in milliseconds.
     */
    public long ts;

    /**
     * Rows are of the payload type, or of its element type when the payload is itself a list.
     */
    public static class RowsDeserializer implements ObjectDeserializer {
        @Override
        public <E> E deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
            Type row = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : null;
            if (row instanceof ParameterizedType && ((ParameterizedType) row).getRawType() == List.class) {
                type = row;
            }
            return parser.parseObject(type);
        }

        @Override
        public int getFastMatchToken() {
            return JSONToken.LBRACKET;
        }
    }
}
