package com.qihoo.qpush.report;

/**
 * The A/B test group QHConfig.setAbTestTag stores with a test case.
 */
public enum AbTestTag {
    A, B
}
