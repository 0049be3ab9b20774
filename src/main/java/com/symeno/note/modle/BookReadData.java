/*
 * Serializable holder. The width and height are strings and must be parsed before they can be used
 * as numbers.
 */
package com.symeno.note.modle;

import java.io.Serializable;

/**
 * 一章的内容；pic 为空串时无图，w、h 为图片的宽高
 */
public class BookReadData implements Serializable {
    public String cId;
    public String cName;
    public String content;
    public String pic;
    public String w;
    public String h;
}
