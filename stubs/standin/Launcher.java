// Stand-in for the Jira host's web server: serves the plugin's REST resources and actions over HTTP.
package standin;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.sun.jersey.api.core.DefaultResourceConfig;
import com.sun.jersey.api.core.ResourceConfig;
import com.sun.jersey.core.spi.component.ComponentContext;
import com.sun.jersey.core.spi.component.ioc.IoCComponentProvider;
import com.sun.jersey.core.spi.component.ioc.IoCComponentProviderFactory;
import com.sun.jersey.core.spi.component.ioc.IoCInstantiatedComponentProvider;
import com.sun.jersey.spi.container.WebApplication;
import com.sun.jersey.spi.container.servlet.ServletContainer;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.log.NullLogChute;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.codehaus.jackson.jaxrs.JacksonJaxbJsonProvider;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import webwork.action.ActionContext;
import webwork.action.ServletActionContext;

/** Starts the stand-in Jira with the plugin and serves it on 127.0.0.1 (port: -Dport or PORT, default 2990). */
public final class Launcher {
    private static final VelocityEngine VELOCITY = new VelocityEngine();

    static {
        VELOCITY.setProperty("resource.loader", "class");
        VELOCITY.setProperty("class.resource.loader.class", ClasspathResourceLoader.class.getName());
        VELOCITY.setProperty("input.encoding", "UTF-8");
        VELOCITY.setProperty("runtime.log.logsystem.class", NullLogChute.class.getName());
        VELOCITY.init();
    }

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        String port = System.getProperty("port", System.getenv().getOrDefault("PORT", "2990"));
        StandinJira jira = StandinJira.start();
        Server server = serve(jira, PluginDescriptor.load(), Integer.parseInt(port));
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                server.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            jira.close();
        }));
        System.out.println("Vacation manager serves http://127.0.0.1:" + port + " (HTTP Basic login, password = user name)");
        server.join();
    }

    /** Starts Jetty on 127.0.0.1 with the plugin's REST resources and actions. */
    public static Server serve(StandinJira jira, PluginDescriptor descriptor, int port) throws Exception {
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        // Listens on the loopback address only, whereas a Jira server's connector normally accepts
        // connections on every interface.
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.addFilter(new FilterHolder(new BasicLogin(jira)), "/*", EnumSet.of(DispatcherType.REQUEST));
        context.addServlet(new ServletHolder(rest(jira, descriptor)), "/rest/vacationmanager/1.0/*");
        context.addServlet(new ServletHolder(new Actions(jira, descriptor)), "/secure/*");
        server.setHandler(context);
        server.start();
        return server;
    }

    /** Renders a view template with $action and $i18n. */
    public static String render(String template, Object action, I18nHelper i18n) {
        VelocityContext context = new VelocityContext();
        context.put("action", action);
        context.put("i18n", i18n);
        Template view = VELOCITY.getTemplate(template.startsWith("/") ? template.substring(1) : template, "UTF-8");
        StringWriter out = new StringWriter();
        view.merge(context, out);
        return out.toString();
    }

    /** Jersey 1 with resources and their resource filters created by the plugin's Spring context. */
    private static ServletContainer rest(StandinJira jira, PluginDescriptor descriptor) {
        ResourceConfig config = new DefaultResourceConfig(new HashSet<>(descriptor.getRestResources()));
        config.getSingletons().add(new JacksonJaxbJsonProvider());
        config.getFeatures().put(ResourceConfig.FEATURE_DISABLE_WADL, true);
        IoCComponentProviderFactory spring = new IoCComponentProviderFactory() {
            @Override
            public IoCComponentProvider getComponentProvider(Class<?> type) {
                if (!type.getName().startsWith("pl.com.tt.apdc.vacationmanager.")) {
                    return null;
                }
                return new IoCInstantiatedComponentProvider() {
                    @Override
                    public Object getInstance() {
                        return jira.create(type);
                    }

                    @Override
                    public Object getInjectableInstance(Object instance) {
                        return instance;
                    }
                };
            }

            @Override
            public IoCComponentProvider getComponentProvider(ComponentContext componentContext, Class<?> type) {
                return getComponentProvider(type);
            }
        };
        return new ServletContainer(config) {
            @Override
            protected void initiate(ResourceConfig rc, WebApplication wa) {
                wa.initiate(rc, spring);
            }
        };
    }

    /** HTTP Basic login against the seeded users; the user is logged in for the request. */
    private static final class BasicLogin implements Filter {
        private final StandinJira jira;

        BasicLogin(StandinJira jira) {
            this.jira = jira;
        }

        @Override
        public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
                throws IOException, ServletException {
            String header = ((HttpServletRequest) request).getHeader("Authorization");
            ApplicationUser user = null;
            if (header != null && header.startsWith("Basic ")) {
                String[] login = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8)
                        .split(":", 2);
                if (login.length == 2) {
                    user = jira.getComponent(StandinUsers.class).authenticate(login[0], login[1]);
                }
            }
            if (user == null) {
                HttpServletResponse http = (HttpServletResponse) response;
                http.setHeader("WWW-Authenticate", "Basic realm=\"Vacation Manager\"");
                http.sendError(HttpServletResponse.SC_UNAUTHORIZED);
                return;
            }
            jira.loginAs(user.getName());
            try {
                chain.doFilter(request, response);
            } finally {
                jira.loginAs(null);
            }
        }

        @Override
        public void init(FilterConfig filterConfig) {
        }

        @Override
        public void destroy() {
        }
    }

    /** /secure/&lt;alias&gt;[!command].jspa: creates the action, sets the parameters, executes, redirects or renders. */
    private static final class Actions extends HttpServlet {
        private final StandinJira jira;
        private final PluginDescriptor descriptor;

        Actions(StandinJira jira, PluginDescriptor descriptor) {
            this.jira = jira;
            this.descriptor = descriptor;
        }

        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
            String name = request.getPathInfo() == null ? "" : request.getPathInfo().substring(1);
            name = name.endsWith(".jspa") ? name.substring(0, name.length() - 5) : name;
            String[] aliasAndCommand = name.split("!", 2);
            String alias = aliasAndCommand[0];
            Class<?> type = descriptor.getActions().get(alias);
            if (type == null) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            request.setCharacterEncoding("UTF-8");
            ActionContext.setContext(new ActionContext());
            ServletActionContext.setRequest(request);
            ServletActionContext.setResponse(response);
            try {
                JiraWebActionSupport action = (JiraWebActionSupport) jira.create(type);
                if (aliasAndCommand.length > 1) {
                    action.setCommand(aliasAndCommand[1]);
                }
                for (Map.Entry<String, String[]> parameter : request.getParameterMap().entrySet()) {
                    setParameter(action, parameter.getKey(), parameter.getValue()[0]);
                }
                String result = action.execute();
                if (action.getRedirectUrl() != null) {
                    response.sendRedirect(action.getRedirectUrl());
                    return;
                }
                String view = descriptor.getView(alias, result);
                if (view == null) {
                    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "No view for result " + result);
                    return;
                }
                response.setContentType("text/html;charset=UTF-8");
                response.getWriter().write(render(view, action, jira.getComponent(I18nHelper.class)));
            } catch (Exception e) {
                throw new IOException(e);
            } finally {
                ActionContext.setContext(null);
            }
        }

        /** Sets a request parameter through the action's setter of that name; a value that does not convert is an error. */
        private static void setParameter(JiraWebActionSupport action, String name, String value) throws Exception {
            for (Method setter : action.getClass().getMethods()) {
                if (setter.getParameterCount() == 1 && setter.getName().equalsIgnoreCase("set" + name)) {
                    Class<?> type = setter.getParameterTypes()[0];
                    try {
                        setter.invoke(action, type == String.class ? value : value.isEmpty() ? null
                                : type == Boolean.class ? (Object) (Boolean.valueOf(value) || value.equals("on"))
                                : type.getMethod("valueOf", String.class).invoke(null, value.trim()));
                    } catch (InvocationTargetException e) {
                        if (!(e.getCause() instanceof IllegalArgumentException)) {
                            throw e;
                        }
                        action.addIllegalArgumentException(name, (IllegalArgumentException) e.getCause());
                    }
                    return;
                }
            }
        }
    }
}
