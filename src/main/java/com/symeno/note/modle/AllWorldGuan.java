/*
 * Serializable pair of lists: HaveWorldGuan entries and TuiJianWorldGuan entries.
 */
package com.symeno.note.modle;

import java.io.Serializable;
import java.util.List;

/**
 * 我的世界观（myCate）与推荐的世界观（tuijian）
 */
public class AllWorldGuan implements Serializable {
    public List<HaveWorldGuan> myCate;
    public List<TuiJianWorldGuan> tuijian;
}
