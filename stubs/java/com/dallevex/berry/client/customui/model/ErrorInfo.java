// Stand-in for the live-streaming SDK's player ("berry"): the result of a game change; callers name
// only the type.
package com.dallevex.berry.client.customui.model;

public class ErrorInfo {
}
