/*
 * Plain serializable holder of four string fields: two ids and two names.
 */
package com.symeno.note.modle;

import java.io.Serializable;

/**
 * 用户的世界观
 */
public class AllCateTag implements Serializable {
    public String tempId;
    public String cateId;
    public String cateName;
    public String tempName;
}
