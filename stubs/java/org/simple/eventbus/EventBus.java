// Stand-in for the org.simple.eventbus library's EventBus (AndroidEventBus, not served by any
// registry reachable here), written from the app's callers: getDefault, registerSticky,
// unregister, postSticky(event, tag) and removeStickyEvent(type, tag).
package org.simple.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers an event to every registered object's @Subscriber method whose tag equals the post's
 * tag and whose parameter type takes the event. Delivery is a direct call on the posting thread
 * (the app posts from the main thread). A sticky event is kept per tag and type until removed,
 * and handed to each object as it registers with registerSticky.
 */
public class EventBus {

	private static final EventBus DEFAULT = new EventBus();

	private final List<Object> subscribers = new ArrayList<Object>();
	/** Sticky events by tag, then by event type. */
	private final Map<String, Map<Class<?>, Object>> stickyEvents = new LinkedHashMap<String, Map<Class<?>, Object>>();

	public static EventBus getDefault() {
		return DEFAULT;
	}

	/** Registers subscriber (once, however often called) and hands it the sticky events it takes. */
	public synchronized void registerSticky(Object subscriber) {
		if (!subscribers.contains(subscriber)) {
			subscribers.add(subscriber);
		}
		// Copies: a subscriber may remove sticky events while they are delivered.
		for (Map.Entry<String, Map<Class<?>, Object>> byTag : new ArrayList<Map.Entry<String, Map<Class<?>, Object>>>(stickyEvents.entrySet())) {
			for (Object event : new ArrayList<Object>(byTag.getValue().values())) {
				deliver(subscriber, event, byTag.getKey());
			}
		}
	}

	public synchronized void unregister(Object subscriber) {
		subscribers.remove(subscriber);
	}

	/** Keeps event as the sticky one for its tag and type, and posts it to the registered ones. */
	public synchronized void postSticky(Object event, String tag) {
		Map<Class<?>, Object> byType = stickyEvents.get(tag);
		if (byType == null) {
			byType = new LinkedHashMap<Class<?>, Object>();
			stickyEvents.put(tag, byType);
		}
		byType.put(event.getClass(), event);
		for (Object subscriber : new ArrayList<Object>(subscribers)) {
			deliver(subscriber, event, tag);
		}
	}

	public synchronized void removeStickyEvent(Class<?> eventType, String tag) {
		Map<Class<?>, Object> byType = stickyEvents.get(tag);
		if (byType != null) {
			byType.remove(eventType);
		}
	}

	/** Calls each of subscriber's methods that takes event under tag, in its class and superclasses. */
	private static void deliver(Object subscriber, Object event, String tag) {
		// Methods are found by reflection on every delivery; the library finds a subscriber's
		// methods once, when it registers.
		for (Class<?> type = subscriber.getClass(); type != null && !isPlatform(type); type = type.getSuperclass()) {
			for (Method method : type.getDeclaredMethods()) {
				Subscriber annotation = method.getAnnotation(Subscriber.class);
				Class<?>[] params = method.getParameterTypes();
				if (annotation != null && annotation.tag().equals(tag) && params.length == 1
						&& params[0].isInstance(event)) {
					method.setAccessible(true);
					try {
						method.invoke(subscriber, event);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					} catch (InvocationTargetException e) {
						throw new RuntimeException(e.getCause());
					}
				}
			}
		}
	}

	/** Framework classes hold no subscriber methods, so the search stops there. */
	private static boolean isPlatform(Class<?> type) {
		String name = type.getName();
		return name.startsWith("android.") || name.startsWith("java.");
	}
}
