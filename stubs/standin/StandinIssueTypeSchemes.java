// Stand-in for the Jira host: plain in-memory implementation.
package standin;

import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigScheme;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigSchemeManager;
import com.atlassian.jira.issue.fields.config.manager.IssueTypeSchemeManager;
import com.atlassian.jira.issue.fields.option.OptionSet;
import com.atlassian.jira.issue.fields.option.OptionSetManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Issue type schemes: field configuration schemes whose one config lists issue type ids. */
public class StandinIssueTypeSchemes implements FieldConfigSchemeManager, IssueTypeSchemeManager, OptionSetManager {

    public static class ConfigScheme implements FieldConfigScheme, FieldConfig, OptionSet {
        private final Long id;
        private final List<String> issueTypeIds = new ArrayList<>();

        ConfigScheme(Long id) {
            this.id = id;
        }

        @Override
        public Long getId() {
            return id;
        }

        @Override
        public FieldConfig getOneAndOnlyConfig() {
            return this;
        }

        @Override
        public synchronized Collection<String> getOptionIds() {
            return List.copyOf(issueTypeIds);
        }
    }

    private final Map<Long, ConfigScheme> schemes = new LinkedHashMap<>();
    private long nextId = 10000;

    /**
     * Name and description are dropped in this stub, unlike Jira, which stores them with the
     * scheme.
     */
    @Override
    public synchronized FieldConfigScheme create(String schemeName, String schemeDescription, List<String> optionIds) {
        ConfigScheme scheme = new ConfigScheme(nextId++);
        schemes.put(scheme.getId(), scheme);
        return update(scheme, optionIds);
    }

    @Override
    public synchronized FieldConfigScheme getFieldConfigScheme(Long id) {
        return schemes.get(id);
    }

    @Override
    public FieldConfigScheme update(FieldConfigScheme scheme, Collection<String> optionIds) {
        ConfigScheme stored = (ConfigScheme) scheme;
        synchronized (stored) {
            stored.issueTypeIds.clear();
            stored.issueTypeIds.addAll(optionIds);
        }
        return stored;
    }

    /**
     * Only configs made by this stub work here; any other config throws ClassCastException, unlike
     * Jira.
     */
    @Override
    public OptionSet getOptionsForConfig(FieldConfig config) {
        return (ConfigScheme) config;
    }
}
