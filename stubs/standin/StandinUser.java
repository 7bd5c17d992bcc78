// Stand-in for the Jira host: plain in-memory implementation.
package standin;

import com.atlassian.jira.user.ApplicationUser;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(of = "name")
public class StandinUser implements ApplicationUser {
    private final Long id;
    private final String name;
    private final String displayName;
    final String password;

    public StandinUser(Long id, String name, String displayName, String password) {
        this.id = id;
        this.name = name;
        this.displayName = displayName;
        this.password = password;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getKey() {
        // The key is the user name here; in Jira a key stays fixed when the user is renamed, so
        // key and name can differ.
        return name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return name;
    }
}
