/*
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
package com.norrovel.dating.spark.event;

public class LeetsmeetChooseMatchEvent {
}
