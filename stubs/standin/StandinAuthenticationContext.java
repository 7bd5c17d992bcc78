// Stand-in for the Jira host: plain in-memory implementation.
package standin;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;

/** The logged-in user of the current thread (a test, or one HTTP request). */
public class StandinAuthenticationContext implements JiraAuthenticationContext {
    private final ThreadLocal<ApplicationUser> loggedInUser = new ThreadLocal<>();

    public void setLoggedInUser(ApplicationUser user) {
        loggedInUser.set(user);
    }

    @Override
    public ApplicationUser getLoggedInUser() {
        return loggedInUser.get();
    }
}
