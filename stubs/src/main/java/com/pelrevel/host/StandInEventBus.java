// The stand-in loader's event bus: NeoForge's bus dispatch, by the event type each listener takes.
package com.pelrevel.host;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.objectweb.asm.Type;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;

/**
 * Listeners run by priority, then in the order they were added, for every event that is an instance of
 * their type, until one cancels it.
 */
public final class StandInEventBus implements IEventBus {
    private record Listener(Class<?> type, Consumer<Object> consumer, EventPriority priority) {
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public <T extends Event> void addListener(Consumer<T> listener) {
        addListener(EventPriority.NORMAL, listener);
    }

    /** Inserted after every listener of the same or a higher priority. */
    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends Event> void addListener(EventPriority priority, Consumer<T> listener) {
        int at = 0;
        while (at < listeners.size() && listeners.get(at).priority().compareTo(priority) <= 0) {
            at++;
        }
        listeners.add(at, new Listener(eventType(listener), (Consumer<Object>) (Consumer<?>) listener, priority));
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener) {
        int at = 0;
        while (at < listeners.size() && listeners.get(at).priority().compareTo(EventPriority.NORMAL) <= 0) {
            at++;
        }
        listeners.add(at, new Listener(eventType, (Consumer<Object>) (Consumer<?>) listener, EventPriority.NORMAL));
    }

    @Override
    public <T extends Event> T post(T event) {
        for (Listener listener : listeners) {
            // Once an event is canceled, no later listener runs; NeoForge still calls listeners
            // registered to receive canceled events, which this bus can't register.
            if (event instanceof ICancellableEvent cancellable && cancellable.isCanceled()) {
                break;
            }
            if (listener.type().isInstance(event)) {
                listener.consumer().accept(event);
            }
        }
        return event;
    }

    /**
     * The event type of a lambda or method reference, as NeoForge resolves it: the last parameter of
     * the method the lambda's class calls (or its owner, for an unbound reference with none).
     */
    static Class<?> eventType(Object lambda) {
        Class<?> type = lambda.getClass();
        try {
            Method getPool = Class.class.getDeclaredMethod("getConstantPool");
            getPool.setAccessible(true);
            Object pool = getPool.invoke(type);
            Class<?> poolClass = Class.forName("jdk.internal.reflect.ConstantPool");
            Method size = poolClass.getMethod("getSize");
            Method memberRef = poolClass.getMethod("getMemberRefInfoAt", int.class);
            String self = Type.getInternalName(type);
            for (int i = (int) size.invoke(pool) - 1; i > 0; i--) {
                String[] ref;
                try {
                    ref = (String[]) memberRef.invoke(pool, i);
                } catch (ReflectiveOperationException | IllegalArgumentException notAMember) {
                    continue;
                }
                if (ref == null || ref[0].equals(self) || ref[0].equals("java/lang/Object") || !ref[2].startsWith("(")) {
                    continue;
                }
                Type[] args = Type.getArgumentTypes(ref[2]);
                String name = args.length == 0 ? ref[0].replace('/', '.') : args[args.length - 1].getClassName();
                return Class.forName(name, false, type.getClassLoader());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't resolve the event type of " + type, e);
        }
        throw new IllegalStateException("Can't resolve the event type of " + type);
    }
}
