/*
 * Serializable pair of a tag id and its display name, both strings.
 */
package com.symeno.note.modle;

import java.io.Serializable;

/**
 * 标签（量子）
 */
public class Tags implements Serializable {
    public String tagId;
    public String tName;
}
