// Stand-in for the Jira host: plain in-memory implementation.
package standin;

import com.atlassian.crowd.embedded.api.Group;
import lombok.EqualsAndHashCode;

/**
 * Names compare case-sensitively here, unlike Crowd's case-insensitive group names.
 */
@EqualsAndHashCode
public class StandinGroup implements Group {
    private final String name;

    public StandinGroup(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
