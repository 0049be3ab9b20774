package com.symeno.note.modle;

import java.util.List;

/**
 * 接口返回（data 为列表）：code 为 200 时成功，否则 message 说明原因
 */
public class NObjectList<T> {
    public int code;
    public String message;
    public List<T> data;
}
