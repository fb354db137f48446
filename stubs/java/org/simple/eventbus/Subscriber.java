// Stand-in for the annotation of the org.simple.eventbus library (AndroidEventBus, not served by
// any registry reachable here), written from the app's callers: @Subscriber(tag = "...") on a
// one-argument method, private ones included.
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a method with one parameter that receives events posted under tag with that type. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
	/**
	 * Required here; the library gives tag a default value and also has a thread mode element.
	 */
	String tag();
}
