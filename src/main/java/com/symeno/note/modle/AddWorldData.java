/*
 * Plain serializable data holder whose one public field is a string id.
 */
package com.symeno.note.modle;

import java.io.Serializable;

/**
 * 加入世界观的结果：新加入的世界观 id
 */
public class AddWorldData implements Serializable {
    public String tempId;
}
