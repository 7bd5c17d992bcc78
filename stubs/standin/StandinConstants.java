// Stand-in for the Jira host: plain in-memory implementation.
package standin;

import com.atlassian.jira.config.ConstantsManager;

public class StandinConstants implements ConstantsManager {
}
