// Stand-in for the host's plugin loader: reads the plugin descriptor atlassian-plugin.xml.
package standin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Path;
import javax.xml.parsers.DocumentBuilderFactory;

import net.java.ao.RawEntity;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class PluginDescriptor {
    private final String key;
    private final List<Class<? extends RawEntity<?>>> entities = new ArrayList<>();
    private final List<Class<?>> upgradeTasks = new ArrayList<>();
    private final Map<String, Class<?>> actions = new LinkedHashMap<>();
    private final Map<String, String> views = new HashMap<>();
    private final List<Class<?>> restResources = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private PluginDescriptor(Document doc) throws ClassNotFoundException {
        key = doc.getDocumentElement().getAttribute("key");
        for (Element e : elements(doc.getDocumentElement(), "entity")) {
            entities.add((Class<? extends RawEntity<?>>) load(e.getTextContent()));
        }
        for (Element e : elements(doc.getDocumentElement(), "upgradeTask")) {
            upgradeTasks.add(load(e.getTextContent()));
        }
        for (Element action : elements(doc.getDocumentElement(), "action")) {
            String alias = action.getAttribute("alias");
            actions.put(alias, load(action.getAttribute("name")));
            for (Element view : elements(action, "view")) {
                views.put(alias + "/" + view.getAttribute("name"), view.getTextContent().trim());
            }
        }
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        // Only @Path classes are collected in this stub, unlike Jersey's package scanning behind
        // the REST module, which also picks up @Provider classes.
        scanner.addIncludeFilter(new AnnotationTypeFilter(Path.class));
        for (Element rest : elements(doc.getDocumentElement(), "rest")) {
            for (Element pkg : elements(rest, "package")) {
                for (BeanDefinition found : scanner.findCandidateComponents(pkg.getTextContent().trim())) {
                    restResources.add(load(found.getBeanClassName()));
                }
            }
        }
    }

    public static PluginDescriptor load() {
        try (InputStream in = PluginDescriptor.class.getResourceAsStream("/atlassian-plugin.xml")) {
            return new PluginDescriptor(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read atlassian-plugin.xml", e);
        }
    }

    private static List<Element> elements(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        List<Element> list = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    private static Class<?> load(String name) throws ClassNotFoundException {
        return Class.forName(name.trim(), false, PluginDescriptor.class.getClassLoader());
    }

    public String getKey() {
        return key;
    }

    public List<Class<? extends RawEntity<?>>> getEntities() {
        return entities;
    }

    public List<Class<?>> getUpgradeTasks() {
        return upgradeTasks;
    }

    public Map<String, Class<?>> getActions() {
        return actions;
    }

    /** The view template of an action's result, or null. */
    public String getView(String alias, String result) {
        return views.get(alias + "/" + result);
    }

    public List<Class<?>> getRestResources() {
        return restResources;
    }
}
