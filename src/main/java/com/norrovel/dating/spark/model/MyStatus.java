package com.norrovel.dating.spark.model;

/**
 * Whether play is cooling down. type 0 is free play, 1 a timed cool-down with remainTime (ms)
 * left, 2 a wait until the next day.
 */
public class MyStatus {
    public boolean isCooling;
    public int type;
    public long remainTime;
}
