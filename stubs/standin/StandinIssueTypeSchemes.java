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
        private final String name;
        private final List<String> issueTypeIds = new ArrayList<>();

        ConfigScheme(Long id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public Long getId() {
            return id;
        }

        public String getName() {
            return name;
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

    public synchronized ConfigScheme createFieldConfigScheme(String name) {
        ConfigScheme scheme = new ConfigScheme(nextId++, name);
        schemes.put(scheme.getId(), scheme);
        return scheme;
    }

    @Override
    public FieldConfigScheme create(String schemeName, String schemeDescription, List<String> optionIds) {
        return update(createFieldConfigScheme(schemeName), optionIds);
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

    @Override
    public OptionSet getOptionsForConfig(FieldConfig config) {
        return (ConfigScheme) config;
    }
}
