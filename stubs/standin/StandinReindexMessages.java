// Stand-in for the Jira host: plain in-memory implementation.
package standin;

import com.atlassian.jira.config.ReindexMessageManager;
import com.atlassian.jira.user.ApplicationUser;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandinReindexMessages implements ReindexMessageManager {
    public record Pushed(ApplicationUser user, String i18nTask) {
    }

    private final List<Pushed> messages = new CopyOnWriteArrayList<>();

    @Override
    public void pushMessage(ApplicationUser user, String i18nTask) {
        // Messages pile up in this stub, while Jira keeps only the latest one pushed.
        messages.add(new Pushed(user, i18nTask));
    }

    public List<Pushed> getMessages() {
        return List.copyOf(messages);
    }
}
