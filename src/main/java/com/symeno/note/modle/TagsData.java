/*
 * Serializable record in which types, createTime and each image path are strings. tNames holds the
 * Tags attached to this entry.
 */
package com.symeno.note.modle;

import java.io.Serializable;
import java.util.List;

/**
 * 一条记忆：types "0" 为文字（可带图片），"1" 为联系人号码；createTime 为 "yyyy-MM-dd HH:mm"
 */
public class TagsData implements Serializable {
    public String artId;
    public String content;
    public String createTime;
    public String types;
    public String[] imgPath;
    public List<Tags> tNames;
}
