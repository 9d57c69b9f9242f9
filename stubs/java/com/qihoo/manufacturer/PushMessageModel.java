/*
 * Stand-in for the push SDK's (QPush) message model, as its receiver callbacks hand it on.
 */
package com.qihoo.manufacturer;

import java.io.Serializable;

public class PushMessageModel implements Serializable {
    public String messageId;
    public String messageSource;
    public String title;
    public String description;
    public String content;
    public String jumpData;
    public String alias;
    public boolean aliasSuccess;
    public String token;
}
