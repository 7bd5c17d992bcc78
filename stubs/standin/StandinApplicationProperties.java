// Stand-in for the Jira host: plain in-memory implementation.
package standin;

import com.atlassian.jira.config.properties.APKeys;
import com.atlassian.jira.config.properties.ApplicationProperties;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Options and strings kept in a map; time tracking starts at 8 hours per day, date patterns as below. */
public class StandinApplicationProperties implements ApplicationProperties {
    private final Map<String, String> values = new ConcurrentHashMap<>(Map.of(
            APKeys.JIRA_TIMETRACKING_HOURS_PER_DAY, "8",
            "jira.date.format.DATE_PICKER", "d/MMM/yy",
            "jira.date.format.DATE_TIME_PICKER", "d/MMM/yy h:mm a",
            "jira.date.format.TIME", "h:mm a"));

    public void setOption(String key, boolean value) {
        values.put(key, String.valueOf(value));
    }

    public void setString(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    @Override
    public boolean getOption(String key) {
        return Boolean.parseBoolean(values.get(key));
    }

    @Override
    public String getDefaultBackedString(String key) {
        return values.get(key);
    }
}
