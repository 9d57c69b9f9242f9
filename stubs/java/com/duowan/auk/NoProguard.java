// Stand-in for the live-streaming SDK's marker of classes kept whole by the shrinker.
package com.duowan.auk;

public interface NoProguard {
}
