/*
 * Serializable holder of string fields. glCount is a string, so counting or sorting by it needs
 * parsing first.
 */
package com.symeno.note.modle;

import java.io.Serializable;

/**
 * 已加入的世界观
 */
public class HaveWorldGuan implements Serializable {
    public String tempId;
    public String cateId;
    public String cateName;
    public String tempName;
    public String desc;
    public String glCount;
    public String cateImg;
}
