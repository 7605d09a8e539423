/*
 * Holds the Spring context in a static field once Spring, finding this component, calls
 * setApplicationContext, so static callers can then fetch beans by type.
 */
package pro.elbebex.common.utils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 持有Spring上下文, 供FxUtils按类型取controller
 * Register this class in the caller's Spring context; Spring then hands it the context.
 */
@Component
public class SpringUtils implements ApplicationContextAware {
    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        applicationContext = context;
    }

    /**
     * Throws NullPointerException if called before Spring has set the context.
     */
    public static <T> T getBean(Class<T> clazz) {
        return applicationContext.getBean(clazz);
    }
}
