/*
 * Has no fields or methods, so only its type carries meaning.
 */
package com.norrovel.dating.lib.event;

public class UpdateLocationEvent {
}
