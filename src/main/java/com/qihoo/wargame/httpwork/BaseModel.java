package com.qihoo.wargame.httpwork;

import java.io.Serializable;

/** The base of the app's server beans: serializable, so a bean can travel in an Intent or Bundle. */
public class BaseModel implements Serializable {
}
