// Stand-in for Forge's event bus (not the real class): a registered object's @SubscribeEvent
// methods are called with each posted event that they take.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private final List<Map.Entry<Object, Method>> listeners = new CopyOnWriteArrayList<>();

    public void register(Object target) {
        for (Method method : target.getClass().getMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterCount() == 1) {
                listeners.add(Map.entry(target, method));
            }
        }
    }

    public void post(Object event) {
        for (Map.Entry<Object, Method> listener : listeners) {
            if (!listener.getValue().getParameterTypes()[0].isInstance(event)) continue;
            try {
                listener.getValue().invoke(listener.getKey(), event);
            } catch (IllegalAccessException err) {
                throw new IllegalStateException(err);
            } catch (InvocationTargetException err) {
                // A listener's own failure surfaces from post, as it would from the host
                if (err.getCause() instanceof RuntimeException) throw (RuntimeException) err.getCause();
                throw new IllegalStateException(err.getCause());
            }
        }
    }
}
