package com.brivatix.convert.database;

/**
 * A stored conversion that the convert data builders describe.
 */
public class ConvertIntent {
}
