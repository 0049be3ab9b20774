/*
 * Plain serializable holder. Every field is a string, views included, so numeric use needs
 * parsing.
 */
package com.symeno.note.modle;

import java.io.Serializable;

/**
 * 书籍
 */
public class BookInfo implements Serializable {
    public String bId;
    public String title;
    public String pic;
    public String intro;
    public String author;
    public String views;
    public String className;
}
