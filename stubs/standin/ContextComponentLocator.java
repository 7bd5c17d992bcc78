// Stand-in for the host: ComponentLocator served from the plugin's Spring context.
package standin;

import com.atlassian.sal.api.component.ComponentLocator;
import org.springframework.context.ApplicationContext;

class ContextComponentLocator extends ComponentLocator {
    private final ApplicationContext context;

    ContextComponentLocator(ApplicationContext context) {
        this.context = context;
    }

    @Override
    protected <T> T getComponentInternal(Class<T> type) {
        return context.getBean(type);
    }
}
