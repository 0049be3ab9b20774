/*
 * Serializable holder with a single string field, userId.
 */
package com.symeno.note.modle;

import java.io.Serializable;

/**
 * 登录返回的用户
 */
public class NUser implements Serializable {
    public String userId;
}
