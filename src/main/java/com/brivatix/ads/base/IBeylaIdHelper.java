package com.brivatix.ads.base;

public interface IBeylaIdHelper {
    void forceInitBeylaId();

    String getBeylaId();
}
