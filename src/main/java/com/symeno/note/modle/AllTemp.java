/*
 * Serializable pair of a tag id and its name, both stored as strings.
 */
package com.symeno.note.modle;

import java.io.Serializable;

/**
 * 世界观下的标签
 */
public class AllTemp implements Serializable {
    public String tagId;
    public String tName;
}
