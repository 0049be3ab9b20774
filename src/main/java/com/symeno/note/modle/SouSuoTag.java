/*
 * Serializable holder of two lists: matching Tags and matching TagsData entries.
 */
package com.symeno.note.modle;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索结果：匹配的标签与记忆
 */
public class SouSuoTag implements Serializable {
    public List<Tags> tagList;
    public List<TagsData> contentList;
}
