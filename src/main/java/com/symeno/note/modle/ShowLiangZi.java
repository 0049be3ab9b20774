/*
 * Serializable holder that pairs a group name with its list of Tags.
 */
package com.symeno.note.modle;

import java.io.Serializable;
import java.util.List;

/**
 * 一组量子：组名与其中的标签
 */
public class ShowLiangZi implements Serializable {
    public String tagName;
    public List<Tags> tagsList;
}
