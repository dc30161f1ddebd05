package com.velvilin.xhvgqmk;

/**
 * Passed to RequestPermActivity.getImeiOaid; none of its members is called.
 */
public interface ReturnCallback {
}
