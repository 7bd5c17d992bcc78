// Stand-in for the Jira host: plain in-memory implementation.
package standin;

import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Calls the @EventListener methods (one parameter) of the registered listeners that take the event. */
public class StandinEventPublisher implements EventPublisher {
    private final List<Object> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void publish(Object event) {
        for (Object listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventListener.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        // An exception thrown by a listener is rethrown here and stops delivery to
                        // the listeners after it, whereas the Atlassian publisher logs such
                        // exceptions and carries on.
                        throw new IllegalStateException(e.getCause());
                    }
                }
            }
        }
    }

    @Override
    public void register(Object listener) {
        if (listeners.stream().noneMatch(registered -> registered == listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregister(Object listener) {
        listeners.removeIf(registered -> registered == listener);
    }

    public List<Object> getListeners() {
        return List.copyOf(listeners);
    }
}
