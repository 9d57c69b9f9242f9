/*
 * Empty final holder class with no constants or other members.
 */
package com.qihoo.wargame.uimodule.main.discover;

public final class DiscoverConstants {
}
