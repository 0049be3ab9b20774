package com.symeno.note.modle;

/**
 * 接口返回：code 为 200 时成功，否则 message 说明原因
 */
public class NObject<T> {
    public int code;
    public String message;
    public T data;
}
