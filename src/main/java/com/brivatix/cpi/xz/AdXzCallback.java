package com.brivatix.cpi.xz;

/**
 * Callbacks a download's caller may hand with {@link AdXzParams}.
 */
public class AdXzCallback {
    public interface XzCallback {
    }

    public interface ResultUrlCallBack {
    }
}
