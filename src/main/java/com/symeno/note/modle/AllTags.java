/*
 * Serializable wrapper around one list of TagsData; the list is null until it is set.
 */
package com.symeno.note.modle;

import java.io.Serializable;
import java.util.List;

/**
 * 记忆列表
 */
public class AllTags implements Serializable {
    public List<TagsData> list;
}
