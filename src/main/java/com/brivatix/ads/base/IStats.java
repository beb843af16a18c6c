package com.brivatix.ads.base;

/**
 * The SDK caller's stats collector.
 */
public interface IStats {
}
