/*
 * Shared string tags that event-bus posters and subscribers must match exactly.
 */
package com.obbero.community.bean;

public class EventBusTag {

	public static final String TAG_PROPERTY_MONTH = "tag_property_month";
	
	public static final String TAG_SEND_PROJECT = "tag_send_project";
	
}
