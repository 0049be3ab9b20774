/*
 * Serializable pair of a chapter id and a chapter name, both strings.
 */
package com.symeno.note.modle;

import java.io.Serializable;

/**
 * 目录中的一章
 */
public class ZhangJieData implements Serializable {
    public String cId;
    public String cName;
}
