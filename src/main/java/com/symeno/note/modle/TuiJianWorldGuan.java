/*
 * Serializable holder of string fields; addCount is a string, not a number.
 */
package com.symeno.note.modle;

import java.io.Serializable;

/**
 * 推荐的世界观
 */
public class TuiJianWorldGuan implements Serializable {
    public String cateId;
    public String cateName;
    public String desc;
    public String addCount;
    public String cateImg;
}
