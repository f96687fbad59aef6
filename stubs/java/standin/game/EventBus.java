// Stand-in for Forge's event bus (IEventBus): every registered static @SubscribeEvent method gets each posted event
// that is an instance of its parameter type.
package standin.game;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class EventBus {
    private final List<Method> listeners = new ArrayList<>();
    /** While set, each post adds "Event -> Class.method ..." here, naming its receivers (the host's command lines show it). */
    List<String> record;

    public void register(Class<?> subscriber) {
        for (Method method : subscriber.getMethods())
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0]))
                listeners.add(method);
    }

    public <E extends Event> E post(E event) {
        String name = event.getClass().getName();
        StringBuilder received = new StringBuilder(name.substring(name.lastIndexOf('.') + 1) + " ->");
        for (Method listener : listeners)
            if (listener.getParameterTypes()[0].isInstance(event)) {
                received.append(' ').append(listener.getDeclaringClass().getSimpleName()).append('.').append(listener.getName());
                try {
                    listener.invoke(null, event);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof Error error) throw error;
                    throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        if (record != null) record.add(received.toString());
        return event;
    }
}
